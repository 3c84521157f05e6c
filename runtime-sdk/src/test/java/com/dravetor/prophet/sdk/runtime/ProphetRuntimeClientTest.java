/*
 * Drives ProphetRuntimeClient against a StandIn reached at standIn.url(), covering login and keys,
 * users, workspaces, and the resource-cleaner listings for the PAS, PWS and PDMS kinds. Each test
 * gets its own StandIn from start and stop, logs in through login(), and checks ids, counts and
 * order against the data that StandIn serves. The cleaner calls take ContextMeta filters built by
 * meta() and return ListResponse pages that ids() reads.
 */
package com.dravetor.prophet.sdk.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravetor.prophet.keystone.model.PermanentKeyEntity;
import com.dravetor.prophet.rest.exception.ResourceNotFoundException;
import com.dravetor.prophet.rest.exception.UnauthorizedException;
import com.dravetor.prophet.sdk.runtime.domain.application.DeploymentType;
import com.dravetor.prophet.sdk.runtime.domain.datacleaner.ContextMeta;
import com.dravetor.prophet.sdk.runtime.domain.datacleaner.ListResponse;
import com.dravetor.prophet.sdk.runtime.domain.datacleaner.ResourceEntity;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Table;
import com.dravetor.prophet.sdk.runtime.domain.keystone.LoginSession;
import com.dravetor.prophet.sdk.runtime.domain.keystone.UserEntity;
import com.dravetor.prophet.sdk.runtime.rest.request.CreateUserRequest;
import com.dravetor.prophet.sdk.runtime.rest.request.UpdateUserInfoRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandIn;

class ProphetRuntimeClientTest {

    /**
     * The workspace header name, reused as the ContextMeta key that the cleaner listings filter
     * on, as in meta(WS, "1").
     */
    private static final String WS = "X-Prophet-Workspace-Id";
    private StandIn standIn;

    @BeforeEach
    void start() throws Exception {
        // Each test gets a fresh StandIn, so cleanerResources can delete job 13 and
        // cleanerListsPageAndExclude still counts five jobs.
        standIn = StandIn.start(0);
    }

    @AfterEach
    void stop() {
        standIn.stop();
    }

    private ProphetRuntimeClient login(String user) {
        // The password is the user name plus "-pass", so login("bob") sends "bob-pass", the
        // password users() gives the new user.
        ProphetRuntimeClient client = new ProphetRuntimeClient(standIn.url(), user, user + "-pass");
        // Fails the test at once if login returns false, so later calls run with a logged-in
        // client.
        assertTrue(client.login());
        return client;
    }

    private static ContextMeta meta(String... keyValues) {
        ContextMeta meta = new ContextMeta();
        meta.setMetas(new ArrayList<>());
        // Reads keyValues in pairs, key then value; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key, and no arguments give an empty, non-null
        // list.
        for (int i = 0; i < keyValues.length; i += 2) {
            meta.getMetas().add(new ContextMeta.KVPair(keyValues[i], keyValues[i + 1]));
        }
        return meta;
    }

    private static List<String> ids(ListResponse<ResourceEntity> resources) {
        // Keeps the order the server returns, so assertions on ids also check ordering.
        return resources.getList().stream().map(ResourceEntity::getResourceId).collect(Collectors.toList());
    }

    @Test
    void loginKeysAndCredentials() {
        ProphetRuntimeClient alice = login("alice");
        // User ids are fixed: the admin login is 1 and this user is 2, as users() also asserts.
        assertEquals(2L, alice.getCurrentUserId());
        assertNotNull(alice.getUserToken());
        // The access key that login produced is among the user's permanent keys.
        assertTrue(alice.getUserPermanentKey(2L).stream().anyMatch(k -> k.getAccessKey().equals(alice.getAccessKey())));
        // A wrong password makes login throw instead of returning false.
        assertThrows(RuntimeException.class, () -> new ProphetRuntimeClient(standIn.url(), "alice", "wrong").login());

        // A client given only an access key, and another given only a token, can each make calls
        // without logging in; a made-up token is rejected with UnauthorizedException.
        ProphetRuntimeClient byKey = new ProphetRuntimeClient(standIn.url());
        byKey.setAccessKey(alice.getAccessKey());
        assertEquals("alice", byKey.getUserById(2).getUsername());
        ProphetRuntimeClient byToken = new ProphetRuntimeClient(standIn.url());
        byToken.setToken(alice.getUserToken());
        assertEquals("alice", byToken.getCurrentUser(alice.getUserToken()).getUsername());
        ProphetRuntimeClient forged = new ProphetRuntimeClient(standIn.url());
        forged.setToken("made-up");
        assertThrows(UnauthorizedException.class, () -> forged.getUserById(2));

        PermanentKeyEntity second = alice.createPermanentKey(2L);
        // One key from login plus the new one gives 2, and deleting the new one brings the count
        // back to 1.
        assertEquals(2, alice.getUserPermanentKey(2L).size());
        assertTrue(alice.deletePermanentKey(second));
        assertEquals(1, alice.getUserPermanentKey(2L).size());
        ProphetRuntimeClient stale = new ProphetRuntimeClient(standIn.url());
        stale.setAccessKey(second.getAccessKey());
        // A deleted key no longer authenticates.
        assertThrows(UnauthorizedException.class, () -> stale.getUserById(2));
    }

    @Test
    void users() throws Exception {
        ProphetRuntimeClient admin = login("admin");
        assertEquals("admin", admin.getCurrentUser(admin.getUserToken()).getUsername());
        // The permanent key is accepted both bare and with the "Access-Key " prefix, and both give
        // id 1.
        assertEquals(1L, admin.getCurrentUserByPermanentKey(admin.getAccessKey()).getId());
        assertEquals(1L, admin.getCurrentUserByPermanentKey("Access-Key " + admin.getAccessKey()).getId());
        assertEquals("alice", admin.getUserById(2).getUsername());
        assertEquals("alice@example.com", admin.getUserBasic(2L).getEmail());
        // The result order matches the ids passed, 1 then 2.
        assertEquals(Arrays.asList("admin", "alice"), admin.getUserBatchBasic(new long[]{1, 2}).getList().stream()
            .map(UserEntity::getUsername).collect(Collectors.toList()));
        assertTrue(admin.userExists(2L));
        // An unknown id gives false here, but getUserById throws ResourceNotFoundException for it
        // below.
        assertFalse(admin.userExists(999L));

        CreateUserRequest request = new CreateUserRequest();
        request.setUsername("bob");
        request.setPassword("bob-pass");
        // Only the username and password are set; the email comes later through updateUserInfo,
        // which returns the updated user.
        UserEntity bob = admin.createUser(request);
        UpdateUserInfoRequest update = new UpdateUserInfoRequest();
        update.setId(bob.getId());
        update.setEmail("bob@example.com");
        assertEquals("bob@example.com", admin.updateUserInfo(update).getEmail());
        assertEquals(bob.getId(), login("bob").getCurrentUserId());

        // An SSO session for the new user, whose token resolves to that user through
        // getCurrentUser.
        LoginSession session = admin.authenticateSso(bob, true);
        assertEquals(bob.getId(), session.getUserId());
        assertEquals("bob", admin.getCurrentUser(session.getToken()).getUsername());
        assertThrows(ResourceNotFoundException.class, () -> admin.getUserById(999));
    }

    @Test
    void workspaces() {
        ProphetRuntimeClient alice = login("alice");
        assertEquals(1L, alice.listWorkspaces().getTotal());
        assertEquals("default", alice.listWorkspaces().getList().get(0).getName());
        // With false the workspace carries its yarn resource; with true that resource comes back
        // null.
        assertEquals("hadoop-1", alice.getWorkspaceWithOption(1, false).getYarnResource().getHadoopId());
        assertNull(alice.getWorkspaceWithOption(1, true).getYarnResource());
        // Workspace 3 counts as deleted and workspace 1 does not.
        assertTrue(alice.checkIfWorkspaceDeleted(3));
        assertFalse(alice.checkIfWorkspaceDeleted(1));
        // Permission holds for (2, 1) and not for (2, 2).
        assertTrue(alice.checkUserPermissionForWorkspace(2, 1));
        assertFalse(alice.checkUserPermissionForWorkspace(2, 2));
        // The listing reports two users in total, with this user first.
        assertEquals(2L, alice.listWorkspaceUsers(1, 2, 1).getTotal());
        assertEquals("alice", alice.listWorkspaceUsers(1, 2, 1).getList().get(0).getUsername());
    }

    @Test
    void cleanerResources() throws Exception {
        ProphetRuntimeClient alice = login("alice");
        // The per-container limits are 500m of CPU and 1Gi of memory.
        String limits = "{\"cpu\":\"500m\",\"memory\":\"1Gi\"}";
        // Deploys into workspace 1 with params replica 3 and a spec of 2 replicas. The quota
        // asserted below follows the 3: 0.5 × 3 = 1.5 cores and 1024 × 3 = 3072 memory, where 2
        // replicas would give 1.0 and 2048.
        alice.getApplicationService(1).deployDeployment(DeploymentType.INSTANCE, "{\"class\":\"predictor:1.0\","
            + "\"params\":{\"replica\":3},"
            + "\"config\":{\"deployments\":{\"web\":{\"spec\":{\"replicas\":2,\"template\":{\"spec\":{\"containers\":"
            + "[{\"name\":\"main\",\"resources\":{\"limits\":" + limits + "}}]}}}}}}}");
        // A second deployment through the service with no workspace; the workspace-1 listing
        // leaves it out, so the count is 1.
        alice.getApplicationService().deployDeployment(DeploymentType.INSTANCE, "{\"config\":{}}");
        ListResponse<ResourceEntity> pas = alice.listPasResource(meta(WS, "1"), 0, 10);
        assertEquals(1, pas.getCount());
        ResourceEntity predictor = pas.getList().get(0);
        assertEquals("预估服务", predictor.getResourceType());
        assertEquals(1.5f, predictor.getQuota().getK8sComputing().getCpuCore());
        assertEquals(3072L, predictor.getQuota().getK8sComputing().getMem());
        // After the deletion the workspace-1 PAS listing is empty.
        alice.deletePasResource(predictor.getResourceId());
        assertEquals(0, alice.listPasResource(meta(WS, "1"), 0, 10).getCount());

        // Filters on workspace 1 and project p1; the entries come back as ids 11, 12 and 13, in
        // that order.
        ListResponse<ResourceEntity> pws = alice.listPwsResource(meta(WS, "1", "X-Prophet-Project-Id", "p1"), 0, 10);
        assertEquals(Arrays.asList("11", "12", "13"), ids(pws));
        assertEquals(Arrays.asList("任务", "中间数据", "日志"),
            pws.getList().stream().map(ResourceEntity::getResourceType).collect(Collectors.toList()));
        // The first entry carries jobId 11 and a Hadoop quota of 2.0 vcores.
        assertEquals(11, pws.getList().get(0).getJobId());
        assertEquals(2.0f, pws.getList().get(0).getQuota().getHadoopComputing().getVcore());
        assertEquals("/ws1/p1/job11/node1", pws.getList().get(1).getContextMeta().getMetas().get(2).getValue());
        assertTrue(pws.getList().get(2).getContextMeta().isYResource());
        // With the project filter dropped, deleting 13 leaves 2, so 11 and 12 are the only
        // workspace-1 entries left.
        alice.deletePwsResource("13");
        assertEquals(2, alice.listPwsResource(meta(WS, "1"), 0, 10).getCount());

        seedElements(alice);
        // The second argument is null, so nothing is excluded, and only the workspace-1 table
        // matches.
        ListResponse<ResourceEntity> pdms = alice.listPdmsResource(meta(WS, "1"), null, 0, 10);
        assertEquals(Arrays.asList("ns/t1.table"), ids(pdms));
        assertEquals("Table", pdms.getList().get(0).getResourceType());
        // The table is deleted by its prn, which serves as its resource id here.
        alice.deletePdmsResource("ns/t1.table");
        assertEquals(0, alice.listPdmsResource(meta(WS, "1"), null, 0, 10).getCount());
    }

    /**
     * One table per workspace, created through the data manager.
     */
    private void seedElements(ProphetRuntimeClient client) throws Exception {
        // Workspace 1 gets ns/t1.table and workspace 2 gets ns/t2.table, each tagged with its
        // workspace in the context meta, which is what the PDMS listings filter on and exclude by.
        for (String workspace : new String[]{"1", "2"}) {
            Table table = new Table();
            table.setPrn("ns/t" + workspace + ".table");
            table.setContextMeta(meta(WS, workspace));
            // Created through the data manager service of the same workspace as the tag.
            client.getProphetDataManagerService(Integer.valueOf(workspace)).createTable(table);
        }
    }

    @Test
    void cleanerListsPageAndExclude() throws Exception {
        ProphetRuntimeClient alice = login("alice");
        // With no filter pairs all five jobs count; start 1 with size 2 skips 11 and returns 12
        // and 13, so the full order is 11, 12, 13, 21, 31.
        ListResponse<ResourceEntity> pws = alice.listPwsResource(new ContextMeta(), 1, 2);
        assertEquals(5, pws.getCount());
        assertEquals(Arrays.asList("12", "13"), ids(pws));
        // numbered from start + 1; a job outside any workspace has no workspace pair
        ListResponse<ResourceEntity> last = alice.listPwsResource(new ContextMeta(), 3, 2);
        assertEquals(Arrays.asList("21", "31"), ids(last));
        assertEquals(Arrays.asList(4, 5), last.getList().stream().map(ResourceEntity::getId).collect(Collectors.toList()));
        assertEquals("X-Prophet-Project-Id", last.getList().get(1).getContextMeta().getMetas().get(0).getKey());
        seedElements(alice);
        // Here meta(WS, "1") is the exclude argument and there is no include filter, so only the
        // workspace-2 table is left; paging of 0, 0 still returns it.
        assertEquals(Arrays.asList("ns/t2.table"), ids(alice.listPdmsResource(null, meta(WS, "1"), 0, 0)));
    }
}
