/*
 * Wraps one HttpExchange for request handlers. The constructor splits the raw query on & into
 * URL-decoded name-to-values lists in arrival order, keeping a null value for a name without =,
 * while path variables and the already-read body are passed in. Accessors read headers, read the
 * body as JSON or as multipart/form-data parts keyed by name, and add response headers. Bad input,
 * such as a non-numeric query value, a non-object JSON body or a missing boundary or part, ends in
 * StandIn.Fail with 400.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request as the handlers see it: path variables, query parameters, headers, the body as
 * bytes, JSON or multipart parts, and the answer's extra headers.
 */
public class Call {

    /**
     * One part of a multipart/form-data body.
     */
    public static class Part {
        public final String name;
        public final String fileName;
        public final byte[] bytes;

        Part(String name, String fileName, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    private final HttpExchange exchange;
    private final Map<String, String> vars;
    private final Map<String, List<String>> query = new LinkedHashMap<>();
    private final byte[] body;

    Call(HttpExchange exchange, Map<String, String> vars, byte[] body) {
        this.exchange = exchange;
        this.vars = vars;
        this.body = body;
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? null : decode(pair.substring(eq + 1));
                query.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
        }
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    public String var(String name) {
        return vars.get(name);
    }

    /**
     * The first value of a query parameter, or null.
     */
    public String query(String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String query(String name, String fallback) {
        String value = query(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public int queryInt(String name, int fallback) {
        String value = query(name);
        try {
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new StandIn.Fail(400, name + " is not a number: " + value);
        }
    }

    public boolean hasQuery(String name) {
        return query.containsKey(name);
    }

    public Map<String, List<String>> queries() {
        return query;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public byte[] body() {
        return body;
    }

    public JsonNode json() {
        return Json.read(body);
    }

    /**
     * The body as a JSON object; anything else is a bad request.
     */
    public ObjectNode jsonObject() {
        JsonNode node = json();
        if (!node.isObject()) {
            throw new StandIn.Fail(400, "body must be a JSON object");
        }
        return (ObjectNode) node;
    }

    public void setHeader(String name, String value) {
        exchange.getResponseHeaders().add(name, value);
    }

    /**
     * The parts of a multipart/form-data body, by name.
     */
    public Map<String, Part> parts() {
        String type = header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw new StandIn.Fail(400, "multipart/form-data body expected");
        }
        String boundary = type.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int headersEnd = indexOf(body, sep, headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + sep.length, next - 2);
            String name = attribute(headers, "name");
            parts.put(name, new Part(name, attribute(headers, "filename"), content));
            start = next;
        }
        return parts;
    }

    public Part part(String name) {
        Part part = parts().get(name);
        if (part == null) {
            throw new StandIn.Fail(400, "multipart part '" + name + "' missing");
        }
        return part;
    }

    private static String attribute(String headers, String key) {
        for (String piece : headers.split(";|\r\n")) {
            String p = piece.trim();
            if (p.startsWith(key + "=")) {
                return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
