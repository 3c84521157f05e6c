package standin;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The one in-memory store: JSON objects by kind and id, in the order they were created.
 */
public class Store {

    private final Map<String, Map<String, ObjectNode>> kinds = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(100);

    public synchronized long nextId() {
        return ids.incrementAndGet();
    }

    public synchronized ObjectNode put(String kind, String id, ObjectNode value) {
        kinds.computeIfAbsent(kind, k -> new LinkedHashMap<>()).put(id, value);
        return value;
    }

    /**
     * The stored object, or null.
     */
    public synchronized ObjectNode find(String kind, String id) {
        Map<String, ObjectNode> objects = kinds.get(kind);
        return objects == null || id == null ? null : objects.get(id);
    }

    /**
     * The stored object; an unknown id is a 404.
     */
    public ObjectNode get(String kind, String id) {
        ObjectNode found = find(kind, id);
        if (found == null) {
            throw new StandIn.Fail(404, kind + " " + id + " not found");
        }
        return found;
    }

    public synchronized List<ObjectNode> all(String kind) {
        Map<String, ObjectNode> objects = kinds.get(kind);
        return objects == null ? new ArrayList<>() : new ArrayList<>(objects.values());
    }

    /**
     * Removes and returns the object; an unknown id is a 404.
     */
    public synchronized ObjectNode remove(String kind, String id) {
        get(kind, id);
        return kinds.get(kind).remove(id);
    }

    /**
     * Items from index (page - 1) * size, at most size of them; a size below 1 means all.
     */
    public static <T> List<T> page(List<T> items, int page, int size) {
        if (size < 1) {
            return items;
        }
        int from = Math.min(Math.max(page - 1, 0) * size, items.size());
        return new ArrayList<>(items.subList(from, Math.min(from + size, items.size())));
    }
}
