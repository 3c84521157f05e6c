/*
 * Helpers around one shared Jackson ObjectMapper for building, reading and writing JSON trees. An
 * empty byte body reads as a JSON null and unparsable bytes give a 400, while merge skips null
 * fields of the patch.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * The stand-in's JSON: trees of Jackson nodes.
 */
public final class Json {

    static final ObjectMapper MAPPER = new ObjectMapper();

    private Json() {
    }

    public static ObjectNode object() {
        return MAPPER.createObjectNode();
    }

    public static ArrayNode array() {
        return MAPPER.createArrayNode();
    }

    public static JsonNode tree(Object value) {
        return MAPPER.valueToTree(value);
    }

    public static JsonNode read(byte[] bytes) {
        try {
            return bytes.length == 0 ? MAPPER.nullNode() : MAPPER.readTree(bytes);
        } catch (IOException e) {
            throw new StandIn.Fail(400, "body is not JSON: " + e.getMessage());
        }
    }

    static JsonNode read(InputStream in) {
        try {
            return MAPPER.readTree(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static byte[] write(Object value) {
        try {
            return MAPPER.writeValueAsBytes(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Copies every non-null field of patch into target, objects merged field by field.
     */
    public static ObjectNode merge(ObjectNode target, JsonNode patch) {
        patch.fields().forEachRemaining(field -> {
            JsonNode old = target.get(field.getKey());
            if (field.getValue().isNull()) {
                return;
            }
            if (old instanceof ObjectNode && field.getValue().isObject()) {
                merge((ObjectNode) old, field.getValue());
            } else {
                target.set(field.getKey(), field.getValue());
            }
        });
        return target;
    }
}
