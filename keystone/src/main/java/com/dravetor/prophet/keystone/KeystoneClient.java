package com.dravetor.prophet.keystone;

import com.dravetor.prophet.keystone.model.AuthUserEntity;
import com.dravetor.prophet.keystone.model.PermanentKeyEntity;
import com.dravetor.prophet.keystone.model.WorkspaceEntity;
import com.dravetor.prophet.rest.client.HttpOperator;
import com.dravetor.prophet.rest.client.SyncHttpOperator;
import com.dravetor.prophet.rest.model.Response;
import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Looks users, keys and workspaces up on the keystone server under endpoint + "/keystone/" +
 * version. Failures arrive as the REST library's exceptions: an unknown token or key as
 * UnauthorizedException, an unknown id as ResourceNotFoundException.
 */
public class KeystoneClient {

    private final String baseUrl;
    /**
     * One pool for every client, as mock mode builds a client per request.
     */
    private static final HttpOperator httpOperator = new SyncHttpOperator(20, 20);

    public KeystoneClient(String endpoint, String version) {
        this.baseUrl = endpoint + "/keystone/" + version + "/";
    }

    public AuthUserEntity getCurrentUser(String token) {
        return httpOperator.getFor(baseUrl + "token/" + token,
                new TypeReference<Response<AuthUserEntity>>() {}).getData();
    }

    public AuthUserEntity getCurrentUserByPermanentKey(String accessKey) {
        return httpOperator.getFor(baseUrl + "permanent-key?accesskey=" + accessKey,
                new TypeReference<Response<AuthUserEntity>>() {}).getData();
    }

    public PermanentKeyEntity createPermanentKey(Long userId, String description) {
        return httpOperator.postFor(baseUrl + "users/" + userId + "/key/" + description,
                new TypeReference<Response<PermanentKeyEntity>>() {}).getData();
    }

    public WorkspaceEntity getWorkspace(Integer workspaceId) {
        return httpOperator.getFor(baseUrl + "workspace/" + workspaceId,
                new TypeReference<Response<WorkspaceEntity>>() {}).getData();
    }
}
