package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.HttpCookie;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keystone: users and workspaces from the settings file; sessions, tokens and permanent keys it
 * issues itself. A token or key it did not issue is refused with 401, an unknown id is a 404.
 */
public class Keystone {

    private static final String V1 = "/keystone/v1";

    private final Map<Long, ObjectNode> users = new ConcurrentHashMap<>();
    private final Map<Long, ObjectNode> workspaces = new ConcurrentHashMap<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, ObjectNode> keys = new ConcurrentHashMap<>();
    private final StandIn standIn;

    Keystone(StandIn standIn, JsonNode settings) {
        this.standIn = standIn;
        settings.get("users").forEach(user -> users.put(user.get("id").asLong(), (ObjectNode) user.deepCopy()));
        settings.get("workspaces").forEach(ws -> workspaces.put(ws.get("id").asLong(), (ObjectNode) ws.deepCopy()));

        standIn.route("POST", V1 + "/sessions", this::login);
        standIn.route("GET", V1 + "/token/{token}", call -> userView(userOfToken(call.var("token"))));
        standIn.route("GET", V1 + "/permanent-key", call -> userView(userOfKey(call.query("accesskey"))));
        standIn.route("POST", V1 + "/users/{id}/key/{description}", this::createKey);
        standIn.route("GET", V1 + "/workspace/{id}", this::workspace);
    }

    private Object login(Call call) {
        JsonNode body = call.json();
        String username = body.path("username").asText();
        ObjectNode user = users.values().stream()
                .filter(u -> u.get("username").asText().equals(username)).findFirst().orElse(null);
        if (user == null || !user.get("password").asText().equals(body.path("password").asText())) {
            throw new StandIn.Fail(401, "username and password do not match");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.get("id").asLong());
        call.setHeader("Set-Cookie", "User-Token=" + token + "; Path=/; HttpOnly");
        return userView(user);
    }

    private Object createKey(Call call) {
        ObjectNode owner = user(call.var("id"));
        ObjectNode caller = caller(call);
        if (caller != owner && !caller.get("admin").asBoolean()) {
            throw new StandIn.Fail(403, "only the user or an admin may create the user's keys");
        }
        ObjectNode key = Json.object();
        key.put("id", standIn.store.nextId());
        key.put("userId", owner.get("id").asLong());
        key.put("accessKey", "AK" + UUID.randomUUID().toString().replace("-", ""));
        key.put("secretKey", "SK" + UUID.randomUUID().toString().replace("-", ""));
        key.put("description", call.var("description"));
        keys.put(key.get("accessKey").asText(), key);
        return key;
    }

    private Object workspace(Call call) {
        caller(call);
        ObjectNode workspace = workspaces.get(parseId(call.var("id")));
        if (workspace == null) {
            throw new StandIn.Fail(404, "workspace " + call.var("id") + " not found");
        }
        ObjectNode view = workspace.deepCopy();
        view.remove("members");
        if ("true".equals(call.query("basic"))) {
            view.remove("yarnResource");
        }
        return view;
    }

    /**
     * The user a request acts for: its Access-Key header, else its User-Token header or cookie.
     * No credentials, or ones this server did not issue, are a 401.
     */
    public ObjectNode caller(Call call) {
        String accessKey = call.header("Access-Key");
        if (accessKey != null) {
            return userOfKey(accessKey);
        }
        String token = call.header("User-Token");
        String cookies = call.header("Cookie");
        if (token == null && cookies != null) {
            for (String cookie : cookies.split(";")) {
                for (HttpCookie parsed : HttpCookie.parse(cookie.trim())) {
                    if (parsed.getName().equals("User-Token")) {
                        token = parsed.getValue();
                    }
                }
            }
        }
        if (token == null) {
            throw new StandIn.Fail(401, "User token or Access-Key missing");
        }
        return userOfToken(token);
    }

    private ObjectNode userOfToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        if (id == null) {
            throw new StandIn.Fail(401, "unknown user token");
        }
        return users.get(id);
    }

    private ObjectNode userOfKey(String accessKey) {
        ObjectNode key = accessKey == null ? null : keys.get(accessKey);
        if (key == null) {
            throw new StandIn.Fail(401, "unknown access key");
        }
        return users.get(key.get("userId").asLong());
    }

    private ObjectNode user(String id) {
        ObjectNode user = users.get(parseId(id));
        if (user == null) {
            throw new StandIn.Fail(404, "user " + id + " not found");
        }
        return user;
    }

    private static long parseId(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            throw new StandIn.Fail(400, "not an id: " + id);
        }
    }

    /**
     * The user as keystone answers it: no password, with the user's permanent keys.
     */
    private ObjectNode userView(ObjectNode user) {
        ObjectNode view = user.deepCopy();
        view.remove("password");
        ArrayNode userKeys = view.putArray("permanentKeys");
        keys.values().stream().filter(k -> k.get("userId").asLong() == user.get("id").asLong())
                .forEach(userKeys::add);
        return view;
    }
}
