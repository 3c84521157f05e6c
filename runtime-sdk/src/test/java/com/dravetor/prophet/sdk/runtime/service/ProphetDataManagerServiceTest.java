/*
 * Drives the data manager service through the full life of each element kind: tables and
 * day-partitioned table groups, models with their groups, instances and reports, then raw data
 * paths, FileData loads, tags, blobs and graphs. Each test builds elements with the element helper
 * and creates them. It reads them back through get and QueryBuilder queries, and contrasts put
 * (the whole object) with patch and update (only set fields change). It round-trips uploaded bytes
 * through the matching download, then deletes and asserts that get gives null. Steps inside a test
 * depend on earlier ones, and service, file, CSV and read are inherited.
 */
package com.dravetor.prophet.sdk.runtime.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dravetor.prophet.sdk.runtime.QueryBuilder;
import com.dravetor.prophet.sdk.runtime.QueryBuilder.PageRequest;
import com.dravetor.prophet.sdk.runtime.domain.element.Element;
import com.dravetor.prophet.sdk.runtime.domain.element.ElementTag;
import com.dravetor.prophet.sdk.runtime.domain.element.PrnIndex;
import com.dravetor.prophet.sdk.runtime.domain.element.data.CommonSchemaTerm;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Blob;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.FileData;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Graph;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Instance;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Model;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.ModelGroup;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Report;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Table;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.TableGroup;
import com.dravetor.prophet.sdk.runtime.enumeration.JobStatus;
import com.dravetor.prophet.sdk.runtime.enumeration.ModelDownloadMode;
import com.dravetor.prophet.sdk.runtime.enumeration.PartitionGranularityType;
import com.dravetor.prophet.sdk.runtime.enumeration.Protocol;
import com.dravetor.prophet.sdk.runtime.enumeration.ReportType;
import com.dravetor.prophet.sdk.runtime.enumeration.ResourceStatus;
import com.dravetor.prophet.sdk.runtime.rest.request.FileDataLoadRequest;
import com.dravetor.prophet.sdk.runtime.rest.request.ModelImportRequest;
import com.dravetor.prophet.sdk.runtime.rest.request.data.PartitionSelectorParam;
import com.dravetor.prophet.sdk.runtime.rest.request.data.Target;
import com.dravetor.prophet.sdk.runtime.rest.response.FileDataLoadResponse;
import com.dravetor.prophet.sdk.runtime.rest.response.ModelLoadResponse;
import com.dravetor.prophet.sdk.runtime.rest.response.data.PreviewData;
import com.dravetor.prophet.sdk.runtime.util.Page;
import com.dravetor.prophet.sdk.runtime.util.PrnUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

class ProphetDataManagerServiceTest extends DataManagerServiceTestBase {

    /**
     * Shared two-column schema, id Int then name String, set on tables and the group and also
     * expected back from schema upload and preview; List.equals compares in order, so reordering
     * these terms breaks those assertions.
     */
    private static final List<CommonSchemaTerm> SCHEMA =
            Arrays.asList(new CommonSchemaTerm("id", "Int"), new CommonSchemaTerm("name", "String"));

    /**
     * Sets the PRN on the given object and returns that same instance, so a typed element can be
     * built inline; callers later mutate and resend these very objects, as with t1 for putTable.
     */
    private static <E extends Element> E element(E element, String prn) {
        element.setPrn(prn);
        return element;
    }

    /**
     * Maps only the current page's list to PRNs in page order and ignores the page total, so
     * comparing with a singleton list checks both that the match is right and that nothing else
     * came back on that page.
     */
    private static <E extends Element> List<String> prns(Page<List<E>> page) {
        return page.getList().stream().map(Element::getPrn).collect(Collectors.toList());
    }

    /**
     * Builds one partition table inside the group path with the shared schema, e.g.
     * partition("p2", 2) gives PRN alice/g.table-group/p2.table indexed at midnight of day 2,
     * which the selectors below match.
     */
    private static Table partition(String name, int day) {
        Table table = element(new Table(), "alice/g.table-group/" + name + ".table");
        table.setSchema(SCHEMA);
        table.setPartitionIndexByTime(day(day));
        return table;
    }

    /**
     * Midnight of the given January day in the fixed year, in the JVM's default zone; partitions
     * and selectors both come from this helper, so they agree whatever the zone. A day outside 1
     * to 31 makes LocalDate.of throw.
     */
    private static Timestamp day(int day) {
        return Timestamp.from(LocalDate.of(2021, 1, day).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    @Test
    void tablesAndTableGroups() throws Exception {
        // The PRN comes from PrnUtils rather than a literal; the assertion pins its form as
        // namespace, slash, name, dot, lowercased type, here alice/t1.table.
        Table t1 = element(new Table(), PrnUtils.buildPrn("alice", "t1", "TABLE"));
        t1.setSchema(SCHEMA);
        assertEquals("alice/t1.table", service.createTable(t1).getPrn());
        // t2 carries only a name and no PRN; with the second argument true the create is expected
        // to derive alice/t2.table from that name.
        Table t2 = new Table();
        t2.setName("t2");
        assertEquals("alice/t2.table", service.createTable(t2, true).getPrn());
        assertEquals(SCHEMA, service.getTable("alice/t1.table").getSchema());
        t1.setDescription("whole");
        assertEquals("whole", service.putTable(t1).getDescription());
        // The patch object holds only the PRN and lineNum, and the result keeps the description
        // from the earlier put, so patchTable is expected to merge set fields rather than replace
        // the table.
        Table patch = element(new Table(), "alice/t1.table");
        patch.setLineNum(2L);
        Table patched = service.patchTable(patch);
        assertEquals("whole", patched.getDescription());
        assertEquals(2L, patched.getLineNum());
        // updateTable takes the PRN as a separate argument, so this update body needs none.
        Table update = new Table();
        update.setDescription("second");
        assertEquals("second", service.updateTable("alice/t2.table", update).getDescription());
        // Filters by name t1 on page 0 of size 10; the singleton result shows t2 is not matched.
        assertEquals(Collections.singletonList("alice/t1.table"), prns(service.getTables(
                new QueryBuilder().and(QueryBuilder.field("name").eq("t1")).page(PageRequest.of(0, 10)))));
        // Delete returns the removed table, and a later get gives null instead of throwing.
        assertEquals("alice/t2.table", service.deleteTable("alice/t2.table").getPrn());
        assertNull(service.getTable("alice/t2.table"));

        // A DAY-granularity group partitioned on column dt; three partitions are appended next,
        // and the returned group lists all three.
        TableGroup group = element(new TableGroup(), "alice/g.table-group");
        group.setGranularity(PartitionGranularityType.DAY);
        group.setPartitionField("dt");
        group.setSchema(SCHEMA);
        service.createTableGroup(group);
        assertEquals(3, service.appendTables2Group(Arrays.asList(partition("p1", 1), partition("p2", 2),
                partition("p3", 3)), false, null).getTables().size());
        // Varargs selectors for days 2 and 3 return p2 then p3, in selector order.
        List<Table> selected = service.selectTableFromPartitionedGroup("alice/g.table-group",
                PartitionSelectorParam.builder().timestamp(day(2)).build(),
                PartitionSelectorParam.builder().timestamp(day(3)).build());
        assertEquals(Arrays.asList("alice/g.table-group/p2.table", "alice/g.table-group/p3.table"),
                selected.stream().map(Table::getPrn).collect(Collectors.toList()));
        // List form with days 3 and 4: only p1 to p3 were appended, and the first result is p3.
        assertEquals("alice/g.table-group/p3.table", service.selectTableFromPartitionedGroup("alice/g.table-group",
                Arrays.asList(new PartitionSelectorParam(day(3), null, null), new PartitionSelectorParam(day(4), null, null)))
                .get(0).getPrn());
        // The where clause is half-open on dt and covers only the second day, so p2 is the first
        // match.
        assertEquals("alice/g.table-group/p2.table", service.searchTableByPartitionWhereClause(
                "alice/g.table-group", "dt >= '2021-01-02' AND dt < '2021-01-03'").get(0).getPrn());
        // An empty QueryBuilder counts every table of the group, the three partitions.
        assertEquals(3L, service.getTableGroupsTables("alice/g.table-group", new QueryBuilder()).getTotal());
        // Each line of the uploaded text is name,type, so these two lines parse back to SCHEMA.
        assertEquals(SCHEMA, service.uploadTableGroupSchema(file("schema.txt", "id,Int\nname,String".getBytes())));

        // Uploaded bytes come back unchanged on download; a one-row preview returns the schema
        // plus the first data row as strings, and the test expects CSV's first data row to read 1
        // and a.
        service.uploadData("alice/t1.table", file("t1.csv", CSV));
        assertArrayEquals(CSV, service.downloadTable("alice/t1.table"));
        PreviewData preview = service.previewTable("alice/t1.table", 1L, false);
        assertEquals(SCHEMA, preview.getSchema());
        assertEquals(Collections.singletonList(Arrays.asList("1", "a")), preview.getData());
    }

    /**
     * Builds an in-memory zip with one entry per map key, in the map's iteration order, each
     * putNextEntry closing the entry before it. The return sits after the try block because
     * closing the ZipOutputStream writes the archive's central directory, and bytes taken before
     * that would be an incomplete zip.
     */
    private static byte[] zip(Map<String, byte[]> entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                out.putNextEntry(new ZipEntry(entry.getKey()));
                out.write(entry.getValue());
            }
        }
        return bytes.toByteArray();
    }

    @Test
    void modelsModelGroupsInstancesReports() throws Exception {
        // The model is placed under its group both by its PRN path and by groupPrn, starting at
        // version 1.
        service.createModelGroup(element(new ModelGroup(), "alice/mg.model-group"));
        Model model = element(new Model(), "alice/mg.model-group/m1.model");
        model.setGroupPrn("alice/mg.model-group");
        model.setVersion("1");
        service.createModel(model);
        // The update sets only description and the version stays 1, so unset fields are kept.
        Model update = new Model();
        update.setDescription("first");
        assertEquals("1", service.updateModel(model.getPrn(), update).getVersion());
        assertEquals("first", service.getModel(model.getPrn()).getDescription());
        // Both the group listing, paged at 5, and a global in filter on version return only m1.
        assertEquals(Collections.singletonList(model.getPrn()), prns(service.getModelGroupModels("alice/mg.model-group",
                new QueryBuilder().page(PageRequest.of(0, 5)))));
        assertEquals(Collections.singletonList(model.getPrn()), prns(service.getModels(
                new QueryBuilder().and(QueryBuilder.field("version").in("0", "1")))));

        // The archive holds a meta file declaring version 2; after uploadModel the model reports
        // version 2 and SUCCESS, so the version is taken from the archive's meta, overriding 1.
        byte[] meta = "{\"name\":\"m1\",\"version\":\"2\"}".getBytes(StandardCharsets.UTF_8);
        byte[] pack = zip(Collections.singletonMap("m1/meta.json", meta));
        Model uploaded = service.uploadModel(model.getPrn(), file("m1.zip", pack));
        assertEquals("2", uploaded.getVersion());
        assertEquals(ResourceStatus.SUCCESS, uploaded.getResourceStatus());
        // Plain download and V2 with a null mode give the whole archive back, while DOWNLOAD_META
        // gives only the meta entry's bytes.
        assertArrayEquals(pack, service.downloadModel(model.getPrn()));
        assertArrayEquals(pack, service.downloadModelV2(model.getPrn(), null));
        assertArrayEquals(meta, service.downloadModelV2(model.getPrn(), ModelDownloadMode.DOWNLOAD_META));
        assertEquals("m1", service.parseMetaFile(new ByteArrayInputStream(meta)).getName());
        // With a null target uploadData returns a location. getModelMeta reads the version from
        // the archive stored there. importModel from that location over HDFS creates
        // alice/m2.model, ends its job as SUCCEEDED and serves the same archive.
        String url = service.uploadData(null, file("m2.zip", pack));
        assertEquals("2", service.getModelMeta(url).getVersion());
        ModelImportRequest request = new ModelImportRequest();
        request.setUrl(url);
        request.setProtocol(Protocol.HDFS);
        request.setPrn("alice/m2.model");
        ModelLoadResponse imported = service.importModel(request);
        assertEquals(JobStatus.SUCCEEDED, imported.getJob().getStatus());
        assertEquals("2", service.getModel("alice/m2.model").getVersion());
        assertArrayEquals(pack, service.downloadModel("alice/m2.model"));
        // After deleting m1 the group holds no models, so its total drops to 0.
        service.deleteModel(model.getPrn());
        assertNull(service.getModel(model.getPrn()));
        assertEquals(0L, service.getModelGroupModels("alice/mg.model-group", new QueryBuilder()).getTotal());

        // The instance keeps lineNum 2 through the upload and the put; get(0) expects this
        // instance to be the first one listed.
        Instance instance = element(new Instance(), "alice/i1.instance");
        instance.setLineNum(2L);
        service.createInstance(instance);
        service.uploadData(instance.getPrn(), file("i1.csv", CSV));
        assertArrayEquals(CSV, service.downloadInstance(instance.getPrn()));
        instance.setDescription("whole");
        assertEquals("whole", service.putInstance(instance).getDescription());
        assertEquals(2L, service.getInstances(new QueryBuilder()).getList().get(0).getLineNum());
        service.deleteInstance(instance.getPrn());
        assertNull(service.getInstance(instance.getPrn()));

        // The report's file is named .html yet holds CSV; the download returns those bytes
        // unchanged whatever the extension.
        Report report = element(new Report(), "alice/r1.report");
        report.setReportType(ReportType.BINARY_CLASSIFICATION_REPORT);
        service.createReport(report, false);
        service.uploadData(report.getPrn(), file("r1.html", CSV));
        assertArrayEquals(CSV, service.downloadReport(report.getPrn()));
        // The patch sets only description, so reportType survives, and the filter matches it by
        // the enum's name given as a string.
        Report patch = new Report();
        patch.setDescription("auc");
        assertEquals(ReportType.BINARY_CLASSIFICATION_REPORT, service.updateReport(report.getPrn(), patch).getReportType());
        assertEquals("auc", service.getReports(new QueryBuilder().and(QueryBuilder.field("reportType")
                .eq("BINARY_CLASSIFICATION_REPORT"))).getList().get(0).getDescription());
        service.deleteReport(report.getPrn());
        assertNull(service.getReport(report.getPrn()));
    }

    /**
     * Builds a tag with key and value but no PRN; createTags and createTag take the PRN as an
     * argument, while deleteTags reads it from each tag, which is why k1 gets the blob PRN before
     * deletion.
     */
    private static ElementTag tag(String key, String value) {
        ElementTag tag = new ElementTag();
        tag.setKey(key);
        tag.setValue(value);
        return tag;
    }

    @Test
    void dataFilesTagsBlobsGraphs() throws Exception {
        // uploadData with a path and 60000L returns that same path, and downloadData gives a
        // stream whose bytes equal the file; with a null path the returned location is readable by
        // readImage.
        byte[] hello = "hello".getBytes(StandardCharsets.UTF_8);
        File local = file("hello.txt", hello);
        assertEquals("/data/hello.txt", service.uploadData("/data/hello.txt", local, 60000L));
        assertArrayEquals(hello, read(service.downloadData("/data/hello.txt")));
        assertArrayEquals(hello, read(service.readImage(service.uploadData(null, local))));
        // fileToBase64 must match the JDK's standard Base64 encoder, padding included.
        assertEquals(Base64.getEncoder().encodeToString(hello), service.fileToBase64(local));

        FileData fileData = element(new FileData(), "alice/f.fileData");
        // The created FileData reports an element type whose enum name is FileData.
        assertEquals("FileData", service.createFileData(fileData).getElementType().name());
        FileData update = new FileData();
        update.setDescription("text");
        service.updateFileData(fileData.getPrn(), update);
        // The load source is the path uploaded above and the target is the FileData's PRN. After
        // loading, the status is SUCCESS, the earlier description is kept and the FileData
        // downloads as hello, so the bytes were copied from the source path.
        FileDataLoadRequest load = new FileDataLoadRequest();
        load.setDataSource(new FileDataLoadRequest.FileDataSource());
        load.getDataSource().setUrl("/data/hello.txt");
        load.setDataTarget(new Target());
        load.getDataTarget().setPrn(fileData.getPrn());
        FileDataLoadResponse loaded = service.fileDataLoad(load);
        assertEquals(ResourceStatus.SUCCESS, loaded.getFileData().getResourceStatus());
        assertEquals("text", service.getFileData(fileData.getPrn()).getDescription());
        assertArrayEquals(hello, service.downloadFileData(fileData.getPrn()));
        assertEquals(1, service.getFileDatas(new QueryBuilder().and(QueryBuilder.field("prn").eq(fileData.getPrn()))).getList().size());

        // exists answers every asked PRN: TRUE for the FileData, and FALSE, not a missing key, for
        // a PRN never created.
        Map<String, Boolean> exists = service.exists(fileData.getPrn(), "alice/none.table");
        assertEquals(Boolean.TRUE, exists.get(fileData.getPrn()));
        assertEquals(Boolean.FALSE, exists.get("alice/none.table"));
        service.deleteFileData(fileData.getPrn());
        assertNull(service.getFileData(fileData.getPrn()));

        // A blob created from its name alone gets PRN alice/b1.blob.
        Blob blob = new Blob();
        blob.setName("b1");
        blob = service.createBlob(blob);
        assertEquals("alice/b1.blob", blob.getPrn());
        // Tags go k1=v1 and k2=v2, then k2=v3, then k1 is deleted by key with a null value; the
        // blob ends with the single value v3, so the test expects createTag to replace the value
        // of an existing key.
        service.createTags(blob.getPrn(), Arrays.asList(tag("k1", "v1"), tag("k2", "v2")));
        service.createTag(blob.getPrn(), tag("k2", "v3"));
        ElementTag k1 = tag("k1", null);
        k1.setPrn(blob.getPrn());
        service.deleteTags(Collections.singletonList(k1));
        blob.setDescription("bytes");
        service.updateBlob(blob);
        Blob got = service.getBlob(blob.getPrn());
        assertEquals("bytes", got.getDescription());
        assertEquals(Collections.singletonList("v3"), got.getTags().stream().map(ElementTag::getValue).collect(Collectors.toList()));
        // anyEq matches when the tag list holds any listed key: k9 is absent but k2 matches.
        assertEquals(Collections.singletonList(blob.getPrn()), prns(service.getBlobs(
                new QueryBuilder().and(QueryBuilder.listField("tags").anyEq("k9", "k2")))));
        // The PRN index filters by type blob and namespace alice, and its first entry carries the
        // plain name b1.
        Page<List<PrnIndex>> index = service.getPrns(new QueryBuilder()
                .and(QueryBuilder.field("type").eq("blob")).and(QueryBuilder.field("namespace").eq("alice")));
        assertEquals("b1", index.getList().get(0).getName());
        service.deleteBolb(blob.getPrn());
        assertNull(service.getBlob(blob.getPrn()));

        // The vertex table gets CSV and the edge table two edges under a src,dst header, both
        // uploaded straight to table PRNs.
        byte[] edges = "src,dst\n1,2\n2,3\n".getBytes(StandardCharsets.UTF_8);
        service.uploadData("alice/v.table", file("v.csv", CSV));
        service.uploadData("alice/e.table", file("e.csv", edges));
        // The graph starts with only its vertex table; the edge table is added by a whole put of
        // the same object.
        Graph graph = element(new Graph(), "alice/gr.graph");
        graph.setVertexPrn("alice/v.table");
        service.createGraph(graph, true);
        graph.setEdgePrn("alice/e.table");
        service.putGraph(graph);
        // The patch sets only edgeNum, so edgePrn survives, and the query then matches edgeNum 2
        // given as a string.
        Graph patch = new Graph();
        patch.setEdgeNum(2L);
        assertEquals("alice/e.table", service.updateGraph(graph.getPrn(), patch).getEdgePrn());
        assertEquals(2L, service.getGraph(graph.getPrn()).getEdgeNum());
        assertEquals(1L, service.getGraphs(new QueryBuilder().and(QueryBuilder.field("edgeNum").eq("2"))).getTotal());
        // With arguments true and false the download is expected to return the vertex table's
        // bytes, CSV.
        assertArrayEquals(CSV, service.downloadGraph(graph.getPrn(), true, false));
        // Preview of the edge side with limit 5 returns src from the header as the first column
        // and both edge rows as strings, fewer than the limit.
        PreviewData preview = service.previewGraph(graph.getPrn(), "edge", 5L, false);
        assertEquals("src", preview.getSchema().get(0).getName());
        assertEquals(Arrays.asList(Arrays.asList("1", "2"), Arrays.asList("2", "3")), preview.getData());
        service.deleteGraph(graph.getPrn());
        assertNull(service.getGraph(graph.getPrn()));
    }
}
