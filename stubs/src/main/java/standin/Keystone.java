package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.stream.Collectors;

/**
 * Keystone: users and workspaces from the settings file; sessions, tokens and permanent keys it
 * issues itself. A token or key it did not issue is refused with 401, an unknown id is a 404.
 */
public class Keystone {

    private static final String V1 = "/keystone/v1";

    private final Map<Long, ObjectNode> users = new ConcurrentSkipListMap<>();
    private final Map<Long, ObjectNode> workspaces = new ConcurrentSkipListMap<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, ObjectNode> keys = new ConcurrentHashMap<>();
    private final StandIn standIn;

    Keystone(StandIn standIn, JsonNode settings) {
        this.standIn = standIn;
        settings.get("users").forEach(user -> users.put(user.get("id").asLong(), user.deepCopy()));
        settings.get("workspaces").forEach(ws -> workspaces.put(ws.get("id").asLong(), ws.deepCopy()));

        standIn.route("POST", V1 + "/sessions", this::login);
        standIn.route("GET", V1 + "/token/{token}", call -> userView(userOfToken(call.var("token"))));
        // the key alone, or in its header form "Access-Key <key>"
        standIn.route("GET", V1 + "/permanent-key",
                call -> userView(userOfKey(call.query("accesskey", "").replaceFirst("^Access-Key ", ""))));
        standIn.route("POST", V1 + "/users/{id}/key/{description}", this::createKey);
        standIn.route("GET", V1 + "/workspace/{id}", this::workspace);
        standIn.route("GET", V1 + "/user", this::userById);
        standIn.route("GET", V1 + "/users/{ids}", this::usersBasic);
        standIn.route("GET", V1 + "/user/{id}/exist", call -> caller(call) != null && users.containsKey(parseId(call.var("id"))));
        standIn.route("POST", V1 + "/users/batch", this::createUsers);
        standIn.route("PUT", V1 + "/users", this::updateUser);
        standIn.route("DELETE", V1 + "/users/key", this::deleteKey);
        standIn.route("GET", V1 + "/workspaces", this::userWorkspaces);
        standIn.route("GET", V1 + "/workspace/{ws}/user/{user}",
                call -> caller(call) != null && isMember(workspace(call.var("ws")), parseId(call.var("user"))));
        standIn.route("GET", V1 + "/workspace-user/{ws}", this::workspaceUsers);
        standIn.route("POST", V1 + "/sessions/sso", this::sso);
    }

    private Object login(Call call) {
        JsonNode body = call.json();
        ObjectNode user = byName(body.path("username").asText());
        if (user == null || !user.get("password").asText().equals(body.path("password").asText())) {
            throw new StandIn.Fail(401, "username and password do not match");
        }
        String token = newToken(user);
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
        ObjectNode view = workspace(call.var("id")).deepCopy();
        view.remove("members");
        if ("true".equals(call.query("basic"))) {
            view.remove("yarnResource");
        }
        return view;
    }

    /**
     * The user with his permanent keys for himself or an admin, else without keys.
     */
    private Object userById(Call call) {
        ObjectNode caller = caller(call);
        ObjectNode user = user(call.query("id"));
        boolean own = caller.get("id").asLong() == user.get("id").asLong() || caller.get("admin").asBoolean();
        return own ? userView(user) : basic(user);
    }

    /**
     * The users of the comma-separated ids, without keys; ids of no user are left out.
     */
    private Object usersBasic(Call call) {
        caller(call);
        List<ObjectNode> found = new ArrayList<>();
        for (String id : call.var("ids").split(",")) {
            ObjectNode user = users.get(parseId(id.trim()));
            if (user != null) {
                found.add(basic(user));
            }
        }
        return list(found, call);
    }

    /**
     * An admin creates local users (unless the request names another type), each with a new id,
     * who can then sign in with the password given. A missing username or password, or a name
     * already taken, is a 400.
     */
    private Object createUsers(Call call) {
        if (!caller(call).get("admin").asBoolean()) {
            throw new StandIn.Fail(403, "only an admin may create users");
        }
        JsonNode body = call.json();
        if (!body.isArray()) {
            throw new StandIn.Fail(400, "body must be a list of users");
        }
        List<ObjectNode> created = new ArrayList<>();
        for (JsonNode request : body) {
            String username = request.path("username").asText("");
            if (username.isEmpty() || request.path("password").asText("").isEmpty() || byName(username) != null) {
                throw new StandIn.Fail(400, "user '" + username + "' needs a new name and a password");
            }
            ObjectNode user = Json.object().put("id", standIn.store.nextId()).put("username", username)
                    .put("password", request.get("password").asText()).put("email", request.path("email").asText(null))
                    .put("description", request.path("description").asText(null))
                    .put("userType", request.path("userType").asText("LOCALUSER")).put("admin", false);
            users.put(user.get("id").asLong(), user);
            created.add(basic(user));
        }
        return created;
    }

    /**
     * The user or an admin changes the user's email and description.
     */
    private Object updateUser(Call call) {
        ObjectNode request = call.jsonObject();
        selfOrAdmin(call, parseId(request.path("id").asText()));
        ObjectNode user = user(request.path("id").asText());
        for (String field : new String[]{"email", "description"}) {
            if (request.hasNonNull(field)) {
                user.put(field, request.get(field).asText());
            }
        }
        return userView(user);
    }

    /**
     * The user or an admin deletes a permanent key (named by the accessKey of the body); the
     * answer lists the user's remaining keys.
     */
    private Object deleteKey(Call call) {
        caller(call);
        ObjectNode key = keys.get(call.jsonObject().path("accessKey").asText());
        if (key == null) {
            throw new StandIn.Fail(404, "permanent key not found");
        }
        selfOrAdmin(call, key.get("userId").asLong());
        keys.remove(key.get("accessKey").asText());
        return list(keysOf(key.get("userId").asLong()), call);
    }

    /**
     * The workspaces the user is a member of; only the user or an admin may ask.
     */
    private Object userWorkspaces(Call call) {
        long userId = parseId(call.query("userId"));
        selfOrAdmin(call, userId);
        return list(workspaces.values().stream().filter(ws -> isMember(ws, userId))
                .map(ws -> (ObjectNode) ws.deepCopy().without("members")).collect(Collectors.toList()), call);
    }

    private Object workspaceUsers(Call call) {
        caller(call);
        List<ObjectNode> members = new ArrayList<>();
        workspace(call.var("ws")).path("members").forEach(id -> {
            if (users.containsKey(id.asLong())) {
                members.add(basic(users.get(id.asLong())));
            }
        });
        return list(members, call);
    }

    /**
     * An admin (the SSO bridge) vouches for a user an outside SSO server signed in, named by
     * username; with registerSession=true keystone opens a session and answers its token.
     */
    private Object sso(Call call) {
        if (!caller(call).get("admin").asBoolean()) {
            throw new StandIn.Fail(403, "only an admin may open SSO sessions");
        }
        ObjectNode user = byName(call.jsonObject().path("username").asText());
        if (user == null) {
            throw new StandIn.Fail(404, "user " + call.jsonObject().path("username").asText() + " not found");
        }
        ObjectNode session = Json.object().put("userId", user.get("id").asLong()).put("status", "AVAILABLE");
        return "true".equals(call.query("registerSession")) ? session.put("token", newToken(user)) : session;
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
        view.set("permanentKeys", Json.tree(keysOf(user.get("id").asLong())));
        return view;
    }

    private List<ObjectNode> keysOf(long userId) {
        return keys.values().stream().filter(k -> k.get("userId").asLong() == userId).collect(Collectors.toList());
    }

    /**
     * The user without password and keys, as lists of users answer it.
     */
    private static ObjectNode basic(ObjectNode user) {
        return user.deepCopy().without("password");
    }

    private ObjectNode byName(String username) {
        return users.values().stream().filter(u -> u.get("username").asText().equals(username)).findFirst().orElse(null);
    }

    private String newToken(ObjectNode user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.get("id").asLong());
        return token;
    }

    private ObjectNode workspace(String id) {
        ObjectNode workspace = workspaces.get(parseId(id));
        if (workspace == null) {
            throw new StandIn.Fail(404, "workspace " + id + " not found");
        }
        return workspace;
    }

    private static boolean isMember(ObjectNode workspace, long userId) {
        for (JsonNode member : workspace.path("members")) {
            if (member.asLong() == userId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The caller, when it is the user of that id or an admin; anyone else is a 403.
     */
    private ObjectNode selfOrAdmin(Call call, long userId) {
        ObjectNode caller = caller(call);
        if (caller.get("id").asLong() != userId && !caller.get("admin").asBoolean()) {
            throw new StandIn.Fail(403, "only the user or an admin may do this");
        }
        return caller;
    }

    /**
     * {list, total}: the page and size of the query (size below 1, or none, means all).
     */
    private static ObjectNode list(List<ObjectNode> items, Call call) {
        ObjectNode answer = Json.object().put("total", items.size());
        answer.set("list", Json.tree(Store.page(items, call.queryInt("page", 1), call.queryInt("size", 0))));
        return answer;
    }
}
