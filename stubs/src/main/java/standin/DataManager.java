package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The data manager (/telamon/v1, /telamon/v2): elements (tables, table groups, models, model
 * groups, instances, reports, blobs, graphs, file data) and the files uploaded for them. The real
 * data manager keeps element metadata in a database and data in Hadoop (HDFS); here every element
 * is its JSON in the store under kind "element", keyed by its prn, and every file is bytes in the
 * byte store keyed by its path. An element's data is the file at its prn. Every route needs
 * credentials. Images, labels and image sets are in DataImages; sources, loads and jobs in DataJobs.
 */
public class DataManager {

    static final String V1 = "/telamon/v1";
    static final String V2 = "/telamon/v2";
    public static final String ELEMENT = "element";
    static final String JOB = "job";
    static final String META = "meta.json";
    private static final Pattern CONDITION = Pattern.compile("\\s*(\\w+)\\s*(>=|<=|!=|<>|=|>|<)\\s*'?([^']*?)'?\\s*");

    final StandIn standIn;
    final Store store;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Long> expiries = new ConcurrentHashMap<>();

    DataManager(StandIn standIn) {
        this.standIn = standIn;
        this.store = standIn.store;
        collection("tables", "Table", "table");
        collection("table-groups", "TableGroup", "table-group");
        collection("models", "Model", "model");
        collection("model-groups", "ModelGroup", "model-group");
        collection("instances", "Instance", "instance");
        collection("reports", "Report", "report");
        collection("blobs", "Blob", "blob");
        collection("graphs", "Graph", "graph");
        collection("fileDatas", "FileData", "fileData");
        for (String[] typed : new String[][]{{"tables", "Table"}, {"models", "Model"}, {"instances", "Instance"},
                {"reports", "Report"}, {"fileDatas", "FileData"}}) {
            route("GET", V1 + "/" + typed[0] + "/download",
                    call -> raw(file(element(call.query("prn"), typed[1]).get("prn").asText())));
        }
        route("GET", V1 + "/tables/preview", call -> preview(element(call.query("prn"), "Table"), call));
        route("POST", V1 + "/table-groups/tables", this::appendTables);
        route("GET", V1 + "/table-groups/tables", call -> page(call,
                members(element(call.query("prn"), "TableGroup"), "Table"), "prn"));
        route("GET", V1 + "/table-groups/selectBySection", this::selectBySection);
        route("GET", V1 + "/table-groups/selectByList", this::selectByList);
        route("POST", V1 + "/table-groups/partitions", this::searchPartitions);
        route("POST", V1 + "/table-groups/upload/schema", this::schema);
        route("GET", V1 + "/model-groups/models", call -> page(call,
                members(element(call.query("prn"), "ModelGroup"), "Model"), "prn"));
        route("POST", V1 + "/models/upload", this::uploadModel);
        route("GET", V2 + "/models/download", this::downloadModel);
        route("POST", V2 + "/models/meta", call -> meta(call.part("file").bytes));
        route("GET", V2 + "/models/meta", call -> meta(file(required(call.query("url"), "url"))));
        route("POST", V2 + "/models/import", this::importModel);
        route("GET", V1 + "/graphs/download", this::downloadGraph);
        route("GET", V1 + "/graphs/preview", this::previewGraph);
        route("GET", V1 + "/prns", this::prns);
        route("GET", V1 + "/prns/exists", this::exists);
        route("POST", V1 + "/prns/tags", call -> tags(call, true));
        route("DELETE", V1 + "/prns/tags", call -> tags(call, false));
        route("POST", V1 + "/data/upload", this::upload);
        route("GET", V1 + "/data/download", call -> raw(file(call.query("path"))));
        route("GET", V1 + "/image-sets/images", call -> raw(file(call.query("path"))));
        route("POST", V1 + "/data/file/base64",
                call -> Base64.getEncoder().encodeToString(call.part("file").bytes));
        route("POST", V1 + "/data/fileData", this::fileDataLoad);
        new DataImages(this);
        new DataJobs(this);
    }

    /**
     * Registers a route whose caller must have credentials.
     */
    void route(String method, String path, StandIn.Handler handler) {
        standIn.route(method, path, call -> {
            standIn.keystone.caller(call);
            return handler.handle(call);
        });
    }

    /**
     * The collection of one element type under V1/path: POST creates (?upsert=true replaces an
     * element of the same prn), GET lists the elements the query selects (?prn=, field filters,
     * paging), PUT replaces and PATCH merges the element the body's prn names, DELETE ?prn= removes.
     */
    void collection(String path, String type, String prnType) {
        String url = V1 + "/" + path;
        route("POST", url, call -> create(call, call.jsonObject(), type, prnType, "true".equals(call.query("upsert"))));
        route("GET", url, call -> page(call, elements(type)));
        route("PUT", url, call -> replace(call.jsonObject(), type, false));
        route("PATCH", url, call -> replace(call.jsonObject(), type, true));
        route("DELETE", url, call -> delete(call.query("prn"), type));
    }

    static String required(String value, String name) {
        if (value == null || value.isEmpty() || value.equals("null")) {
            throw new StandIn.Fail(400, name + " missing");
        }
        return value;
    }

    String owner(Call call) {
        return standIn.keystone.caller(call).get("username").asText();
    }

    static StandIn.Raw raw(byte[] bytes) {
        return new StandIn.Raw(bytes, "application/octet-stream");
    }

    // ---------------------------------------------------------------- elements

    /**
     * The stored elements of this elementType, in creation order.
     */
    List<ObjectNode> elements(String type) {
        return store.all(ELEMENT).stream().filter(e -> type.equals(e.path("elementType").asText()))
                .collect(Collectors.toList());
    }

    /**
     * The elements of this type whose groupPrn is the group's prn.
     */
    List<ObjectNode> members(ObjectNode group, String type) {
        String groupPrn = group.get("prn").asText();
        return elements(type).stream().filter(e -> groupPrn.equals(e.path("groupPrn").asText()))
                .collect(Collectors.toList());
    }

    /**
     * The element of this prn (and of this elementType unless null); otherwise a 404.
     */
    ObjectNode element(String prn, String type) {
        ObjectNode element = store.find(ELEMENT, prn);
        if (element == null || type != null && !type.equals(element.path("elementType").asText())) {
            throw new StandIn.Fail(404, (type == null ? "element" : type) + " " + prn + " not found");
        }
        return element;
    }

    /**
     * Keeps the body as a new element: its prn as given, else namespace/name.prnType from its
     * namespace (default: the caller's name) and name (default: prnType-id); id, createTime, and
     * elementType, namespace and name where missing, filled in. An existing prn is replaced with
     * upsert, a 400 without.
     */
    ObjectNode create(Call call, ObjectNode body, String type, String prnType, boolean upsert) {
        if (!body.hasNonNull("prn")) {
            String name = body.path("name").asText(prnType + "-" + store.nextId());
            body.put("prn", body.path("namespace").asText(owner(call)) + "/" + name + "." + prnType);
        }
        String prn = body.get("prn").asText();
        if (store.find(ELEMENT, prn) != null) {
            if (!upsert) {
                throw new StandIn.Fail(400, prn + " already exists");
            }
            return replace(body, null, false);
        }
        body.put("id", store.nextId());
        body.put("createTime", System.currentTimeMillis());
        return store.put(ELEMENT, prn, fill(body, type));
    }

    /**
     * Keeps the body under its own kind (jobs, images, image groups: the SDK's ElementType names
     * none of them, so they are no elements) as create keeps an element: prn as given, else
     * namespace/name.prnType from its namespace (default: the caller's name) and name (default:
     * prnType-id); id, createTime, namespace and name filled in. An existing prn is replaced with
     * upsert (its id and createTime stay), a 400 without.
     */
    ObjectNode keep(Call call, String kind, ObjectNode body, String prnType, boolean upsert) {
        if (!body.hasNonNull("prn")) {
            String name = body.path("name").asText(prnType + "-" + store.nextId());
            body.put("prn", body.path("namespace").asText(owner(call)) + "/" + name + "." + prnType);
        }
        String prn = body.get("prn").asText();
        ObjectNode old = store.find(kind, prn);
        if (old != null && !upsert) {
            throw new StandIn.Fail(400, prn + " already exists");
        }
        body.put("id", old == null ? store.nextId() : old.get("id").asLong());
        body.put("createTime", old == null ? System.currentTimeMillis() : old.get("createTime").asLong());
        return store.put(kind, prn, fill(body, null));
    }

    /**
     * Merges the body into the record of this kind its prn names; the id and createTime stay.
     */
    ObjectNode merge(String kind, ObjectNode body) {
        ObjectNode record = store.get(kind, body.path("prn").asText(null));
        body.remove(Arrays.asList("id", "createTime"));
        return Json.merge(record, body);
    }

    /**
     * Sets elementType, and namespace and name as the prn reads them (namespace/.../name.type),
     * where the element has none.
     */
    static ObjectNode fill(ObjectNode element, String type) {
        String prn = element.get("prn").asText();
        if (!element.hasNonNull("elementType") && type != null) {
            element.put("elementType", type);
        }
        if (!element.hasNonNull("namespace") && prn.indexOf('/') > 0) {
            element.put("namespace", prn.substring(0, prn.indexOf('/')));
        }
        if (!element.hasNonNull("name")) {
            String last = prn.substring(prn.lastIndexOf('/') + 1);
            element.put("name", last.contains(".") ? last.substring(0, last.lastIndexOf('.')) : last);
        }
        return element;
    }

    /**
     * The body replaces (or, with merge, is merged into) the element its prn names; the id, the
     * creation time and the fields fill sets stay.
     */
    ObjectNode replace(ObjectNode body, String type, boolean merge) {
        ObjectNode old = element(required(body.path("prn").asText(null), "prn"), type);
        ObjectNode next = merge ? Json.merge(old.deepCopy(), body) : body;
        next.set("id", old.get("id"));
        next.set("createTime", old.get("createTime"));
        next.set("elementType", next.hasNonNull("elementType") ? next.get("elementType") : old.get("elementType"));
        return store.put(ELEMENT, old.get("prn").asText(), fill(next, null));
    }

    /**
     * Removes the element and its file.
     */
    ObjectNode delete(String prn, String type) {
        element(prn, type);
        files.remove(prn);
        return store.remove(ELEMENT, prn);
    }

    // ---------------------------------------------------------------- listing

    /**
     * The items the query selects, sorted by each sort=field[,desc] and paged as util.Page reads
     * it: {page, size, total, list}, page 0-based, no size meaning all. Every other parameter,
     * except the skipped ones, is a filter (see matches).
     */
    ObjectNode page(Call call, List<ObjectNode> items, String... skipped) {
        List<String> controls = new ArrayList<>(Arrays.asList("page", "size", "sort"));
        controls.addAll(Arrays.asList(skipped));
        List<ObjectNode> selected = items.stream().filter(item -> call.queries().keySet().stream()
                .allMatch(name -> controls.contains(name) || matches(item, name, call.query(name, ""))))
                .collect(Collectors.toList());
        List<String> sorts = call.queries().getOrDefault("sort", Collections.emptyList());
        Comparator<ObjectNode> order = (a, b) -> 0;
        for (String sort : sorts) {
            String[] terms = sort.split(",");
            Comparator<ObjectNode> byField = (a, b) -> compare(a.path(terms[0]), b.path(terms[0]));
            order = order.thenComparing(terms.length > 1 && terms[1].equalsIgnoreCase("desc") ? byField.reversed() : byField);
        }
        selected.sort(order);
        int page = call.queryInt("page", 0);
        int size = call.queryInt("size", 0);
        ObjectNode result = Json.object();
        result.put("page", page);
        result.put("size", size < 1 ? selected.size() : size);
        result.put("total", selected.size());
        result.set("list", Json.tree(Store.page(selected, page + 1, size)));
        return result;
    }

    private static int compare(JsonNode a, JsonNode b) {
        return a.isNumber() && b.isNumber() ? Double.compare(a.asDouble(), b.asDouble()) : a.asText().compareTo(b.asText());
    }

    /**
     * Whether the item passes the filter as QueryBuilder writes it: fieldStart / fieldEnd /
     * fieldEQ bound a time field (epoch milliseconds or yyyy-MM-ddTHH:mm:ss); an array field
     * needs an item (or a tag's key or value) equal to one of the comma-separated values; any other
     * field must equal the value or one of those values (a missing field reads as "null").
     */
    static boolean matches(ObjectNode item, String name, String value) {
        for (String bound : new String[]{"Start", "End", "EQ"}) {
            String field = name.substring(0, Math.max(0, name.length() - bound.length()));
            if (name.endsWith(bound) && item.hasNonNull(field)) {
                long time = millis(item.get(field).asText());
                long limit = millis(value);
                return bound.equals("Start") ? time >= limit : bound.equals("End") ? time <= limit : time == limit;
            }
        }
        JsonNode field = item.path(name);
        List<String> values = Arrays.asList(value.split(","));
        if (field.isArray()) {
            for (JsonNode entry : field) {
                if (values.contains(entry.asText()) || values.contains(entry.path("key").asText())
                        || values.contains(entry.path("value").asText())) {
                    return true;
                }
            }
            return false;
        }
        String text = field.isMissingNode() || field.isNull() ? "null" : field.asText();
        return text.equals(value) || values.contains(text);
    }

    /**
     * Epoch milliseconds, or a yyyy-MM-ddTHH:mm:ss time in this machine's zone; else a 400.
     */
    static long millis(String text) {
        try {
            return text.matches("-?\\d+") ? Long.parseLong(text)
                    : LocalDateTime.parse(text).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (DateTimeParseException | NumberFormatException e) {
            throw new StandIn.Fail(400, "not a time: " + text);
        }
    }

    // ---------------------------------------------------------------- files

    /**
     * Keeps the bytes at the path, until the expiry (epoch milliseconds) when one is given.
     */
    void putFile(String path, byte[] bytes, Long expiry) {
        files.put(path, bytes);
        if (expiry == null) {
            expiries.remove(path);
        } else {
            expiries.put(path, expiry);
        }
    }

    /**
     * The bytes kept at the path; none, or expired, is a 404.
     */
    byte[] file(String path) {
        byte[] bytes = path == null ? null : files.get(path);
        if (bytes == null || expiries.getOrDefault(path, Long.MAX_VALUE) < System.currentTimeMillis()) {
            throw new StandIn.Fail(404, "no data at " + path);
        }
        return bytes;
    }

    /**
     * Keeps the part "file" at the path ?url= (else /upload/{id}/{file name}) and answers the path.
     * The real data manager writes to HDFS.
     */
    private Object upload(Call call) {
        Call.Part part = call.part("file");
        String path = call.query("url", "/upload/" + store.nextId() + "/" + (part.fileName == null ? "data" : part.fileName));
        String expire = call.query("expireTimeInMilliseconds");
        putFile(path, part.bytes, expire == null ? null : System.currentTimeMillis() + millis(expire));
        return path;
    }

    /**
     * Whether unexpired bytes are kept at the path.
     */
    boolean held(String path) {
        return path != null && files.containsKey(path)
                && expiries.getOrDefault(path, Long.MAX_VALUE) >= System.currentTimeMillis();
    }

    /**
     * The paths holding bytes: the path itself and every path under it as a directory, sorted.
     */
    List<String> paths(String path) {
        String dir = path.endsWith("/") ? path : path + "/";
        return files.keySet().stream().filter(p -> (p.equals(path) || p.startsWith(dir)) && held(p)).sorted()
                .collect(Collectors.toList());
    }

    /**
     * The entries of a zip archive by name, or null when the bytes are not one.
     */
    static Map<String, byte[]> unzip(byte[] bytes) {
        if (bytes.length < 4 || bytes[0] != 'P' || bytes[1] != 'K') {
            return null;
        }
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (!entry.isDirectory()) {
                    entries.put(entry.getName(), StandIn.readAll(in));
                }
            }
        } catch (IOException e) {
            throw new StandIn.Fail(400, "not a readable zip: " + e.getMessage());
        }
        return entries;
    }

    static byte[] zip(Map<String, byte[]> entries) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                out.putNextEntry(new ZipEntry(entry.getKey()));
                out.write(entry.getValue());
                out.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    /**
     * PreviewData of a CSV file (first line the header, no quoting): the element's schema, else
     * the header's columns as String; the rows after the header, shuffled with ?random=true, at
     * most ?limit= of them. The real data manager reads the data from HDFS.
     */
    static ObjectNode preview(ObjectNode element, byte[] bytes, Call call) {
        List<String> lines = Arrays.stream(new String(bytes, StandardCharsets.UTF_8).split("\r?\n"))
                .filter(line -> !line.isEmpty()).collect(Collectors.toList());
        ObjectNode preview = Json.object();
        ArrayNode schema = preview.putArray("schema");
        if (element != null && element.path("schema").size() > 0) {
            schema.addAll((ArrayNode) element.get("schema"));
        } else if (!lines.isEmpty()) {
            for (String column : lines.get(0).split(",", -1)) {
                schema.addObject().put("name", column).put("type", "String");
            }
        }
        List<String> rows = new ArrayList<>(lines.subList(Math.min(1, lines.size()), lines.size()));
        if ("true".equals(call.query("random"))) {
            Collections.shuffle(rows);
        }
        String limit = call.query("limit", "");
        ArrayNode data = preview.putArray("data");
        rows.stream().limit(limit.matches("\\d+") ? Long.parseLong(limit) : rows.size())
                .forEach(row -> Arrays.stream(row.split(",", -1)).forEach(data.addArray()::add));
        return preview;
    }

    private Object preview(ObjectNode element, Call call) {
        return preview(element, file(element.get("prn").asText()), call);
    }

    // ---------------------------------------------------------------- jobs

    /**
     * A job of this type for the element, created finished: the real data manager runs it on the
     * cluster, here its work is done before it is created. Kept under its own kind (the SDK's
     * ElementType names no job); its prn is namespace/job-{id}.job, its data its report if any.
     */
    ObjectNode job(Call call, String jobType, String elementPrn) {
        long id = store.nextId();
        ObjectNode job = Json.object();
        job.put("id", id);
        job.put("prn", owner(call) + "/job-" + id + ".job");
        job.put("jobType", jobType);
        job.put("status", "SUCCEEDED");
        job.put("elementPrn", elementPrn);
        job.put("createTime", System.currentTimeMillis());
        job.set("startTime", job.get("createTime"));
        job.set("endTime", job.get("createTime"));
        return store.put(JOB, job.get("prn").asText(), fill(job, null));
    }

    /**
     * The answer of a load, {job, key: element}: the job of this type for the element, with the
     * report as its data.
     */
    ObjectNode loaded(Call call, String jobType, ObjectNode element, String key, String report) {
        ObjectNode job = job(call, jobType, element.get("prn").asText());
        putFile(job.get("prn").asText(), report.getBytes(StandardCharsets.UTF_8), null);
        ObjectNode response = Json.object();
        response.set("job", job);
        response.set(key, element);
        return response;
    }

    /**
     * The element of the prn, or a new one of this type with that prn.
     */
    ObjectNode findOrCreate(Call call, String prn, String type, String prnType) {
        ObjectNode element = store.find(ELEMENT, prn);
        if (element != null) {
            return element(prn, type);
        }
        ObjectNode body = Json.object();
        body.put("prn", prn);
        return create(call, body, type, prnType, false);
    }

    /**
     * Loads the file at the source url into the file data element of the target prn. The real
     * data manager copies it on HDFS; here the bytes kept at the url are kept at the prn.
     */
    private Object fileDataLoad(Call call) {
        ObjectNode request = call.jsonObject();
        byte[] bytes = file(request.path("dataSource").path("url").asText(null));
        String prn = required(request.path("dataTarget").path("prn").asText(null), "dataTarget.prn");
        ObjectNode fileData = findOrCreate(call, prn, "FileData", "fileData");
        putFile(prn, bytes, null);
        fileData.put("resourceStatus", "SUCCESS");
        ObjectNode response = Json.object();
        response.set("job", job(call, "IMPORT_FROM_FILEDATA", prn));
        response.set("fileData", fileData);
        return response;
    }

    // ---------------------------------------------------------------- table groups

    /**
     * Keeps each table of the body (upserted) in its group: its groupPrn, else the prn before its
     * last slash. A table whose schema differs from the group's is a 400, unless ?overwrite=true
     * makes its schema the group's. Answers the group with its tables.
     */
    private Object appendTables(Call call) {
        ObjectNode group = null;
        for (JsonNode node : array(call)) {
            ObjectNode table = (ObjectNode) node;
            String prn = table.path("prn").asText("");
            String groupPrn = table.path("groupPrn").asText(prn.contains("/") ? prn.substring(0, prn.lastIndexOf('/')) : null);
            group = element(groupPrn, "TableGroup");
            table.put("groupPrn", groupPrn);
            JsonNode schema = table.path("schema");
            if (group.path("schema").size() > 0 && schema.size() > 0 && !schema.equals(group.get("schema"))) {
                if (!"true".equals(call.query("overwrite"))) {
                    throw new StandIn.Fail(400, "schema of table " + prn + " differs from its group's");
                }
                group.set("schema", schema);
            }
            create(call, table, "Table", "table", true);
        }
        if (group == null) {
            throw new StandIn.Fail(400, "no tables");
        }
        if (!call.query("jobPrn", "null").equals("null")) {
            group.put("jobPrn", call.query("jobPrn"));
        }
        ObjectNode answer = group.deepCopy();
        answer.set("tables", Json.tree(members(group, "Table")));
        return answer;
    }

    static ArrayNode array(Call call) {
        JsonNode body = call.json();
        if (!body.isArray()) {
            throw new StandIn.Fail(400, "body must be a JSON array");
        }
        return (ArrayNode) body;
    }

    private List<ObjectNode> partitioned(Call call) {
        return members(element(call.query("groupPrn"), "TableGroup"), "Table").stream()
                .filter(table -> table.hasNonNull("partitionIndexByTime")).collect(Collectors.toList());
    }

    /**
     * The group's tables whose partition time lies in [beginTime, endTime].
     */
    private Object selectBySection(Call call) {
        long begin = millis(call.query("beginTime", ""));
        long end = millis(call.query("endTime", ""));
        return partitioned(call).stream().filter(table -> table.get("partitionIndexByTime").asLong() >= begin
                && table.get("partitionIndexByTime").asLong() <= end).collect(Collectors.toList());
    }

    /**
     * The group's tables whose partition time is one of the comma-separated times.
     */
    private Object selectByList(Call call) {
        Set<String> times = Arrays.stream(call.query("times", "").split(",")).collect(Collectors.toSet());
        return partitioned(call).stream().filter(table -> times.contains(table.get("partitionIndexByTime").asText()))
                .collect(Collectors.toList());
    }

    /**
     * The group's tables whose partition passes the where clause: conditions joined by AND, each
     * partitionField op value (=, !=, <>, <, <=, >, >=). The partition value is the table's
     * partition time in this machine's zone at the group's granularity as digits (DAY: yyyyMMdd,
     * the default; YEAR, MONTH, HOUR likewise), compared with the digits of the value, so
     * '2021-01-02' and 20210102 are the same day. The real data manager asks the partitioned
     * store.
     */
    private Object searchPartitions(Call call) {
        ObjectNode request = call.jsonObject();
        ObjectNode group = element(request.path("groupPrn").asText(null), "TableGroup");
        int digits = new int[]{4, 6, 8, 10}[Arrays.asList("YEAR", "MONTH", "DAY", "HOUR")
                .indexOf(group.path("granularity").asText("DAY"))];
        List<Matcher> conditions = new ArrayList<>();
        String clause = request.path("whereClause").asText("");
        for (String part : clause.trim().isEmpty() ? new String[0] : clause.split("(?i)\\s+and\\s+")) {
            Matcher condition = CONDITION.matcher(part);
            String field = group.path("partitionField").asText(null);
            if (!condition.matches() || field != null && !field.equals(condition.group(1))) {
                throw new StandIn.Fail(400, "not a condition on the partition field " + field + ": " + part);
            }
            conditions.add(condition);
        }
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyyMMddHH").withZone(ZoneId.systemDefault());
        return members(group, "Table").stream().filter(table -> table.hasNonNull("partitionIndexByTime")).filter(table -> {
            String partition = format.format(Instant.ofEpochMilli(table.get("partitionIndexByTime").asLong())).substring(0, digits);
            return conditions.stream().allMatch(condition -> {
                String value = condition.group(3).replaceAll("\\D", "");
                int c = partition.compareTo(value.length() > digits ? value.substring(0, digits) : value);
                switch (condition.group(2)) {
                    case "=": return c == 0;
                    case "<": return c < 0;
                    case "<=": return c <= 0;
                    case ">": return c > 0;
                    case ">=": return c >= 0;
                    default: return c != 0;
                }
            });
        }).collect(Collectors.toList());
    }

    /**
     * The schema of the part "schema": a JSON array of {name, type}, or one "name,type" (or
     * name:type, name type) a line.
     */
    private Object schema(Call call) {
        String text = new String(call.part("schema").bytes, StandardCharsets.UTF_8).trim();
        if (text.startsWith("[")) {
            return Json.read(text.getBytes(StandardCharsets.UTF_8));
        }
        ArrayNode schema = Json.array();
        for (String line : text.split("\r?\n")) {
            String[] terms = line.trim().split("\\s*[,:\\s]\\s*", 2);
            if (terms.length < 2) {
                throw new StandIn.Fail(400, "not a schema line: " + line);
            }
            schema.addObject().put("name", terms[0]).put("type", terms[1]);
        }
        return schema;
    }

    // ---------------------------------------------------------------- models

    /**
     * The meta file of a model package (a zip whose entry *meta.json is one), or null.
     */
    static byte[] metaFile(byte[] bytes) {
        Map<String, byte[]> entries = unzip(bytes);
        return entries == null ? null : entries.entrySet().stream().filter(e -> e.getKey().endsWith(META))
                .map(Map.Entry::getValue).findFirst().orElse(null);
    }

    /**
     * The Model a meta file (a JSON object of Model fields) or a model package describes.
     */
    static ObjectNode meta(byte[] bytes) {
        byte[] file = metaFile(bytes);
        JsonNode model = Json.read(file == null ? bytes : file);
        if (!model.isObject()) {
            throw new StandIn.Fail(400, "the model meta is not a JSON object");
        }
        if (!model.hasNonNull("elementType")) {
            ((ObjectNode) model).put("elementType", "Model");
        }
        return (ObjectNode) model;
    }

    /**
     * Keeps the bytes as the model's file, takes the meta of a package into the model and marks
     * it SUCCESS.
     */
    ObjectNode loadModel(ObjectNode model, byte[] bytes) {
        putFile(model.get("prn").asText(), bytes, null);
        if (metaFile(bytes) != null) {
            Json.merge(model, meta(bytes).remove(Arrays.asList("prn", "id", "createTime")));
        }
        return model.put("resourceStatus", "SUCCESS");
    }

    /**
     * The part "file" as the file of the model ?prn=, or of a new model named after the file.
     */
    private Object uploadModel(Call call) {
        Call.Part part = call.part("file");
        String prn = call.query("prn");
        if (prn != null) {
            return loadModel(element(prn, "Model"), part.bytes);
        }
        ObjectNode body = Json.object();
        String name = part.fileName == null ? "" : part.fileName.replaceAll("\\.[^.]*$", "");
        if (!name.isEmpty()) {
            body.put("name", name);
        }
        return loadModel(create(call, body, "Model", "model", false), part.bytes);
    }

    /**
     * The model's file (DOWNLOAD_ALL, the default), its package's meta file (DOWNLOAD_META; none
     * is a 404) or the package without it (DOWNLOAD_MODEL; a file that is no package as it is).
     */
    private Object downloadModel(Call call) {
        byte[] bytes = file(element(call.query("prn"), "Model").get("prn").asText());
        String mode = call.query("mode", "DOWNLOAD_ALL");
        Map<String, byte[]> entries = unzip(bytes);
        if (mode.equals("DOWNLOAD_META")) {
            byte[] meta = metaFile(bytes);
            if (meta == null) {
                throw new StandIn.Fail(404, "the model package has no " + META);
            }
            return raw(meta);
        }
        if (mode.equals("DOWNLOAD_MODEL") && entries != null) {
            entries.keySet().removeIf(name -> name.endsWith(META));
            return raw(zip(entries));
        }
        return raw(bytes);
    }

    /**
     * Imports the package kept at the url into the model of the prn (created when missing). The
     * real data manager fetches it by its protocol (HDFS, HTTP...); here it is read from the byte
     * store whatever the protocol.
     */
    private Object importModel(Call call) {
        ObjectNode request = call.jsonObject();
        byte[] bytes = file(request.path("url").asText(null));
        String prn = required(request.path("prn").asText(null), "prn");
        ObjectNode model = loadModel(findOrCreate(call, prn, "Model", "model"), bytes);
        ObjectNode response = Json.object();
        response.set("job", job(call, "IMPORT_FROM_MODEL", prn));
        response.set("model", model);
        return response;
    }

    // ---------------------------------------------------------------- graphs

    /**
     * The graph's vertex table prn (?vertex=true / type vertex) or edge table prn.
     */
    private static String side(ObjectNode graph, String side) {
        return required(graph.path(side + "Prn").asText(null), side + "Prn");
    }

    /**
     * The file of the vertex table (?vertex=true) or of the edge table (?edge=true); both give a
     * zip with the entries vertex and edge.
     */
    private Object downloadGraph(Call call) {
        ObjectNode graph = element(call.query("prn"), "Graph");
        Map<String, byte[]> entries = new LinkedHashMap<>();
        for (String side : new String[]{"vertex", "edge"}) {
            if ("true".equals(call.query(side))) {
                entries.put(side, file(side(graph, side)));
            }
        }
        if (entries.isEmpty()) {
            throw new StandIn.Fail(400, "neither vertex nor edge asked for");
        }
        return raw(entries.size() == 1 ? entries.values().iterator().next() : zip(entries));
    }

    /**
     * The preview of the vertex table (?type=vertex) or the edge table (?type=edge).
     */
    private Object previewGraph(Call call) {
        String type = call.query("type", "").toLowerCase();
        if (!type.equals("vertex") && !type.equals("edge")) {
            throw new StandIn.Fail(400, "type must be vertex or edge");
        }
        String prn = side(element(call.query("prn"), "Graph"), type);
        return preview(store.find(ELEMENT, prn), file(prn), call);
    }

    // ---------------------------------------------------------------- prns and tags

    /**
     * Every element as a PrnIndex {prn, type (the prn's text after its last dot), namespace,
     * name}, filtered and paged as any listing.
     */
    private Object prns(Call call) {
        List<ObjectNode> index = store.all(ELEMENT).stream().map(element -> {
            String prn = element.get("prn").asText();
            ObjectNode entry = Json.object();
            entry.put("prn", prn);
            entry.put("type", prn.substring(prn.lastIndexOf('.') + 1));
            entry.set("namespace", element.get("namespace"));
            entry.set("name", element.get("name"));
            return entry;
        }).collect(Collectors.toList());
        return page(call, index);
    }

    /**
     * Whether an element of each of the comma-separated ?prns= is kept.
     */
    private Object exists(Call call) {
        Map<String, Boolean> found = new LinkedHashMap<>();
        for (String prn : call.query("prns", "").split(",")) {
            if (!prn.isEmpty()) {
                found.put(prn, store.find(ELEMENT, prn) != null);
            }
        }
        return found;
    }

    /**
     * Adds each tag {prn, key, value} of the body to its element's tags (replacing the tag of the
     * same key), or removes the tags of the body's keys. An unknown prn is a 404.
     */
    private Object tags(Call call, boolean add) {
        ArrayNode tags = array(call);
        for (JsonNode tag : tags) {
            ArrayNode kept = element(tag.path("prn").asText(null), null).withArray("tags");
            for (int i = kept.size() - 1; i >= 0; i--) {
                if (kept.get(i).path("key").asText().equals(tag.path("key").asText())) {
                    kept.remove(i);
                }
            }
            if (add) {
                kept.add(tag);
            }
        }
        return tags;
    }
}
