/*
 * Client for the PAS deployment service that turns Java calls into HTTP requests on a fixed set of
 * /pas/v1 paths and decodes the JSON replies with JsonParser. Constructors fix the base endpoint
 * and pick an HttpOperator, which is either one given by the caller, a per-client operator that
 * adds access-key and workspace headers, or one operator shared by every client built from a host
 * and port. The host, port, user and password constructor also logs in to keystone once and stores
 * the returned permanent key in ProphetScope. Describe calls fetch deployments and then call
 * updatePodInfo, which makes a second request for the status digest and writes pod data into the
 * returned objects. Where the code catches ResourceNotFoundException, a "404" status is rethrown
 * as PasDeploymentNotFoundException so callers can tell a missing deployment from other failures.
 */
package com.dravetor.prophet.pas.client;

import com.dravetor.prophet.keystone.model.AuthUserEntity;
import com.dravetor.prophet.keystone.model.PermanentKeyEntity;
import com.dravetor.prophet.keystone.model.UsernamePasswordToken;
import com.dravetor.prophet.pas.client.model.Page;
import com.dravetor.prophet.pas.client.model.PasResponse;
import com.dravetor.prophet.pas.client.model.deploy.DeployInfo;
import com.dravetor.prophet.pas.client.model.deploy.DeployInstance;
import com.dravetor.prophet.pas.client.model.deploy.DeployService;
import com.dravetor.prophet.pas.client.model.deploy.DeploymentDigest;
import com.dravetor.prophet.pas.client.model.deploy.PodInfo;
import com.dravetor.prophet.pas.client.model.exception.PasDeploymentNotFoundException;
import com.dravetor.prophet.pas.client.model.exception.PasDeploymentWaitDeletingException;
import com.dravetor.prophet.pas.client.model.namespace.Namespace;
import com.dravetor.prophet.pas.client.model.service.Service;
import com.dravetor.prophet.pas.client.model.status.DeploymentStatus;
import com.dravetor.prophet.pas.client.model.status.DeploymentStatusDigest;
import com.dravetor.prophet.pas.client.model.status.PodStatusDigest;
import com.dravetor.prophet.pas.client.utils.CommonUtils;
import com.dravetor.prophet.pas.client.utils.JsonParser;
import com.dravetor.prophet.pas.client.utils.SyncHttpOperatorWithHeader;
import com.dravetor.prophet.rest.client.HttpExecution;
import com.dravetor.prophet.rest.client.HttpOperator;
import com.dravetor.prophet.rest.client.SyncHttpOperator;
import com.dravetor.prophet.rest.context.ProphetScope;
import com.dravetor.prophet.rest.exception.BadRequestException;
import com.dravetor.prophet.rest.exception.ResourceNotFoundException;
import com.dravetor.prophet.rest.utils.Validator;
import com.google.common.base.Strings;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance keeps one base endpoint and one HttpOperator; every public method appends a path
 * to endpoint through buildUrl, sends the request with that operator and decodes the reply bytes,
 * so nothing here changes after construction.
 */
public class PasClient {
    private static final Logger log = LoggerFactory.getLogger(PasClient.class);

    /**
     * Passed as both numeric arguments of the SyncHttpOperator and SyncHttpOperatorWithHeader
     * constructors.
     */
    private static final int MAX_CONN = 10;
    /**
     * Timeouts in milliseconds for timeoutMillis: 25 s for single-deployment describes, status and
     * pod logs, 30 s for the status digest and 180 s for paged listings. Deploy, update, destroy,
     * service and namespace calls set none and run with whatever the operator uses.
     */
    private static final int describeTimeout = 25000;
    private static final int digistTimeout = 30000;
    private static final int ListTimeout = 180000;
    /**
     * host and port are set only by the constructors that take them; the url-based constructors
     * leave them at null and 0 and keep only endpoint.
     */
    private String host;
    private int port;
    private String endpoint;
    /**
     * user, password and workspaceId are set only by the login constructor; no method of this
     * class reads them after construction.
     */
    private String user;
    private String password;
    private Integer workspaceId;
    /**
     * Either the static shared operator, an operator built for this instance, or one supplied by
     * the caller, depending on the constructor.
     */
    private HttpOperator httpOperator;
    /**
     * volatile is needed by the double-checked locking in getOperator, so a thread that sees a
     * non-null value also sees a fully built operator.
     */
    private static volatile HttpOperator sharedOperator;

    /**
     * Creates the shared operator on first use; the second null check inside the lock stops two
     * threads that both passed the first check from each building one.
     */
    private static HttpOperator getOperator() {
        if (sharedOperator == null) {
            synchronized (PasClient.class) {
                if (sharedOperator == null) {
                    sharedOperator = new SyncHttpOperator(MAX_CONN, MAX_CONN);
                }
            }
        }
        return sharedOperator;
    }

    /**
     * Uses the shared operator, so all clients built this way share one connection setup.
     */
    public PasClient(String host, int port) {
        this.host = host;
        this.port = port;
        this.endpoint = String.format("http://%s:%d", this.host, this.port);
        this.httpOperator = getOperator();
    }

    /**
     * Rejects a blank url or a null operator through Validator before anything is stored.
     */
    public PasClient(String url, HttpOperator httpOperator) {
        Validator.validateStringNotBlank(url, "url");
        Validator.validateObjectNotNull(httpOperator, "httpOperator");
        endpoint = url;
        this.httpOperator = httpOperator;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            endpoint = String.format("http://%s", url);
        }
    }

    /**
     * Builds a private operator whose header map holds the access key and workspace id;
     * String.valueOf on a null Integer gives the text "null", so a null workSpaceId is sent as
     * that text.
     */
    public PasClient(String url, String accessKey, Integer workSpaceId) {
        this(url, new SyncHttpOperatorWithHeader(MAX_CONN, MAX_CONN, new HashMap<String, String>() {{
            put("Access-Key", accessKey);
            put("X-Prophet-Workspace-Id", String.valueOf(workSpaceId));
        }}));

    }

    /**
     * Same endpoint rule as the host and port constructor, but the caller owns the operator
     * instead of the shared one being used.
     */
    public PasClient(String host, int port, HttpOperator httpOperator) {
        this.host = host;
        this.port = port;
        this.endpoint = String.format("http://%s:%d", this.host, this.port);
        this.httpOperator = httpOperator;
    }

    /**
     * Logs in as part of construction, so the instance is ready only after the two keystone
     * requests in login finish.
     */
    public PasClient(String host, int port, String user, String password, int workspaceId) {
        this.host = host;
        this.port = port;
        this.endpoint = String.format("http://%s:%d", this.host, this.port);
        this.user = user;
        this.password = password;
        this.workspaceId = workspaceId;
        this.httpOperator = getOperator();
        // The workspace id goes into ProphetScope before login runs and stays there even when
        // login fails.
        ProphetScope.setWorkspaceId(workspaceId);
        // A login failure is only logged: the constructor still returns normally, setPermanentKey
        // is never reached, and the error surfaces only when later requests fail.
        try {
            login(user, password);
        } catch (Exception e) {
            log.error("login error: " + e.getMessage());
        }
    }

    /**
     * remember is always false, so the session request never asks for a remembered login.
     */
    private UsernamePasswordToken getLoginToken(final String user, final String password) {
        UsernamePasswordToken loginToken = new UsernamePasswordToken();
        loginToken.setUsername(user);
        loginToken.setPassword(password);
        loginToken.setRemember(false);
        return loginToken;
    }

    // Opens a session, then fetches the user's permanent key with the session cookie and stores it in scope.
    private void login(final String user, final String password) throws Exception {
        // The second path is a template whose single %s receives the user id from the session
        // reply.
        String loginURL = "/keystone/v1/sessions";
        String userURL = "/keystone/v1/users/%s/key/pas-runtime-sdk";

        UsernamePasswordToken loginToken = getLoginToken(user, password);
        // The token is sent as a JSON body; the whole response is read next because both the user
        // id and the cookie come from it.
        HttpResponse resp = HttpExecution.post(buildUrl(loginURL)).jsonBody(loginToken).execute(httpOperator);

        HttpEntity entity = resp.getEntity();
        byte[] data = EntityUtils.toByteArray(entity);
        AuthUserEntity userEntity = JsonParser.getData(data, AuthUserEntity.class);

        // Only the first Set-Cookie header is kept and passed back unchanged, so the key request
        // rides on the session just opened.
        Header cookie = resp.getFirstHeader("Set-Cookie");
        String userId = userEntity.getId().toString();
        // For example, user id 42 gives "/keystone/v1/users/42/key/pas-runtime-sdk".
        userURL = String.format(userURL, userId);

        byte[] pkResp = HttpExecution.post(buildUrl(userURL)).header(cookie).executeForRaw(httpOperator);

        PermanentKeyEntity pk = JsonParser.getData(pkResp, PermanentKeyEntity.class);
        // Only the access key of the permanent key is stored; ProphetScope holds it for use beyond
        // this client.
        ProphetScope.setPermanentKey(pk.getAccessKey());
    }

    /**
     * Plain concatenation with no separator handling, so paths must start with "/" and endpoint
     * must not end with one.
     */
    private String buildUrl(final String path) {
        return endpoint + path;
    }

    /**
     * Sends the deployment id as the only query parameter and decodes the body as a map from name
     * to DeploymentStatus.
     */
    public Map<String, DeploymentStatus> getDeploymentStatus(final String id) throws Exception {
        try {
            List<NameValuePair> params = new ArrayList<>(1);
            params.add(new BasicNameValuePair("id", id));

            byte[] bytes = HttpExecution.get(buildUrl("/pas/v1/status/deployment")).
                    params(params).timeoutMillis(describeTimeout).executeForRaw(httpOperator);
            return JsonParser.getData(bytes, new TypeToken<Map<String, DeploymentStatus>>() {}.getType());
        } catch (ResourceNotFoundException e) {
            // Only a "404" status becomes PasDeploymentNotFoundException; any other status
            // rethrows the original exception unchanged.
            if (e.getStatus().equals("404")) {
                throw new PasDeploymentNotFoundException(e.getStatus(), e.getMessage());
            } else {
                throw e;
            }
        }
    }

    /**
     * Same request shape as getDeploymentStatus, but on the digest path with the longer timeout;
     * updatePodInfo relies on it.
     */
    public Map<String, DeploymentStatusDigest> getDeploymentStatusDigest(final String id) throws Exception {
        try {
            List<NameValuePair> params = new ArrayList<>(1);
            params.add(new BasicNameValuePair("id", id));

            byte[] bytes = HttpExecution.get(buildUrl("/pas/v1/status/deployment/digest")).
                    params(params).timeoutMillis(digistTimeout).executeForRaw(httpOperator);
            return JsonParser.getData(bytes, new TypeToken<Map<String, DeploymentStatusDigest>>() {}.getType());
        } catch (ResourceNotFoundException e) {
            if (e.getStatus().equals("404")) {
                throw new PasDeploymentNotFoundException(e.getStatus(), e.getMessage());
            } else {
                throw e;
            }
        }
    }

    /**
     * Fetches a container's log text; the four query values are sent as given.
     */
    public String logPod(final String namespace, final String pod,
                         final String container, int tailLines) throws Exception {
        try {
            List<NameValuePair> params = new ArrayList<>(3);
            params.add(new BasicNameValuePair("namespace", namespace));
            params.add(new BasicNameValuePair("pod", pod));
            params.add(new BasicNameValuePair("container", container));
            // tailLines is sent as its decimal text, so 100 becomes "100".
            params.add(new BasicNameValuePair("tailLines", "" + tailLines));

            byte[] bytes = HttpExecution.get(buildUrl("/pas/v1/log/pod")).
                    params(params).timeoutMillis(describeTimeout).executeForRaw(httpOperator);
            return JsonParser.getData(bytes, String.class);
        } catch (ResourceNotFoundException e) {
            if (e.getStatus().equals("404")) {
                throw new PasDeploymentNotFoundException(e.getStatus(), e.getMessage());
            } else {
                throw e;
            }
        }
    }

    /**
     * Defaults detail to true.
     */
    public DeployInstance describeInstanceDeployment(final String id) throws Exception {
        return describeInstanceDeployment(id, true);
    }
    /**
     * Makes two requests: the describe call and, through updatePodInfo, a status digest request
     * for the same id. A failure in the second one propagates even though the first one succeeded.
     */
    public DeployInstance describeInstanceDeployment(final String id, final boolean detail)
            throws Exception {
        try {
            byte[] bytes = HttpExecution.get(buildUrl("/pas/v1/deployment/instances")).
                    param("detail", "" + detail).param("id", id).timeoutMillis(describeTimeout).
                    executeForRaw(httpOperator);
            DeployInstance instance = JsonParser.getData(bytes, DeployInstance.class);
            // Pod data is filled into the parsed instance in place, so the returned object already
            // holds pods, replicas and status from the digest.
            updatePodInfo(id, instance.getDigest().getDeploys());
            return instance;
        } catch (ResourceNotFoundException e) {
            if (e.getStatus().equals("404")) {
                throw new PasDeploymentNotFoundException(e.getStatus(), e.getMessage());
            } else {
                throw e;
            }
        }
    }

    /**
     * Defaults detail to true.
     */
    public DeployService describeServiceDeployment(final String id) throws Exception {
        return describeServiceDeployment(id, true);
    }
    /**
     * Same flow as describeInstanceDeployment, against the services path and decoding a
     * DeployService.
     */
    public DeployService describeServiceDeployment(final String id, final boolean detail) throws Exception {
        try {
            byte[] bytes = HttpExecution.get(buildUrl("/pas/v1/deployment/services")).param("detail", "" + detail).
                    param("id", id).timeoutMillis(describeTimeout).executeForRaw(httpOperator);
            DeployService instance = JsonParser.getData(bytes, DeployService.class);
            updatePodInfo(id, instance.getDigest().getDeploys());
            return instance;
        } catch (ResourceNotFoundException e) {
            if (e.getStatus().equals("404")) {
                throw new PasDeploymentNotFoundException(e.getStatus(), e.getMessage());
            } else {
                throw e;
            }
        }
    }

    /**
     * Defaults to page 1, size 20 and detail true.
     */
    public Page<DeployInstance> describeInstanceDeployments() throws Exception {
        return describeInstanceDeployments(true);
    }
    public Page<DeployInstance> describeInstanceDeployments(final boolean detail) throws Exception {
        return describeInstanceDeployments(1, 20, detail);
    }
    public Page<DeployInstance> describeInstanceDeployments(final int page, final int size) throws Exception {
        return describeInstanceDeployments(page, size, true);
    }
    /**
     * Lists with type "Instance" and no namespace or user filter, then makes one digest request
     * for each listed deployment.
     */
    public Page<DeployInstance> describeInstanceDeployments(final int page, final int size, final boolean detail)
            throws Exception {
        byte[] bytes = describeCore("Instance",
                null, null, page, size, detail);
        Page<DeployInstance> instances =
                JsonParser.getData(bytes, new TypeToken<Page<DeployInstance>>() {}.getType());
        // A page whose list is null is returned without any digest requests.
        if (instances.getList() == null) return instances;
        // Any exception from updatePodInfo, including PasDeploymentWaitDeletingException, aborts
        // the whole listing and discards the page.
        for (DeployInstance instance : instances.getList()) {
            updatePodInfo(instance.getId(), instance.getDigest().getDeploys());
        }
        return instances;
    }

    /**
     * Defaults to page 1, size 20 and detail true.
     */
    public Page<DeployService> describeServiceDeployments() throws Exception {
        return describeServiceDeployments(true);
    }
    public Page<DeployService> describeServiceDeployments(final boolean detail) throws Exception {
        return describeServiceDeployments(1, 20, detail);
    }
    public Page<DeployService> describeServiceDeployments(final int page, final int size) throws Exception {
        return describeServiceDeployments(page, size, true);
    }
    /**
     * Same flow as describeInstanceDeployments, using type "Service".
     */
    public Page<DeployService> describeServiceDeployments(final int page, final int size, final boolean detail)
            throws Exception {
        byte[] bytes = describeCore("Service",
                null, null, page, size, detail);
        Page<DeployService> instances =
                JsonParser.getData(bytes, new TypeToken<Page<DeployService>>() {}.getType());
        if (instances.getList() == null) return instances;
        for (DeployService instance : instances.getList()) {
            updatePodInfo(instance.getId(), instance.getDigest().getDeploys());
        }
        return instances;
    }

    /**
     * The overloads below fill missing arguments with no type, namespace or user filter, page 1,
     * size 20 and detail true, then all reach the six-argument form.
     */
    public Page<DeploymentDigest> describeDeployments() throws Exception {
        return describeDeployments(true);
    }
    public Page<DeploymentDigest> describeDeployments(final boolean detail) throws Exception {
        return describeDeployments(null, null, null, 1, 20, detail);
    }
    public Page<DeploymentDigest> describeDeployments(final int page, final int size) throws Exception {
        return describeDeployments(page, size, true);
    }
    public Page<DeploymentDigest> describeDeployments(final int page, final int size, final boolean detail)
            throws Exception {
        return describeDeployments(null, null, null, page, size, detail);
    }

    public Page<DeploymentDigest> describeDeployments(final String type) throws Exception {
        return describeDeployments(type, true);
    }
    public Page<DeploymentDigest> describeDeployments(final String type, final boolean detail) throws Exception {
        return describeDeployments(type, null, null, 1, 20, detail);
    }
    public Page<DeploymentDigest> describeDeployments(final String type, final int page, final int size)
            throws Exception {
        return describeDeployments(type, page, size, true);
    }
    public Page<DeploymentDigest> describeDeployments(final String type,
                                                      final int page, final int size, final boolean detail) throws Exception {
        return describeDeployments(type, null, null, page, size, detail);
    }

    public Page<DeploymentDigest> describeDeployments(final String type, final String namespace,
                                                      final String user) throws Exception {
        return describeDeployments(type, namespace, user, true);
    }
    public Page<DeploymentDigest> describeDeployments(final String type, final String namespace,
                                                      final String user, final boolean detail) throws Exception {
        return describeDeployments(type, namespace, user, 1, 20, detail);
    }
    public Page<DeploymentDigest> describeDeployments(final String type, final String namespace,
                                                      final String user, final int page, final int size) throws Exception {
        return describeDeployments(type, namespace, user, page, size, true);
    }
    /**
     * Unlike the typed listings, this form tolerates deployments that are waiting to be deleted.
     */
    public Page<DeploymentDigest> describeDeployments(final String type, final String namespace, final String user,
                                                      final int page, final int size, final boolean detail) throws Exception {
        byte[] bytes = describeCore(type, namespace, user, page, size, detail);
        Page<DeploymentDigest> instances =
                JsonParser.getData(bytes, new TypeToken<Page<DeploymentDigest>>() {}.getType());
        if (instances.getList() == null) return instances;
        for (DeploymentDigest instance : instances.getList()) {
            // A PasDeploymentWaitDeletingException is logged and skipped, so that entry keeps only
            // the fields the list reply held, and the remaining entries are still updated. Other
            // exceptions still abort the listing.
            try {
                updatePodInfo(instance.getId(), instance.getDigest().getDeploys());
            } catch (PasDeploymentWaitDeletingException e) {
                log.error(e.getMessage());
            }
        }
        return instances;
    }

    /**
     * Shared by all paged listings; it returns the raw body so each caller can decode it into its
     * own Page type.
     */
    private byte[] describeCore(final String type, final String namespace, final String user,
                                final int page, final int size, final boolean detail) throws Exception {
        // Checked before any request is sent; page is 1-based, since 0 is rejected.
        if (page <= 0 || size <= 0) {
            throw new IllegalArgumentException("page and size must be positive");
        }

        List<NameValuePair> params = new ArrayList<>(5);
        // Null or empty filters are left out of the query rather than sent as empty values.
        if (!Strings.isNullOrEmpty(type)) params.add(new BasicNameValuePair("type", type));
        if (!Strings.isNullOrEmpty(namespace)) params.add(new BasicNameValuePair("namespace", namespace));
        if (!Strings.isNullOrEmpty(user)) params.add(new BasicNameValuePair("user", user));
        // Page and size are always sent; for example, type "Instance", page 2 and size 20 give
        // type=Instance&page=2&size=20.
        params.add(new BasicNameValuePair("page", "" + page));
        params.add(new BasicNameValuePair("size", "" + size));

        try {
            // Uses the long list timeout of 180 s.
            return HttpExecution.get(buildUrl("/pas/v1/deployments")).
                    params(params).timeoutMillis(ListTimeout).executeForRaw(httpOperator);
        } catch (ResourceNotFoundException e) {
            if (e.getStatus().equals("404")) {
                throw new PasDeploymentNotFoundException(e.getStatus(), e.getMessage());
            } else {
                throw e;
            }
        }
    }

    /**
     * Defaults detail to true.
     */
    public DeployInstance deploy(final DeployInstance deploy) throws Exception {
        return deploy(deploy, true);
    }
    /**
     * Serializes the object with JsonParser.toJson and posts it as an application/json body to the
     * instances path.
     */
    public DeployInstance deploy(final DeployInstance deploy, final boolean detail) throws Exception {
        byte[] bytes = HttpExecution.post(buildUrl("/pas/v1/deployment/instances")).
                param("detail", "" + detail).textBody(JsonParser.toJson(deploy), ContentType.APPLICATION_JSON).
                executeForRaw(httpOperator);
        return JsonParser.getData(bytes, DeployInstance.class);
    }
    /**
     * Takes prepared JSON text and sends it unchanged, so no client-side serialization or checking
     * takes place.
     */
    public DeployInstance deployInstance(final String deployJson) throws Exception {
        return deployInstance(deployJson, true);
    }
    public DeployInstance deployInstance(final String deployJson, final boolean detail) throws Exception {
        byte[] bytes = HttpExecution.post(buildUrl("/pas/v1/deployment/instances")).
                param("detail", detail + "").textBody(deployJson, ContentType.APPLICATION_JSON).
                executeForRaw(httpOperator);
        return JsonParser.getData(bytes, DeployInstance.class);
    }

    /**
     * Defaults detail to true.
     */
    public DeployService deploy(final DeployService deploy) throws Exception {
        return deploy(deploy, true);
    }
    /**
     * Same as the instance deploy, on the services path and decoding a DeployService.
     */
    public DeployService deploy(final DeployService deploy, final boolean detail) throws Exception {
        byte[] bytes = HttpExecution.post(buildUrl("/pas/v1/deployment/services")).
                param("detail", "" + detail).textBody(JsonParser.toJson(deploy), ContentType.APPLICATION_JSON).
                executeForRaw(
                httpOperator);
        return JsonParser.getData(bytes, DeployService.class);
    }
    /**
     * Raw-JSON form of the service deploy, sent unchanged.
     */
    public DeployService deployService(final String deployJson) throws Exception {
        return deployService(deployJson, true);
    }
    public DeployService deployService(final String deployJson, final boolean detail) throws Exception {
        byte[] bytes = HttpExecution.post(buildUrl("/pas/v1/deployment/services")).
                param("detail", "" + detail).textBody(deployJson, ContentType.APPLICATION_JSON).
                executeForRaw(httpOperator);
        return JsonParser.getData(bytes, DeployService.class);
    }

    /**
     * The namespace overloads add a namespace query parameter; the body is built the same way as
     * in the forms without one.
     */
    public DeployInstance deploy(final String namespace, final DeployInstance deploy) throws Exception {
        return deploy(namespace, deploy, true);
    }
    public DeployInstance deploy(final String namespace, final DeployInstance deploy, final boolean detail)
            throws Exception {
        byte[] bytes = HttpExecution.post(buildUrl("/pas/v1/deployment/instances")).
                param("namespace", namespace).param("detail", "" + detail).
                textBody(JsonParser.toJson(deploy), ContentType.APPLICATION_JSON).executeForRaw(httpOperator);
        return JsonParser.getData(bytes, DeployInstance.class);
    }
    public DeployInstance deployInstance(final String namespace, final String deployJson) throws Exception {
        return deployInstance(namespace, deployJson, true);
    }
    public DeployInstance deployInstance(final String namespace, final String deployJson, final boolean detail)
            throws Exception {
        byte[] bytes = HttpExecution.post(buildUrl("/pas/v1/deployment/instances")).
                param("namespace", namespace).param("detail", detail + "").
                textBody(deployJson, ContentType.APPLICATION_JSON). executeForRaw(httpOperator);
        return JsonParser.getData(bytes, DeployInstance.class);
    }

    public DeployService deploy(final String namespace, final DeployService deploy) throws Exception {
        return deploy(namespace, deploy, true);
    }
    public DeployService deploy(final String namespace, final DeployService deploy, final boolean detail)
            throws Exception {
        byte[] bytes = HttpExecution.post(buildUrl("/pas/v1/deployment/services")).
                param("namespace", namespace).param("detail", "" + detail).
                textBody(JsonParser.toJson(deploy), ContentType.APPLICATION_JSON).executeForRaw(httpOperator);
        return JsonParser.getData(bytes, DeployService.class);
    }
    public DeployService deployService(final String namespace, final String deployJson) throws Exception {
        return deployService(namespace, deployJson, true);
    }
    public DeployService deployService(final String namespace, final String deployJson, final boolean detail)
            throws Exception {
        byte[] bytes = HttpExecution.post(buildUrl("/pas/v1/deployment/services")).
                param("namespace", namespace).param("detail", "" + detail).
                textBody(deployJson, ContentType.APPLICATION_JSON).executeForRaw(httpOperator);
        return JsonParser.getData(bytes, DeployService.class);
    }

    /**
     * Updates use PUT with the deployment id as a query parameter and the full new definition as
     * the JSON body.
     */
    public DeployInstance updateDeploy(final String id, final DeployInstance deploy) throws Exception {
        return updateDeploy(id, deploy, true);
    }
    public DeployInstance updateDeploy(final String id, final DeployInstance deploy, final boolean detail)
            throws Exception {
        byte[] bytes = HttpExecution.put(buildUrl("/pas/v1/deployment/instances")).
                param("id", id).param("detail", "" + detail).
                textBody(JsonParser.toJson(deploy), ContentType.APPLICATION_JSON).executeForRaw(httpOperator);
        return JsonParser.getData(bytes, DeployInstance.class);
    }
    /**
     * Raw-JSON form of the instance update; the text is sent unchanged.
     */
    public DeployInstance updateInstanceDeploy(final String id, final String deployJson) throws Exception {
        return updateInstanceDeploy(id, deployJson, true);
    }
    public DeployInstance updateInstanceDeploy(final String id, final String deployJson, final boolean detail)
            throws Exception {
        byte[] bytes = HttpExecution.put(buildUrl("/pas/v1/deployment/instances")).
                param("id", id).param("detail", "" + detail).
                textBody(deployJson, ContentType.APPLICATION_JSON).executeForRaw(httpOperator);
        return JsonParser.getData(bytes, DeployInstance.class);
    }

    /**
     * Service counterpart of the update, on the services path.
     */
    public DeployService updateDeploy(final String id, final DeployService deploy) throws Exception {
        return updateDeploy(id, deploy, true);
    }
    public DeployService updateDeploy(final String id, final DeployService deploy, final boolean detail)
            throws Exception {
        byte[] bytes = HttpExecution.put(buildUrl("/pas/v1/deployment/services")).
                param("id", id).param("detail", "" + detail).
                textBody(JsonParser.toJson(deploy), ContentType.APPLICATION_JSON).executeForRaw(httpOperator);
        return JsonParser.getData(bytes, DeployService.class);
    }
    /**
     * Raw-JSON form of the service update.
     */
    public DeployService updateServiceDeploy(final String id, final String deployJson) throws Exception {
        return updateServiceDeploy(id, deployJson, true);
    }
    public DeployService updateServiceDeploy(final String id, final String deployJson, final boolean detail)
            throws Exception {
        byte[] bytes = HttpExecution.put(buildUrl("/pas/v1/deployment/services")).
                param("id", id).param("detail", "" + detail).
                textBody(deployJson, ContentType.APPLICATION_JSON).executeForRaw(httpOperator);
        return JsonParser.getData(bytes, DeployService.class);
    }

    // Fills each deployment's pods, replicas and status from the server-side status digest.
    private void updatePodInfo(final String id, final Map<String, DeployInfo> deployments)
            throws Exception, PasDeploymentWaitDeletingException {
        // With no deployments in the digest, no status request is made and nothing changes.
        if (deployments == null) return;
        Map<String, DeploymentStatusDigest> origStatuses;
        try {
            // A "404" here arrives as PasDeploymentNotFoundException from
            // getDeploymentStatusDigest and propagates unchanged.
            origStatuses = getDeploymentStatusDigest(id);
        } catch (BadRequestException e) {
            throw new PasDeploymentWaitDeletingException("Deleted " + id + " exist in database, " +
                    "need delete by yourself");
        }
        // Load factor 1.0 with the entry count as capacity lets the map hold every re-keyed entry
        // without resizing.
        Map<String, DeploymentStatusDigest> statuses = new HashMap<>(origStatuses.size(), 1.0f);
        for (Map.Entry<String, DeploymentStatusDigest> entry : origStatuses.entrySet()) {
            // Digest keys are turned into full deployment names with CommonUtils.getDeploymentName
            // and the id, so they can be matched against the keys of the deployments map.
            statuses.put(CommonUtils.getDeploymentName(id, entry.getKey()), entry.getValue());
        }

        for (Map.Entry<String, DeployInfo> entry : deployments.entrySet()) {
            String deployName = entry.getKey();
            DeployInfo deployInfo = entry.getValue();
            DeploymentStatusDigest deploymentDigest = statuses.get(deployName);
            // Every deployment in the digest must have a status entry; one missing name throws and
            // leaves earlier entries already updated.
            if (deploymentDigest == null) {
                throw new IllegalArgumentException("id is not corresponding to deployments");
            }
            Map<String, PodStatusDigest> digestes = deploymentDigest.getPodStatuses();
            // The replica count is only the starting capacity; the list grows to however many pods
            // the status reports.
            List<PodInfo> list = new ArrayList<>(deployInfo.getReplica());
            // With no pod statuses the loop skips this deployment before the setters, so its pods,
            // replicas, status and message stay as the server returned them.
            if (digestes == null) continue;
            for (Map.Entry<String, PodStatusDigest> podEntry : digestes.entrySet()) {
                String podName = podEntry.getKey();
                PodStatusDigest podStatusDigest = podEntry.getValue();
                // Each pod becomes a PodInfo built from its name, phase, status and message, in
                // the map's iteration order.
                list.add(new PodInfo(
                        podName,
                        podStatusDigest.getPhase(),
                        podStatusDigest.getStatus(),
                        podStatusDigest.getMessage()
                ));
            }
            // Replicas, pods, status and message are overwritten together from the digest, so they
            // describe one moment.
            deployInfo.setAvailableReplicas(deploymentDigest.getAvailableReplicas());
            deployInfo.setPods(list.toArray(new PodInfo[0]));
            deployInfo.setStatus(deploymentDigest.getStatus());
            deployInfo.setMessage(deploymentDigest.getMessage());
        }
    }

    /**
     * Defaults sync to false.
     */
    public PasResponse destroyDeployment(final String id) throws Exception {
        return destroyDeployment(id, false);
    }
    /**
     * Sends a DELETE to the instances path with the id and the sync flag for both instance and
     * service deployments.
     */
    public PasResponse destroyDeployment(final String id, final boolean sync) throws Exception {
        List<NameValuePair> params = new ArrayList<>(1);
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("sync", "" + sync));
        byte[] bytes = HttpExecution.delete(buildUrl("/pas/v1/deployment/instances")).
                params(params).executeForRaw(httpOperator);
        // Decodes the whole body as UTF-8 text and maps it straight to PasResponse with fromJson,
        // instead of going through getData as the other calls do.
        return JsonParser.fromJson(new String(bytes, StandardCharsets.UTF_8), PasResponse.class);
    }

    /**
     * Serializes the service and delegates to the JSON-text form, so both forms send the same
     * request.
     */
    public Service registerService(final Service svc) throws Exception {
        return registerService(JsonParser.toJson(svc));
    }

    /**
     * Posts the JSON unchanged and decodes the registered Service from the reply.
     */
    public Service registerService(String svcStr) throws Exception {
        byte[] bytes = HttpExecution.post(buildUrl("/pas/v1/service/register")).
                textBody(svcStr, ContentType.APPLICATION_JSON).executeForRaw(httpOperator);
        return JsonParser.getData(bytes, Service.class);
    }

    /**
     * Calls the operator directly, with no explicit timeout and no 404 mapping, so a missing id
     * surfaces as whatever the operator throws.
     */
    public void unRegService(String id) throws Exception {
        List<NameValuePair> params = new ArrayList<>(1);
        params.add(new BasicNameValuePair("id", id));
        httpOperator.deleteVoid(buildUrl("/pas/v1/service/unregister"), params);
    }

    /**
     * Looks up one service by id; the list form below uses the same path but different parameters
     * and decodes a Page.
     */
    public Service describeService(String id) throws Exception {
        List<NameValuePair> params = new ArrayList<>(1);
        params.add(new BasicNameValuePair("id", id));
        byte[] bytes = httpOperator.getForRaw(buildUrl("/pas/v1/services"), params);
        return JsonParser.getData(bytes, Service.class);
    }

    /**
     * All four filters are always added, so name and version go into the query even when the
     * caller passes null, and the booleans are sent as "true" or "false".
     */
    public Page<Service> describeService(String name, String version,
                                         boolean isPublic, boolean isSystem) throws Exception {
        List<NameValuePair> params = new ArrayList<>(3);
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("version", version));
        params.add(new BasicNameValuePair("public", isPublic + ""));
        params.add(new BasicNameValuePair("system", isSystem + ""));
        byte[] bytes = httpOperator.getForRaw(buildUrl("/pas/v1/services"), params);
        return JsonParser.getData(bytes, new TypeToken<Page<Service>>(){}.getType());
    }


    /**
     * Serializes the namespace and delegates to the JSON-text form.
     */
    public Namespace createNamespace(final Namespace namespace) throws Exception {
        return createNamespace(JsonParser.toJson(namespace));
    }

    /**
     * Posts the JSON unchanged and decodes the created Namespace.
     */
    public Namespace createNamespace(String nsStr) throws Exception {
        byte[] bytes = HttpExecution.post(buildUrl("/pas/v1/namespaces")).
                textBody(nsStr, ContentType.APPLICATION_JSON).executeForRaw(httpOperator);
        return JsonParser.getData(bytes, Namespace.class);
    }

    /**
     * Fetches one namespace by id through the operator directly, without the 404 mapping used for
     * deployments.
     */
    public Namespace describeNamespace(String id) throws Exception {
        List<NameValuePair> params = new ArrayList<>(1);
        params.add(new BasicNameValuePair("id", id));
        byte[] bytes = httpOperator.getForRaw(buildUrl("/pas/v1/namespaces"), params);
        return JsonParser.getData(bytes, Namespace.class);
    }

    /**
     * Paged lookup on the same path, with nsId, name and user always sent as query parameters.
     */
    public Page<Namespace> describeNamespace(String nsId, String name, String user) throws Exception {
        List<NameValuePair> params = new ArrayList<>(3);
        params.add(new BasicNameValuePair("nsId", nsId));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("user", user));
        byte[] bytes = httpOperator.getForRaw(buildUrl("/pas/v1/namespaces"), params);
        return JsonParser.getData(bytes, new TypeToken<Page<Namespace>>() {}.getType());
    }

    /**
     * Deletes by id; the overload below deletes by name and user on the same path.
     */
    public void deleteNamespace(String id) throws Exception {
        List<NameValuePair> params = new ArrayList<>(1);
        params.add(new BasicNameValuePair("id", id));
        new BasicNameValuePair("id", id);
        httpOperator.deleteVoid(buildUrl("/pas/v1/namespaces"), params);
    }

    public void deleteNamespace(String name, String user) throws Exception {
        List<NameValuePair> params = new ArrayList<>(2);
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("user", user));
        httpOperator.deleteVoid(buildUrl("/pas/v1/namespaces"), params);
    }

    /**
     * Sends the id as a query parameter and hands the Namespace object itself to putForRaw, which
     * builds the body, instead of passing JSON text as the other writes do.
     */
    public Namespace updateNamespace(String id, Namespace namespace) throws Exception {
        List<NameValuePair> params = new ArrayList<>(1);
        params.add(new BasicNameValuePair("id", id));
        byte[] bytes = httpOperator.putForRaw(buildUrl("/pas/v1/namespaces"), params, namespace);
        return JsonParser.getData(bytes, Namespace.class);
    }
}
