package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The resource cleaner's view of what the platform holds: the workflow's job items, the PAS
 * deployments and the data manager elements, each listed as resources filtered by the context
 * meta the client sends and cut by start (an offset) and limit (below 1: all); a delete removes
 * the thing itself. No client creates workflow jobs, so their items (a job, and the node data and
 * logs it left, whose taskId is the job's resourceId) come from settings.json (pwsJobItems).
 * Every route needs credentials.
 */
public class Cleaner {

    private static final String PWS = "pws-job";
    private static final String DEPLOYMENT = "pas-deployment";
    private static final String ELEMENT = "element";
    private static final String[] UNITS = {"m", "Ki", "Mi", "Gi", "Ti", "k", "M", "G", "T"};
    private static final double[] FACTORS = {1e-3, 1024, 1 << 20, 1 << 30, Math.pow(2, 40), 1e3, 1e6, 1e9, 1e12};

    private final StandIn standIn;
    private final Store store;

    Cleaner(StandIn standIn, JsonNode settings) {
        this.standIn = standIn;
        this.store = standIn.store;
        settings.path("pwsJobItems").forEach(item -> store.put(PWS, item.get("resourceId").asText(), item.deepCopy()));
        standIn.route("GET", "/api/workflow/cleaner", this::pwsItems);
        standIn.route("DELETE", "/api/workflow/cleaner/{id}", call -> remove(call, PWS, call.var("id")));
        standIn.route("GET", "/pas/v1/resources", this::pasResources);
        standIn.route("DELETE", "/pas/v1/resources/{id}", call -> remove(call, DEPLOYMENT, call.var("id")));
        standIn.route("GET", "/telamon/v1/resources", this::pdmsResources);
        standIn.route("DELETE", "/telamon/v1/resources",
                call -> remove(call, ELEMENT, call.query("resourceId")).get("prn").asText());
    }

    private ObjectNode remove(Call call, String kind, String id) {
        standIn.keystone.caller(call);
        return store.remove(kind, id);
    }

    private static JsonNode queryJson(Call call, String name) {
        return Json.read(call.query(name, "null").getBytes(StandardCharsets.UTF_8));
    }

    private static <T> List<T> slice(Call call, List<T> items) {
        int from = Math.min(Math.max(call.queryInt("start", 0), 0), items.size());
        int limit = call.queryInt("limit", 0);
        return items.subList(from, limit < 1 ? items.size() : Math.min(from + limit, items.size()));
    }

    /**
     * Whether the metas hold the pair (the same key and value).
     */
    private static boolean has(JsonNode metas, JsonNode pair) {
        for (JsonNode meta : metas) {
            if (meta.path("key").asText().equals(pair.path("key").asText())
                    && meta.path("value").asText().equals(pair.path("value").asText())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The items of the jobs of the resourceType asked (each such job and the items whose taskId
     * is one of them) whose fields equal those of the contextMeta object (workspaceId, projectId,
     * path), bare: {resourceCleanerItems, count}.
     */
    private Object pwsItems(Call call) {
        standIn.keystone.caller(call);
        String type = call.query("resourceType", null);
        List<ObjectNode> all = store.all(PWS);
        Set<String> jobs = new HashSet<>();
        all.stream().filter(item -> item.path("resourceType").asText().equals(type))
                .forEach(job -> jobs.add(job.get("resourceId").asText()));
        List<Map.Entry<String, JsonNode>> wanted = fields(queryJson(call, "contextMeta"));
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode item : all) {
            boolean match = type == null || jobs.contains(item.get("resourceId").asText())
                    || jobs.contains(item.path("taskId").asText());
            for (Map.Entry<String, JsonNode> field : wanted) {
                match &= field.getValue().asText().equals(item.path(field.getKey()).asText());
            }
            if (match) {
                found.add(item);
            }
        }
        ObjectNode answer = Json.object().put("count", found.size());
        answer.set("resourceCleanerItems", Json.tree(slice(call, found)));
        return new StandIn.Bare(answer);
    }

    private static List<Map.Entry<String, JsonNode>> fields(JsonNode node) {
        List<Map.Entry<String, JsonNode>> fields = new ArrayList<>();
        node.fields().forEachRemaining(fields::add);
        return fields;
    }

    /**
     * Each PAS deployment is one resource: its id, its class (else its type), its workspace as
     * context meta, and as quota what its config asks of the cluster. The contextMeta of the query
     * is a list of {key, value} pairs that the resource must all hold. {count, pages}.
     */
    private Object pasResources(Call call) {
        standIn.keystone.caller(call);
        JsonNode wanted = queryJson(call, "contextMeta");
        List<ObjectNode> pages = new ArrayList<>();
        for (ObjectNode deployment : store.all(DEPLOYMENT)) {
            ArrayNode metas = Json.array();
            if (deployment.hasNonNull("workspaceId")) {
                metas.addObject().put("key", "X-Prophet-Workspace-Id").put("value", deployment.get("workspaceId").asText());
            }
            boolean match = true;
            for (JsonNode pair : wanted) {
                match &= has(metas, pair);
            }
            if (match) {
                ObjectNode page = Json.object().put("resourceId", deployment.get("id").asText())
                        .put("resourceType", deployment.path("class").asText(deployment.path("type").asText()));
                page.set("contextMeta", metas);
                page.set("quota", quota(deployment));
                pages.add(page);
            }
        }
        ObjectNode answer = Json.object().put("count", pages.size());
        answer.set("pages", Json.tree(slice(call, pages)));
        return answer;
    }

    /**
     * Where the real PAS reads the cluster's usage, the quota is computed from the config: per
     * deployment, the replicas Pas runs of it (Pas.replicas) times the limits of its containers;
     * cpu in cores, memory in MiB, nvidia.com/gpu in units.
     */
    private static ObjectNode quota(ObjectNode deployment) {
        double cpu = 0;
        double mem = 0;
        double gpu = 0;
        for (JsonNode deploy : deployment.path("config").path("deployments")) {
            JsonNode spec = deploy.path("spec");
            int replicas = Pas.replicas(deployment, spec);
            for (JsonNode container : spec.path("template").path("spec").path("containers")) {
                JsonNode limits = container.path("resources").path("limits");
                cpu += replicas * amount(limits.path("cpu").asText("0"));
                mem += replicas * amount(limits.path("memory").asText("0")) / (1 << 20);
                gpu += replicas * amount(limits.path("nvidia.com/gpu").asText("0"));
            }
        }
        ObjectNode quota = Json.object();
        quota.putObject("k8sComputing").put("cpuCore", cpu).put("mem", Math.round(mem)).put("gpuUnit", gpu);
        return quota;
    }

    /**
     * A Kubernetes quantity as a number: 500m is 0.5, 1Gi is 2^30.
     */
    private static double amount(String quantity) {
        for (int i = 0; i < UNITS.length; i++) {
            if (quantity.endsWith(UNITS[i])) {
                return Double.parseDouble(quantity.substring(0, quantity.length() - UNITS[i].length())) * FACTORS[i];
            }
        }
        return Double.parseDouble(quantity);
    }

    /**
     * Each data manager element is one resource (its prn, its elementType, its contextMeta) when
     * its metas hold every pair of contextMeta and none of notContextMeta; bare {count, list}.
     */
    private Object pdmsResources(Call call) {
        standIn.keystone.caller(call);
        JsonNode with = queryJson(call, "contextMeta").path("metas");
        JsonNode without = queryJson(call, "notContextMeta").path("metas");
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode element : store.all(ELEMENT)) {
            JsonNode metas = element.path("contextMeta").path("metas");
            boolean match = true;
            for (JsonNode pair : with) {
                match &= has(metas, pair);
            }
            for (JsonNode pair : without) {
                match &= !has(metas, pair);
            }
            if (match) {
                ObjectNode resource = Json.object().put("resourceId", element.get("prn").asText())
                        .put("resourceType", element.path("elementType").asText()).put("source", "PDMS");
                resource.set("contextMeta", element.get("contextMeta"));
                found.add(resource);
            }
        }
        ObjectNode answer = Json.object().put("count", found.size());
        answer.set("list", Json.tree(slice(call, found)));
        return new StandIn.Bare(answer);
    }
}
