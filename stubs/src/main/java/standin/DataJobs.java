package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The data manager's sources, loads and jobs: file, JDBC and Hive checks and previews, the loads
 * into tables and graphs, table export, jobs, cron jobs and stream jobs. The real data manager
 * reads files on HDFS, FTP or HTTP, connects to JDBC databases, Hive and RTIDB, and runs its jobs on
 * the cluster. Here a file is what the byte store keeps at its url whatever the protocol, a
 * database is tables the stand-in holds (see database), and a load does its work when it is asked,
 * so its job is created finished. A table's data is kept as CSV, header first. Jobs, cron jobs and
 * stream jobs are kept under their own kinds, not as elements.
 */
class DataJobs {

    static final String CRON_JOB = "cron-job";
    static final String STREAM_JOB = "stream-job";
    private static final String V1 = DataManager.V1;
    private static final List<String> FINISHED = Arrays.asList("SUCCEEDED", "FAILED", "TERMINATED", "ROLLBACKED");
    private static final Pattern FROM = Pattern.compile("(?i)\\bfrom\\s+[`\"]?([\\w.]+)");

    private final DataManager dm;
    private final Store store;

    DataJobs(DataManager dm) {
        this.dm = dm;
        this.store = dm.store;
        String data = V1 + "/data";
        dm.route("POST", data + "/file/check", this::fileCheck);
        dm.route("POST", data + "/file/preview", call -> DataManager.preview(null, csv(call.jsonObject()), call));
        dm.route("POST", data + "/file", this::fileLoad);
        for (String kind : new String[]{"jdbc", "hive"}) {
            dm.route("POST", data + "/" + kind + "/check", this::check);
            dm.route("POST", data + "/" + kind + "/preview", call -> {
                ObjectNode table = sourceTable(call.jsonObject());
                return DataManager.preview(table, dm.file(table.get("prn").asText()), call);
            });
            dm.route("POST", data + "/" + kind, this::databaseLoad);
        }
        dm.route("POST", data + "/jdbc/schema", call -> {
            ObjectNode table = sourceTable(call.jsonObject());
            String prn = table.get("prn").asText();
            return DataManager.preview(table, dm.held(prn) ? dm.file(prn) : new byte[0], call).get("schema");
        });
        dm.route("POST", data + "/rtidb", this::rtidbLoad);
        dm.route("POST", data + "/graph", this::graphLoad);
        dm.route("POST", V1 + "/tables/export", this::export);
        dm.route("GET", V1 + "/tables/export", this::exported);

        String jobs = V1 + "/jobs";
        dm.route("GET", jobs, call -> dm.page(call, store.all(DataManager.JOB)));
        dm.route("PUT", jobs + "/cancel", this::cancel);
        dm.route("DELETE", jobs, call -> store.remove(DataManager.JOB, call.query("prn")));
        dm.route("GET", jobs + "/report",
                call -> DataManager.raw(dm.file(store.get(DataManager.JOB, call.query("prn")).get("prn").asText())));

        String cron = V1 + "/cron-jobs";
        dm.route("POST", cron, this::createCronJob);
        dm.route("GET", cron, call -> dm.page(call, store.all(CRON_JOB)));
        dm.route("PATCH", cron, call -> dm.merge(CRON_JOB, call.jsonObject()));
        dm.route("PUT", cron + "/run", this::runCronJob);
        dm.route("PUT", cron + "/cancel", call -> store.get(CRON_JOB, call.query("prn")).put("status", "DISABLED"));
        dm.route("DELETE", cron, call -> store.remove(CRON_JOB, call.query("prn")));
        dm.route("GET", cron + "/jobs", this::cronJobJobs);

        String stream = V1 + "/stream-jobs";
        dm.route("POST", stream, this::createStreamJob);
        dm.route("GET", stream, call -> dm.page(call, store.all(STREAM_JOB)));
        dm.route("DELETE", stream, call -> store.remove(STREAM_JOB, call.query("prn")));
        dm.route("PATCH", stream + "/start", call -> setStatus(call, "RUNNING"));
        dm.route("PATCH", stream + "/stop", call -> setStatus(call, "TERMINATED"));
        dm.route("GET", stream + "/logs", this::logs);
        dm.route("GET", stream + "/metrics", this::metrics);
    }

    static List<String> lines(byte[] bytes) {
        return Arrays.stream(new String(bytes, StandardCharsets.UTF_8).split("\r?\n")).filter(line -> !line.isEmpty())
                .collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- files

    /**
     * FileStatus {path, length, directory: false} of the file at ?url=, or of each file under it as
     * a directory; none is a 404. The real data manager lists HDFS, FTP or HTTP; here the byte store.
     */
    private Object fileCheck(Call call) {
        String url = DataManager.required(call.query("url"), "url");
        List<String> paths = dm.paths(url);
        if (paths.isEmpty()) {
            throw new StandIn.Fail(404, "no file at " + url);
        }
        return paths.stream().map(path -> Json.object().put("path", path).put("length", dm.file(path).length)
                .put("directory", false)).collect(Collectors.toList());
    }

    /**
     * The file at the source's url as CSV, header first. A csv or text file (the default) is read
     * with its encoding (UTF-8), lineSpliter (a line break) and columnSpliter (a comma); its first
     * line is the header unless isFirstLineSchema is false, then the columns are _c0, _c1... The
     * stand-in reads no other file type (parquet, orc, json, avro): a 400.
     */
    private byte[] csv(JsonNode source) {
        String url = DataManager.required(source.path("url").asText(null), "dataSource.url");
        String type = source.path("fileType").asText("csv");
        if (!type.equals("csv") && !type.equals("text")) {
            throw new StandIn.Fail(400, "the stand-in reads csv and text files, not " + type);
        }
        String text = new String(dm.file(url), Charset.forName(source.path("encoding").asText("UTF-8")));
        String lineSpliter = source.hasNonNull("lineSpliter") ? Pattern.quote(source.get("lineSpliter").asText()) : "\r?\n";
        String columnSpliter = Pattern.quote(source.path("columnSpliter").asText(","));
        StringBuilder csv = new StringBuilder();
        for (String line : text.split(lineSpliter)) {
            if (line.isEmpty()) {
                continue;
            }
            String[] values = line.split(columnSpliter, -1);
            if (csv.length() == 0 && !source.path("isFirstLineSchema").asBoolean(true)) {
                for (int i = 0; i < values.length; i++) {
                    csv.append(i == 0 ? "_c" : ",_c").append(i);
                }
                csv.append('\n');
            }
            csv.append(String.join(",", values)).append('\n');
        }
        return csv.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Keeps CSV data (header first) as the data of the target's table, created when missing, in
     * the target's groupPrn (created when missing): replacing what the table holds with
     * isOverwrite, else appended to it. The table's schema is the target's, else the given one,
     * else (when it has none) the header's; lineNum counts its rows.
     */
    private ObjectNode load(Call call, JsonNode target, byte[] csv, JsonNode schema) {
        String prn = DataManager.required(target.path("prn").asText(null), "dataTarget.prn");
        ObjectNode table = dm.findOrCreate(call, prn, "Table", "table");
        if (target.hasNonNull("groupPrn")) {
            dm.findOrCreate(call, target.get("groupPrn").asText(), "TableGroup", "table-group");
            table.set("groupPrn", target.get("groupPrn"));
        }
        List<String> rows = lines(csv);
        if (dm.held(prn) && !target.path("isOverwrite").asBoolean(false)) {
            List<String> old = lines(dm.file(prn));
            old.addAll(rows.subList(Math.min(1, rows.size()), rows.size()));
            rows = old;
        }
        dm.putFile(prn, (String.join("\n", rows) + "\n").getBytes(StandardCharsets.UTF_8), null);
        JsonNode given = target.path("schema").size() > 0 ? target.get("schema") : schema;
        if (given != null && given.size() > 0) {
            table.set("schema", given);
        } else if (table.path("schema").size() == 0 && !rows.isEmpty()) {
            table.set("schema", DataManager.preview(null, rows.get(0).getBytes(StandardCharsets.UTF_8), call).get("schema"));
        }
        table.put("lineNum", Math.max(0, rows.size() - 1));
        return table.put("resourceStatus", "SUCCESS");
    }

    private static String report(String from, ObjectNode table) {
        return "loaded " + from + " into " + table.get("prn").asText() + ": " + table.get("lineNum").asLong() + " rows\n";
    }

    /**
     * The job type of a load of the source's file: IMPORT_FROM_HDFS, _FTP, _HTTP, else _FILE.
     */
    private static String fileJob(JsonNode source) {
        String protocol = source.path("protocol").asText();
        return "IMPORT_FROM_" + (Arrays.asList("HDFS", "FTP", "HTTP").contains(protocol) ? protocol : "FILE");
    }

    private Object fileLoad(Call call) {
        ObjectNode request = call.jsonObject();
        JsonNode source = request.path("dataSource");
        ObjectNode table = load(call, request.path("dataTarget"), csv(source), null);
        return dm.loaded(call, fileJob(source), table, "table", report(source.get("url").asText(), table));
    }

    /**
     * Loads the edge source into the edge target's table and, when the target has a vertex target,
     * the vertex source into its table; the graph of the target's prn (created when missing) takes
     * their prns, row counts and column counts and the target's column names.
     */
    private Object graphLoad(Call call) {
        ObjectNode request = call.jsonObject();
        JsonNode target = request.path("dataTarget");
        ObjectNode graph = dm.findOrCreate(call, DataManager.required(target.path("prn").asText(null), "dataTarget.prn"),
                "Graph", "graph");
        StringBuilder report = new StringBuilder();
        for (String side : new String[]{"vertex", "edge"}) {
            if (side.equals("edge") || target.hasNonNull("vertexTarget")) {
                JsonNode source = request.path("dataSource").path(side + "Source");
                ObjectNode table = load(call, target.path(side + "Target"), csv(source), null);
                graph.set(side + "Prn", table.get("prn"));
                graph.set(side + "Num", table.get("lineNum"));
                graph.put(side + "PropertyNum", table.get("schema").size());
                report.append(report(source.get("url").asText(), table));
            }
        }
        for (String name : new String[]{"vertexIdName", "edgeSrcName", "edgeDstName", "edgeMainProperty"}) {
            if (target.hasNonNull(name)) {
                graph.set(name, target.get(name));
            }
        }
        graph.put("resourceStatus", "SUCCESS");
        return dm.loaded(call, "IMPORT_GRAPH", graph, "graph", report.toString());
    }

    // ---------------------------------------------------------------- JDBC, Hive, RTIDB

    /**
     * The tables of the database a JDBC or Hive source names. The real data manager connects to
     * the database at the source's url with its username and password; here the database is the
     * tables the stand-in holds in the namespace named by the source's database (Hive), else by the
     * last segment of the url's path (jdbc:mysql://host:3306/alice?useSSL=false names alice).
     */
    private List<ObjectNode> database(JsonNode source) {
        String url = DataManager.required(source.path("url").asText(null), "dataSource.url");
        String database = source.path("database").asText(url.replaceAll("[?;].*", "").replaceAll(".*/", ""));
        return dm.elements("Table").stream().filter(table -> database.equals(table.path("namespace").asText()))
                .collect(Collectors.toList());
    }

    /**
     * The names of the database's tables that match ?pattern= as SQL LIKE does (% any text, _ one
     * character); all without.
     */
    private Object check(Call call) {
        String like = ("\\Q" + call.query("pattern", "%") + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
        return database(call.jsonObject()).stream().map(table -> table.get("name").asText())
                .filter(name -> name.matches(like)).collect(Collectors.toList());
    }

    /**
     * The database's table the source reads: its table, else the one after FROM in its sql (the
     * stand-in runs no SQL: it reads that whole table). Neither is a 400, a table not held a 404.
     */
    private ObjectNode sourceTable(JsonNode source) {
        Matcher from = FROM.matcher(source.path("sql").asText(""));
        String table = DataManager.required(source.path("table").asText(from.find() ? from.group(1) : null),
                "dataSource.table or sql");
        String name = table.substring(table.lastIndexOf('.') + 1);
        return database(source).stream().filter(held -> name.equals(held.get("name").asText())).findFirst()
                .orElseThrow(() -> new StandIn.Fail(404, "no table " + table + " in the database"));
    }

    /**
     * Loads the source's table (see sourceTable) into the target's table, with its schema unless
     * the target gives one; with ?autoSchema=true the target's table group takes that schema.
     */
    private Object databaseLoad(Call call) {
        ObjectNode request = call.jsonObject();
        JsonNode source = request.path("dataSource");
        ObjectNode from = sourceTable(source);
        ObjectNode table = load(call, request.path("dataTarget"), dm.file(from.get("prn").asText()), from.get("schema"));
        table.set("jdbcTableMeta", Json.object().put("url", source.get("url").asText())
                .put("database", from.get("namespace").asText()).put("tableName", from.get("name").asText()));
        if ("true".equals(call.query("autoSchema")) && table.hasNonNull("groupPrn")) {
            dm.element(table.get("groupPrn").asText(), "TableGroup").set("schema", table.get("schema"));
        }
        return dm.loaded(call, "IMPORT_FROM_DATABASE", table, "table", report(from.get("prn").asText(), table));
    }

    /**
     * Copies the table of the prn into the RTIDB table. The real data manager writes it into RTIDB
     * (rtidbZookeeper, rtidbRootPath); the stand-in has no RTIDB to write, so its job stays
     * RUNNING until it is cancelled.
     */
    private Object rtidbLoad(Call call) {
        ObjectNode request = call.jsonObject();
        ObjectNode table = dm.element(request.path("prn").asText(null), "Table");
        String rtidbTable = DataManager.required(request.path("rtidbTable").asText(null), "rtidbTable");
        ObjectNode response = dm.loaded(call, "IMPORT_TO_RTIDB", table, "table",
                "copying " + table.get("prn").asText() + " into the RTIDB table " + rtidbTable + "\n");
        ((ObjectNode) response.get("job")).put("status", "RUNNING").remove("endTime");
        return response;
    }

    // ---------------------------------------------------------------- export

    private static String exportPath(String prn, String format) {
        return "/export/" + prn + "." + format;
    }

    /**
     * Writes the table ?prn= in the storageFormat: csv or text with the columnSpliter and the
     * lineSpliter (the header first with isFirstLineSchema), json one object a line; kept at
     * /export/{prn}.{format} for timeToDelete seconds, by an EXPORT_TO_CSV job that names the path.
     * The real data manager writes it on the cluster, also parquet, orc and avro, which the
     * stand-in answers with a 400.
     */
    private Object export(Call call) {
        ObjectNode table = dm.element(call.query("prn"), "Table");
        ObjectNode request = call.jsonObject();
        String format = DataManager.required(request.path("storageFormat").asText(null), "storageFormat");
        if (!Arrays.asList("csv", "text", "json").contains(format)) {
            throw new StandIn.Fail(400, "the stand-in writes csv, text and json, not " + format);
        }
        String prn = table.get("prn").asText();
        List<String> rows = lines(dm.file(prn));
        String[] names = rows.isEmpty() ? new String[0] : rows.get(0).split(",", -1);
        String lineSpliter = request.path("lineSpliter").asText("\n");
        StringBuilder out = new StringBuilder();
        boolean header = !format.equals("json") && request.path("isFirstLineSchema").asBoolean(false);
        for (int i = header ? 0 : 1; i < rows.size(); i++) {
            String[] values = rows.get(i).split(",", -1);
            if (format.equals("json")) {
                ObjectNode row = Json.object();
                for (int j = 0; j < names.length; j++) {
                    row.put(names[j], j < values.length ? values[j] : null);
                }
                out.append(new String(Json.write(row), StandardCharsets.UTF_8));
            } else {
                out.append(String.join(request.path("columnSpliter").asText(","), values));
            }
            out.append(lineSpliter);
        }
        String path = exportPath(prn, format);
        dm.putFile(path, out.toString().getBytes(StandardCharsets.UTF_8),
                System.currentTimeMillis() + request.path("timeToDelete").asLong(86400) * 1000);
        ObjectNode response = Json.object().put("path", path);
        response.set("job", dm.job(call, "EXPORT_TO_CSV", prn).put("path", path));
        return response;
    }

    /**
     * The table's export in ?storageFormat=: its path and its last export job's status; a 404 when
     * none is held (never exported, or timeToDelete has passed).
     */
    private Object exported(Call call) {
        String path = exportPath(dm.element(call.query("prn"), "Table").get("prn").asText(), call.query("storageFormat"));
        if (!dm.held(path)) {
            throw new StandIn.Fail(404, "no export at " + path);
        }
        String status = store.all(DataManager.JOB).stream().filter(job -> path.equals(job.path("path").asText()))
                .map(job -> job.get("status").asText()).reduce((first, last) -> last).orElse(null);
        return Json.object().put("path", path).put("storageFormat", call.query("storageFormat")).put("status", status);
    }

    // ---------------------------------------------------------------- jobs and cron jobs

    /**
     * An unfinished job becomes TERMINATED; a finished one is a 400.
     */
    private Object cancel(Call call) {
        ObjectNode job = store.get(DataManager.JOB, call.query("prn"));
        if (FINISHED.contains(job.get("status").asText())) {
            throw new StandIn.Fail(400, "job " + job.get("prn").asText() + " has finished: " + job.get("status").asText());
        }
        return job.put("status", "TERMINATED").put("endTime", System.currentTimeMillis());
    }

    /**
     * A cron job from a CronJobFileRequest, ENABLED: namePattern, dataSource.url and a table group
     * as dataTarget.prn are required (a 400 otherwise); its prn is {caller}/cron-job-{id}.cron-job.
     */
    private Object createCronJob(Call call) {
        ObjectNode request = call.jsonObject();
        DataManager.required(request.path("namePattern").asText(null), "namePattern");
        DataManager.required(request.path("dataSource").path("url").asText(null), "dataSource.url");
        if (!request.path("dataTarget").path("prn").asText().endsWith(".table-group")) {
            throw new StandIn.Fail(400, "dataTarget.prn must name a table group");
        }
        request.put("status", "ENABLED");
        return dm.keep(call, CRON_JOB, request, "cron-job", false);
    }

    /**
     * Runs the cron job now and ENABLES it: its file is loaded as the table
     * {dataTarget.prn}/{namePattern}-{n}.table of its table group, by a job that names the cron job
     * (cronJobPrn). The real data manager runs it on its schedule and reads the file its
     * pathPattern names at that time; the stand-in reads dataSource.url.
     */
    private Object runCronJob(Call call) {
        ObjectNode cron = store.get(CRON_JOB, call.query("prn"));
        JsonNode source = cron.get("dataSource");
        String group = cron.get("dataTarget").get("prn").asText();
        ObjectNode target = cron.get("dataTarget").deepCopy();
        target.put("groupPrn", group).put("prn", group + "/" + cron.get("namePattern").asText() + "-" + store.nextId() + ".table");
        ObjectNode table = load(call, target, csv(source), null);
        JsonNode job = dm.loaded(call, fileJob(source), table, "table", report(source.get("url").asText(), table)).get("job");
        ((ObjectNode) job).set("cronJobPrn", cron.get("prn"));
        return cron.put("status", "ENABLED");
    }

    private Object cronJobJobs(Call call) {
        JsonNode prn = store.get(CRON_JOB, call.query("prn")).get("prn");
        return dm.page(call, store.all(DataManager.JOB).stream().filter(job -> prn.equals(job.get("cronJobPrn")))
                .collect(Collectors.toList()), "prn");
    }

    // ---------------------------------------------------------------- stream jobs

    /**
     * Keeps a stream job (?upsert=true replaces one of the same prn), INITIALIZED unless the body
     * gives a status; its log is kept at its logUrl (default /logs/{prn}).
     */
    private Object createStreamJob(Call call) {
        ObjectNode body = call.jsonObject();
        if (!body.hasNonNull("status")) {
            body.put("status", "INITIALIZED");
        }
        ObjectNode job = dm.keep(call, STREAM_JOB, body, "stream-job", "true".equals(call.query("upsert")));
        if (!job.hasNonNull("logUrl")) {
            job.put("logUrl", "/logs/" + job.get("prn").asText());
        }
        return log(job, "created " + job.get("status").asText());
    }

    /**
     * Sets the stream job's status (start: RUNNING, stop: TERMINATED) and updateTime. The real data
     * manager starts or stops the stream on the cluster; the stand-in records it in the job's log.
     */
    private Object setStatus(Call call, String status) {
        ObjectNode job = store.get(STREAM_JOB, call.query("prn"));
        job.put("status", status).put("updateTime", System.currentTimeMillis());
        return log(job, status);
    }

    /**
     * Appends the time and the event to the stream job's log.
     */
    private ObjectNode log(ObjectNode job, String event) {
        String url = job.get("logUrl").asText();
        String old = dm.held(url) ? new String(dm.file(url), StandardCharsets.UTF_8) : "";
        dm.putFile(url, (old + Instant.now() + " " + event + "\n").getBytes(StandardCharsets.UTF_8), null);
        return job;
    }

    /**
     * The last ?tailLines= lines of the stream job's log; all without a number.
     */
    private Object logs(Call call) {
        List<String> lines = lines(dm.file(store.get(STREAM_JOB, call.query("prn")).get("logUrl").asText()));
        String tail = call.query("tailLines", "");
        int from = tail.matches("\\d+") ? Math.max(0, lines.size() - Integer.parseInt(tail)) : 0;
        return String.join("\n", lines.subList(from, lines.size()));
    }

    /**
     * The stream job's metrics as JSON text: its status and how long it has been running since
     * its last start. The real data manager reads them from the running stream.
     */
    private Object metrics(Call call) {
        ObjectNode job = store.get(STREAM_JOB, call.query("prn"));
        boolean running = "RUNNING".equals(job.get("status").asText());
        ObjectNode metrics = Json.object().put("status", job.get("status").asText())
                .put("runningMillis", running ? System.currentTimeMillis() - job.get("updateTime").asLong() : 0);
        return new String(Json.write(metrics), StandardCharsets.UTF_8);
    }
}
