/*
 * A STAND-IN for the platform server that the SDK parts are clients of. The real server signs
 * users in, commands a Kubernetes cluster and a Hadoop store; it can't be had here, so this small
 * server answers the routes the SDK's clients call, written from those calls alone. Users and
 * workspaces come from settings.json; everything else is kept in memory while it runs.
 *
 * Start: java -jar stubs/target/prophet-stand-in.jar [port]   (default 8080)
 * Tests: StandIn.start(0) and port().
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandIn {

    /**
     * Answers a call with the data of the envelope, a Raw or a Bare, or throws Fail.
     */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /**
     * Bytes sent as they are, for downloads.
     */
    public static class Raw {
        final byte[] bytes;
        final String contentType;

        public Raw(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /**
     * JSON sent without the envelope.
     */
    public static class Bare {
        final Object value;

        public Bare(Object value) {
            this.value = value;
        }
    }

    /**
     * An error answer: the HTTP code, and the envelope with that code as its status.
     */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]+)");
            }
            m.appendTail(regex);
            this.pattern = Pattern.compile(regex.toString());
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final HttpServer server;
    public final Store store = new Store();
    public final Keystone keystone;

    private StandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::dispatch);
        JsonNode settings = Json.read(StandIn.class.getResourceAsStream("/settings.json"));
        keystone = new Keystone(this, settings);
        new Pas(this, settings);
        new FlowEngine(this, settings);
        new Cleaner(this, settings);
        new DataManager(this);
    }

    public static StandIn start(int port) throws IOException {
        StandIn standIn = new StandIn(port);
        standIn.server.start();
        return standIn;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Registers a handler for a method and a path such as /keystone/v1/token/{token}.
     */
    public void route(String method, String template, Handler handler) {
        routes.add(new Route(method, template, handler));
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Route found = null;
            Map<String, String> vars = new LinkedHashMap<>();
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (!m.matches()) {
                    continue;
                }
                pathKnown = true;
                if (route.method.equals(exchange.getRequestMethod())) {
                    found = route;
                    for (int i = 0; i < route.names.size(); i++) {
                        vars.put(route.names.get(i), Call.decode(m.group(i + 1)));
                    }
                    break;
                }
            }
            if (found == null) {
                throw new Fail(pathKnown ? 405 : 404, "no route " + exchange.getRequestMethod() + " " + path);
            }
            Call call = new Call(exchange, vars, readAll(exchange.getRequestBody()));
            Object result = found.handler.handle(call);
            if (result instanceof Raw) {
                Raw raw = (Raw) result;
                send(exchange, 200, raw.contentType, raw.bytes);
            } else if (result instanceof Bare) {
                send(exchange, 200, "application/json", Json.write(((Bare) result).value));
            } else {
                send(exchange, 200, "application/json", Json.write(envelope("0", "success", result)));
            }
        } catch (Fail fail) {
            send(exchange, fail.code, "application/json",
                    Json.write(envelope(String.valueOf(fail.code), fail.getMessage(), null)));
        } catch (Exception e) {
            send(exchange, 500, "application/json", Json.write(envelope("500", String.valueOf(e), null)));
        } finally {
            exchange.close();
        }
    }

    private static ObjectNode envelope(String status, String msg, Object data) {
        ObjectNode node = Json.object();
        node.put("status", status);
        node.put("msg", msg);
        node.set("data", Json.tree(data));
        return node;
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandIn standIn = start(port);
        System.out.println("stand-in platform server on " + standIn.url());
    }
}
