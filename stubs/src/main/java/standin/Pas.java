package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * PAS: instance and service deployments, their statuses and pod logs, the service registry and
 * namespaces. The real PAS runs each deployment on a Kubernetes cluster; nothing runs here: a
 * deployment's pods, statuses and logs are derived from what was deployed (the replicas and
 * containers of its config's deployments). Every route needs credentials; the caller is the user.
 */
public class Pas {

    private static final String V1 = "/pas/v1";
    private static final String DEPLOYMENT = "pas-deployment";
    private static final String SERVICE = "pas-service";
    private static final String NAMESPACE = "pas-namespace";
    private static final String DELETING = "Deleting";

    private final StandIn standIn;
    private final Store store;

    Pas(StandIn standIn, JsonNode settings) {
        this.standIn = standIn;
        this.store = standIn.store;
        settings.get("pasServices").forEach(this::register);
        for (String type : new String[]{"Instance", "Service"}) {
            String path = V1 + "/deployment/" + type.toLowerCase() + "s";
            standIn.route("POST", path, call -> deploy(call, type));
            standIn.route("GET", path, call -> deployment(call, type));
            standIn.route("PUT", path, call -> update(call, type));
        }
        standIn.route("DELETE", V1 + "/deployment/instances", this::destroy);
        standIn.route("GET", V1 + "/deployments",
                call -> find(call, DEPLOYMENT, "type", "namespace:nsId", "user"));
        standIn.route("GET", V1 + "/status/deployment", call -> statuses(call, false));
        standIn.route("GET", V1 + "/status/deployment/digest", call -> statuses(call, true));
        standIn.route("GET", V1 + "/log/pod", this::logPod);
        standIn.route("POST", V1 + "/service/register", call -> create(call, SERVICE));
        standIn.route("DELETE", V1 + "/service/unregister", call -> remove(call, SERVICE));
        standIn.route("GET", V1 + "/services", call -> find(call, SERVICE, "name", "version", "public", "system"));
        standIn.route("POST", V1 + "/namespaces", call -> create(call, NAMESPACE));
        standIn.route("GET", V1 + "/namespaces", call -> find(call, NAMESPACE, "nsId", "name", "user"));
        standIn.route("PUT", V1 + "/namespaces", this::updateNamespace);
        standIn.route("DELETE", V1 + "/namespaces", this::deleteNamespace);
    }

    /**
     * A registered service the settings declare (the built-in predictors): its config runs one
     * deployment and one service, both named after it, whose container listens on its port.
     */
    private void register(JsonNode declared) {
        String name = declared.get("name").asText();
        ObjectNode service = ((ObjectNode) declared.deepCopy()).without("port");
        String id = String.valueOf(store.nextId());
        service.put("id", id);
        ObjectNode config = service.putObject("config");
        config.putObject("deployments").putObject(name).putObject("spec").putObject("template")
                .putObject("spec").putArray("containers").addObject().put("name", name);
        config.putObject("services").putObject(name).putObject("spec").putArray("ports").addObject()
                .put("name", "http").put("port", declared.get("port").asInt());
        store.put(SERVICE, id, service);
    }

    private String caller(Call call) {
        return standIn.keystone.caller(call).get("username").asText();
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
    }

    /**
     * The Kubernetes name of a deployment or service of a PAS deployment: pas-{id}-{name}, with
     * characters other than letters, digits and '-' as '-'.
     */
    private static String name(String id, String name) {
        return "pas-" + id + "-" + name.replaceAll("[^a-zA-Z0-9-]", "-");
    }

    /**
     * The body as the new deployment, of the type the path names, owned by the caller, in the
     * namespace given (else its nsId, else "default"). A registered service named by serviceId
     * gives its config and its class (name:version) where the body has none.
     */
    private Object deploy(Call call, String type) {
        String user = caller(call);
        ObjectNode deployment = call.jsonObject();
        String id = String.valueOf(store.nextId());
        deployment.put("id", id);
        deployment.put("type", type);
        deployment.put("user", user);
        deployment.put("nsId", call.query("namespace", deployment.path("nsId").asText("default")));
        String workspace = call.header("X-Prophet-Workspace-Id");
        if (!deployment.hasNonNull("workspaceId") && workspace != null && workspace.matches("\\d+")) {
            deployment.put("workspaceId", Integer.parseInt(workspace));
        }
        if (deployment.hasNonNull("serviceId")) {
            ObjectNode service = store.get(SERVICE, deployment.get("serviceId").asText());
            if (!deployment.hasNonNull("config")) {
                deployment.set("config", service.get("config"));
            }
            if (!deployment.hasNonNull("class")) {
                deployment.put("class", service.path("name").asText() + ":" + service.path("version").asText());
            }
        }
        deployment.put("createdAt", now());
        deployment.put("updatedAt", deployment.get("createdAt").asText());
        run(deployment);
        return store.put(DEPLOYMENT, id, deployment);
    }

    /**
     * The deployment of this type with the id of the query; any other id is a 404.
     */
    private ObjectNode deployment(Call call, String type) {
        caller(call);
        ObjectNode deployment = store.find(DEPLOYMENT, call.query("id"));
        if (deployment == null || !type.equals(deployment.path("type").asText())) {
            throw new StandIn.Fail(404, type + " deployment " + call.query("id") + " not found");
        }
        return deployment;
    }

    /**
     * The fields the body sends replace the deployment's; its id, type, owner, creation time and
     * the service it was deployed from stay. The pods are then derived anew from the config.
     */
    private Object update(Call call, String type) {
        ObjectNode old = deployment(call, type);
        ObjectNode deployment = old.deepCopy();
        call.jsonObject().fields().forEachRemaining(field -> deployment.set(field.getKey(), field.getValue()));
        for (String kept : new String[]{"id", "type", "user", "createdAt"}) {
            deployment.set(kept, old.get(kept));
        }
        if (old.has("serviceId")) {
            deployment.set("serviceId", old.get("serviceId"));
        }
        deployment.put("updatedAt", now());
        run(deployment);
        return store.put(DEPLOYMENT, old.get("id").asText(), deployment);
    }

    /**
     * Where the real PAS creates the Kubernetes objects, the digest is derived from the config:
     * each deployment runs its replicas (params.replica where the params give one, as the real PAS
     * renders a service's config from them, else spec.replicas, default 1) as running pods; where
     * the cluster would give the access IP and node ports, each service is reached on this host
     * at its node ports (else its ports).
     */
    private static void run(ObjectNode deployment) {
        String id = deployment.get("id").asText();
        ObjectNode digest = deployment.putObject("digest");
        ObjectNode deploys = digest.putObject("deploys");
        int replicas = 0;
        for (Map.Entry<String, JsonNode> entry : fields(deployment.path("config").path("deployments"))) {
            String name = name(id, entry.getKey());
            JsonNode spec = entry.getValue().path("spec");
            int replica = replicas(deployment, spec);
            replicas += replica;
            ObjectNode info = deploys.putObject(name);
            info.put("replica", replica);
            info.put("availableReplicas", replica);
            info.put("status", "Available");
            info.put("message", "");
            ObjectNode containers = info.putObject("containers");
            for (JsonNode container : spec.path("template").path("spec").path("containers")) {
                JsonNode limits = container.path("resources").path("limits");
                containers.putObject(container.path("name").asText())
                        .put("cpu", limits.path("cpu").asText(null)).put("mem", limits.path("memory").asText(null));
            }
            ArrayNode pods = info.putArray("pods");
            for (int i = 0; i < replica; i++) {
                pods.addObject().put("name", name + "-" + i).put("phase", "Running").put("status", "Ready")
                        .put("message", "");
            }
        }
        ObjectNode services = digest.putObject("services");
        for (Map.Entry<String, JsonNode> entry : fields(deployment.path("config").path("services"))) {
            String name = name(id, entry.getKey());
            JsonNode spec = entry.getValue().path("spec");
            ObjectNode info = services.putObject(name).put("name", name).put("accessIP", "127.0.0.1");
            info.put("clusterIP", spec.path("clusterIP").asText(null));
            ArrayNode clusterPorts = info.putArray("clusterPorts");
            ArrayNode accessPorts = info.putArray("accessPorts");
            for (JsonNode port : spec.path("ports")) {
                ObjectNode clusterPort = clusterPorts.addObject().put("name", port.path("name").asText(null))
                        .put("protocol", port.path("protocol").asText("TCP")).put("port", port.path("port").asInt())
                        .put("targetPort", port.path("targetPort").asInt(port.path("port").asInt()));
                accessPorts.add(clusterPort.deepCopy().put("port", port.path("nodePort").asInt(port.path("port").asInt())));
            }
        }
        deployment.put("status", replicas > 0 ? "Online" : "Offline");
    }

    /**
     * The pods a deployment of the config runs: params.replica where the params give one, else
     * spec.replicas, default 1.
     */
    static int replicas(JsonNode deployment, JsonNode spec) {
        return deployment.path("params").path("replica").asInt(spec.path("replicas").asInt(1));
    }

    private static List<Map.Entry<String, JsonNode>> fields(JsonNode node) {
        List<Map.Entry<String, JsonNode>> fields = new ArrayList<>();
        node.fields().forEachRemaining(fields::add);
        return fields;
    }

    /**
     * A sync delete drops the deployment. Where the real PAS, on an async one, deletes the
     * Kubernetes objects in the background and keeps the record, here the objects are gone at
     * once and the record stays Deleting (its status and digest then answer 400) until it is
     * deleted again.
     */
    private Object destroy(Call call) {
        caller(call);
        ObjectNode deployment = store.get(DEPLOYMENT, call.query("id"));
        if ("true".equals(call.query("sync")) || DELETING.equals(deployment.path("status").asText())) {
            return store.remove(DEPLOYMENT, call.query("id"));
        }
        return deployment.put("status", DELETING);
    }

    /**
     * The status of each deployment of a PAS deployment, keyed by its name in the config, from
     * its pods in the digest: the digest form maps pods by name, the full form lists them and
     * adds the Kubernetes conditions.
     */
    private Object statuses(Call call, boolean digest) {
        caller(call);
        String id = call.query("id");
        ObjectNode deployment = store.get(DEPLOYMENT, id);
        if (DELETING.equals(deployment.path("status").asText())) {
            throw new StandIn.Fail(400, "deployment " + id + " is being deleted, its Kubernetes objects are gone");
        }
        ObjectNode answer = Json.object();
        for (Map.Entry<String, JsonNode> entry : fields(deployment.path("config").path("deployments"))) {
            JsonNode info = deployment.path("digest").path("deploys").path(name(id, entry.getKey()));
            int replicas = info.path("pods").size();
            ObjectNode status = answer.putObject(entry.getKey()).put("replicas", replicas)
                    .put("updatedReplicas", replicas).put("readyReplicas", replicas)
                    .put("availableReplicas", replicas).put("unavailableReplicas", 0)
                    .put("calcStatus", replicas > 0 ? "Online" : "Offline");
            if (digest) {
                status.put("status", info.path("status").asText()).put("message", info.path("message").asText());
                ObjectNode pods = status.putObject("podStatuses");
                info.path("pods").forEach(pod -> pods.set(pod.get("name").asText(), ((ObjectNode) pod).deepCopy().without("name")));
            } else {
                status.putArray("conditions").addObject().put("type", "Available").put("status", "True")
                        .put("reason", "MinimumReplicasAvailable").put("message", "Deployment has minimum availability.");
                status.set("podStatuses", info.path("pods"));
            }
        }
        return answer;
    }

    /**
     * Where the real PAS reads the container's log from the cluster, the log here tells what
     * happened to the pod's deployment: started, and restarted on each update. tailLines keeps
     * the last lines.
     */
    private Object logPod(Call call) {
        caller(call);
        String pod = call.query("pod");
        String container = call.query("container");
        String namespace = call.query("namespace", null);
        for (ObjectNode deployment : store.all(DEPLOYMENT)) {
            boolean inNamespace = namespace == null || namespace.equals(deployment.path("nsId").asText());
            for (JsonNode info : deployment.path("digest").path("deploys")) {
                for (JsonNode running : info.path("pods")) {
                    if (!inNamespace || DELETING.equals(deployment.path("status").asText())
                            || !running.path("name").asText().equals(pod)) {
                        continue;
                    }
                    if (!info.path("containers").has(container)) {
                        throw new StandIn.Fail(400, "container " + container + " is not in pod " + pod);
                    }
                    List<String> lines = new ArrayList<>();
                    lines.add(deployment.get("createdAt").asText() + " " + pod + "/" + container + " started");
                    if (!deployment.get("updatedAt").equals(deployment.get("createdAt"))) {
                        lines.add(deployment.get("updatedAt").asText() + " " + pod + "/" + container
                                + " restarted with the updated config");
                    }
                    int tail = call.queryInt("tailLines", 0);
                    return String.join("\n", tail > 0 ? lines.subList(Math.max(0, lines.size() - tail), lines.size()) : lines);
                }
            }
        }
        throw new StandIn.Fail(404, "pod " + pod + " not found");
    }

    /**
     * A registered service (public and system default to false) or a namespace (owned by the
     * caller unless it names its user; its nsId defaults to its name), with a new id.
     */
    private Object create(Call call, String kind) {
        String user = caller(call);
        ObjectNode node = call.jsonObject();
        String id = String.valueOf(store.nextId());
        node.put("id", id);
        if (kind.equals(SERVICE)) {
            for (String flag : new String[]{"public", "system"}) {
                if (!node.path(flag).isBoolean()) {
                    node.put(flag, false);
                }
            }
        } else {
            node.put("user", node.path("user").asText(user));
            node.put("nsId", node.path("nsId").asText(node.path("name").asText()));
        }
        return store.put(kind, id, node);
    }

    /**
     * One object by the id of the query, else a page of those whose fields equal the filters that
     * the query gives ("param" or "param:field").
     */
    private Object find(Call call, String kind, String... filters) {
        caller(call);
        String id = call.query("id", null);
        return id != null ? store.get(kind, id) : page(call, filter(call, kind, filters));
    }

    private List<ObjectNode> filter(Call call, String kind, String... filters) {
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode node : store.all(kind)) {
            boolean match = true;
            for (String filter : filters) {
                String[] names = filter.split(":");
                String wanted = call.query(names[0], null);
                match &= wanted == null || wanted.equals(node.path(names[names.length - 1]).asText());
            }
            if (match) {
                found.add(node);
            }
        }
        return found;
    }

    /**
     * A page as PAS answers lists: page (1-based), size, total and list.
     */
    private static ObjectNode page(Call call, List<ObjectNode> items) {
        int page = call.queryInt("page", 1);
        int size = call.queryInt("size", 0);
        ObjectNode answer = Json.object().put("page", page).put("size", size).put("total", items.size());
        answer.set("list", Json.tree(Store.page(items, page, size)));
        return answer;
    }

    private Object remove(Call call, String kind) {
        caller(call);
        return store.remove(kind, call.query("id"));
    }

    private Object updateNamespace(Call call) {
        caller(call);
        String id = call.query("id");
        store.get(NAMESPACE, id);
        ObjectNode namespace = call.jsonObject();
        namespace.put("id", id);
        return store.put(NAMESPACE, id, namespace);
    }

    /**
     * By the id of the query, else every namespace of that name and user (none is a 404).
     */
    private Object deleteNamespace(Call call) {
        caller(call);
        if (call.query("id", null) != null) {
            return remove(call, NAMESPACE);
        }
        List<ObjectNode> found = filter(call, NAMESPACE, "name", "user");
        if (found.isEmpty()) {
            throw new StandIn.Fail(404, "namespace " + call.query("name") + " of " + call.query("user") + " not found");
        }
        found.forEach(namespace -> store.remove(NAMESPACE, namespace.get("id").asText()));
        return found;
    }
}
