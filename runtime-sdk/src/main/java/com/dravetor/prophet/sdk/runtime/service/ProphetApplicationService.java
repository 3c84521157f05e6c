/*
 * Wraps the PAS REST API under one base endpoint: deploying, updating, describing and destroying
 * deployments, looking up services, reading status digests and pod logs, and listing or deleting
 * resources. The application-service methods sit on top of these calls and convert between typed
 * Service objects inside PredictorResponse and the generic params maps of DeployService, choosing
 * the class through ServiceMap.SERVICE_MAP. describeDeployments and describeServiceDeployment also
 * call updatePodInfo, which fetches the status digest and copies pod and replica data into the
 * returned DeployInfo objects. Every call shares the endpoint, the HttpOperator that carries the
 * headers, and the timeout.
 */
package com.dravetor.prophet.sdk.runtime.service;

import com.dravetor.prophet.rest.client.HttpExecution;
import com.dravetor.prophet.rest.client.HttpOperator;
import com.dravetor.prophet.rest.exception.BadRequestException;
import com.dravetor.prophet.rest.exception.ResourceNotFoundException;
import com.dravetor.prophet.rest.utils.Validator;
import com.dravetor.prophet.sdk.runtime.domain.application.ApplicationStatus;
import com.dravetor.prophet.sdk.runtime.domain.application.DeploymentType;
import com.dravetor.prophet.sdk.runtime.domain.application.PredictorResponse;
import com.dravetor.prophet.sdk.runtime.domain.application.ServiceBody;
import com.dravetor.prophet.sdk.runtime.domain.application.ServiceMap;
import com.dravetor.prophet.sdk.runtime.domain.application.predictor.Service;
import com.dravetor.prophet.sdk.runtime.domain.datacleaner.ContextMeta;
import com.dravetor.prophet.pas.client.model.exception.PasDeploymentNotFoundException;
import com.dravetor.prophet.pas.client.model.exception.PasDeploymentWaitDeletingException;
import com.dravetor.prophet.pas.client.model.PasResponse;
import com.dravetor.prophet.pas.client.model.deploy.DeployInfo;
import com.dravetor.prophet.pas.client.model.deploy.DeployInstance;
import com.dravetor.prophet.pas.client.model.deploy.DeployService;
import com.dravetor.prophet.pas.client.model.deploy.DeploymentDigest;
import com.dravetor.prophet.pas.client.model.deploy.IDeployDeployment;
import com.dravetor.prophet.pas.client.model.deploy.PodInfo;
import com.dravetor.prophet.sdk.runtime.pasbase.resource.ResourcesData;
import com.dravetor.prophet.pas.client.model.status.DeploymentStatusDigest;
import com.dravetor.prophet.pas.client.model.status.PodStatusDigest;
import com.dravetor.prophet.sdk.runtime.util.CommonUtils;
import com.dravetor.prophet.pas.client.utils.JsonParser;
import com.dravetor.prophet.sdk.runtime.util.Page;
import com.dravetor.prophet.pas.client.utils.SyncHttpOperatorWithHeader;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only fixed connection settings set at construction, so its methods keep no state between
 * calls.
 */
public class ProphetApplicationService {
    private final static Logger log = LoggerFactory.getLogger(ProphetApplicationService.class);

    /**
     * Timeout in milliseconds; the default is 25 seconds. It is applied through timeoutMillis only
     * on the GET calls for status digests, pod logs, service-deployment details, resources and the
     * deployment list. Deploy, update, delete and describeService requests do not set it.
     */
    private int timeout = 25 * 1000;

    /**
     * Base URL that always carries a scheme after construction; request paths are appended to it
     * directly.
     */
    private String endpoint;

    private HttpOperator httpOperator;

    private String buildUrl(String path) {
        return this.endpoint + path;
    }

    /**
     * The access key goes into the header map given to the operator. This constructor delegates to
     * the two-argument private constructor, so the timeout stays at its 25-second default.
     */
    public ProphetApplicationService(String url, String accessKey) {
        this(url, new SyncHttpOperatorWithHeader(10, 10, new HashMap<String, String>() {
            {
                put("Access-Key", accessKey);
            }
        }));
    }

    /**
     * Same as the key-only constructor, but passes an explicit timeout in milliseconds to the
     * three-argument private constructor.
     */
    public ProphetApplicationService(String url, String accessKey, int timeout) {
        this(url, new SyncHttpOperatorWithHeader(10, 10, new HashMap<String, String>() {
            {
                put("Access-Key", accessKey);
            }
        }), timeout);
    }

    /**
     * Adds the workspace header next to the access key. String.valueOf on an Integer uses the
     * Object overload, so a null workspaceID is sent as the text "null". The default timeout is
     * kept.
     */
    public ProphetApplicationService(String url, String accessKey, Integer workspaceID) {
        this(url, new SyncHttpOperatorWithHeader(10, 10, new HashMap<String, String>() {
            {
                put("Access-Key", accessKey);
                put("X-Prophet-Workspace-Id", String.valueOf(workspaceID));
            }
        }));
    }

    private ProphetApplicationService(String url, HttpOperator httpOperator) {
        Validator.validateStringNotBlank(url, "url");
        Validator.validateObjectNotNull(httpOperator, "httpOperator");
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            this.endpoint = String.format("http://%s", url);
        } else {
            this.endpoint = url;
        }
        this.httpOperator = httpOperator;
    }

    /**
     * Sends both the access-key and workspace headers and uses the given timeout.
     */
    public ProphetApplicationService(String url, String accessKey, Integer workspaceID, int timeout) {
        this(url, new SyncHttpOperatorWithHeader(10, 10, new HashMap<String, String>() {
            {
                put("Access-Key", accessKey);
                put("X-Prophet-Workspace-Id", String.valueOf(workspaceID));
            }
        }), timeout);
    }

    /**
     * Uses the same scheme normalisation as the two-argument constructor and also stores the
     * caller's timeout.
     */
    private ProphetApplicationService(String url, HttpOperator httpOperator, int timeout) {
        Validator.validateStringNotBlank(url, "url");
        Validator.validateObjectNotNull(httpOperator, "httpOperator");
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            this.endpoint = String.format("http://%s", url);
        } else {
            this.endpoint = url;
        }
        this.timeout = timeout;
        this.httpOperator = httpOperator;
    }

    /**
     * Works in two phases. First it looks up the built-in service that matches the service's name,
     * version, public and system flags to get its id. Then it posts a ServiceBody that pairs that
     * id with the service, and rebuilds the typed service from the returned params. Any failure in
     * either phase is logged and rethrown unchanged.
     */
    public <T extends Service> PredictorResponse deployApplicationService(
            T service) throws Exception {
        // get buildin services of the predictors
        String serviceId = "";
        try {
            Page<List<com.dravetor.prophet.pas.client.model.service.Service>> services
                    = describeService(service.svcName(), service.svcVersion(),
                                    service.svcPublic(), service.svcSystem());
            // Takes the first match of the lookup. An empty list throws IndexOutOfBoundsException,
            // which is logged and rethrown by the catch below.
            serviceId = services.getList().get(0).getId();
        } catch (Exception e) {
            log.error("Get Buildin Service ID error. " + e.getMessage());
            throw e;
        }

        // deploy service
        try {
            ServiceBody<T> body = new ServiceBody<>(serviceId, service);
            String bodyStr = JsonParser.toJson(body);
            // The SERVICE branch of deployDeployment parses into DeployService, so the cast
            // matches. detail defaults to true.
            DeployService deployService = (DeployService) deployDeployment(DeploymentType.SERVICE, bodyStr);
            // PAS deployment to predictor
            PredictorResponse runtimeDeployInstance = new PredictorResponse();
            String serviceType = deployService.getClazz();
            String paramsStr = JsonParser.toJson(deployService.getParams());
            // The class is chosen by the clazz the server returned. The params map is serialised
            // to JSON and then parsed into that class.
            Class<? extends Service> serviceClass = ServiceMap.SERVICE_MAP.get(serviceType);
            runtimeDeployInstance.setService(JsonParser.fromJson(paramsStr, serviceClass));
            runtimeDeployInstance.setBaseInfo(deployService);
            return runtimeDeployInstance;
        } catch (Exception e) {
            log.error("Deploy Service error. " + e.getMessage());
            throw e;
        }
    }

    /**
     * Delegates with sync=false, so the delete request is sent with sync "false".
     */
    public PasResponse destroyApplicationService(String instanceId) throws Exception {
        try {
            return destroyDeployment(instanceId);
        } catch (Exception e) {
            log.error(String.format("Destroy Service %s failed", instanceId) + e.getMessage());
            throw e;
        }
    }

    /**
     * Builds a DeployService whose serviceId is the instance id and whose digest is carried over,
     * then PUTs it to the services endpoint with detail=true. It mutates the predictorResponse
     * passed in and returns that same object.
     */
    public PredictorResponse updateApplicationService(PredictorResponse predictorResponse) throws Exception {
        try {
            String instanceId = predictorResponse.getID();
            DeployService deployService = new DeployService();
            deployService.setServiceId(instanceId);
            deployService.setDigest(predictorResponse.getInstanceDigest());
            Map<String, Object> params = new HashMap<>();
            // The class comes from the caller's type, not from the clazz in the server's reply.
            Class<? extends Service> serviceClass = ServiceMap.SERVICE_MAP.get(predictorResponse.getType());
            // params.getClass() is HashMap.class, so the empty map only supplies the target type.
            // The typed service is converted to a map by a JSON round-trip.
            params = JsonParser.fromJson(JsonParser.toJson(predictorResponse.getService()), params.getClass());
            deployService.setParams(params);
            DeployService newService = (DeployService) updateDeployment(DeploymentType.SERVICE, instanceId, deployService);
            // The reply's params are parsed back into the caller's service class and replace the
            // previous service.
            predictorResponse.setService(JsonParser.fromJson(JsonParser.toJson(newService.getParams()), serviceClass));
            predictorResponse.setBaseInfo(newService);
            return predictorResponse;
        } catch (Exception e) {
            log.error(String.format("Update Service %s failed", predictorResponse.getID()) + e.getMessage());
            throw e;
        }
    }

    public PredictorResponse getApplicationService(String instanceId) throws Exception {
        try {
            // Uses detail=true, which also fills pod information through updatePodInfo.
            DeployService deployService = describeServiceDeployment(instanceId);
            PredictorResponse predictorResponse = new PredictorResponse();

            String serviceType = deployService.getClazz();
            String paramsStr = JsonParser.toJson(deployService.getParams());
            Class<? extends Service> serviceClass = ServiceMap.SERVICE_MAP.get(serviceType);
            // only buildin services have a mapped class
            if (serviceClass != null) {
                predictorResponse.setService(JsonParser.fromJson(paramsStr, serviceClass));
            }
            predictorResponse.setBaseInfo(deployService);
            return predictorResponse;
        } catch (Exception e) {
            log.error(String.format("Get Service %s Status failed", instanceId) + e.getMessage());
            throw e;
        }
    }

    /**
     * Defaults to the first page with 20 entries.
     */
    public Page<List<PredictorResponse>> getApplicationServices() throws Exception {
        return this.getApplicationServices(1, 20);
    }

    /**
     * Fetches deployments with detail=true, so pod info is filled, and converts each digest into a
     * PredictorResponse. The metadata fields are copied, and a typed service is added only for
     * classes in SERVICE_MAP. The page number and total are copied from the server's page.
     */
    public Page<List<PredictorResponse>> getApplicationServices(Integer page, Integer size) throws Exception {
        try {
            Page<List<PredictorResponse>> runtimeDeployInstancePage = new Page<>();
            Page<List<DeploymentDigest>> deploymentDigestPage = describeDeployments(page, size);
            List<PredictorResponse> runtimeDeployInstances = new LinkedList<>();
            // When the total is zero, the result gets a fresh empty list and never reads the
            // server's list, which may be null in that case.
            if (deploymentDigestPage.getTotal() == 0) {
                runtimeDeployInstancePage.setPage(deploymentDigestPage.getPage());
                runtimeDeployInstancePage.setTotal(deploymentDigestPage.getTotal());
                runtimeDeployInstancePage.setList(runtimeDeployInstances);
                return runtimeDeployInstancePage;
            }
            for (DeploymentDigest deploymentDigest : deploymentDigestPage.getList()) {
                PredictorResponse runtimeDeployInstance = new PredictorResponse();
                runtimeDeployInstance.setCreatedAt(deploymentDigest.getCreatedAt());
                runtimeDeployInstance.setUpdatedAt(deploymentDigest.getUpdatedAt());
                runtimeDeployInstance.setWorkspaceID(deploymentDigest.getWorkspaceId());
                runtimeDeployInstance.setType(deploymentDigest.getClazz());
                runtimeDeployInstance.setID(deploymentDigest.getId());
                runtimeDeployInstance.setInstanceDigest(deploymentDigest.getDigest());
                String serviceType = deploymentDigest.getClazz();
                String paramsStr = JsonParser.toJson(deploymentDigest.getParams());
                // A parse failure for one entry is logged, and that entry is still added without a
                // service, so one bad entry does not fail the whole page.
                try {
                    Class<? extends Service> serviceClass = ServiceMap.SERVICE_MAP.get(serviceType);
                    // for buildin service
                    if (serviceClass != null) {
                        runtimeDeployInstance.setService(JsonParser.fromJson(paramsStr, serviceClass));
                    }
                } catch (Exception e) {
                    log.error("List Service with error: " + e.getMessage());
                }
                runtimeDeployInstances.add(runtimeDeployInstance);
            }
            runtimeDeployInstancePage.setPage(deploymentDigestPage.getPage());
            runtimeDeployInstancePage.setTotal(deploymentDigestPage.getTotal());
            runtimeDeployInstancePage.setList(runtimeDeployInstances);
            return runtimeDeployInstancePage;

        } catch (Exception e) {
            log.error("List Service failed" + e.getMessage());
            throw e;
        }
    }

    /**
     * The digest map is keyed by deployment name. The loop overwrites status on each entry, so the
     * result is the calcStatus of the last entry in the map's iteration order, and with one entry
     * it is that entry's calcStatus. An empty map leaves "Error", which is passed to
     * ApplicationStatus.fromValue.
     */
    public ApplicationStatus getApplicationServiceStatus(String instanceId) throws Exception {
        try {
            Map<String, DeploymentStatusDigest> statusMap = getDeploymentStatusDigest(instanceId);
            String status = "Error";
            for (String key : statusMap.keySet()) {
                status = statusMap.get(key).getCalcStatus();
            }
            return ApplicationStatus.fromValue(status);
        } catch (Exception e) {
            log.error(String.format("Get Service %s Status failed", instanceId) + e.getMessage());
            throw e;
        }
    }

    /**
     * Serialises the object to JSON and POSTs it to the instances or services endpoint, chosen by
     * type. detail is sent as "true" or "false". The response's data section is parsed into
     * DeployInstance or DeployService to match the endpoint.
     */
    public IDeployDeployment deployDeployment(DeploymentType type, IDeployDeployment iDeployDeployment, boolean detail) throws Exception {
        switch (type) {
            case INSTANCE: {
                byte[] bytes = HttpExecution.post(buildUrl("/pas/v1/deployment/instances"))
                        .param("detail", "" + detail)
                        .textBody(JsonParser.toJson(iDeployDeployment), ContentType.APPLICATION_JSON)
                        .executeForRaw(httpOperator);
                return JsonParser.getData(bytes, DeployInstance.class);
            }
            case SERVICE: {
                byte[] bytes = HttpExecution.post(buildUrl("/pas/v1/deployment/services"))
                        .param("detail", "" + detail)
                        .textBody(JsonParser.toJson(iDeployDeployment), ContentType.APPLICATION_JSON)
                        .executeForRaw(httpOperator);
                return JsonParser.getData(bytes, DeployService.class);
            }
            // For any other DeploymentType, no request is sent and null is returned.
            default:
                return null;
        }
    }

    /**
     * Uses detail=true.
     */
    public IDeployDeployment deployDeployment(DeploymentType type, IDeployDeployment iDeployDeployment) throws Exception {
        return deployDeployment(type, iDeployDeployment, true);
    }

    /**
     * Same routing as the object overload, but the JSON string is sent exactly as given, without
     * being parsed or checked here.
     */
    public IDeployDeployment deployDeployment(DeploymentType type, String deployJson, boolean detail) throws Exception {
        switch (type) {
            case INSTANCE: {
                byte[] bytes = HttpExecution.post(buildUrl("/pas/v1/deployment/instances"))
                        .param("detail", detail + "")
                        .textBody(deployJson, ContentType.APPLICATION_JSON)
                        .executeForRaw(httpOperator);
                return JsonParser.getData(bytes, DeployInstance.class);
            }
            case SERVICE: {
                byte[] bytes = HttpExecution.post(buildUrl("/pas/v1/deployment/services"))
                        .param("detail", "" + detail)
                        .textBody(deployJson, ContentType.APPLICATION_JSON)
                        .executeForRaw(httpOperator);
                return JsonParser.getData(bytes, DeployService.class);
            }
            default:
                return null;
        }
    }

    /**
     * Uses detail=true.
     */
    public IDeployDeployment deployDeployment(DeploymentType type, String deployJson) throws Exception {
        return deployDeployment(type, deployJson, true);
    }

    /**
     * describeCore checks the paging arguments and fetches the raw page. Each deployment then gets
     * its pod info filled. Wait-deleting and not-found exceptions are only logged, so such a
     * deployment stays in the result without pod info. Any other exception aborts the listing,
     * including the IllegalArgumentException thrown when names do not match.
     */
    public Page<List<DeploymentDigest>> describeDeployments(int page, int size, boolean detail) throws Exception {
        byte[] bytes = describeCore(page, size, detail);
        Page<List<DeploymentDigest>> instances = JsonParser.getData(bytes,
                new TypeToken<Page<List<DeploymentDigest>>>() {
                }.getType());
        // A null list means there is nothing to enrich, so the page is returned as parsed.
        if (instances.getList() == null) {
            return instances;
        }
        for (DeploymentDigest instance : instances.getList()) {
            try {
                // A null deploys map makes updatePodInfo return without any status request.
                updatePodInfo(instance.getId(), instance.getDigest().getDeploys());
            } catch (PasDeploymentWaitDeletingException | ResourceNotFoundException e) {
                log.error(e.getMessage());
            }
        }
        return instances;
    }

    /**
     * Uses detail=true.
     */
    public Page<List<DeploymentDigest>> describeDeployments(int page, int size) throws Exception {
        return describeDeployments(page, size, true);
    }

    public Page<List<DeploymentDigest>> describeDeployments(boolean detail) throws Exception {
        // Uses page 1, size 20 and the caller's detail flag.
        return describeDeployments(1, 20, detail);
    }

    public Page<List<DeploymentDigest>> describeDeployments() throws Exception {
        // Uses page 1, size 20 and detail=true.
        return describeDeployments(1, 20, true);
    }

    /**
     * PUTs to the endpoint chosen by type, with the target id and the detail flag as query
     * parameters. The reply is parsed into the matching deployment class; other types return null
     * without a request.
     */
    public IDeployDeployment updateDeployment(DeploymentType type, String id, IDeployDeployment iDeployDeployment, boolean detail) throws Exception {
        switch (type) {
            case INSTANCE: {
                byte[] bytes = HttpExecution.put(buildUrl("/pas/v1/deployment/instances"))
                        .param("id", id)
                        .param("detail", "" + detail)
                        .textBody(JsonParser.toJson(iDeployDeployment), ContentType.APPLICATION_JSON)
                        .executeForRaw(httpOperator);
                return JsonParser.getData(bytes, DeployInstance.class);
            }
            case SERVICE: {
                byte[] bytes = HttpExecution.put(buildUrl("/pas/v1/deployment/services"))
                        .param("id", id)
                        .param("detail", "" + detail)
                        .textBody(JsonParser.toJson(iDeployDeployment), ContentType.APPLICATION_JSON)
                        .executeForRaw(httpOperator);
                return JsonParser.getData(bytes, DeployService.class);
            }
            default:
                return null;
        }
    }

    public IDeployDeployment updateDeployment(DeploymentType type, String id, IDeployDeployment iDeployDeployment) throws Exception {
        // Uses detail=true.
        return updateDeployment(type, id, iDeployDeployment, true);
    }

    /**
     * Raw-JSON variant of the update: the string is sent unchanged with the same id, detail and
     * endpoint routing.
     */
    public IDeployDeployment updateDeployment(DeploymentType type, String id, String deployJson, boolean detail) throws Exception {
        switch (type) {
            case INSTANCE: {
                byte[] bytes = HttpExecution.put(buildUrl("/pas/v1/deployment/instances"))
                        .param("id", id)
                        .param("detail", "" + detail)
                        .textBody(deployJson, ContentType.APPLICATION_JSON)
                        .executeForRaw(httpOperator);
                return JsonParser.getData(bytes, DeployInstance.class);
            }
            case SERVICE: {
                byte[] bytes = HttpExecution.put(buildUrl("/pas/v1/deployment/services"))
                        .param("id", id)
                        .param("detail", "" + detail)
                        .textBody(deployJson, ContentType.APPLICATION_JSON)
                        .executeForRaw(httpOperator);
                return JsonParser.getData(bytes, DeployService.class);
            }
            default:
                return null;
        }
    }

    public IDeployDeployment updateDeployment(DeploymentType type, String id, String deployJson) throws Exception {
        // Uses detail=true.
        return updateDeployment(type, id, deployJson, true);
    }

    /**
     * Always targets the instances endpoint, whatever the deployment's type. The body is parsed as
     * a whole PasResponse rather than through getData, decoded as UTF-8.
     */
    public PasResponse destroyDeployment(String id, boolean sync) throws Exception {
        List<NameValuePair> params = new ArrayList<>(1);
        params.add(new BasicNameValuePair("id", id));
        // sync is sent as "true" or "false". The one-argument overload always sends "false".
        params.add(new BasicNameValuePair("sync", "" + sync));
        byte[] bytes = HttpExecution.delete(buildUrl("/pas/v1/deployment/instances"))
                .params(params)
                .executeForRaw(httpOperator);
        return JsonParser.fromJson(new String(bytes, StandardCharsets.UTF_8), PasResponse.class);
    }

    public PasResponse destroyDeployment(String id) throws Exception {
        // Uses sync=false.
        return destroyDeployment(id, false);
    }

    /**
     * Filters the service catalogue by name, version and the public and system flags, all sent as
     * query parameters. deployApplicationService uses the first entry of this page as the built-in
     * service id.
     */
    public Page<List<com.dravetor.prophet.pas.client.model.service.Service>> describeService(
            String name, String version, boolean isPublic, boolean isSystem) throws Exception {
        List<NameValuePair> params = new ArrayList<>(3);
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("version", version));
        params.add(new BasicNameValuePair("public", isPublic + ""));
        params.add(new BasicNameValuePair("system", isSystem + ""));
        byte[] bytes = HttpExecution.get(buildUrl("/pas/v1/services"))
                .params(params)
                .executeForRaw(httpOperator);
        return JsonParser.getData(bytes, new TypeToken<Page<List<com.dravetor.prophet.pas.client.model.service.Service>>>() {
        }.getType());
    }

    /**
     * Queries the same catalogue endpoint with only an id and parses the data section as a single
     * service instead of a page.
     */
    public com.dravetor.prophet.pas.client.model.service.Service describeService(String id) throws Exception {
        List<NameValuePair> params = new ArrayList<>(1);
        params.add(new BasicNameValuePair("id", id));
        byte[] bytes = HttpExecution.get(buildUrl("/pas/v1/services"))
                .params(params)
                .executeForRaw(httpOperator);
        return JsonParser.getData(bytes, com.dravetor.prophet.pas.client.model.service.Service.class);
    }

    /**
     * Returns the server's per-deployment status digests, keyed as the server names them;
     * updatePodInfo renames the keys before matching. Only a ResourceNotFoundException with status
     * "404" becomes PasDeploymentNotFoundException, and other statuses are rethrown as they are.
     * BadRequestException passes through untouched.
     */
    public Map<String, DeploymentStatusDigest> getDeploymentStatusDigest(String id) throws Exception {
        try {
            List<NameValuePair> params = new ArrayList<>(1);
            params.add(new BasicNameValuePair("id", id));
            byte[] bytes = HttpExecution.get(buildUrl("/pas/v1/status/deployment/digest"))
                    .params(params)
                    .timeoutMillis(timeout)
                    .executeForRaw(httpOperator);
            return JsonParser.getData(bytes, new TypeToken<Map<String, DeploymentStatusDigest>>() {
            }.getType());
        } catch (ResourceNotFoundException e) {
            if (e.getStatus().equals("404")) {
                throw new PasDeploymentNotFoundException(e.getStatus(), e.getMessage());
            }
            throw e;
        }
    }

    /**
     * Reads the last tailLines lines of one container's log in the given namespace. The data
     * section is returned as a String. A 404 is converted as in the other GET calls.
     */
    public String logPod(String namespace, String pod, String container, int tailLines) throws Exception {
        try {
            List<NameValuePair> params = new ArrayList<>(4);
            params.add(new BasicNameValuePair("namespace", namespace));
            params.add(new BasicNameValuePair("pod", pod));
            params.add(new BasicNameValuePair("container", container));
            params.add(new BasicNameValuePair("tailLines", "" + tailLines));
            byte[] bytes = HttpExecution.get(buildUrl("/pas/v1/log/pod"))
                    .params(params)
                    .timeoutMillis(timeout)
                    .executeForRaw(httpOperator);
            return JsonParser.getData(bytes, String.class);
        } catch (ResourceNotFoundException e) {
            if (e.getStatus().equals("404")) {
                throw new PasDeploymentNotFoundException(e.getStatus(), e.getMessage());
            }
            throw e;
        }
    }

    /**
     * Same log request, but no namespace parameter is sent.
     */
    public String logPod(String pod, String container, int tailLines) throws Exception {
        try {
            List<NameValuePair> params = new ArrayList<>(3);
            params.add(new BasicNameValuePair("pod", pod));
            params.add(new BasicNameValuePair("container", container));
            params.add(new BasicNameValuePair("tailLines", "" + tailLines));
            byte[] bytes = HttpExecution.get(buildUrl("/pas/v1/log/pod"))
                    .params(params)
                    .timeoutMillis(timeout)
                    .executeForRaw(httpOperator);
            return JsonParser.getData(bytes, String.class);
        } catch (ResourceNotFoundException e) {
            if (e.getStatus().equals("404")) {
                throw new PasDeploymentNotFoundException(e.getStatus(), e.getMessage());
            }
            throw e;
        }

    }

    public DeployService describeServiceDeployment(String id) throws Exception {
        // Uses detail=true.
        return describeServiceDeployment(id, true);
    }

    /**
     * Fetches one service deployment and fills its pod info in place. Unlike describeDeployments,
     * a wait-deleting exception from updatePodInfo reaches the caller here.
     */
    public DeployService describeServiceDeployment(String id, boolean detail) throws Exception {
        try {
            byte[] bytes = HttpExecution.get(buildUrl("/pas/v1/deployment/services"))
                    .param("detail", "" + detail)
                    .param("id", id)
                    .timeoutMillis(timeout)
                    .executeForRaw(httpOperator);
            DeployService instance = JsonParser.getData(bytes, DeployService.class);
            updatePodInfo(id, instance.getDigest().getDeploys());
            return instance;
        } catch (ResourceNotFoundException e) {
            if (e.getStatus().equals("404")) {
                throw new PasDeploymentNotFoundException(e.getStatus(), e.getMessage());
            }
            throw e;
        }
    }

    /**
     * Pages through resources with start and limit. The context metas are sent as a JSON query
     * parameter only when they serialise to something other than "[]" or "null" (ignoring case).
     * For example, a null contextMeta, null metas or an empty list all send no filter.
     */
    public ResourcesData getResources(ContextMeta contextMeta, int start, int limit) throws Exception {
        List<NameValuePair> params = new ArrayList<>(1);
        params.add(new BasicNameValuePair("start", start + ""));
        params.add(new BasicNameValuePair("limit", limit + ""));
        ObjectMapper mapper = new ObjectMapper();
        if (contextMeta != null) {
            String contextMetaStr = mapper.writeValueAsString(contextMeta.getMetas());
            if (!contextMetaStr.equalsIgnoreCase("[]") && !contextMetaStr.equalsIgnoreCase("null")) {
                params.add(new BasicNameValuePair("contextMeta", contextMetaStr));
            }
        }
        byte[] bytes = HttpExecution.get(buildUrl("/pas/v1/resources"))
                .params(params)
                .timeoutMillis(timeout)
                .executeForRaw(httpOperator);
        // The TypeToken is built for a non-generic class, so it parses the same way as passing
        // ResourcesData.class.
        return JsonParser.getData(bytes, new TypeToken<ResourcesData>() {
        }.getType());
    }

    /**
     * The id is appended to the path as given. Like destroyDeployment, it parses the whole UTF-8
     * body as a PasResponse.
     */
    public PasResponse deleteResource(String resourceID) throws Exception {
        byte[] bytes = HttpExecution.delete(buildUrl("/pas/v1/resources/" + resourceID))
                .executeForRaw(httpOperator);
        return JsonParser.fromJson(new String(bytes, StandardCharsets.UTF_8), PasResponse.class);
    }

    /**
     * Builds the shared list request for all describeDeployments overloads and returns the raw
     * bytes for the caller to parse.
     */
    private byte[] describeCore(int page, int size, Boolean detail) throws Exception {
        // Rejects zero or negative values before any request. For example, page=0 with size=20
        // throws IllegalArgumentException.
        if (!(page > 0 && size > 0)) {
            throw new IllegalArgumentException("page and size must be positive");
        }
        List<NameValuePair> params = new ArrayList<>(5);
        params.add(new BasicNameValuePair("page", "" + page));
        params.add(new BasicNameValuePair("size", "" + size));
        // String.valueOf on the Boolean uses the Object overload, so a null detail would be sent
        // as "null". The public callers always pass a primitive boolean.
        params.add(new BasicNameValuePair("detail", "" + String.valueOf(detail)));
        try {
            return HttpExecution.get(buildUrl("/pas/v1/deployments"))
                    .params(params)
                    .timeoutMillis(timeout)
                    .executeForRaw(httpOperator);
        } catch (ResourceNotFoundException e) {
            if (e.getStatus().equals("404")) {
                throw new PasDeploymentNotFoundException(e.getStatus(), e.getMessage());
            }
            throw e;
        }
    }

    /**
     * Merges live status into the given DeployInfo objects in place. The status digest for id is
     * fetched, its keys are converted to deployment names, and each deployment is then matched by
     * name. Every deployment must have a matching status, or IllegalArgumentException stops the
     * merge. Entries processed before the failure keep their updates.
     */
    private void updatePodInfo(String id, Map<String, DeployInfo> deployments) throws Exception, PasDeploymentWaitDeletingException {
        if (deployments == null) {
            return;
        }
        Map<String, DeploymentStatusDigest> origStatuses;
        try {
            origStatuses = getDeploymentStatusDigest(id);
        } catch (BadRequestException e) {
            throw new PasDeploymentWaitDeletingException("Warning: " + id + " exist in pas database, "
                    + "but k8s already delete corresponding deployment");
        }
        // A load factor of 1.0 with the exact entry count lets the map hold every renamed key
        // without resizing.
        Map<String, DeploymentStatusDigest> statuses = new HashMap<>(origStatuses.size(), 1.0f);
        for (Map.Entry<String, DeploymentStatusDigest> entry : origStatuses.entrySet()) {
            // Server keys are converted to deployment names with the id, so they can match the
            // keys of the deployments map.
            statuses.put(CommonUtils.getDeploymentName(id, entry.getKey()), entry.getValue());
        }
        for (Map.Entry<String, DeployInfo> entry : deployments.entrySet()) {
            String deployName = entry.getKey();
            DeployInfo deployInfo = entry.getValue();
            DeploymentStatusDigest deploymentDigest = statuses.get(deployName);
            if (deploymentDigest == null) {
                throw new IllegalArgumentException("id is not corresponding to deployments");
            }
            Map<String, PodStatusDigest> digestes = deploymentDigest.getPodStatuses();
            // The replica count is only a capacity hint. The list ends with one PodInfo for each
            // pod status returned.
            List<PodInfo> list = new ArrayList<>(deployInfo.getReplica());
            if (digestes == null) {
                // Skipping here also leaves availableReplicas, pods, status and message unchanged
                // for a deployment that has no pod statuses.
                continue;
            }
            for (Map.Entry<String, PodStatusDigest> podEntry : digestes.entrySet()) {
                String podName = podEntry.getKey();
                PodStatusDigest podStatusDigest = podEntry.getValue();
                list.add(new PodInfo(podName, podStatusDigest.getPhase(),
                        podStatusDigest.getStatus(), podStatusDigest.getMessage()));
            }
            // Replica count, pod array, status and message are all overwritten from the server's
            // digest for this deployment.
            deployInfo.setAvailableReplicas(deploymentDigest.getAvailableReplicas());
            deployInfo.setPods(list.toArray(new PodInfo[0]));
            deployInfo.setStatus(deploymentDigest.getStatus());
            deployInfo.setMessage(deploymentDigest.getMessage());
        }
    }

}
