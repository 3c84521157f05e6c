/*
 * Runs PasClient against a StandIn server that is started fresh for each test, logging in as alice
 * with workspace 1. The tests cover login and key storage in ProphetScope, deploying both kinds
 * and reading their digests, paging and filtering, updating and destroying, the service registry,
 * namespaces, deployments left deleting, and a client built from its own access key. ProphetScope
 * is cleared before and after each test, so no key from one test reaches the next.
 */
package com.dravetor.prophet.pas.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravetor.prophet.pas.client.model.deploy.DeployInfo;
import com.dravetor.prophet.pas.client.model.deploy.DeployInstance;
import com.dravetor.prophet.pas.client.model.deploy.DeployService;
import com.dravetor.prophet.pas.client.model.deploy.DeploymentDigest;
import com.dravetor.prophet.pas.client.model.deploy.InstanceDigest;
import com.dravetor.prophet.pas.client.model.exception.PasDeploymentNotFoundException;
import com.dravetor.prophet.pas.client.model.exception.PasDeploymentWaitDeletingException;
import com.dravetor.prophet.pas.client.model.namespace.Namespace;
import com.dravetor.prophet.pas.client.model.service.Service;
import com.dravetor.prophet.pas.client.utils.JsonParser;
import com.dravetor.prophet.rest.context.ProphetScope;
import com.dravetor.prophet.rest.exception.ResourceNotFoundException;
import com.dravetor.prophet.rest.exception.UnauthorizedException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandIn;

class PasClientTest {

    // "my_job" is named pas-<id>-my-job in the digest, as CommonUtils.getDeploymentName maps it
    private static final String JOB = "{\"class\":\"demo\",\"params\":{\"k\":\"v\"},\"config\":{\"deployments\":"
            + "{\"my_job\":{\"spec\":{\"replicas\":2,\"template\":{\"spec\":{\"containers\":[{\"name\":\"app\","
            + "\"resources\":{\"limits\":{\"cpu\":\"500m\"}}}]}}}}},\"services\":{\"my_job\":{\"spec\":"
            + "{\"ports\":[{\"port\":80,\"targetPort\":8080,\"nodePort\":30080}]}}}}}";

    private StandIn standIn;
    private PasClient client;

    @BeforeEach
    void login() throws Exception {
        standIn = StandIn.start(0);
        // The client stores its login in ProphetScope, so a stale key from another test would hide
        // a failed login.
        ProphetScope.clear();
        // Login happens inside the constructor; the last argument is the workspace id, as the
        // first test checks.
        client = new PasClient("127.0.0.1", standIn.port(), "alice", "alice-pass", 1);
    }

    @AfterEach
    void stop() {
        standIn.stop();
        // Cleared again, so no permanent key outlives the test.
        ProphetScope.clear();
    }

    /**
     * Finds the my_job deployment of a digest under the name PAS gives it; for example, id "7"
     * gives "pas-7-my-job".
     */
    private static DeployInfo job(String id, InstanceDigest digest) {
        return digest.getDeploys().get("pas-" + id + "-my-job");
    }

    @Test
    void loginKeepsThePermanentKeyAndAWrongPasswordIsOnlyLogged() {
        // The permanent key issued at login is kept in ProphetScope together with the workspace
        // id.
        assertTrue(ProphetScope.getPermanentKey().startsWith("AK"));
        assertEquals(1, ProphetScope.getWorkspaceId());
        ProphetScope.clear();
        // A rejected password throws nothing from the constructor; its only visible effect is that
        // no key is stored.
        new PasClient("127.0.0.1", standIn.port(), "alice", "wrong", 1);
        assertNull(ProphetScope.getPermanentKey());
    }

    @Test
    void deploysDescribesListsUpdatesAndDestroys() throws Exception {
        // Deploys four times from the same JOB: as an object and as a JSON string, with and
        // without a namespace. The user comes back as alice, though JOB names none.
        DeployInstance instance = client.deploy(JsonParser.fromJson(JOB, DeployInstance.class));
        DeployInstance other = client.deployInstance("team", JOB);
        DeployService service = client.deploy("team", JsonParser.fromJson(JOB, DeployService.class));
        client.deployService(JOB);
        assertEquals("alice", instance.getUser());
        assertEquals("team", other.getNsId());

        DeployInstance described = client.describeInstanceDeployment(instance.getId());
        assertEquals("demo", described.getClazz());
        // With replicas 2 there are two pods, and the second one, index 1, is reported Running.
        assertEquals("Running", job(instance.getId(), described.getDigest()).getPods()[1].getPhase());
        // "500m" is the cpu limit of container app in JOB.
        assertEquals("500m", job(instance.getId(), described.getDigest()).getContainers().get("app").getCup());
        DeployService svc = client.describeServiceDeployment(service.getId());
        assertEquals(2, job(svc.getId(), svc.getDigest()).getPods().length);
        // The access port is the nodePort 30080 from JOB, not port 80 or targetPort 8080.
        assertEquals(30080, svc.getDigest().getServices().get("pas-" + svc.getId() + "-my-job").getAccessPorts()[0].getPort());

        // There are two instance deployments, so page 2 with size 1 holds exactly one, since pages
        // are 1-based.
        assertEquals(1, client.describeInstanceDeployments(2, 1).getList().size());
        // The totals are two of each kind and four in all, and only one Service is in namespace
        // team for alice.
        assertEquals(2, client.describeServiceDeployments().getTotal());
        assertEquals(4, client.describeDeployments().getTotal());
        assertEquals(1, client.describeDeployments("Service", "team", "alice").getTotal());

        // Raising replicas from 2 to 3 shows up as three pods and three ready replicas.
        client.updateInstanceDeploy(instance.getId(), JOB.replace("\"replicas\":2", "\"replicas\":3"));
        assertEquals(3, job(instance.getId(), client.describeInstanceDeployment(instance.getId()).getDigest()).getPods().length);
        assertEquals(3, client.getDeploymentStatus(instance.getId()).get("my_job").getReadyReplicas());
        // Status maps are keyed by the name written in JOB, my_job, not by the pas- name used in
        // digests.
        assertEquals("Online", client.getDeploymentStatusDigest(instance.getId()).get("my_job").getCalcStatus());
        // Pod names end in an index, so -2 is the third pod, which the update added.
        String pod = "pas-" + instance.getId() + "-my-job-2";
        assertTrue(client.logPod("default", pod, "app", 1).endsWith(pod + "/app restarted with the updated config"));

        // Destroying with true removes the deployment at once, so describing it or reading its pod
        // log then fails with not-found.
        assertEquals("0", client.destroyDeployment(instance.getId(), true).getStatus());
        assertThrows(PasDeploymentNotFoundException.class, () -> client.describeInstanceDeployment(instance.getId()));
        assertThrows(PasDeploymentNotFoundException.class, () -> client.logPod("default", pod, "app", 1));
        // Page numbers start at 1, so page 0 is rejected.
        assertThrows(IllegalArgumentException.class, () -> client.describeDeployments(0, 20));
    }

    @Test
    void registersServicesAndManagesNamespaces() throws Exception {
        Service service = new Service();
        service.setName("scorer");
        service.setVersion("1.0");
        service.setIsPublic(true);
        service.setDescription("评分服务");
        String id = client.registerService(service).getId();
        assertEquals("scorer", client.describeService(id).getName());
        // A non-ASCII description comes back unchanged.
        assertEquals("评分服务", client.describeService(id).getDescription());
        // With the third argument true the listing finds the public service; with it false it
        // finds none.
        assertEquals(1, client.describeService("scorer", "1.0", true, false).getTotal());
        assertEquals(0, client.describeService("scorer", "1.0", false, false).getTotal());
        client.unRegService(id);
        // An unregistered service surfaces as the REST library's ResourceNotFoundException.
        assertThrows(ResourceNotFoundException.class, () -> client.describeService(id));

        Namespace namespace = new Namespace();
        namespace.setName("team");
        Namespace created = client.createNamespace(namespace);
        // Creating the same namespace twice gives two records, and the counts below rely on that.
        client.createNamespace(namespace);
        assertEquals("alice", client.describeNamespace(created.getId()).getUser());
        created.setDescription("models");
        assertEquals("models", client.updateNamespace(created.getId(), created).getDescription());
        // Only name and user are given here; with all three arguments null, every remaining
        // namespace counts.
        assertEquals("models", client.describeNamespace(null, "team", "alice").getList().get(0).getDescription());
        // Deleting by id removes one of the two team records, and deleting by name and user then
        // removes the other.
        client.deleteNamespace(created.getId());
        assertEquals(1, client.describeNamespace(null, "team", null).getTotal());
        client.deleteNamespace("team", "alice");
        assertEquals(0, client.describeNamespace(null, null, null).getTotal());
    }

    @Test
    void aDeploymentLeftDeletingIsSkippedOnlyByTheGeneralList() throws Exception {
        DeployInstance kept = client.deployInstance(JOB);
        DeployInstance deleting = client.deployInstance(JOB);
        // A destroy without the flag leaves the deployment deleting rather than removing it.
        client.destroyDeployment(deleting.getId());
        // The general list skips the deleting deployment and still reads the other one's digest.
        DeploymentDigest first = client.describeDeployments().getList().get(0);
        assertEquals(2, job(first.getId(), first.getDigest()).getPods().length);
        // Describing the deleting deployment itself, or listing all instances, fails while it is
        // deleting.
        assertThrows(PasDeploymentWaitDeletingException.class, () -> client.describeInstanceDeployment(deleting.getId()));
        assertThrows(PasDeploymentWaitDeletingException.class, () -> client.describeInstanceDeployments());
        // A second destroy completes the removal, after which the instance list works again and
        // holds only kept.
        client.destroyDeployment(deleting.getId());
        assertEquals(kept.getId(), client.describeInstanceDeployments().getList().get(0).getId());
    }

    @Test
    void aClientWithItsOwnKeyLeavesOtherClientsAlone() {
        // This client keeps its own access key; logging another client in afterwards does not
        // replace it, so the unknown key is still rejected.
        PasClient keyed = new PasClient(standIn.url(), "AK-unknown", 1);
        ProphetScope.clear();
        new PasClient("127.0.0.1", standIn.port(), "alice", "alice-pass", 1);
        assertTrue(ProphetScope.getPermanentKey().startsWith("AK"));
        assertThrows(UnauthorizedException.class, () -> keyed.describeService("1"));
    }
}
