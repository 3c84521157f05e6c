package com.dravetor.prophet.keystone;

import com.dravetor.prophet.keystone.model.AuthUserEntity;
import com.dravetor.prophet.keystone.model.WorkspaceEntity;

/**
 * The KeystoneClient of mock mode: it asks no server, every token belongs to the mock user, and
 * a workspace is just its id.
 */
public class KeystoneClientMock extends KeystoneClient {

    private final AuthUserEntity mockUser;

    public KeystoneClientMock(AuthUserEntity mockUser) {
        super("mock", "mock");
        this.mockUser = mockUser;
    }

    @Override
    public AuthUserEntity getCurrentUser(String token) {
        return mockUser;
    }

    @Override
    public WorkspaceEntity getWorkspace(Integer workspaceId) {
        WorkspaceEntity workspace = new WorkspaceEntity();
        workspace.setId(workspaceId);
        return workspace;
    }
}
