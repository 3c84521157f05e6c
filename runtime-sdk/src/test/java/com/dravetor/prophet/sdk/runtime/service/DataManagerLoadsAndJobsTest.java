/*
 * Runs the data manager service end to end as alice: image sets with images, groups and labels;
 * loads from files, JDBC, Hive, graph sources, image zips and file data; table export; and batch,
 * cron and stream jobs. Each test builds requests with the small local factories (image, label,
 * source, target), calls the service, and checks the results by prn, count and content. All three
 * tests share the static service and StandIn of the base class, so elements one test creates stay
 * visible to the others. The tests use different element names.
 */
package com.dravetor.prophet.sdk.runtime.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravetor.prophet.rest.exception.BadRequestException;
import com.dravetor.prophet.rest.exception.ResourceNotFoundException;
import com.dravetor.prophet.sdk.runtime.QueryBuilder;
import com.dravetor.prophet.sdk.runtime.QueryBuilder.PageRequest;
import com.dravetor.prophet.sdk.runtime.domain.element.Element;
import com.dravetor.prophet.sdk.runtime.domain.element.data.CommonSchemaTerm;
import com.dravetor.prophet.sdk.runtime.domain.element.data.label.ImageTagComponent;
import com.dravetor.prophet.sdk.runtime.domain.element.data.label.LabelComponent;
import com.dravetor.prophet.sdk.runtime.domain.element.job.CronJob;
import com.dravetor.prophet.sdk.runtime.domain.element.job.Job;
import com.dravetor.prophet.sdk.runtime.domain.element.job.StreamJob;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Graph;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Image;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.ImageGroup;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.ImageSet;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.LabelResult;
import com.dravetor.prophet.sdk.runtime.enumeration.CronJobStatus;
import com.dravetor.prophet.sdk.runtime.enumeration.JobStatus;
import com.dravetor.prophet.sdk.runtime.enumeration.JobType;
import com.dravetor.prophet.sdk.runtime.enumeration.LabelComponentType;
import com.dravetor.prophet.sdk.runtime.enumeration.Protocol;
import com.dravetor.prophet.sdk.runtime.enumeration.StorageFormat;
import com.dravetor.prophet.sdk.runtime.rest.request.CronJobFileRequest;
import com.dravetor.prophet.sdk.runtime.rest.request.FileConvertRequest;
import com.dravetor.prophet.sdk.runtime.rest.request.FileDataLoadRequest;
import com.dravetor.prophet.sdk.runtime.rest.request.FileRequest;
import com.dravetor.prophet.sdk.runtime.rest.request.GraphRequest;
import com.dravetor.prophet.sdk.runtime.rest.request.HiveRequest;
import com.dravetor.prophet.sdk.runtime.rest.request.ImageLabelSearchRequest;
import com.dravetor.prophet.sdk.runtime.rest.request.ImageListRequest;
import com.dravetor.prophet.sdk.runtime.rest.request.ImageSearchRequest;
import com.dravetor.prophet.sdk.runtime.rest.request.ImageSetRequest;
import com.dravetor.prophet.sdk.runtime.rest.request.JDBCRequest;
import com.dravetor.prophet.sdk.runtime.rest.request.RtidbImportRequest;
import com.dravetor.prophet.sdk.runtime.rest.request.data.GraphTarget;
import com.dravetor.prophet.sdk.runtime.rest.request.data.Target;
import com.dravetor.prophet.sdk.runtime.rest.response.data.PreviewData;
import com.dravetor.prophet.sdk.runtime.util.Page;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

class DataManagerLoadsAndJobsTest extends DataManagerServiceTestBase {

    /**
     * The columns the tests expect for the base class CSV, whose header line is id,name. They are
     * expected from the file load, JDBC schema inference and the table group a JDBC load creates,
     * with both columns typed String.
     */
    private static final List<CommonSchemaTerm> SCHEMA =
            Arrays.asList(new CommonSchemaTerm("id", "String"), new CommonSchemaTerm("name", "String"));

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Reads the stream to its end through the base class read and decodes it as UTF-8.
     */
    private static String text(InputStream in) throws Exception {
        return new String(read(in), StandardCharsets.UTF_8);
    }

    /**
     * Maps each zip entry name to its UTF-8 content. The LinkedHashMap keeps entry order, so a
     * test can compare the key order with the order in which the service wrote the files. After
     * getNextEntry, reading the ZipInputStream yields only that entry's bytes, so text stops at
     * the entry's end. Closing the zip also closes the given stream.
     */
    private static Map<String, String> unzip(InputStream in) throws Exception {
        Map<String, String> entries = new LinkedHashMap<>();
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                entries.put(entry.getName(), text(zip));
            }
        }
        return entries;
    }

    /**
     * Keeps page order, so tests can compare the result with an ordered list of prns.
     */
    private static <E extends Element> List<String> prns(Page<List<E>> page) {
        return page.getList().stream().map(Element::getPrn).collect(Collectors.toList());
    }

    /**
     * Builds an unsaved Image. The service derives its prn from set and name: set
     * alice/cats.image-set and name a give alice/cats.image-set/a.image.
     */
    private static Image image(String set, String name, String path) {
        Image image = new Image();
        image.setImageSetPrn(set);
        image.setName(name);
        image.setPath(path);
        return image;
    }

    /**
     * Builds a label with a single IMAGE_TAG component for the given image prn. searchLabels later
     * filters on this type and on the text.
     */
    private static LabelResult label(String image, String text) {
        LabelComponent mark = new ImageTagComponent();
        mark.setType(LabelComponentType.IMAGE_TAG);
        mark.setLabel(text);
        LabelResult label = new LabelResult();
        label.setImagePrn(image);
        label.setComponents(Collections.singletonList(mark));
        return label;
    }

    @Test
    void imageSetsImagesGroupsLabels() throws Exception {
        ImageSet set = new ImageSet();
        set.setName("cats");
        // The service puts the element in the user's namespace, so the name cats becomes
        // alice/cats.image-set.
        String s = service.createImageSet(set).getPrn();
        assertEquals("alice/cats.image-set", s);
        // uploadData returns the remote path, which becomes the image path. Preview later shows
        // /img/a.png as image a's path.
        String a = service.createImage(image(s, "a", service.uploadData("/img/a.png", file("a.png", bytes("A"))))).getPrn();
        assertEquals(s + "/a.image", a);
        service.createImages(Arrays.asList(image(s, "b", service.uploadData("/img/b.png", file("b.png", bytes("B")))),
                image(s, "c", service.uploadData("/img/c.png", file("c.png", bytes("C"))))));
        String b = s + "/b.image";
        String c = s + "/c.image";
        assertEquals(3L, service.getImageSet(s).getImageNum());
        ImageListRequest list = new ImageListRequest();
        list.setImageSetPrn(s);
        // Page 1 with size 2 is the second page, because pages start at 0. Of a, b and c only c is
        // on it, while the total still counts all 3.
        Page<List<Image>> page = service.getImages(list, PageRequest.of(1, 2));
        assertEquals(3L, page.getTotal());
        assertEquals(Collections.singletonList(c), prns(page));

        ImageGroup group = new ImageGroup();
        group.setName("g");
        group.setImagePrns(Arrays.asList(a, b));
        String g = service.createImageGroup(group).getPrn();
        // Appending c and a to the group [a, b] skips a, which is already a member, and adds c at
        // the end, giving [a, b, c].
        assertEquals(Arrays.asList(a, b, c), service.appendImgsToImageGroup(g, Arrays.asList(c, a)).getImagePrns());
        assertEquals(Arrays.asList(b, c), service.removeImgsFromImageGroup(g, Collections.singletonList(a)).getImagePrns());
        list.setImageGroupPrn(g);
        // A null page request returns the whole listing. The group filter narrows the set listing
        // to b and c, the members left after a was removed.
        assertEquals(Arrays.asList(b, c), prns(service.getImages(list, null)));
        assertEquals(Collections.singletonList(g), prns(service.getImageGroups(new QueryBuilder().and(QueryBuilder.field("name").eq("g")))));
        // Packaging runs as an EXPORT_TO_IMAGE_ZIP job. Packaging the same group again returns the
        // same job prn instead of a new one.
        Job pack = service.packageImageGroup(g, false);
        assertEquals(JobType.EXPORT_TO_IMAGE_ZIP, pack.getJobType());
        assertEquals(pack.getPrn(), service.packageImageGroup(g, false).getPrn());
        // The zip holds one entry per member, named after its uploaded file, in group order b then
        // c.
        assertEquals(Arrays.asList("b.png", "c.png"), Arrays.asList(unzip(service.downloadImageGroup(g)).keySet().toArray()));
        service.deleteImageGroups(Collections.singletonList(g));
        assertEquals(0L, service.getImageGroups(new QueryBuilder().and(QueryBuilder.field("name").eq("g"))).getTotal());
        // This overload takes the group prn and members directly, instead of an ImageGroup named
        // by field.
        assertEquals(Collections.singletonList(a), service.createImageGroup("alice/h.image-group", Collections.singletonList(a)).getImagePrns());

        Long id = service.createLabel(label(a, "cat")).getId();
        service.createLabels(Arrays.asList(label(b, "dog"), label(c, "cat")));
        LabelResult update = label(a, "lion");
        update.setId(id);
        // The update replaces the components of label id, so image a is now labeled lion.
        assertEquals("lion", service.updateLabel(update, false).getComponents().get(0).getLabel());
        ImageLabelSearchRequest search = new ImageLabelSearchRequest();
        search.setType(LabelComponentType.IMAGE_TAG);
        // At this point a is labeled lion and b dog, so the cat search finds only c's label.
        search.setLabel("cat");
        List<LabelResult> cats = service.searchLabels(search, PageRequest.of(0, 10)).getList();
        assertEquals(Collections.singletonList(c), cats.stream().map(LabelResult::getImagePrn).collect(Collectors.toList()));
        // Components come back as the ImageTagComponent subtype, not the base LabelComponent.
        assertTrue(cats.get(0).getComponents().get(0) instanceof ImageTagComponent);
        // The uploaded JSON relabels b as cat, so the image search for cat returns b and c in set
        // order.
        service.updateImageSetLabels(s, file("labels.json", bytes("[{\"imagePrn\":\"" + b
                + "\",\"components\":[{\"type\":\"IMAGE_TAG\",\"label\":\"cat\"}]}]")));
        ImageSearchRequest images = new ImageSearchRequest();
        images.setImageSetPrn(s);
        images.setLabels(Collections.singletonList("cat"));
        assertEquals(Arrays.asList(b, c), prns(service.searchImages(images, PageRequest.of(0, 10))));

        // Previewing one row gives image a. The fifth schema column (index 4) holds labels, and
        // the row shows the prn, the upload path, two empty columns and a's current label lion.
        PreviewData preview = service.previewImageSet(s, 1L, false);
        assertEquals("labels", preview.getSchema().get(4).getName());
        assertEquals(Arrays.asList(a, "/img/a.png", "", "", "lion"), preview.getData().get(0));
        // downloadImageSet returns bytes, not a stream, so they are wrapped for unzip.
        Map<String, String> download = unzip(new ByteArrayInputStream(service.downloadImageSet(s)));
        assertEquals("C", download.get("c.png"));
        service.deleteImageSet(s);
        assertNull(service.getImageSet(s));
    }

    /**
     * Every source the tests build is a csv file read over HDFS. Only the url changes.
     */
    private static FileRequest.FileSource source(String url) {
        FileRequest.FileSource source = new FileRequest.FileSource();
        source.setUrl(url);
        source.setProtocol(Protocol.HDFS);
        source.setFileType(StorageFormat.csv);
        return source;
    }

    private static Target target(String prn) {
        Target target = new Target();
        target.setPrn(prn);
        return target;
    }

    @Test
    void sourcesAndLoads() throws Exception {
        FileRequest request = new FileRequest();
        // The base class CSV is written to the temp directory and its local path becomes the
        // source url. localFileLoad runs an IMPORT_FROM_HDFS job, and the table takes the header
        // as its schema.
        request.setDataSource(source(file("people.csv", CSV).getPath()));
        request.setDataTarget(target("alice/people.table"));
        assertEquals(JobType.IMPORT_FROM_HDFS, service.localFileLoad(request).getJob().getJobType());
        assertEquals(SCHEMA, service.getTable("alice/people.table").getSchema());
        // The url is read back from the request after the load. Its parent directory (everything
        // before the last /) is passed to fileCheck, and the first file listed must be as long as
        // the CSV.
        String uploaded = request.getDataSource().getUrl();
        assertEquals((long) CSV.length, service.fileCheck(uploaded.substring(0, uploaded.lastIndexOf('/'))).get(0).getLength());
        // There is no header line, so the columns are named by position. The second column is _c1,
        // and the one-row preview holds only the first line, 3 and c.
        FileRequest.FileSource tsv = source(service.uploadData("/in/more.tsv", file("more.tsv", bytes("3\tc\n4\td\n"))));
        tsv.setColumnSpliter("\t");
        tsv.setIsFirstLineSchema(false);
        PreviewData preview = service.filePreview(tsv, 1, false);
        assertEquals("_c1", preview.getSchema().get(1).getName());
        assertEquals(Collections.singletonList(Arrays.asList("3", "c")), preview.getData());
        request.setDataSource(tsv);
        // Loading the two TSV rows into the same target grows the table from 2 rows to 2 + 2 = 4.
        assertEquals(4L, service.fileLoad(request).getTable().getLineNum());

        JDBCRequest.JDBCSource jdbc = new JDBCRequest.JDBCSource();
        jdbc.setUrl("jdbc:mysql://db:3306/alice?useSSL=false");
        jdbc.setSql("select * from people where id > 1");
        // The table pattern peo% matches people, in the way % matches any run of characters in SQL
        // LIKE. The Hive check below uses _ for a single character.
        assertEquals(Collections.singletonList("people"), service.jdbcCheck(jdbc, "peo%"));
        assertEquals(SCHEMA, service.inferJDBCImportSchema(jdbc));
        assertEquals(2, service.jdbcPreview(jdbc, 2, false).getData().size());
        JDBCRequest copy = new JDBCRequest();
        copy.setDataSource(jdbc);
        // Targeting a table inside alice/g.table-group creates the group as well. The group takes
        // the imported schema, and the table records people as its JDBC source table.
        copy.setDataTarget(target("alice/g.table-group/copy.table"));
        assertEquals("people", service.jdbcLoad(copy, true).getTable().getJdbcTableMeta().getTableName());
        assertEquals(SCHEMA, service.getTableGroup("alice/g.table-group").getSchema());
        HiveRequest.HiveSource hive = new HiveRequest.HiveSource();
        hive.setUrl("jdbc:hive2://hive:10000");
        hive.setDatabase("alice");
        hive.setTable("people");
        assertEquals(Collections.singletonList("people"), service.hiveCheck(hive, "_eople"));
        // With a limit of 10, all 4 rows of the Hive table come back.
        assertEquals(4, service.hivePreview(hive, 10, true).getData().size());
        HiveRequest fromHive = new HiveRequest();
        fromHive.setDataSource(hive);
        fromHive.setDataTarget(target("alice/hive.table"));
        // The returned job has already SUCCEEDED, so the line count can be read at once: 4.
        assertEquals(JobStatus.SUCCEEDED, service.hiveLoad(fromHive).getJob().getStatus());
        assertEquals(4L, service.getTable("alice/hive.table").getLineNum());

        GraphRequest graph = new GraphRequest();
        graph.setDataSource(new GraphRequest.GraphSource());
        graph.getDataSource().setVertexSource(source(uploaded));
        // With a null path the service picks where the edge file goes, and the returned path feeds
        // the edge source.
        graph.getDataSource().setEdgeSource(source(service.uploadData(null, file("e.csv", bytes("src,dst\n1,2\n")))));
        graph.setDataTarget(new GraphTarget());
        graph.getDataTarget().setPrn("alice/gr.graph");
        graph.getDataTarget().setVertexTarget(target("alice/gr.graph/v.table"));
        graph.getDataTarget().setEdgeTarget(target("alice/gr.graph/e.table"));
        graph.getDataTarget().setEdgeSrcName("src");
        Graph loadedGraph = service.graphLoad(graph).getGraph();
        // The vertex source is the people upload with two data rows, and the edge file has one row
        // after its header. This gives 2 vertices, 1 edge and the edge source column src.
        assertEquals(Arrays.asList(2L, 1L, "src"), Arrays.asList(loadedGraph.getVertexNum(), loadedGraph.getEdgeNum(), loadedGraph.getEdgeSrcName()));
        // The edge preview returns the data row 1,2 without the header.
        assertEquals(Collections.singletonList(Arrays.asList("1", "2")), service.previewGraph("alice/gr.graph", "edge", 5L, false).getData());

        // Builds a zip in memory with one image inside directory x and one at the root. The load
        // names the images p and q, without directory or extension.
        ByteArrayOutputStream pack = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(pack)) {
            for (String name : new String[]{"x/p.png", "q.png"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(bytes(name));
            }
        }
        ImageSetRequest images = new ImageSetRequest();
        images.setDataSource(source(file("pics.zip", pack.toByteArray()).getPath()));
        images.setDataTarget(target("alice/pics.image-set"));
        // With generateImageGroup set, the load also creates a group named after the set, pics,
        // that lists both images in order.
        images.getDataTarget().setGenerateImageGroup(true);
        assertEquals(2L, service.localImageSetLoad(images).getImageSet().getImageNum());
        assertEquals(Arrays.asList("alice/pics.image-set/p.image", "alice/pics.image-set/q.image"), service.getImageGroups(
                new QueryBuilder().and(QueryBuilder.field("name").eq("pics"))).getList().get(0).getImagePrns());
        // A file data load keeps the bytes as they are, so the download equals the uploaded text.
        FileDataLoadRequest fileData = new FileDataLoadRequest();
        fileData.setDataSource(new FileDataLoadRequest.FileDataSource());
        fileData.getDataSource().setUrl(file("notes.txt", bytes("notes")).getPath());
        fileData.setDataTarget(target("alice/notes.fileData"));
        service.localFileDataLoad(fileData);
        assertArrayEquals(bytes("notes"), service.downloadFileData("alice/notes.fileData"));

        // The column splitter 0x7c is decoded as a hex character code into |. With the header line
        // first, the export holds the four rows loaded earlier.
        FileConvertRequest export = new FileConvertRequest();
        export.setStorageFormat(StorageFormat.csv);
        export.setColumnSpliter("0x7c");
        export.setIsFirstLineSchema(true);
        String path = service.exportTableFile("alice/people.table", export).getPath();
        assertEquals("id|name\n1|a\n2|b\n3|c\n4|d\n", text(service.downloadData(path)));
        // Asking for the csv file again returns the exported path. No json export was made, so
        // that lookup throws ResourceNotFoundException.
        assertEquals(path, service.getTableFile("alice/people.table", StorageFormat.csv).getPath());
        assertThrows(ResourceNotFoundException.class, () -> service.getTableFile("alice/people.table", StorageFormat.json));
    }

    @Test
    void jobsCronJobsStreamJobs() throws Exception {
        CronJobFileRequest request = new CronJobFileRequest();
        request.setNamePattern("daily");
        // The cron job reads the uploaded CSV and writes into alice/daily.table-group.
        request.setDataSource(source(service.uploadData("/in/daily.csv", file("daily.csv", CSV))));
        request.setDataTarget(target("alice/daily.table-group"));
        CronJob cron = service.createCronJob(request);
        // Running the cron job once leaves it ENABLED. The run shows up as its first job, which
        // has SUCCEEDED.
        assertEquals(CronJobStatus.ENABLED, service.runCronJob(cron.getPrn()).getStatus());
        Job job = service.getCronJobJobs(cron.getPrn(), new QueryBuilder()).getList().get(0);
        assertEquals(JobStatus.SUCCEEDED, job.getStatus());
        String table = service.getTableGroupsTables("alice/daily.table-group", new QueryBuilder()).getList().get(0).getPrn();
        // The job report ends with a line naming the table the run created in the group and its
        // row count: 2, for the two CSV data rows.
        assertTrue(new String(service.downloadJobReport(job.getPrn()), StandardCharsets.UTF_8).endsWith(table + ": 2 rows\n"));
        assertEquals(CronJobStatus.DISABLED, service.cancelCronJob(cron.getPrn()).getStatus());
        CronJob patch = new CronJob();
        patch.setNamePattern("nightly");
        // The patch sets only the name pattern. Fields left null keep their values, so the data
        // source url is still /in/daily.csv and the filter by DISABLED finds the renamed job.
        assertEquals("/in/daily.csv", service.updateCronJob(cron.getPrn(), patch).getDataSource().getUrl());
        assertEquals("nightly", service.getCronJobs(new QueryBuilder().and(QueryBuilder.field("status").eq("DISABLED")))
                .getList().get(0).getNamePattern());
        service.deleteCronJob(cron.getPrn());
        assertNull(service.getCronJob(cron.getPrn()));

        // The job outlives the deleted cron job that started it.
        assertEquals(job.getPrn(), service.getJob(job.getPrn()).getPrn());
        // Cancelling a job that has already succeeded is rejected with BadRequestException. The
        // rtidb import below is still RUNNING when it returns, so cancelling it succeeds and ends
        // TERMINATED.
        assertThrows(BadRequestException.class, () -> service.cancelJob(job.getPrn()));
        RtidbImportRequest rtidb = new RtidbImportRequest();
        rtidb.setPrn(table);
        rtidb.setRtidbTable("daily");
        String running = service.rtidbLoad(rtidb).getJob().getPrn();
        assertTrue(prns(service.getJobs(new QueryBuilder().and(QueryBuilder.field("status").eq("RUNNING")))).contains(running));
        assertEquals(JobStatus.TERMINATED, service.cancelJob(running).getStatus());
        service.deleteJob(job.getPrn());
        assertNull(service.getJob(job.getPrn()));

        StreamJob stream = new StreamJob();
        stream.setName("clicks");
        stream.setTopicName("clicks");
        String prn = service.createStreamJob(stream, false).getPrn();
        // Starting and stopping return the stream job with its new status. While it runs, the
        // metrics JSON reports RUNNING.
        assertEquals(JobStatus.RUNNING, service.startStreamJob(prn).getStatus());
        assertTrue(service.getStreamJobMetrics(prn).contains("\"status\":\"RUNNING\""));
        assertEquals(JobStatus.TERMINATED, service.stopStreamJob(prn).getStatus());
        // Each log line ends with the status it recorded: first RUNNING, then TERMINATED.
        String[] logs = service.getStreamJobLogs(prn, "2").split("\n");
        assertEquals(Arrays.asList(true, true), Arrays.asList(logs[0].endsWith(" RUNNING"), logs[1].endsWith(" TERMINATED")));
        assertEquals(1L, service.getStreamJobs(new QueryBuilder().and(QueryBuilder.field("topicName").eq("clicks"))).getTotal());
        service.deleteStreamJob(prn);
        assertNull(service.getStreamJob(prn));
    }
}
