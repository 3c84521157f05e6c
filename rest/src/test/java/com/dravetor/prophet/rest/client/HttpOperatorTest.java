/*
 * Runs SyncHttpOperator against the server at StandIn's url under /keystone/v1. It checks that
 * non-2xx answers become the matching exception with the status text and the envelope message. It
 * also checks that a user token placed in ProphetScope goes out as a request header.
 */
package com.dravetor.prophet.rest.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dravetor.prophet.keystone.model.PermanentKeyEntity;
import com.dravetor.prophet.keystone.model.UsernamePasswordToken;
import com.dravetor.prophet.keystone.model.WorkspaceEntity;
import com.dravetor.prophet.rest.context.ProphetScope;
import com.dravetor.prophet.rest.exception.BadRequestException;
import com.dravetor.prophet.rest.exception.ResourceNotFoundException;
import com.dravetor.prophet.rest.exception.RestBaseException;
import com.dravetor.prophet.rest.exception.UnauthorizedException;
import com.dravetor.prophet.rest.model.Response;
import com.fasterxml.jackson.core.type.TypeReference;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandIn;

class HttpOperatorTest {

    private static StandIn standIn;
    private final SyncHttpOperator operator = new SyncHttpOperator(4, 4);

    @BeforeAll
    static void start() throws Exception {
        standIn = StandIn.start(0);
    }

    @AfterAll
    static void stop() {
        standIn.stop();
    }

    /**
     * The scope belongs to the thread, so a token set in one test would otherwise authenticate
     * requests made by a later test on the same thread.
     */
    @AfterEach
    void clearScope() {
        ProphetScope.clear();
    }

    private String url(String path) {
        return standIn.url() + "/keystone/v1" + path;
    }

    @Test
    void nonSuccessStatusesBecomeTheirExceptionsWithTheStatusText() {
        assertEquals("401", assertThrows(UnauthorizedException.class,
                () -> operator.getFor(url("/token/none"), Response.class)).getStatus());
        assertEquals("404", assertThrows(ResourceNotFoundException.class,
                () -> operator.postFor(url("/nothing-here"), Response.class)).getStatus());
        assertEquals("400", assertThrows(BadRequestException.class,
                () -> HttpExecution.post(url("/sessions")).textBody("{", org.apache.http.entity.ContentType.APPLICATION_JSON)
                        .executeForRaw(operator)).getStatus());
        // The 405 answer matches no mapped code, so it comes back as a plain RestBaseException.
        RestBaseException other = assertThrows(RestBaseException.class,
                () -> operator.deleteVoid(url("/sessions")));
        assertEquals("405", other.getStatus());
        // The message is the msg field of the JSON answer, not the raw body.
        assertEquals("unknown user token", assertThrows(UnauthorizedException.class,
                () -> operator.getFor(url("/token/none"), Response.class)).getMessage());
    }

    @Test
    void scopeCredentialsAndWorkspaceTravelAsHeaders() throws Exception {
        UsernamePasswordToken login = new UsernamePasswordToken();
        login.setUsername("alice");
        login.setPassword("alice-pass");
        HttpResponse session = HttpExecution.post(url("/sessions")).jsonBody(login).execute(new SyncHttpOperator(1, 1));
        EntityUtils.consume(session.getEntity());
        // Splitting on '=' or ';' turns "name=value; Path=/" into [name, value, ...], so index 1
        // is the first cookie's value.
        String token = session.getFirstHeader("Set-Cookie").getValue().split("[=;]")[1];

        // No token is set in the scope yet, so the request goes out without User-Token and is
        // refused.
        assertThrows(UnauthorizedException.class, () -> operator.getFor(url("/workspace/1"),
                new TypeReference<Response<WorkspaceEntity>>() {}));
        // The token is placed only in ProphetScope. executeHttp copies it into the User-Token
        // header.
        ProphetScope.setUserToken(token);
        WorkspaceEntity workspace = operator.getFor(url("/workspace/1"),
                new TypeReference<Response<WorkspaceEntity>>() {}).getData();
        assertEquals("hadoop-1", workspace.getYarnResource().getHadoopId());

        PermanentKeyEntity key = operator.postFor(url("/users/2/key/test"),
                new TypeReference<Response<PermanentKeyEntity>>() {}).getData();
        assertEquals(2L, key.getUserId());
    }
}
