/*
 * Authenticates requests whose URI starts with a configured scan path, and fills ProphetScope with
 * what later code reads: token, permanent key, user, workspace data and some header values.
 * preHandle clears leftover context and skips unscanned paths and handlers marked
 * NoKeystoneAuthenticate. It then resolves a token or access key, asks KeystoneClient for the
 * user, applies the GetKeystoneAccessKey and EnableAdminAuth markers, and finally loads the
 * workspace. In mock mode the configured mock token, key and user replace the real lookups. Any
 * failure clears ProphetScope and is rethrown, and postHandle and afterCompletion clear it again
 * after the handler.
 */
package com.dravetor.prophet.keystone;

import com.dravetor.prophet.keystone.model.AuthUserEntity;
import com.dravetor.prophet.keystone.model.PermanentKeyEntity;
import com.dravetor.prophet.keystone.model.UserType;
import com.dravetor.prophet.keystone.model.WorkspaceEntity;
import com.dravetor.prophet.keystone.model.YarnResource;
import com.dravetor.prophet.rest.context.ProphetScope;
import com.dravetor.prophet.rest.exception.UnauthorizedException;

import java.lang.reflect.Method;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class KeystoneInterceptor extends HandlerInterceptorAdapter {
    private static final Logger log = LoggerFactory.getLogger(KeystoneInterceptor.class);

    /**
     * Serves both as the request header name and as the cookie name searched for in extractToken.
     */
    private final static String USER_TOKEN = "User-Token";
    private final static String ACCESS_KEY = "Access-Key";
    private final static String WORKSPACE_ID = "X-Prophet-Workspace-Id";
    private final static String AK_DESCRIPTION = "Interceptor-Create";
    private final static String QUERY_WORKSPACE_ID = "workspace-id";
    /**
     * Prefixes taken from the semicolon-separated scan-path property; a request is authenticated
     * only if its URI starts with one of them.
     */
    private String[] scanPaths;
    private boolean isMock;
    private String mockToken;
    private String mockAK;

    private KeystoneClient keystoneClient;

    /**
     * Built once from the properties and handed to KeystoneClientMock in mock mode, so each mocked
     * request gets the same fixed user.
     */
    private AuthUserEntity mockEntity;

    public KeystoneInterceptor(KeystoneInterceptorProperties properties, KeystoneClient keystoneClient){
        this.isMock = properties.getIsMock();
        // An empty property splits into one empty string, which every URI starts with, so in that
        // case every request is scanned.
        this.scanPaths = properties.getScanPath().split(";");
        this.mockToken = properties.getMockUserToken();
        this.mockAK = properties.getMockAccessKey();
        mockEntity = generateMockAuthEntity(properties);
        this.keystoneClient = keystoneClient;
    }


    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        try {
            // Clear token, permanent key, user and context map
            clearContext();

            // Check path
            if (!isNeedScan(request)) {
                return true;
            }
            // Check NoKeystoneAuthenticate on method or class
            Method method = ((HandlerMethod)handler).getMethod();
            // A NoKeystoneAuthenticate marker on the handler's class or method skips
            // authentication entirely, leaving ProphetScope in its cleared state.
            if (method.getDeclaringClass().isAnnotationPresent(NoKeystoneAuthenticate.class)){
                return true;
            }
            if(method.isAnnotationPresent(NoKeystoneAuthenticate.class)){
                return true;
            }

            // Mock on or off
            if(isMock) {
                // The shared client field is replaced by a mock over mockEntity, so every later
                // lookup goes to the mock instead of the remote service.
                this.keystoneClient = new KeystoneClientMock(mockEntity);
            }

            if (request.getHeader("X-Prophet-Project-Id") != null) {
                ProphetScope.addObject("X-Prophet-Project-Id", request.getHeader("X-Prophet-Project-Id"));
            }

            if (request.getHeader("X-Prophet-File-Path") != null) {
                ProphetScope.addObject("X-Prophet-File-Path", request.getHeader("X-Prophet-File-Path"));
            }

            // Extract user from token or access key.
            String accessKey = request.getHeader(ACCESS_KEY);
            // Must run before extractAuthUserEntity. It throws UnauthorizedException when neither
            // a token nor an access key is present, and in mock mode it returns the mock token.
            String token = extractToken(request, accessKey);
            AuthUserEntity authUserEntity = extractAuthUserEntity(accessKey, token);

            // Add token or access key to context.
            if (StringUtils.isNotBlank(token)){
                ProphetScope.setUserToken(token);
            }
            if (StringUtils.isNotBlank(accessKey)) {
                ProphetScope.setPermanentKey(accessKey);
            }
            // With the marker on the method or class, mock mode reuses the configured mock key.
            // Otherwise a new permanent key, labelled AK_DESCRIPTION, is created for the user on
            // every such request and replaces any key set just above.
            if (method.isAnnotationPresent(GetKeystoneAccessKey.class) || method.getDeclaringClass().isAnnotationPresent(GetKeystoneAccessKey.class)) {
                if (isMock){
                    accessKey = mockAK;
                } else {
                    PermanentKeyEntity permanentKeyEntity = keystoneClient.createPermanentKey(authUserEntity.getId(), AK_DESCRIPTION);
                    accessKey = permanentKeyEntity.getAccessKey();
                }
                ProphetScope.setPermanentKey(accessKey);
            }
            // The user is stored before the admin check; if that check throws, the catch below
            // clears the user again.
            ProphetScope.setUserOnly(authUserEntity);

            // Check @EnableAdminAuth on method or class
            if (method.isAnnotationPresent(EnableAdminAuth.class) || method.getDeclaringClass().isAnnotationPresent(EnableAdminAuth.class)) {
                if (!authUserEntity.isAdmin()) {
                    log.warn("This API need current user is admin.");
                    throw new UnauthorizedException("This API need current user is admin.");
                }
            }

            // Extract workspace from request
            String workspaceIdParam = request.getHeader(WORKSPACE_ID) != null ? request.getHeader(WORKSPACE_ID) : request.getParameter(QUERY_WORKSPACE_ID);

            // Without a workspace id the request still passes; only the workspace-derived context
            // entries are left out.
            if(workspaceIdParam != null) {
                // Add workspace to context
                try {
                    // Integer.valueOf("12") stores 12. "abc" or "1.5" raises
                    // NumberFormatException, which becomes a 400 ResponseStatusException; the
                    // outer catch then clears the context and rethrows it.
                    ProphetScope.setWorkspaceId(Integer.valueOf(workspaceIdParam));
                } catch (NumberFormatException e) {
                    throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "workspace id is not a number");
                }
                ProphetScope.addObject(WORKSPACE_ID, workspaceIdParam);
                // Reads the id back from ProphetScope, so the client receives the parsed integer
                // rather than the raw string.
                WorkspaceEntity workspaceEntity = keystoneClient.getWorkspace(ProphetScope.getWorkspaceId());
                YarnResource yarnResource = workspaceEntity.getYarnResource();
                // Each Yarn field is copied under its own context key only when non-empty; the
                // hardware type goes under the key HardType.
                if(yarnResource != null){
                    if(StringUtils.isNotEmpty(yarnResource.getHadoopId())) {
                        ProphetScope.addObject("hadoopId", yarnResource.getHadoopId());
                    }
                    if(StringUtils.isNotEmpty(yarnResource.getHadoopType())) {
                        ProphetScope.addObject("hadoopType", yarnResource.getHadoopType());
                    }
                    if(StringUtils.isNotEmpty(yarnResource.getHardType())) {
                        ProphetScope.addObject("HardType", yarnResource.getHardType());
                    }
                }
                // The entity is fetched whenever an id is present, but it is exposed in
                // ProphetScope only for handlers carrying EnableWorkspaceInfo.
                if (method.isAnnotationPresent(EnableWorkspaceInfo.class) || method.getDeclaringClass().isAnnotationPresent(EnableWorkspaceInfo.class)) {
                    ProphetScope.setWorkspaceEntity(workspaceEntity);
                }
            } else {
                log.warn("workspaceIdParam is empty");
            }

            return true;
        } catch (Exception e) {
            log.warn("Request in preHandle come into catch part", e);
            ProphetScope.clear();
            throw e;
        }
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
        // Cleared both here and in afterCompletion, because Spring skips postHandle when the
        // handler throws but still calls afterCompletion.
        ProphetScope.clear();
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
        ProphetScope.clear();
    }

    /**
     * Builds the fixed local user from the mock properties; the admin flag comes from the isAdmin
     * property, so mock mode can exercise EnableAdminAuth both ways.
     */
    private AuthUserEntity generateMockAuthEntity(KeystoneInterceptorProperties properties){
        AuthUserEntity mockUser = new AuthUserEntity();
        mockUser.setId(properties.getMockUid());
        mockUser.setAdmin(properties.getIsAdmin());
        mockUser.setUsername(properties.getMockUsername());
        mockUser.setDescription(properties.getMockDescription());
        mockUser.setUserType(UserType.LOCALUSER);
        mockUser.setEmail(properties.getMockEmail());
        return mockUser;
    }

    /**
     * Outside mock mode a present access key takes precedence: when a request sends both
     * Access-Key and User-Token, the user is looked up by the key alone. Mock mode always looks
     * the user up by the mock token.
     */
    private AuthUserEntity extractAuthUserEntity(String accessKey, String token) {
        AuthUserEntity authUserEntity;
        if (isMock) {
            authUserEntity = keystoneClient.getCurrentUser(token);
        } else {
            if (accessKey != null) {
                authUserEntity = keystoneClient.getCurrentUserByPermanentKey(accessKey);
            } else {
                authUserEntity = keystoneClient.getCurrentUser(token);
            }
        }
        return authUserEntity;
    }

    /**
     * Returns the User-Token header if present, otherwise the first cookie named User-Token,
     * otherwise the empty string. The empty string is accepted only when an access key was sent.
     */
    private String extractToken(HttpServletRequest request, String accessKey) {
        String token = "";
        if (!isMock) {
            // Early rejection when the request has no cookies, no token header and no access key.
            if (request.getCookies() == null && request.getHeader(USER_TOKEN) == null && accessKey == null) {
                log.warn("User token or AccessKey is null.");
                throw new UnauthorizedException("User token or AccessKey is null.");
            }
            if (request.getHeader(USER_TOKEN) != null) {
                token = request.getHeader(USER_TOKEN);
            }
            // An empty User-Token header also leaves token as "", so the cookies are still
            // consulted.
            if ("".equals(token) && request.getCookies() != null) {
                for (Cookie cookie : request.getCookies()) {
                    if (USER_TOKEN.equals(cookie.getName())) {
                        token = cookie.getValue();
                        break;
                    }
                }
            }
            // Catches requests that passed the first check because they had cookies, but none
            // named User-Token and no access key.
            if ("".equals(token) && accessKey == null) {
                log.warn("Can't get user token.");
                throw new UnauthorizedException("Can't get user token.");
            }
        } else {
            token = mockToken;
        }
        return token;
    }

    /**
     * A plain string prefix match that ignores path segments: the scan path /api also matches
     * /apiv2/x.
     */
    private boolean isNeedScan(HttpServletRequest request){
        boolean needScan = false;
        String requestURI = request.getRequestURI().toString();
        for(String scanPath : scanPaths){
            if(requestURI.startsWith(scanPath)){
                needScan = true;
                break;
            }
        }
        return needScan;
    }

    /**
     * Resets the fields one by one instead of calling ProphetScope.clear(), keeping the context
     * object and its map instance; the map is emptied only if it exists.
     */
    private void clearContext(){
        ProphetScope.getProphetContext().setToken(null);
        ProphetScope.getProphetContext().setPermanentKey(null);
        ProphetScope.getProphetContext().setUser(null);
        if (ProphetScope.getProphetContext().getMap() != null) {
            ProphetScope.getProphetContext().getMap().clear();
        }
    }

}
