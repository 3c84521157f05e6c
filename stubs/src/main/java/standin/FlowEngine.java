/*
 * Serves the flow engine and automl routes from memory: engines are read from the settings'
 * flowEngines list when the object is built, and context entries, message topics, message logs,
 * pipeline templates, runs and histories are kept in the shared Store under their kind names. Most
 * routes first look up their engine by engineKey, engineTemplateId or engineId and answer 404 when
 * none matches. Polling remembers, for each engine, component and topic, the id of the last
 * message it returned, so the next poll returns only messages with higher ids.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Automl and the flow engine: engines from the settings file ("flowEngines"); context entries,
 * topics, messages, pipeline templates, runs and histories in the store. The key the flow engine
 * client sends is not checked, so these routes do not call keystone.caller.
 */
public class FlowEngine {

    private static final String FE = "/flowengine/v1/engines/pipeline";
    private static final String BATCH = "/automl/v1/pipeline";
    private static final String STREAM = "/automl/v1/stream/pipeline";

    private final List<JsonNode> engines = new ArrayList<>();
    // engineKey/component/topic -> id of the last message that component polled from the topic
    private final Map<String, Long> polled = new ConcurrentHashMap<>();
    private final Store store;

    FlowEngine(StandIn standIn, JsonNode settings) {
        this.store = standIn.store;
        settings.get("flowEngines").forEach(engines::add);

        standIn.route("GET", "/automl/v1/system/getParamWithoutTemplate",
                call -> engine("engineKey", call.query("engineKey")));

        String context = FE + "/contextInfo/{engineKey}";
        standIn.route("POST", context + "/config/{component}/create",
                call -> create("flowContext", call, "contextKey", call.jsonObject()));
        standIn.route("POST", context + "/config/{component}/update", call -> Json.merge(
                entry("flowContext", call, "contextKey", call.jsonObject().path("contextKey").asText()), call.json()));
        standIn.route("GET", context + "/config/{component}",
                call -> entry("flowContext", call, "contextKey", call.query("contextKey")));
        standIn.route("GET", context + "/list/{component}", call -> entries("flowContext", call));

        String message = FE + "/message/{engineKey}";
        standIn.route("POST", message + "/config/{component}/create",
                call -> create("flowMessage", call, "topic", call.jsonObject()));
        standIn.route("POST", message + "/config/{component}/update", call -> Json.merge(
                entry("flowMessage", call, "topic", call.jsonObject().path("topic").asText()), call.json()));
        standIn.route("POST", message + "/config/{component}/subscribe/{topic}", this::subscribe);
        standIn.route("POST", message + "/log/{component}/producer/{topic}", this::produce);
        standIn.route("POST", message + "/log/{component}/poll/{topic}", this::poll);

        String batch = BATCH + "/template/{engineTemplateId}";
        standIn.route("POST", batch + "/createCompatible", call -> createTemplate("batchPipeline", call));
        standIn.route("PUT", batch + "/update",
                call -> replaceTemplate("batchPipeline", call, call.jsonObject().path("id").asText()));
        standIn.route("GET", batch + "/{id}/get",
                call -> template("batchPipeline", call.var("engineTemplateId"), call.var("id")));
        standIn.route("DELETE", batch + "/{id}/delete", call -> deleteTemplate("batchPipeline", call));
        standIn.route("POST", BATCH + "/{engineId}/{id}/start", this::startBatch);
        standIn.route("DELETE", BATCH + "/{engineId}/{id}/stop", call -> {
            batchOfEngine(call).put("status", "STOPPED");
            return true;
        });
        standIn.route("GET", BATCH + "/{id}/historyList", this::history);
        standIn.route("DELETE", BATCH + "/{id}/stopHistory",
                call -> store.get("batchHistory", call.var("id")).put("status", "STOPPED"));
        standIn.route("POST", BATCH + "/{id}/resumeHistory",
                call -> store.get("batchHistory", call.var("id")).put("status", "RUNNING"));

        String stream = STREAM + "/template/{engineTemplateId}";
        standIn.route("POST", stream, call -> createTemplate("streamPipeline", call));
        standIn.route("PUT", stream + "/{id}", call -> replaceTemplate("streamPipeline", call, call.var("id")));
        standIn.route("GET", stream + "/{id}",
                call -> template("streamPipeline", call.var("engineTemplateId"), call.var("id")));
        standIn.route("DELETE", stream + "/{id}", call -> deleteTemplate("streamPipeline", call));
        // The real server deploys and runs stream pipelines on its cluster; here the instance is
        // only recorded and its status changed.
        standIn.route("POST", stream + "/{id}/deploy", call -> run("streamInstance",
                template("streamPipeline", call.var("engineTemplateId"), call.var("id")), "DEPLOYED", call));
        standIn.route("POST", STREAM + "/instance/{id}/withParam", this::startStream);
        standIn.route("POST", stream + "/{id}/stopAll", call -> {
            template("streamPipeline", call.var("engineTemplateId"), call.var("id"));
            instances(call.var("id")).forEach(instance -> instance.put("status", "STOPPED"));
            return true;
        });
    }

    private JsonNode engine(String field, String value) {
        for (JsonNode engine : engines) {
            if (engine.path(field).asText().equals(value)) {
                return engine;
            }
        }
        throw new StandIn.Fail(404, "no flow engine with " + field + " " + value);
    }

    /**
     * The entries of the engine and component the path names.
     */
    private List<ObjectNode> entries(String kind, Call call) {
        String engineKey = engine("engineKey", call.var("engineKey")).get("engineKey").asText();
        return store.all(kind).stream()
                .filter(e -> e.path("engineKey").asText().equals(engineKey)
                        && e.path("component").asText().equals(call.var("component")))
                .collect(Collectors.toList());
    }

    private ObjectNode find(String kind, Call call, String field, String value) {
        return entries(kind, call).stream().filter(e -> e.path(field).asText().equals(value)).findFirst().orElse(null);
    }

    private ObjectNode entry(String kind, Call call, String field, String value) {
        ObjectNode found = find(kind, call, field, value);
        if (found == null) {
            throw new StandIn.Fail(404, field + " " + value + " not found");
        }
        return found;
    }

    private ObjectNode create(String kind, Call call, String field, ObjectNode body) {
        String value = body.path(field).asText();
        if (value.isEmpty() || find(kind, call, field, value) != null) {
            throw new StandIn.Fail(400, field + " is missing or exists: " + value);
        }
        long id = store.nextId();
        body.put("id", id).put("engineKey", call.var("engineKey")).put("component", call.var("component"));
        return store.put(kind, String.valueOf(id), body);
    }

    /**
     * Records the component's subscription to the topic, registering the topic for it if needed.
     */
    private Object subscribe(Call call) {
        ObjectNode info = find("flowMessage", call, "topic", call.var("topic"));
        if (info == null) {
            info = create("flowMessage", call, "topic", Json.object().put("topic", call.var("topic")));
        }
        return info.put("trigger", call.json().textValue());
    }

    private Object produce(Call call) {
        engine("engineKey", call.var("engineKey"));
        long id = store.nextId();
        ObjectNode log = Json.object().put("id", id).put("engineKey", call.var("engineKey"))
                .put("component", call.var("component")).put("topic", call.var("topic"))
                .put("message", call.json().textValue());
        store.put("flowMessageLog", String.valueOf(id), log);
        return true;
    }

    /**
     * The messages produced to the topic since this component's last poll.
     */
    private Object poll(Call call) {
        engine("engineKey", call.var("engineKey"));
        String reader = call.var("engineKey") + "/" + call.var("component") + "/" + call.var("topic");
        long since = polled.getOrDefault(reader, 0L);
        List<ObjectNode> logs = store.all("flowMessageLog").stream()
                .filter(l -> l.get("engineKey").asText().equals(call.var("engineKey"))
                        && l.get("topic").asText().equals(call.var("topic")) && l.get("id").asLong() > since)
                .collect(Collectors.toList());
        if (!logs.isEmpty()) {
            polled.put(reader, logs.get(logs.size() - 1).get("id").asLong());
        }
        return logs;
    }

    /**
     * A template of the engine template; unknown to it is a 404.
     */
    private ObjectNode template(String kind, String engineTemplateId, String id) {
        engine("engineTemplateId", engineTemplateId);
        ObjectNode template = store.get(kind, id);
        if (!template.path("engineTemplateId").asText().equals(engineTemplateId)) {
            throw new StandIn.Fail(404, kind + " " + id + " not found in engine template " + engineTemplateId);
        }
        return template;
    }

    /**
     * A new template of the engine template, kept with the workspace its request names.
     */
    private ObjectNode createTemplate(String kind, Call call) {
        JsonNode engine = engine("engineTemplateId", call.var("engineTemplateId"));
        ObjectNode body = call.jsonObject();
        long id = store.nextId();
        body.put("id", id).put("workspaceId", call.header("X-Prophet-Workspace-Id"))
                .set("engineTemplateId", engine.get("engineTemplateId"));
        return store.put(kind, String.valueOf(id), body);
    }

    private ObjectNode replaceTemplate(String kind, Call call, String id) {
        ObjectNode old = template(kind, call.var("engineTemplateId"), id);
        ObjectNode body = call.jsonObject();
        body.set("id", old.get("id"));
        body.set("engineTemplateId", old.get("engineTemplateId"));
        return store.put(kind, id, body);
    }

    private Object deleteTemplate(String kind, Call call) {
        template(kind, call.var("engineTemplateId"), call.var("id"));
        store.remove(kind, call.var("id"));
        return true;
    }

    /**
     * A run of the template, its parameters from the body.
     */
    private ObjectNode run(String kind, ObjectNode template, String status, Call call) {
        long id = store.nextId();
        ObjectNode run = Json.object().put("id", id).put("pipelineTemplateId", template.get("id").asLong())
                .put("status", status);
        run.set("parameters", call.json().isObject() ? call.json() : Json.object());
        return store.put(kind, String.valueOf(id), run);
    }

    private ObjectNode batchOfEngine(Call call) {
        JsonNode engine = engine("engineId", call.var("engineId"));
        return template("batchPipeline", engine.get("engineTemplateId").asText(), call.var("id"));
    }

    /**
     * The real server runs the pipeline on its cluster; here the run is recorded as a history entry
     * that stays RUNNING until stopped. once=false also marks the template as scheduled.
     */
    private Object startBatch(Call call) {
        ObjectNode template = batchOfEngine(call);
        boolean once = !"false".equals(call.query("once"));
        if (!once) {
            template.put("status", "SCHEDULED");
        }
        return run("batchHistory", template, "RUNNING", call).put("once", once);
    }

    private Object history(Call call) {
        store.get("batchPipeline", call.var("id"));
        List<ObjectNode> runs = store.all("batchHistory").stream()
                .filter(run -> run.get("pipelineTemplateId").asText().equals(call.var("id")))
                .collect(Collectors.toList());
        int page = call.queryInt("page", 1);
        int size = call.queryInt("size", 10);
        ObjectNode result = Json.object().put("page", page).put("size", size).put("total", runs.size());
        result.set("list", Json.tree(Store.page(runs, page, size)));
        return result;
    }

    private List<ObjectNode> instances(String templateId) {
        return store.all("streamInstance").stream()
                .filter(instance -> instance.get("pipelineTemplateId").asText().equals(templateId))
                .collect(Collectors.toList());
    }

    /**
     * Starts the template's last deployed instance with the request's parameters added.
     */
    private Object startStream(Call call) {
        store.get("streamPipeline", call.var("id"));
        List<ObjectNode> instances = instances(call.var("id"));
        if (instances.isEmpty()) {
            throw new StandIn.Fail(400, "stream pipeline " + call.var("id") + " is not deployed");
        }
        ObjectNode instance = instances.get(instances.size() - 1);
        Json.merge((ObjectNode) instance.get("parameters"), call.json());
        return instance.put("status", "RUNNING");
    }
}
