/*
 * Runs the example app on a random port against a server started by StandIn and drives it with
 * real HTTP calls. Users log in on that server to get a session token. The token is then sent as a
 * User-Token header or a cookie, or exchanged for an access key. The tests check what reaches the
 * handlers and the 403 answers for missing or forged credentials and for non-admins. They also
 * check that workspace info loads by header or by query parameter.
 */
package com.dravetor.prophet.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravetor.prophet.keystone.model.AuthUserEntity;
import com.dravetor.prophet.keystone.model.PermanentKeyEntity;
import com.dravetor.prophet.keystone.model.UsernamePasswordToken;
import com.dravetor.prophet.rest.client.HttpExecution;
import com.dravetor.prophet.rest.client.SyncHttpOperator;
import com.dravetor.prophet.rest.model.Response;
import com.dravetor.prophet.rest.utils.Serdes;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import standin.StandIn;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class KeystoneInterceptorTest {

    private static StandIn standIn;

    @Autowired
    private TestRestTemplate rest;

    @DynamicPropertySource
    static void keystone(DynamicPropertyRegistry registry) throws Exception {
        // Port 0 lets StandIn pick a free port; its URL is only known after start, so the property
        // is given as a supplier.
        standIn = StandIn.start(0);
        registry.add("keystone.interceptor.endpoint", standIn::url);
    }

    @AfterAll
    static void stop() {
        standIn.stop();
    }

    /**
     * Signs in on the stand-in and returns the session token.
     */
    private static String login(String user, String password) throws Exception {
        UsernamePasswordToken login = new UsernamePasswordToken();
        login.setUsername(user);
        login.setPassword(password);
        HttpResponse session = HttpExecution.post(standIn.url() + "/keystone/v1/sessions").jsonBody(login)
                .execute(new SyncHttpOperator(1, 1));
        // The body is consumed first so the connection is released before only the header is used.
        EntityUtils.consume(session.getEntity());
        // Takes the cookie value: for a header like X=abc; Path=/ the split on = and ; gives [X,
        // abc, Path, /], so index 1 is abc.
        return session.getFirstHeader("Set-Cookie").getValue().split("[=;]")[1];
    }

    private ResponseEntity<String> get(String path, String header, String value) {
        HttpHeaders headers = new HttpHeaders();
        // A null header sends the request with no credentials at all.
        if (header != null) {
            headers.add(header, value);
        }
        return rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers), String.class);
    }

    private static Map<String, Object> json(ResponseEntity<String> answer) {
        return Serdes.deserializeFromJson(answer.getBody().getBytes(), new TypeReference<Map<String, Object>>() {});
    }

    @Test
    void credentialsFromHeaderCookieOrAccessKeyReachTheHandler() throws Exception {
        String token = login("alice", "alice-pass");
        assertEquals("alice", json(get("/api/me", "User-Token", token)).get("user"));
        assertEquals(token, json(get("/api/me", "Cookie", "User-Token=" + token)).get("token"));

        String accessKey = get("/api/key", "User-Token", token).getBody();
        Map<String, Object> byKey = json(get("/api/me", "Access-Key", accessKey));
        assertEquals("alice", byKey.get("user"));
        assertEquals(accessKey, byKey.get("accessKey"));

        ResponseEntity<String> none = get("/api/me", null, null);
        assertEquals(403, none.getStatusCodeValue());
        // The refusal still carries a JSON body, whose status is the string -1.
        assertEquals("-1", json(none).get("status"));
        // An unknown token is refused the same way as none.
        assertEquals(403, get("/api/me", "User-Token", "forged").getStatusCodeValue());
    }

    @Test
    void annotationsSkipCheckAdminsCreateKeysAndLoadTheWorkspace() throws Exception {
        // No credentials are needed where @NoKeystoneAuthenticate is set.
        assertEquals("public", get("/api/public", null, null).getBody());

        String alice = login("alice", "alice-pass");
        ResponseEntity<String> refused = get("/api/admin", "User-Token", alice);
        assertEquals(403, refused.getStatusCodeValue());
        assertEquals("This API need current user is admin.", json(refused).get("msg"));
        // The admin handler echoes the admin user's name, hence admin admin.
        assertEquals("admin admin", get("/api/admin", "User-Token", login("admin", "admin-pass")).getBody());

        String key = get("/api/key", "User-Token", alice).getBody();
        // Each call to /api/key yields a fresh key, and the key is then looked up on the server to
        // find its owner.
        assertNotEquals(key, get("/api/key", "User-Token", alice).getBody());
        AuthUserEntity owner = new SyncHttpOperator(1, 1).getFor(
                standIn.url() + "/keystone/v1/permanent-key?accesskey=" + key,
                new TypeReference<Response<AuthUserEntity>>() {}).getData();
        assertTrue(owner.getPermanentKeys().stream().map(PermanentKeyEntity::getAccessKey).anyMatch(key::equals));

        HttpHeaders headers = new HttpHeaders();
        headers.add("User-Token", alice);
        // The workspace id comes by header here, and by the workspace-id query parameter below for
        // workspace 2.
        headers.add("X-Prophet-Workspace-Id", "1");
        Map<String, Object> workspace = json(rest.exchange("/api/workspace", HttpMethod.GET,
                new HttpEntity<>(headers), String.class));
        assertEquals("default", workspace.get("name"));
        assertEquals("hadoop-1", workspace.get("hadoopId"));
        assertEquals("research", json(get("/api/workspace?workspace-id=2", "User-Token", alice)).get("name"));
    }
}
