package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

/**
 * The data manager's image sets, images, image groups and labels. An image set is an element
 * (elementType ImageSet); images, image groups and labels are kept under their own kinds, as the
 * SDK's ElementType names none of them. An image's data is the file at its path, an image group's
 * package the file at its prn. The real data manager keeps the images on HDFS.
 */
class DataImages {

    static final String IMAGE = "image";
    static final String IMAGE_GROUP = "image-group";
    static final String LABEL = "label";
    private static final String V1 = DataManager.V1;

    private final DataManager dm;
    private final Store store;

    DataImages(DataManager dm) {
        this.dm = dm;
        this.store = dm.store;
        dm.collection("image-sets", "ImageSet", "image-set");
        dm.route("GET", V1 + "/image-sets/download", call -> DataManager.raw(DataManager.zip(files(images(set(call))))));
        dm.route("GET", V1 + "/image-sets/preview", this::preview);
        dm.route("POST", V1 + "/image-sets/labels", this::labelFile);
        dm.route("POST", V1 + "/images", call -> image(call, call.jsonObject(), false));
        dm.route("POST", V1 + "/images/batch", call -> each(call, (c, image) -> image(c, image, false)));
        dm.route("POST", V1 + "/images/list", this::list);
        dm.route("POST", V1 + "/images/search", this::search);
        String groups = V1 + "/image-groups";
        dm.route("POST", groups, call -> group(call, call.jsonObject()));
        dm.route("POST", groups + "/load", call -> group(call, Json.object().put("prn", call.query("imageGroupPrn"))
                .set("imagePrns", DataManager.array(call))));
        dm.route("PATCH", groups, call -> {
            ObjectNode body = call.jsonObject();
            texts(body.path("imagePrns")).forEach(prn -> store.get(IMAGE, prn));
            return dm.merge(IMAGE_GROUP, body);
        });
        dm.route("DELETE", groups, this::deleteGroups);
        dm.route("POST", groups + "/append", call -> members(call, true));
        dm.route("POST", groups + "/remove", call -> members(call, false));
        dm.route("GET", groups, call -> dm.page(call, store.all(IMAGE_GROUP)));
        dm.route("GET", groups + "/download", call -> DataManager.raw(dm.file(group(call).get("prn").asText())));
        dm.route("POST", groups + "/package", this::pack);
        dm.route("POST", V1 + "/labels", call -> label(call.jsonObject()));
        dm.route("POST", V1 + "/labels/batch", call -> each(call, (c, label) -> label(label)));
        dm.route("PATCH", V1 + "/labels", this::updateLabel);
        dm.route("POST", V1 + "/labels/search", this::searchLabels);
        dm.route("POST", V1 + "/data/image-set", this::load);
    }

    private static List<String> texts(JsonNode array) {
        List<String> texts = new ArrayList<>();
        array.forEach(node -> texts.add(node.asText()));
        return texts;
    }

    private static List<ObjectNode> each(Call call, BiFunction<Call, ObjectNode, ObjectNode> keep) {
        List<ObjectNode> kept = new ArrayList<>();
        for (JsonNode node : DataManager.array(call)) {
            kept.add(keep.apply(call, (ObjectNode) node));
        }
        return kept;
    }

    private static boolean is(ObjectNode record, String field, String value) {
        return value.equals(record.path(field).asText());
    }

    // ---------------------------------------------------------------- image sets and images

    private ObjectNode set(Call call) {
        return dm.element(call.query("prn"), "ImageSet");
    }

    private List<ObjectNode> images(ObjectNode set) {
        return store.all(IMAGE).stream().filter(image -> is(image, "imageSetPrn", set.get("prn").asText()))
                .collect(Collectors.toList());
    }

    /**
     * The images' data by the last segment of their path, the entries of a zip.
     */
    private Map<String, byte[]> files(List<ObjectNode> images) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (ObjectNode image : images) {
            String path = image.path("path").asText(null);
            byte[] bytes = dm.file(path);
            files.put(path.substring(path.lastIndexOf('/') + 1), bytes);
        }
        return files;
    }

    /**
     * Keeps an image of a held image set (imageSetPrn): its prn as given, else
     * {imageSetPrn}/{name}.image; the set's imageNum counts its images.
     */
    private ObjectNode image(Call call, ObjectNode image, boolean upsert) {
        ObjectNode set = dm.element(image.path("imageSetPrn").asText(null), "ImageSet");
        if (!image.hasNonNull("prn")) {
            image.put("prn", set.get("prn").asText() + "/" + image.path("name").asText("image-" + store.nextId()) + ".image");
        }
        dm.keep(call, IMAGE, image, "image", upsert);
        set.put("imageNum", images(set).size());
        return image;
    }

    /**
     * PreviewData of the image set's images, a row each: prn, path, width, height and labels (the
     * labels of its marks, ';'-separated); ?limit= and ?random= as for a table.
     */
    private Object preview(Call call) {
        StringBuilder csv = new StringBuilder("prn,path,width,height,labels\n");
        for (ObjectNode image : images(set(call))) {
            List<String> marks = new ArrayList<>();
            labels(image.get("prn").asText()).forEach(label -> label.path("components")
                    .forEach(mark -> marks.add(mark.path("label").asText())));
            csv.append(String.join(",", image.get("prn").asText(), image.path("path").asText(), image.path("width").asText(),
                    image.path("height").asText(), marks.stream().distinct().collect(Collectors.joining(";")))).append('\n');
        }
        return DataManager.preview(null, csv.toString().getBytes(StandardCharsets.UTF_8), call);
    }

    /**
     * The images of the body's imageSetPrn, of its imageGroupPrn and among its imagePrns (each
     * ignored when absent), paged.
     */
    private Object list(Call call) {
        ObjectNode request = call.jsonObject();
        String set = request.path("imageSetPrn").asText(null);
        List<String> group = request.hasNonNull("imageGroupPrn")
                ? texts(store.get(IMAGE_GROUP, request.get("imageGroupPrn").asText()).path("imagePrns")) : null;
        List<String> prns = texts(request.path("imagePrns"));
        return dm.page(call, store.all(IMAGE).stream().filter(image -> set == null || is(image, "imageSetPrn", set))
                .filter(image -> group == null || group.contains(image.get("prn").asText()))
                .filter(image -> prns.isEmpty() || prns.contains(image.get("prn").asText())).collect(Collectors.toList()));
    }

    /**
     * The images of the body's imageSetPrn whose name or path contains its keyword and that carry a
     * mark of one of its labels (each ignored when absent), paged.
     */
    private Object search(Call call) {
        ObjectNode request = call.jsonObject();
        ObjectNode set = dm.element(request.path("imageSetPrn").asText(null), "ImageSet");
        String keyword = request.path("keyword").asText("");
        List<String> wanted = texts(request.path("labels"));
        return dm.page(call, images(set).stream()
                .filter(image -> image.path("name").asText().contains(keyword) || image.path("path").asText().contains(keyword))
                .filter(image -> wanted.isEmpty() || labels(image.get("prn").asText()).stream()
                        .anyMatch(label -> wanted.stream().anyMatch(text -> has(label, null, text))))
                .collect(Collectors.toList()));
    }

    /**
     * Loads an image package, the zip (else the one image) at the source's url, into the target
     * image set (created when missing): each entry becomes the image {set}/{entry's file name
     * without extension}.image (replacing one of that prn) with its data at {set}/{entry}; with
     * generateImageGroup they also form the group {set}/{set name}.image-group. The real data
     * manager reads the package from HDFS, FTP or HTTP; here the byte store holds it.
     */
    private Object load(Call call) {
        ObjectNode request = call.jsonObject();
        String url = DataManager.required(request.path("dataSource").path("url").asText(null), "dataSource.url");
        byte[] bytes = dm.file(url);
        JsonNode target = request.path("dataTarget");
        ObjectNode set = dm.findOrCreate(call, DataManager.required(target.path("prn").asText(null), "dataTarget.prn"),
                "ImageSet", "image-set");
        String prn = set.get("prn").asText();
        Map<String, byte[]> entries = DataManager.unzip(bytes);
        if (entries == null) {
            entries = Collections.singletonMap(url.substring(url.lastIndexOf('/') + 1), bytes);
        }
        ArrayNode prns = Json.array();
        for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
            String path = prn + "/" + entry.getKey();
            dm.putFile(path, entry.getValue(), null);
            String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.[^.]*$", "");
            ObjectNode image = Json.object().put("prn", prn + "/" + name + ".image").put("imageSetPrn", prn).put("path", path);
            prns.add(image(call, image, true).get("prn"));
        }
        set.put("resourceStatus", "SUCCESS");
        if (target.path("generateImageGroup").asBoolean()) {
            ObjectNode group = Json.object().put("prn", prn + "/" + set.get("name").asText() + ".image-group");
            dm.keep(call, IMAGE_GROUP, group.set("imagePrns", prns), "image-group", true);
        }
        return dm.loaded(call, "IMPORT_FROM_IMAGESET", set, "imageSet",
                "loaded " + prns.size() + " images from " + url + " into " + prn + "\n");
    }

    // ---------------------------------------------------------------- image groups

    private ObjectNode group(Call call) {
        return store.get(IMAGE_GROUP, call.query("imageGroupPrn"));
    }

    /**
     * Keeps an image group of held images (imagePrns): its prn as given, else
     * {caller}/{name}.image-group; an existing prn is a 400.
     */
    private ObjectNode group(Call call, ObjectNode group) {
        texts(group.path("imagePrns")).forEach(prn -> store.get(IMAGE, prn));
        return dm.keep(call, IMAGE_GROUP, group, "image-group", false);
    }

    /**
     * Removes the groups of the comma-separated ?imageGroupPrns=, none unless all are held.
     */
    private Object deleteGroups(Call call) {
        List<String> prns = texts(Json.tree(call.query("imageGroupPrns", "").split(",")));
        prns.forEach(prn -> store.get(IMAGE_GROUP, prn));
        return prns.stream().map(prn -> store.remove(IMAGE_GROUP, prn)).collect(Collectors.toList());
    }

    /**
     * Adds the body's image prns (of held images, each once) to the group ?imageGroupPrn=, or
     * removes them from it.
     */
    private Object members(Call call, boolean add) {
        ObjectNode group = group(call);
        ArrayNode members = group.withArray("imagePrns");
        for (String prn : texts(DataManager.array(call))) {
            int at = texts(members).indexOf(prn);
            if (add && at < 0) {
                members.add(store.get(IMAGE, prn).get("prn"));
            } else if (!add && at >= 0) {
                members.remove(at);
            }
        }
        return group;
    }

    /**
     * Packages the group's images into a zip kept as the group's data, by an EXPORT_TO_IMAGE_ZIP
     * job. A package already held stays, and its job is answered, unless ?force=true.
     */
    private Object pack(Call call) {
        ObjectNode group = group(call);
        String prn = group.get("prn").asText();
        List<ObjectNode> done = store.all(DataManager.JOB).stream()
                .filter(job -> is(job, "elementPrn", prn) && is(job, "jobType", "EXPORT_TO_IMAGE_ZIP")).collect(Collectors.toList());
        if (dm.held(prn) && !done.isEmpty() && !"true".equals(call.query("force"))) {
            return done.get(done.size() - 1);
        }
        List<ObjectNode> images = texts(group.path("imagePrns")).stream().map(image -> store.get(IMAGE, image))
                .collect(Collectors.toList());
        dm.putFile(prn, DataManager.zip(files(images)), null);
        return dm.loaded(call, "EXPORT_TO_IMAGE_ZIP", group, "imageGroup", "packaged " + images.size() + " images\n").get("job");
    }

    // ---------------------------------------------------------------- labels

    private List<ObjectNode> labels(String imagePrn) {
        return store.all(LABEL).stream().filter(label -> is(label, "imagePrn", imagePrn)).collect(Collectors.toList());
    }

    /**
     * Whether the label has a mark of this type and label text (null: any).
     */
    private static boolean has(JsonNode label, String type, String text) {
        for (JsonNode mark : label.path("components")) {
            if ((type == null || type.equals(mark.path("type").asText())) && (text == null || text.equals(mark.path("label").asText()))) {
                return true;
            }
        }
        return type == null && text == null;
    }

    /**
     * Keeps a label of a held image (imagePrn) under a new id.
     */
    private ObjectNode label(ObjectNode label) {
        store.get(IMAGE, label.path("imagePrn").asText(null));
        label.put("id", store.nextId());
        return store.put(LABEL, label.get("id").asText(), label);
    }

    /**
     * The body (a merge) updates the label of its id, else the label of its imagePrn; none is a
     * 404, unless ?force=true keeps the body as a new label.
     */
    private Object updateLabel(Call call) {
        ObjectNode body = call.jsonObject();
        ObjectNode old = body.hasNonNull("id") ? store.find(LABEL, body.get("id").asText())
                : labels(body.path("imagePrn").asText()).stream().findFirst().orElse(null);
        if (old == null && "true".equals(call.query("force"))) {
            return label(body);
        }
        if (old == null) {
            throw new StandIn.Fail(404, "no label " + body.path("id").asText(body.path("imagePrn").asText()));
        }
        body.remove("id");
        return Json.merge(old, body);
    }

    /**
     * The labels of the body's imagePrns (all without) that hold a mark of its type and label
     * (any without), paged.
     */
    private Object searchLabels(Call call) {
        ObjectNode request = call.jsonObject();
        List<String> images = texts(request.path("imagePrns"));
        String type = request.path("type").asText(null);
        String text = request.path("label").asText(null);
        return dm.page(call, store.all(LABEL).stream().filter(label -> images.isEmpty() || images.contains(label.path("imagePrn").asText()))
                .filter(label -> has(label, type, text)).collect(Collectors.toList()));
    }

    /**
     * The part "labels", a JSON array of labels of the image set's images, replaces the labels of
     * each image it names; an image of another set is a 400.
     */
    private Object labelFile(Call call) {
        String set = set(call).get("prn").asText();
        JsonNode labels = Json.read(call.part("labels").bytes);
        if (!labels.isArray()) {
            throw new StandIn.Fail(400, "the label file must be a JSON array of labels");
        }
        List<ObjectNode> kept = new ArrayList<>();
        for (JsonNode label : labels) {
            String image = label.path("imagePrn").asText();
            if (!is(store.get(IMAGE, image), "imageSetPrn", set)) {
                throw new StandIn.Fail(400, image + " is no image of " + set);
            }
            labels(image).forEach(old -> store.remove(LABEL, old.get("id").asText()));
            kept.add(label((ObjectNode) label));
        }
        return kept;
    }
}
