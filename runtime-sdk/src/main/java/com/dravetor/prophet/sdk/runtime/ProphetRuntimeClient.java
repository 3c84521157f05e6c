/*
 * Client for a Prophet server that covers authentication, Keystone user and workspace calls, and
 * listing and deleting cleanable resources from three sources. Credentials come from setAccessKey,
 * setToken or login, and each one adds a header to the single shared httpOperator that the
 * Keystone and workflow-cleaner calls go through. login posts the username and password, takes the
 * User-Token cookie from Set-Cookie, and creates a permanent access key that the service factory
 * methods then pass to each new service. Most Keystone calls build a URL with buildKeystoneUrl,
 * deserialize into a private Response subclass and pass the result through checkKeystoneResponse.
 * The cleaner methods turn each source's reply into a ListResponse of ResourceEntity.
 */
package com.dravetor.prophet.sdk.runtime;

import com.dravetor.prophet.rest.client.HttpExecution;
import com.dravetor.prophet.rest.exception.BadRequestException;
import com.dravetor.prophet.rest.exception.ResourceNotFoundException;
import com.dravetor.prophet.rest.exception.RestBaseException;
import com.dravetor.prophet.rest.exception.UnauthorizedException;
import com.dravetor.prophet.rest.model.Response;
import com.dravetor.prophet.rest.utils.Serdes;
import com.dravetor.prophet.sdk.runtime.domain.application.ResourceTypeMap;
import com.dravetor.prophet.sdk.runtime.domain.datacleaner.ContextMeta;
import com.dravetor.prophet.sdk.runtime.domain.datacleaner.ListResponse;
import com.dravetor.prophet.sdk.runtime.domain.datacleaner.ResourceEntity;
import com.dravetor.prophet.sdk.runtime.domain.datacleaner.ResourceQuota;
import com.dravetor.prophet.keystone.model.AuthUserEntity;
import com.dravetor.prophet.sdk.runtime.domain.keystone.LoginSession;
import com.dravetor.prophet.keystone.model.PermanentKeyEntity;
import com.dravetor.prophet.sdk.runtime.domain.keystone.UserEntity;
import com.dravetor.prophet.keystone.model.UsernamePasswordToken;
import com.dravetor.prophet.keystone.model.WorkspaceEntity;
import com.dravetor.prophet.sdk.runtime.domain.workflow.cleaner.ResourceResult;
import com.dravetor.prophet.sdk.runtime.enumeration.CleanResourceStatus;
import com.dravetor.prophet.sdk.runtime.enumeration.Source;
import com.dravetor.prophet.sdk.runtime.exception.UserAuthException;
import com.dravetor.prophet.sdk.runtime.pasbase.resource.Page;
import com.dravetor.prophet.sdk.runtime.pasbase.resource.ResourcesData;
import com.dravetor.prophet.sdk.runtime.rest.request.CreateUserRequest;
import com.dravetor.prophet.sdk.runtime.rest.request.UpdateUserInfoRequest;
import com.dravetor.prophet.sdk.runtime.rest.response.ListObjectsResponse;
import com.dravetor.prophet.sdk.runtime.service.ProphetApplicationService;
import com.dravetor.prophet.sdk.runtime.service.ProphetDataManagerService;
import com.dravetor.prophet.sdk.runtime.service.ProphetWorkflowService;
import com.dravetor.prophet.sdk.runtime.util.StringUtil;
import com.dravetor.prophet.pas.client.utils.SyncHttpOperatorWithHeader;
import com.google.gson.Gson;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.impl.cookie.DefaultCookieSpec;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ProphetRuntimeClient {

    public static final String PROPHET_AUTH_HEADER = "X-Prophet-Auth";
    public static final String REQUEST_ID_HEADER = "X-Prophet-Tracing-v1";
    public static final String SPAN_ID_HEADER = "X-Prophet-Tracing-Span-v1";

    public static final String COOKIE_HEADER = "Cookie";

    public static final String WORKSPACE_ID = "X-Prophet-Workspace-Id";

    /**
     * Used both as a request header name and as the Set-Cookie name that login looks for, which it
     * compares case-insensitively.
     */
    public static final String TOKEN_KEY = "User-Token";

    /**
     * Header name under which setAccessKey registers the key on the shared httpOperator.
     */
    public static final String PERMANENT_KEY = "Access-Key";

    /**
     * Becomes the last path segment of the key-creation URL in createPermanentKey.
     */
    private static final String AK_DESCRIPTION = "SDK-Trans";


    /**
     * Base URL with no trailing slash handling: every request path is appended by plain string
     * concatenation.
     */
    private String endpoint;

    /**
     * Set only by login; listWorkspaces() without arguments depends on it, so it stays null until
     * a login succeeds.
     */
    private Long currentUserId;

    // username and password

    private String username;

    private String password;

    // Token and AccessKey
    private String userToken;

    /**
     * Passed to every service built by the factory methods; login overwrites it with the newly
     * created permanent key.
     */
    private String accessKey;

    /**
     * Shared by all direct HTTP calls in this class, so headers added by setAccessKey, setToken or
     * login stay on it for every later request.
     */
    private SyncHttpOperatorWithHeader httpOperator;

    /**
     * Used only by login to parse Set-Cookie headers against an origin built from the endpoint.
     */
    private DefaultCookieSpec defaultCookieSpec = new DefaultCookieSpec();

    /**
     * use username and password constructor current http client
     *
     * @param endpoint Prophet server endpoint
     * @param username Prophet username
     * @param password Prophet password
     */
    public ProphetRuntimeClient(String endpoint, String username, String password) {
        this.endpoint = endpoint;
        this.username = username;
        this.password = password;

        // Each client owns its own operator, so headers added here never reach another client
        // instance.
        this.httpOperator = new SyncHttpOperatorWithHeader(10, 10);
    }

    /**
     * Constructor current http client. you need set a access key, otherwise you cannot execute
     * following
     *
     * @param endpoint Prophet service endpoint
     */
    public ProphetRuntimeClient(String endpoint) {
        this.endpoint = endpoint;
        // username and password stay null here, so call setAccessKey, setToken or login(username,
        // password) before making authenticated calls.
        this.httpOperator = new SyncHttpOperatorWithHeader(10, 10);
    }

    /**
     * If you do not want to login with username and password, you can just use a prepared access key to build a
     * ProphetRuntimeClient
     *
     * @param accessKey your personal prophet access key
     */
    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
        // Adds the header to the shared operator, so later Keystone and workflow-cleaner requests
        // carry the key as well as the services built afterwards.
        httpOperator.addHeader(PERMANENT_KEY, accessKey);
    }

    /**
     * you can use personal token, write in header
     *
     * @param token token
     */
    public void setToken(String token) {
        this.userToken = token;
        // Only the header and field change; currentUserId stays unset, so listWorkspaces() still
        // needs an explicit user id.
        httpOperator.addHeader(TOKEN_KEY, token);
    }

    /**
     * @return access key of current client
     */
    public String getAccessKey() {
        return accessKey;
    }

    /**
     * get current user id
     *
     * @return current user id
     */
    public Long getCurrentUserId() {
        return currentUserId;
    }

    public String getUserToken() {
        return this.userToken;
    }

    /**
     * use username and password to build a {@link UsernamePasswordToken} object
     * use login endpoint to generate prophet authentication token
     *
     * @return login is success or not
     */
    public boolean login() {
        // Reuses the credentials given to the constructor or to an earlier login call.
        return login(username, password);
    }

    /**
     * Returns true or throws; it never returns false, because every failure, including a missing
     * token cookie, is wrapped in a RuntimeException. On success it sets userToken, currentUserId,
     * the token header and accessKey.
     */
    public boolean login(String username, String password) {
        this.username = username;
        this.password = password;
        UsernamePasswordToken loginToken = new UsernamePasswordToken();
        loginToken.setUsername(username);
        loginToken.setPassword(password);
        // Login is always sent with remember set to false.
        loginToken.setRemember(false);

        String userToken = null;
        try {
            String loginUrl = endpoint + "/keystone/v1/sessions";

            HttpResponse resp = HttpExecution.post(loginUrl).jsonBody(loginToken).execute(httpOperator);

            HttpEntity entity = resp.getEntity();
            byte[] data = EntityUtils.toByteArray(entity);
            // The body is read fully and deserialized through AuthUserEntityResponse; only its
            // data object is kept, for the user id.
            AuthUserEntity userEntity = Serdes.deserializeFromJson(data, AuthUserEntityResponse.class).getData();
            // parse cookie
            Header[] headers = resp.getHeaders("Set-Cookie");
            // The cookie origin is built from the endpoint's host, port, path and protocol so
            // DefaultCookieSpec can parse and match the cookies against it.
            URL endpointUrl = new URL(this.endpoint);
            int port = endpointUrl.getPort();
            String protocol = endpointUrl.getProtocol();

            boolean secure = false;
            if ("https".equalsIgnoreCase(protocol)) {
                secure = true;
            }
            if (port == -1) {
                if ("https".equalsIgnoreCase(protocol)) {
                    port = 443;
                } else if ("http".equalsIgnoreCase(protocol)) {
                    port = 80;
                }
            }
            // Stops at the first cookie named User-Token across all Set-Cookie headers; later
            // matching cookies are ignored.
            for (Header header : headers) {
                List<Cookie> cookies = defaultCookieSpec.parse(header,
                    new CookieOrigin(endpointUrl.getHost(), port, endpointUrl.getPath(), secure));
                for (Cookie c : cookies) {
                    if (TOKEN_KEY.equalsIgnoreCase(c.getName())) {
                        userToken = c.getValue();
                        this.userToken = userToken;
                        break;
                    }
                }

                if (userToken != null) {
                    break;
                }
            }

            // Thrown inside the try, so the catch below wraps it in a second RuntimeException.
            if (userToken == null) {
                throw new RuntimeException("Invalid cookie response");
            }

            // currentUserId is set before the key request because createPermanentKey puts it in
            // its URL, and the token header is added next so that request goes out with the
            // session token.
            this.currentUserId = userEntity.getId();

            // add user token
            httpOperator.addHeader(TOKEN_KEY, userToken);

            // create permanent key
            PermanentKeyEntity permanentKeyEntity = createPermanentKey(this.currentUserId);
            // use new access key pair
            this.accessKey = permanentKeyEntity.getAccessKey();

            // The new key replaces accessKey for the service factories but is not added as a
            // header to httpOperator, which keeps authenticating with the token.
            return true;
        } catch (Exception e) {
            // Checked and unchecked failures alike reach the caller as a RuntimeException whose
            // cause is the original exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Each call builds a fresh service from the current endpoint and accessKey, so obtain services
     * only after login or setAccessKey.
     */
    public ProphetApplicationService getApplicationService() {
        return new ProphetApplicationService(endpoint, accessKey);
    }

    public ProphetApplicationService getApplicationService(Integer workspaceId) {
        return new ProphetApplicationService(endpoint, accessKey, workspaceId);
    }

    public ProphetApplicationService getApplicationService(Integer workspaceId, Integer timeoutMillis) {
        return new ProphetApplicationService(endpoint, accessKey, workspaceId, timeoutMillis);
    }

    public ProphetWorkflowService getWorkflowService(Integer workspaceId) {
        return new ProphetWorkflowService(endpoint, accessKey, workspaceId);
    }

    public ProphetDataManagerService getProphetDataManagerService(Integer workspaceId) {
        return new ProphetDataManagerService(endpoint, accessKey, workspaceId);
    }

    public ProphetDataManagerService getProphetDataManagerService(Integer workspaceId, Integer timeoutMillis) {
        return new ProphetDataManagerService(endpoint, accessKey, workspaceId, timeoutMillis);
    }

    /*********************** Keystone RESTful API **************************/

    public List<PermanentKeyEntity> getUserPermanentKey(Long userId) {
        // The first request is only status-checked; the returned keys come from a second request
        // made by getUserById to the same URL.
        String url = buildKeystoneUrl("user?id=" + userId);

        Response<AuthUserEntity> response = httpOperator.getFor(url, AuthUserResponse.class);

        checkKeystoneResponse(response);

        AuthUserEntity user = getUserById(userId);
        return user.getPermanentKeys();
    }

    /**
     * delete user permanent key
     *
     * @param permanentKey permanent key entity to be deleted
     * @return true/false
     */
    public boolean deletePermanentKey(PermanentKeyEntity permanentKey) {
        // Built directly rather than through buildKeystoneUrl, but it yields the same
        // "/keystone/v1/users/key" form.
        String url = endpoint + "/keystone/v1/users/key";

        PermanentKeyEntityListResponse response = httpOperator
            .deleteFor(url, permanentKey, PermanentKeyEntityListResponse.class);
        // Unlike callers of checkKeystoneResponse, this reports failure as false for a null
        // response or any status other than "0" instead of throwing.
        return response != null && "0".equals(response.getStatus());
    }

    /**
     * 返回的是access key和secret key对象
     *
     * @return {@link PermanentKeyEntity} object which includes access key and secret key
     */
    public PermanentKeyEntity createPermanentKey(Long userId) throws RestBaseException {
        // For user 42 this gives endpoint + "/keystone/v1/users/42/key/SDK-Trans".
        String url = buildKeystoneUrl("users/" + userId + "/key/" + AK_DESCRIPTION);

        Response<PermanentKeyEntity> response = httpOperator.postFor(url, PermanentKeyResponse.class);
        checkKeystoneResponse(response);
        return response.getData();
    }

    /**
     * list current user workspaces
     *
     * @return list of {@link WorkspaceEntity}
     */
    public ListObjectsResponse<WorkspaceEntity> listWorkspaces() {
        // Requires a prior successful login, since that is what sets currentUserId.
        return listWorkspaces(currentUserId);
    }

    /**
     * 获取指定用户所在的 Workspace 列表
     *
     * @param userId the id of user
     * @return the list of workspace belongs to the user
     */
    public ListObjectsResponse<WorkspaceEntity> listWorkspaces(Long userId) {
        // userId, page 1 and size -1 are sent as query parameters.
        String url = endpoint + "/keystone/v1/workspaces";

        List<NameValuePair> params = new ArrayList<>(1);
        params.add(new BasicNameValuePair("userId", String.valueOf(userId)));
        params.add(new BasicNameValuePair("page", String.valueOf(1)));
        params.add(new BasicNameValuePair("size", String.valueOf(-1)));

        WorkspaceEntityListResponse response = httpOperator
            .getFor(url, params, WorkspaceEntityListResponse.class);

        // The status is not checked here; the data is returned as received.
        return response.getData();
    }

    /**
     * 获取用户信息
     *
     * @param token token
     */
    public AuthUserEntity getCurrentUser(String token) throws RestBaseException, UnauthorizedException {
        // The token is placed in the path as given, without encoding.
        String url = buildKeystoneUrl("token/" + token);

        Response<AuthUserEntity> response = httpOperator.getFor(url, AuthUserResponse.class);
        checkKeystoneResponse(response);

        return response.getData();
    }

    /**
     * 批量获取用户信息
     *
     * @param userIds 用户 ID
     * @return 用户基本信息（不包含 AccessKey 等）
     */
    public ListObjectsResponse<com.dravetor.prophet.sdk.runtime.domain.keystone.UserEntity> getUserBatchBasic(
        long[] userIds) throws RestBaseException {
        // Joins the ids with commas: {3, 7, 9} gives "users/3,7,9", and an empty array gives
        // "users/".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < userIds.length; i++) {
            sb.append(userIds[i]);
            if (i != userIds.length - 1) {
                sb.append(",");
            }
        }
        String url = buildKeystoneUrl("users/" + sb.toString());

        Response<ListObjectsResponse<UserEntity>> response = httpOperator.getFor(url, ListUserResponse.class);
        checkKeystoneResponse(response);

        return response.getData();
    }

    /**
     * 检查用户是否存在
     *
     * @param userId 用户 ID
     * @return true: 用户存在； false: 用户不存在
     */
    public boolean userExists(Long userId) throws RestBaseException {
        String url = buildKeystoneUrl("user/" + String.valueOf(userId) + "/exist");

        Response<Boolean> response = httpOperator.getFor(url, BooleanResponse.class);
        checkKeystoneResponse(response);

        // A null data value is treated as false, so only an explicit true reports the user as
        // existing.
        return response.getData() != null && response.getData();
    }

    /**
     * 获取用户信息
     *
     * @param userId 用户 ID
     * @return 用户基本信息（不包含 AccessKey 等）
     */
    public com.dravetor.prophet.sdk.runtime.domain.keystone.UserEntity getUserBasic(Long userId)
        throws RestBaseException {
        // Wraps the single id in an array and reuses the batch lookup.
        ListObjectsResponse<UserEntity> userEntities = getUserBatchBasic(new long[] {userId});

        // Returns null when the list is empty; otherwise the first entry.
        return userEntities.getList().size() == 0 ? null : userEntities.getList().get(0);
    }

    /**
     * 获取用户信息
     *
     * @param userId 用户 ID
     */
    public AuthUserEntity getUserById(long userId)
        throws RestBaseException, UnauthorizedException, BadRequestException {
        // Same request and checking as the first half of getUserPermanentKey.
        String url = buildKeystoneUrl("user?id=" + userId);

        Response<AuthUserEntity> response = httpOperator.getFor(url, AuthUserResponse.class);
        checkKeystoneResponse(response);

        return response.getData();
    }

    /**
     * 获取 Workspace 信息
     *
     * @param workspaceId Workspace ID
     * @param basic true: 基本信息（不包含： AccessKey 等）； false: 包含所有信息
     * @return workspace info.
     */

    public WorkspaceEntity getWorkspaceWithOption(int workspaceId, boolean basic)
        throws RestBaseException, UnauthorizedException, BadRequestException, ResourceNotFoundException {
        // Workspace 7 with basic true gives "workspace/7?basic=true".
        String url = buildKeystoneUrl("workspace/" + workspaceId + "?basic=" + basic);

        Response<WorkspaceEntity> response = httpOperator.getFor(url, WorkspaceResponse.class);
        checkKeystoneResponse(response);

        return response.getData();
    }

    public boolean checkIfWorkspaceDeleted(int workspaceId) {
        WorkspaceEntity workspaceEntity = getWorkspaceWithOption(workspaceId, true);
        // Uses the basic form, which is enough to read the deleted flag.
        return workspaceEntity.isDeleted();
    }

    /**
     * 根据 permanent key 获取用户信息
     *
     * @param accessKey example: “Access-Key YOUR_ACCESS_KEY”
     */
    public AuthUserEntity getCurrentUserByPermanentKey(String accessKey)
        throws RestBaseException, UnauthorizedException {
        // The key goes into the query string after passing through StringUtil.encode2UTF8.
        String url = buildKeystoneUrl("permanent-key?accesskey=" + StringUtil.encode2UTF8(accessKey));

        Response<AuthUserEntity> response = httpOperator.getFor(url, AuthUserResponse.class);
        checkKeystoneResponse(response);

        return response.getData();
    }

    public UserEntity createUser(CreateUserRequest request) throws RestBaseException {
        // The batch endpoint takes a list, so the single request is wrapped in a one-element list
        // and the first returned user is taken as its result.
        List<CreateUserRequest> createUserRequestList = new LinkedList<>();
        createUserRequestList.add(request);

        String url = buildKeystoneUrl("users/batch");

        Response<List<UserEntity>> response = httpOperator
            .postFor(url, createUserRequestList, UserResponse.class);
        checkKeystoneResponse(response);

        return response.getData().get(0);
    }

    public AuthUserEntity updateUserInfo(UpdateUserInfoRequest request) throws Exception {
        String url = buildKeystoneUrl("users");

        // Sent as a PUT with the request as body; the returned user passes the same status check.
        Response<AuthUserEntity> response = httpOperator.putFor(url, request, AuthUserResponse.class);
        checkKeystoneResponse(response);

        return response.getData();
    }

    public Boolean checkUserPermissionForWorkspace(long userId, int workspaceId)
        throws RestBaseException, UnauthorizedException, BadRequestException {
        // Returns the Boolean data as received, so a null data value reaches the caller as null.
        String url = buildKeystoneUrl("workspace/" + workspaceId + "/user/" + userId);

        Response<Boolean> response = httpOperator.getFor(url, BooleanResponse.class);
        checkKeystoneResponse(response);

        return response.getData();
    }

    /*********************** Keystone RESTful API **************************/

    public com.dravetor.prophet.sdk.runtime.rest.response.ListObjectsResponse<UserEntity> listWorkspaceUsers(
        int workspaceId, int page, int size)
        throws RestBaseException, UnauthorizedException, BadRequestException {
        // page and size go straight into the query string, e.g. workspace 3, page 1, size 20 gives
        // "workspace-user/3?page=1&size=20".
        String url = buildKeystoneUrl("workspace-user/" + workspaceId + "?page=" + page + "&size=" + size);

        Response<ListObjectsResponse<UserEntity>> response = httpOperator.getFor(url, ListUserResponse.class);
        checkKeystoneResponse(response);
        return response.getData();
    }

    public LoginSession authenticateSso(UserEntity userEntity, boolean registerSession) {

        // The registerSession flag is sent as a query parameter and the user entity as the POST
        // body.
        String url = buildKeystoneUrl("sessions/sso?registerSession=" + registerSession);

        Response<LoginSession> response = httpOperator.postFor(url, userEntity, LoginSessionResponse.class);

        checkKeystoneResponse(response);

        return response.getData();
    }

    /**
     * Each private subclass fixes Response's type parameter, so the class passed to the http
     * operator carries the full generic type of its data.
     */
    private static class WorkspaceResponse extends Response<WorkspaceEntity> {

    }

    private static class AuthUserResponse extends Response<AuthUserEntity> {

    }

    private static class UserResponse extends Response<List<UserEntity>> {

    }

    private static class PermanentKeyResponse extends Response<PermanentKeyEntity> {

    }

    private static class ListUserResponse extends Response<ListObjectsResponse<UserEntity>> {

    }

    private static class BooleanResponse extends Response<Boolean> {

    }

    /*********************** Cleaner Service **************************/

    private static class LoginSessionResponse extends Response<LoginSession> {

    }

    /**
     * Delegates to a new application service and converts each returned page into a ResourceEntity
     * tagged with Source.PAS.
     */
    public ListResponse<ResourceEntity> listPasResource(ContextMeta contextMeta, int start, int limit) throws Exception{
        ProphetApplicationService service = getApplicationService();
        ResourcesData resourcesData = service.getResources(contextMeta,start,limit);
        ListResponse<ResourceEntity> resourceEntityListResponse = new ListResponse<>();
        resourceEntityListResponse.setCount(resourcesData.getCount());
        List<ResourceEntity> resourceEntities = new ArrayList<>();
        // When pages is null the result has the reported count and an empty list.
        if (resourcesData.getPages() != null) {
            for (Page page : resourcesData.getPages()) {
                ResourceEntity resourceEntity = new ResourceEntity();
                // Known resource types are translated through ResourceTypeMap; unknown ones are
                // kept as the raw value.
                String resourceType = ResourceTypeMap.RESOURCETYPEMAP.get(page.getResourceType());
                if (resourceType != null) {
                    resourceEntity.setResourceType(resourceType);
                } else {
                    resourceEntity.setResourceType(page.getResourceType());
                }
                resourceEntity.setResourceId(page.getResourceId());
                ContextMeta pageContextMeta = new ContextMeta();
                // The page's context metadata is wrapped with Arrays.asList into a new ContextMeta
                // per entity.
                pageContextMeta.setMetas(Arrays.asList(page.getContextMeta()));
                resourceEntity.setContextMeta(pageContextMeta);
                resourceEntity.setQuota(page.getQuota());
                resourceEntity.setSource(Source.PAS);
                resourceEntities.add(resourceEntity);
            }
        }
        resourceEntityListResponse.setList(resourceEntities);
        return resourceEntityListResponse;
    }

    /**
     * Queries the workflow cleaner directly through httpOperator and builds entities tagged with
     * Source.PWS and status SCANNED.
     */
    public ListResponse<ResourceEntity> listPwsResource(ContextMeta contextMeta, int start, int limit) throws Exception{
        String url = String.format("%s/api/workflow/cleaner", endpoint);

        Map<String, String> contextMetaMapping = new HashMap<>();
        // Maps context header names to the field names used in the contextMeta query parameter.
        contextMetaMapping.put("X-Prophet-Workspace-Id", "workspaceId");
        contextMetaMapping.put("X-Prophet-Project-Id", "projectId");
        contextMetaMapping.put("X-Prophet-File-Path", "path");

        String contextMetaParam = null;
        // With metas such as X-Prophet-Workspace-Id=5 and X-Prophet-File-Path=/a, the parameter
        // becomes a JSON object holding workspaceId "5" and path "/a"; when metas is null the
        // parameter stays null.
        if (contextMeta.getMetas() != null){
            Map<String, String> contextMetaMap = new HashMap<>();
            contextMeta.getMetas().forEach(item -> {
                contextMetaMap.put(contextMetaMapping.get(item.getKey()), item.getValue());
            });
            contextMetaParam = new Gson().toJson(contextMetaMap);
        }

        List<NameValuePair> params = new ArrayList<>();
        // The resourceType parameter is always "PWS-job", whatever filter the caller passes.
        params.add(new BasicNameValuePair("resourceType", "PWS-job"));
        params.add(new BasicNameValuePair("contextMeta", contextMetaParam));
        params.add(new BasicNameValuePair("start", String.valueOf(start)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));

        ResourceResult result = httpOperator.getFor(url, params, ResourceResult.class);

        Gson gson = new Gson();

        List<ResourceEntity> responseList = new ArrayList<>();
        result.getResourceCleanerItems().forEach(resourceCleanerItem -> {
            ResourceQuota quota = new ResourceQuota();
            // Computing usage arrives as JSON strings and is parsed into the nested quota types;
            // storage is copied as is.
            quota.setHadoopComputing(gson.fromJson(resourceCleanerItem.getHadoopComputing(), ResourceQuota.HadoopComputing.class));
            quota.setK8sComputing(gson.fromJson(resourceCleanerItem.getK8sComputing(), ResourceQuota.K8sComputing.class));
            quota.setHadoopStorage(resourceCleanerItem.getHadoopStorage());

            List<ContextMeta.KVPair> kvPairs = new ArrayList<>();
            // Objects.toString with a null default keeps a missing workspace id as null instead of
            // the text "null", so the checks below can drop it.
            ContextMeta.KVPair workspaceIdPair =
                    new ContextMeta.KVPair("X-Prophet-Workspace-Id", Objects.toString(resourceCleanerItem.getWorkspaceId(), null));
            ContextMeta.KVPair projectIdPair =
                    new ContextMeta.KVPair("X-Prophet-Project-Id", resourceCleanerItem.getProjectId());
            ContextMeta.KVPair pathPair =
                    new ContextMeta.KVPair("X-Prophet-File-Path", resourceCleanerItem.getPath());
            // Only non-null values become context metas, which reverses the header-to-field
            // mapping used for the request.
            if (workspaceIdPair.getValue() != null){
                kvPairs.add(workspaceIdPair);
            }
            if (projectIdPair.getValue() != null){
                kvPairs.add(projectIdPair);
            }
            if (pathPair.getValue() != null){
                kvPairs.add(pathPair);
            }
            ContextMeta resourceContextMeta = new ContextMeta();
            resourceContextMeta.setMetas(kvPairs);
            resourceContextMeta.setYResource(resourceCleanerItem.isException());

            // The label falls back to the default; a PWS-job item gets the job label, and
            // otherwise a nodeData subtype gets the intermediate-data label.
            String resourceType = "日志";
            if ("PWS-job".equals(resourceCleanerItem.getResourceType())){
                resourceType = "任务";
            }
            else if ("nodeData".equals(resourceCleanerItem.getResourceSubtype())){
                resourceType = "中间数据";
            }

            ResourceEntity resourceEntity = new ResourceEntity();
            resourceEntity.setResourceId(String.valueOf(resourceCleanerItem.getResourceId()));
            // Ids are numbered from the page start: with start 20, the third item gets id 23.
            resourceEntity.setId(start + responseList.size() + 1);
            // The resource id must be a whole number that fits an int, otherwise Integer.parseInt
            // throws NumberFormatException and the whole listing fails.
            resourceEntity.setJobId(Integer.parseInt(resourceCleanerItem.getResourceId().toString()));
            resourceEntity.setResourceType(resourceType);
            resourceEntity.setSource(Source.PWS);
            resourceEntity.setQuota(quota);
            resourceEntity.setHadoopStorage(resourceCleanerItem.getHadoopStorage());
            resourceEntity.setContextMeta(resourceContextMeta);
            resourceEntity.setStatus(CleanResourceStatus.SCANNED);
            resourceEntity.setComputing(resourceCleanerItem.isComputing());
            resourceEntity.setStorage(resourceCleanerItem.isStorage());
            responseList.add(resourceEntity);
        });

        ListResponse<ResourceEntity> listResponse = new ListResponse<>();
        // The count comes from the server, not from the size of this page.
        listResponse.setCount(result.getCount());
        listResponse.setList(responseList);
        return listResponse;
    }

    public ListResponse<ResourceEntity> listPdmsResource(ContextMeta contextMeta, ContextMeta notContextMeta,int start, int limit) throws Exception{
        // The data-manager service is built with a null workspace id, and start and limit are
        // widened to long for its call.
        ProphetDataManagerService service = getProphetDataManagerService(null);
        return service.getResources(contextMeta,notContextMeta,(long) start,(long) limit);
    }

    /**
     * Deletion goes through a new application service built with the current accessKey.
     */
    public void deletePasResource(String resourceId) throws Exception{
        ProphetApplicationService service = getApplicationService();
        service.deleteResource(resourceId);
    }

    public void deletePwsResource(String resourceId) throws Exception{
        String url = String.format("%s/api/workflow/cleaner/%s", endpoint, resourceId);
        // The id is inserted into the path as given and the DELETE goes through the shared
        // operator.
        httpOperator.deleteVoid(url);
    }

    public void deletePdmsResource(String resourceId) throws Exception{
        // Like listPdmsResource, this uses a data-manager service with a null workspace id.
        ProphetDataManagerService service = getProphetDataManagerService(null);
        service.deleteResource(resourceId);
    }

    /*********************** Cleaner Service **************************/

    private String buildKeystoneUrl(String path) {
        return endpoint + "/keystone/v1/" + path;
    }

    private void checkKeystoneResponse(Response response) {
        // Only status "0" is accepted as success.
        if (response != null && "0".equals(response.getStatus())) {
            return;
        }
        // A null response throws with "empty response"; any other status throws with the server's
        // message.
        throw new UserAuthException(response == null ? "empty response": response.getMsg());
    }

    /**
     * Used by listWorkspaces, whose data is a paged list of workspaces.
     */
    private static class WorkspaceEntityListResponse extends Response<ListObjectsResponse<WorkspaceEntity>> {

    }

    /**
     * Used by deletePermanentKey, which reads only its status.
     */
    private static class PermanentKeyEntityListResponse extends Response<ListObjectsResponse<PermanentKeyEntity>> {

    }

    /**
     * Used by login to read the user entity from the session response.
     */
    private static class AuthUserEntityResponse extends Response<AuthUserEntity> {

    }

}
