/*
 * Runs the application service against a fresh StandIn per test, logged in as alice for workspace
 * 1, so no deployment carries over between tests. One test deploys an H2o predictor and follows it
 * through reading, listing, an update to zero replicas and destruction. Another works on raw
 * deployments given as objects or JSON strings, including service descriptions, paging, pod logs
 * and the two-step destroy of a service deployment. The last test covers a service deployment
 * whose class the service map does not list.
 */
package com.dravetor.prophet.sdk.runtime.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravetor.prophet.pas.client.model.deploy.DeployInstance;
import com.dravetor.prophet.pas.client.model.deploy.DeployService;
import com.dravetor.prophet.pas.client.model.deploy.PortInfo;
import com.dravetor.prophet.pas.client.model.deploy.ServiceInfo;
import com.dravetor.prophet.pas.client.model.exception.PasDeploymentNotFoundException;
import com.dravetor.prophet.pas.client.model.exception.PasDeploymentWaitDeletingException;
import com.dravetor.prophet.pas.client.model.service.Service;
import com.dravetor.prophet.pas.client.utils.JsonParser;
import com.dravetor.prophet.sdk.runtime.ProphetRuntimeClient;
import com.dravetor.prophet.sdk.runtime.domain.application.ApplicationStatus;
import com.dravetor.prophet.sdk.runtime.domain.application.DeploymentType;
import com.dravetor.prophet.sdk.runtime.domain.application.PredictorResponse;
import com.dravetor.prophet.sdk.runtime.domain.application.predictor.H2oPredictor;
import com.dravetor.prophet.sdk.runtime.domain.application.predictor.LogJoiner;
import com.dravetor.prophet.sdk.runtime.exception.PasSdkException;
import com.dravetor.prophet.sdk.runtime.util.Page;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandIn;

class ProphetApplicationServiceTest {

    // "my_job" is named pas-<id>-my-job in the digest
    private static final String JOB = "{\"class\":\"demo\",\"config\":{\"deployments\":{\"my_job\":{\"spec\":"
            + "{\"replicas\":2,\"template\":{\"spec\":{\"containers\":[{\"name\":\"app\"}]}}}}}}}";

    private StandIn standIn;
    private ProphetApplicationService service;

    @BeforeEach
    void login() throws Exception {
        standIn = StandIn.start(0);
        ProphetRuntimeClient client = new ProphetRuntimeClient(standIn.url(), "alice", "alice-pass");
        client.login();
        service = client.getApplicationService(1);
    }

    @AfterEach
    void stop() {
        standIn.stop();
    }

    @Test
    void deploysAnH2oPredictorAndManagesIt() throws Exception {
        H2oPredictor h2o = new H2oPredictor();
        h2o.setModelIdentifier("model-7");
        h2o.setReplica(2);
        // The deploy name is pas-, the returned id and -h2o-predictor. The access url comes from
        // the access ports of that service in the instance digest.
        PredictorResponse deployed = service.deployApplicationService(h2o);
        String id = deployed.getID();
        assertEquals("h2o-predictor:1.0", deployed.getType());
        assertEquals("pas-" + id + "-h2o-predictor", deployed.getDeployName());
        assertEquals("127.0.0.1:8080", deployed.getAccessUrl());
        // The response builds its access url from the digest it holds. Adding a second port to
        // that digest's service info therefore yields two comma-joined host:port pairs.
        ServiceInfo info = deployed.getInstanceDigest().getServices().get(deployed.getDeployName());
        info.setAccessPorts(new PortInfo[]{info.getAccessPorts()[0], new PortInfo("grpc", "TCP", 9090, 9090)});
        assertEquals("127.0.0.1:8080,127.0.0.1:9090", deployed.getAccessUrl());

        PredictorResponse got = service.getApplicationService(id);
        assertEquals("model-7", ((H2oPredictor) got.getService()).getModelIdentifier());
        // Replica 2 gives two pods under the deploy name in the digest.
        assertEquals(2, got.getInstanceDigest().getDeploys().get(got.getDeployName()).getPods().length);
        assertEquals(ApplicationStatus.ONLINE, service.getApplicationServiceStatus(id));
        Page<List<PredictorResponse>> page = service.getApplicationServices(1, 20);
        assertEquals(1L, page.getTotal());
        PredictorResponse listed = page.getList().get(0);
        assertEquals(1, listed.getWorkspaceID());

        H2oPredictor changed = (H2oPredictor) listed.getService();
        assertEquals("model-7", changed.getModelIdentifier());
        changed.setKafkaEndpoints("kafka:9092");
        changed.setImage("config-center:predictor-2");
        // Setting replica to 0 takes the predictor OFFLINE, as the status check shows. The new
        // image is stored and read back on the next get.
        changed.setReplica(0);
        PredictorResponse updated = service.updateApplicationService(listed);
        assertEquals("kafka:9092", ((H2oPredictor) updated.getService()).getKafkaEndpoints());
        assertEquals("config-center:predictor-2", service.getApplicationService(id).getService().getImage());
        assertEquals(ApplicationStatus.OFFLINE, service.getApplicationServiceStatus(id));

        // Destroy reports status "0". The destroyed id then throws
        // PasDeploymentWaitDeletingException, while an unknown id such as 999 throws
        // PasDeploymentNotFoundException.
        assertEquals("0", service.destroyApplicationService(id).getStatus());
        assertThrows(PasDeploymentWaitDeletingException.class, () -> service.getApplicationService(id));
        assertThrows(PasDeploymentNotFoundException.class, () -> service.getApplicationService("999"));

        LogJoiner joiner = new LogJoiner();
        joiner.setKafkaServers("kafka:9092");
        // The response's toString includes the joiner's kafkaServers setting.
        assertTrue(service.deployApplicationService(joiner).toString().contains("kafkaServers=kafka:9092"));
    }

    @Test
    void deploysDescribesUpdatesAndDestroysDeployments() throws Exception {
        // Looks the log-join service up by name and version, then again by its id.
        Service logJoin = service.describeService("log-join", "1.0", true, false).getList().get(0);
        assertEquals("log-join", service.describeService(logJoin.getId()).getName());
        DeployService body = new DeployService();
        body.setServiceId(logJoin.getId());
        body.setParams(Collections.singletonMap("kafkaServers", "kafka:9092"));
        // deployDeployment takes either a body object or a JSON string. The result is cast to the
        // class that matches the DeploymentType.
        DeployService joiner = (DeployService) service.deployDeployment(DeploymentType.SERVICE, body);
        DeployInstance instance = (DeployInstance) service.deployDeployment(DeploymentType.INSTANCE, JOB);
        DeployInstance other = (DeployInstance) service.deployDeployment(DeploymentType.INSTANCE,
                JsonParser.fromJson(JOB, DeployInstance.class));
        assertEquals("log-join:1.0", joiner.getClazz());
        // There are three deployments, so page 2 with size 2 holds one, while the unpaged call
        // counts all 3.
        assertEquals(1, service.describeDeployments(2, 2).getList().size());
        assertEquals(3L, service.describeDeployments().getTotal());

        // The instance is updated from a JSON string with replicas 3, and the service deployment
        // through its params with replica 4. The digests below show both changes.
        service.updateDeployment(DeploymentType.INSTANCE, instance.getId(), JOB.replace("\"replicas\":2", "\"replicas\":3"));
        joiner.setParams(Collections.singletonMap("replica", 4));
        service.updateDeployment(DeploymentType.SERVICE, joiner.getId(), joiner);
        DeployService described = service.describeServiceDeployment(joiner.getId());
        assertEquals(logJoin.getId(), described.getServiceId());
        assertEquals(4, described.getDigest().getDeploys().get("pas-" + joiner.getId() + "-log-join").getPods().length);
        // The status digest is keyed by the deployment name given in the JSON, my_job, not by the
        // pas- name.
        assertEquals(3, service.getDeploymentStatusDigest(instance.getId()).get("my_job").getReadyReplicas());
        String pod = "pas-" + instance.getId() + "-my-job-2";
        // The update restarted the pod. The log read with 1 ends with the restart line, and the
        // read with 0 still contains the original start line.
        assertTrue(service.logPod("default", pod, "app", 1).endsWith(pod + "/app restarted with the updated config"));
        assertTrue(service.logPod(pod, "app", 0).contains(pod + "/app started\n"));

        assertEquals("0", service.destroyDeployment(instance.getId(), true).getStatus());
        service.destroyDeployment(joiner.getId());
        // left Deleting, its pods can't be read: the list still answers
        assertEquals(2, service.describeDeployments(1, 20).getList().size());
        // The second destroy removes the Deleting service deployment. Describing it then throws
        // PasDeploymentNotFoundException, and the listing starts with the other instance.
        service.destroyDeployment(joiner.getId());
        assertThrows(PasDeploymentNotFoundException.class, () -> service.describeServiceDeployment(joiner.getId()));
        assertEquals(other.getId(), service.describeDeployments(1, 20).getList().get(0).getId());
        // describeDeployments numbers pages from 1, so page 0 is rejected with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> service.describeDeployments(0, 20));
    }

    @Test
    void aServiceDeploymentThatServiceMapDoesNotListHasNoPredictorAndNoStatus() throws Exception {
        // The class demo is not listed in the service map. The fetched response therefore has no
        // predictor, getDeployName throws PasSdkException, and the status is ERROR.
        String id = service.deployDeployment(DeploymentType.SERVICE, "{\"class\":\"demo\"}").getId();
        PredictorResponse got = service.getApplicationService(id);
        assertNull(got.getService());
        assertThrows(PasSdkException.class, got::getDeployName);
        assertNull(service.getApplicationServices().getList().get(0).getService());
        assertEquals(ApplicationStatus.ERROR, service.getApplicationServiceStatus(id));
    }
}
