package com.dravetor.prophet.sdk.runtime.service;

import com.dravetor.prophet.rest.client.DataManagerSyncHttpOperator;
import com.dravetor.prophet.rest.client.HttpOperator;
import com.dravetor.prophet.rest.model.Response;
import com.dravetor.prophet.sdk.runtime.QueryBuilder;
import com.dravetor.prophet.sdk.runtime.domain.datacleaner.ContextMeta;
import com.dravetor.prophet.sdk.runtime.domain.datacleaner.ListResponse;
import com.dravetor.prophet.sdk.runtime.domain.datacleaner.ResourceEntity;
import com.dravetor.prophet.sdk.runtime.domain.element.ElementTag;
import com.dravetor.prophet.sdk.runtime.domain.element.PrnIndex;
import com.dravetor.prophet.sdk.runtime.domain.element.data.CommonSchemaTerm;
import com.dravetor.prophet.sdk.runtime.domain.element.job.CronJob;
import com.dravetor.prophet.sdk.runtime.domain.element.job.Job;
import com.dravetor.prophet.sdk.runtime.domain.element.job.StreamJob;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Blob;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.FileData;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Graph;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Image;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.ImageGroup;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.ImageSet;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Instance;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.LabelResult;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Model;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.ModelGroup;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Report;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Table;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.TableGroup;
import com.dravetor.prophet.sdk.runtime.enumeration.ModelDownloadMode;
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
import com.dravetor.prophet.sdk.runtime.rest.request.ModelImportRequest;
import com.dravetor.prophet.sdk.runtime.rest.request.RtidbImportRequest;
import com.dravetor.prophet.sdk.runtime.rest.request.data.PartitionSelectorParam;
import com.dravetor.prophet.sdk.runtime.rest.response.DataConvertResponse;
import com.dravetor.prophet.sdk.runtime.rest.response.DataLoadResponse;
import com.dravetor.prophet.sdk.runtime.rest.response.ExportFileResponse;
import com.dravetor.prophet.sdk.runtime.rest.response.FileDataLoadResponse;
import com.dravetor.prophet.sdk.runtime.rest.response.FileStatus;
import com.dravetor.prophet.sdk.runtime.rest.response.GraphLoadResponse;
import com.dravetor.prophet.sdk.runtime.rest.response.LoadImageSetResponse;
import com.dravetor.prophet.sdk.runtime.rest.response.ModelLoadResponse;
import com.dravetor.prophet.sdk.runtime.rest.response.data.PreviewData;
import com.dravetor.prophet.sdk.runtime.util.Page;
import com.dravetor.prophet.sdk.runtime.util.StringUtil;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.net.MediaType;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Client for the data manager REST API. Each public method sends one HTTP request, or a short
 * sequence of them for the local* loaders, under "/telamon/v1", or "/telamon/v2" for some model
 * endpoints. JSON calls unwrap the Response envelope through getData(), except getResources.
 * Download calls return raw bytes or a stream. Lookups by prn read the first element of a page and
 * return null when the page is empty. Failures surface as exceptions from httpOperator.
 */
public class ProphetDataManagerService {

    /**
     * The base address exactly as the caller gave it; it is used only to derive V1 and V2.
     */
    private final String serverUrl;

    /**
     * The root of every version-1 endpoint; every *_URL field except MODEL_URL_V2 is built from
     * it.
     */
    private final String V1;

    private final String V2;

    private final String TABLE_URL;
    private final String TABLEGROUOP_URL;
    private final String INSTANCE_URL;
    private final String MODEL_URL;
    private final String MODELGROUP_URL;
    private final String DATA_URL;
    private final String REPORT_URL;
    private final String PRNS_URL;
    private final String TAG_URL;
    private final String IMAGESET_URL;
    private final String IMAGE_GROUP_URL;
    private final String IMAGE_URL;
    private final String JOB_URL;

    private final String CRONJOB_URL;

    private final String STREAMJOB_URL;
    private final String EXISTS_URL;
    private final String BLOB_URL;
    private final String GRAPH_URL;
    private final String FILEDATA_URL;
    private final String MODEL_URL_V2;
    private final String LABEL_URL;
    private final String RESOURCE_URL;

    /**
     * All HTTP traffic goes through this operator. The constructors either take it from the caller
     * or build it with the pool defaults.
     */
    private final HttpOperator httpOperator;
    /**
     * The private helpers below pass this value on every request; only getTableGroup does not use
     * it.
     */
    private final int timeoutMillis;

    /**
     * Only getResources uses this mapper, to turn its filter objects into JSON for the query
     * string. Request and response bodies are serialized by httpOperator.
     */
    private ObjectMapper mapper = new ObjectMapper();


    // 连接池默认参数
    private static final int DEFAULT_MAX_CONN = 64;
    /**
     * The total pool and the per-route limit are both 64, so the whole pool can go to the single
     * server this service talks to.
     */
    private static final int DEFAULT_MAX_CONN_PER_ROUTE = 64;
    /**
     * 15000 ms, that is 15 seconds per request, used whenever the caller gives no timeout.
     */
    private static final int DEFULT_TIMEOUT_MILLIS = 15000;

    public ProphetDataManagerService(String url) {
        // Defaults: a 64-connection pool, a 15000 ms timeout and no extra headers.
        this(url, new DataManagerSyncHttpOperator(DEFAULT_MAX_CONN, DEFAULT_MAX_CONN_PER_ROUTE));
    }

    /**
     * @param timeoutMillis 超时时间，单位为毫秒
     */
    public ProphetDataManagerService(String url, Integer timeoutMillis) {
        // This builds its own pooled operator with the default pool sizes; only the timeout
        // differs from the one-argument constructor.
        this(url, new DataManagerSyncHttpOperator(DEFAULT_MAX_CONN, DEFAULT_MAX_CONN_PER_ROUTE), timeoutMillis);
    }

    public ProphetDataManagerService(String url, HttpOperator httpOperator) {
        // A caller-supplied operator keeps its own pool and headers; only the default timeout is
        // added.
        this(url, httpOperator, DEFULT_TIMEOUT_MILLIS);
    }

    /**
     * This takes the default 15000 ms timeout together with the auth headers.
     */
    public ProphetDataManagerService(String url, final String accessKey, final Integer workSpaceId) {
        this(url, accessKey, workSpaceId, DEFULT_TIMEOUT_MILLIS);
    }

    public ProphetDataManagerService(String url, final String accessKey, final Integer workSpaceId, Integer timeoutMillis) {
        // The anonymous HashMap holds headers that are handed to the operator built here. Each
        // header is added only when its value is non-null, so passing null for either leaves that
        // header out instead of sending the text "null".
        this(url, new DataManagerSyncHttpOperator(DEFAULT_MAX_CONN, DEFAULT_MAX_CONN_PER_ROUTE, new HashMap<String, String>() {{
            if (accessKey != null) {
                put("Access-Key", accessKey);
            }
            if (workSpaceId != null) {
                // The workspace id is sent as its decimal text; for example, 7 becomes "7".
                put("X-Prophet-Workspace-Id", String.valueOf(workSpaceId));
            }
        }}), timeoutMillis);
    }

    /**
     * @param url           服务地址
     * @param httpOperator  HTTP客户端
     * @param timeoutMillis 超时时间，单位为毫秒
     */
    public ProphetDataManagerService(String url, HttpOperator httpOperator, Integer timeoutMillis) {
        // All checks run before any field is assigned, so a bad argument throws before the service
        // exists. A null url throws NullPointerException, and an empty one throws
        // IllegalArgumentException on the next line.
        Preconditions.checkNotNull(url);
        Preconditions.checkArgument(url.length() > 0);
        // timeoutMillis is an Integer, so null fails here with NullPointerException on unboxing.
        // Zero or a negative value fails with IllegalArgumentException.
        Preconditions.checkArgument(timeoutMillis > 0);
        Preconditions.checkNotNull(httpOperator);

        this.serverUrl = url;
        this.timeoutMillis = timeoutMillis;
        this.httpOperator = httpOperator;

        // Every endpoint root comes from url by plain concatenation, with no handling of
        // separators. A url of "X" gives V1 "X/telamon/v1" and TABLE_URL "X/telamon/v1/tables",
        // while "X/" would give "X//telamon/v1".
        V1 = this.serverUrl + "/telamon/v1";
        V2 = this.serverUrl + "/telamon/v2";

        PRNS_URL = V1 + "/prns";
        TAG_URL = V1 + "/prns/tags";
        TABLE_URL = V1 + "/tables";
        TABLEGROUOP_URL = V1 + "/table-groups";
        INSTANCE_URL = V1 + "/instances";
        MODEL_URL = V1 + "/models";
        MODELGROUP_URL = V1 + "/model-groups";
        DATA_URL = V1 + "/data";
        REPORT_URL = V1 + "/reports";
        IMAGESET_URL = V1 + "/image-sets";
        IMAGE_GROUP_URL = V1 + "/image-groups";
        IMAGE_URL = V1 + "/images";
        JOB_URL = V1 + "/jobs";
        CRONJOB_URL = V1 + "/cron-jobs";
        STREAMJOB_URL = V1 + "/stream-jobs";
        BLOB_URL = V1 + "/blobs";
        GRAPH_URL = V1 + "/graphs";
        EXISTS_URL = V1 + "/prns/exists";
        // MODEL_URL_V2 is the only endpoint built on V2. Model download by mode, meta parsing and
        // import go there, while create, get, update, delete, list and upload use MODEL_URL under
        // V1.
        MODEL_URL_V2 = V2 + "/models";
        LABEL_URL = V1 + "/labels";
        FILEDATA_URL = V1 + "/fileDatas";
        RESOURCE_URL = V1 + "/resources";
    }

    /**
     * GET请求
     *
     * @param url 请求URL
     * @param tr  返回值类型引用
     * @param <T> 返回值类型
     * @return 返回值
     * @throws Exception 异常
     */
    private <T> T getFor(String url, TypeReference<T> tr) throws Exception {
        // Every helper passes null for both query parameters and headers. Query values must
        // therefore already be formatted into url, and no per-request headers are added.
        return httpOperator.getFor(url, null, null, timeoutMillis, tr);
    }

    /**
     * POST请求，内容类型是json格式
     *
     * @param url     请求URL
     * @param payload 参数内容 。 会被序列化成json
     * @param tr      返回值类型引用
     * @param <T>     返回值类型
     * @return 返回值
     * @throws Exception 异常
     */
    private <T> T postFor(String url, Object payload, TypeReference<T> tr) throws Exception {
        // The payload goes to httpOperator unchanged, and a null payload is passed through as
        // null; packageImageGroup uses that.
        return httpOperator.postFor(url, null, null, payload, timeoutMillis, tr);
    }

    /**
     * POST请求，内容类型是multipart/form-data
     *
     * @param url       请求URL
     * @param is        文件输入流
     * @param paramName 文件参数名
     * @param tr        返回值类型引用
     * @param <T>       返回值类型
     * @return 返回值
     * @throws Exception 异常
     */
    private <T> T postFor(String url, InputStream is, String paramName, TypeReference<T> tr) throws Exception {
        // This multipart upload sets no file name; parseMetaFile uses it.
        return httpOperator.postFor(url, null, null, is, paramName, timeoutMillis, tr);
    }

    /**
     * POST请求，内容类型是application/json
     *
     * @param url 请求URL
     * @param tr  返回值类型引用
     * @param <T> 返回值类型
     * @return 返回值
     * @throws Exception 异常
     */
    private <T> T postFor(String url, TypeReference<T> tr) throws Exception {
        // This variant sends a null payload, for POST endpoints whose inputs are all in the query
        // string, such as fileCheck.
        return postFor(url, null, tr);
    }

    /**
     * POST请求，内容类型是multipart/form-data
     *
     * @param url       请求URL
     * @param is        文件输入流
     * @param paramName 文件参数名
     * @param fileName  文件名
     * @param tr        返回值类型引用
     * @param <T>       返回值类型
     * @return 返回值
     * @throws Exception 异常
     */
    private <T> T postFor(String url, InputStream is, String paramName, String fileName, TypeReference<T> tr) throws Exception {
        // The multipart upload sends the given file name, which the File-based callers take from
        // the local file.
        return httpOperator.postFor(url, null, null, is, paramName, fileName, timeoutMillis, tr);
    }

    /**
     * POST请求，内容类型是multipart/form-data
     *
     * @param url        请求URL
     * @param parameters pair参数列表
     * @param is         文件输入流
     * @param paramName  文件参数名
     * @throws Exception 异常
     */
    private <T> T postFor(String url, Collection<NameValuePair> parameters, InputStream is, String paramName, String fileName, TypeReference<T> tr) throws Exception {
        // This is the only upload helper that forwards name-value parameters. uploadData relies on
        // it for its optional "url" and expiry fields.
        return httpOperator.postFor(url, parameters, null, is, paramName, fileName, timeoutMillis, tr);
    }

    /**
     * POST请求，文件上传接口，一般不需要返回值
     *
     * @param url       请求URL
     * @param is        文件输入流
     * @param paramName 文件参数名
     * @param fileName  文件名
     * @throws Exception 异常
     */
    private void postVoid(String url, InputStream is, String paramName, String fileName) throws Exception {
        // The response body is discarded, so a thrown exception is the only sign of failure.
        httpOperator.postVoid(url, null, null, is, paramName, fileName, timeoutMillis);
    }

    /**
     * DELETE请求
     *
     * @param url     请求URL
     * @param payload 参数内容 。 会被序列化成json
     * @param tr      返回值类型引用
     * @param <T>     返回值类型
     * @return 返回值
     * @throws Exception 异常
     */
    private <T> T deleteFor(String url, Object payload, TypeReference<T> tr) throws Exception {
        // This serves both plain deletes and deleteTags, which sends its tag list as the body.
        return httpOperator.deleteFor(url, null, null, payload, timeoutMillis, tr);
    }

    /**
     * DELETE请求
     *
     * @param url 请求URL
     * @param tr  返回值类型引用
     * @param <T> 返回值类型
     * @return 返回值
     * @throws Exception 异常
     */
    private <T> T deleteFor(String url, TypeReference<T> tr) throws Exception {
        // The target is named by the query string alone; this variant sends a null payload.
        return deleteFor(url, null, tr);
    }

    /**
     * PUT请求
     *
     * @param url 请求URL
     * @param tr  返回值类型引用
     * @param <T> 返回值类型
     * @return 返回值
     * @throws Exception 异常
     */
    private <T> T putFor(String url, TypeReference<T> tr) throws Exception {
        // This variant has a null payload and is used by the run and cancel actions, where the prn
        // in the query string is the whole request.
        return putFor(url, null, tr);
    }

    /**
     * PUT请求，内容类型是json格式
     *
     * @param url     请求URL
     * @param payload 参数内容 。 会被序列化成json
     * @param tr      返回值类型引用
     * @param <T>     返回值类型
     * @return 返回值
     * @throws Exception 异常
     */
    private <T> T putFor(String url, Object payload, TypeReference<T> tr) throws Exception {
        return httpOperator.putFor(url, null, null, payload, timeoutMillis, tr);
    }

    /**
     * PATCH请求
     *
     * @param url 请求URL
     * @param tr  返回值类型引用
     * @param <T> 返回值类型
     * @return 返回值
     * @throws Exception 异常
     */
    private <T> T patchFor(String url, TypeReference<T> tr) throws Exception {
        // This variant has a null payload and is used by startStreamJob and stopStreamJob.
        return patchFor(url, null, tr);
    }

    /**
     * PATCH请求，内容类型是json格式
     *
     * @param url     请求URL
     * @param payload 参数内容 。 会被序列化成json
     * @param tr      返回值类型引用
     * @param <T>     返回值类型
     * @return 返回值
     * @throws Exception 异常
     */
    private <T> T patchFor(String url, Object payload, TypeReference<T> tr) throws Exception {
        return httpOperator.patchFor(url, null, null, payload, timeoutMillis, tr);
    }

    /**
     * GET请求，原始返回值
     *
     * @param url        请求URL
     * @param parameters pair参数列表
     * @param headers    http请求头
     * @return 返回值
     * @throws Exception 异常
     */
    private byte[] getForRaw(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers) throws Exception {
        // The whole response body is read into memory and returned as bytes.
        return httpOperator.getForRaw(url, parameters, headers, timeoutMillis);
    }

    /**
     * GET请求，原始返回值
     *
     * @param url        请求URL
     * @param parameters pair参数列表
     * @param headers    http请求头
     * @return 返回值流
     * @throws Exception 异常
     */
    private InputStream getForStream(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers) throws Exception {
        // The returned stream goes to the caller, who is responsible for closing it.
        return httpOperator.getForStream(url, parameters, headers, timeoutMillis);
    }

    /**
     * 获取prns列表
     *
     * @param builder 查询条件
     * @return prn列表
     * @throws Exception 异常
     */
    public Page<List<PrnIndex>> getPrns(QueryBuilder builder) throws Exception {
        // builder.toQueryString() is appended after "?" as is. It must produce a query already
        // joined with "&" and without a leading "?", otherwise the URL gets "??".
        String url = String.format("%s?%s", PRNS_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<PrnIndex>>>>() {
        }).getData();
    }

    /**
     * 创建资源的元数据
     *
     * @param tags 元数据列表
     * @return 元数据列表
     * @throws Exception 异常
     */
    public List<ElementTag> createTags(List<ElementTag> tags) throws Exception {
        // The tags are sent unchanged, so each one must already carry its prn, unlike in the two
        // overloads below.
        return postFor(TAG_URL, tags, new TypeReference<Response<List<ElementTag>>>() {
        }).getData();
    }

    /**
     * 创建资源的元数据
     *
     * @param prn  资源的prn
     * @param tags 元数据列表
     * @return 元数据
     * @throws Exception 异常
     */
    public List<ElementTag> createTags(String prn, List<ElementTag> tags) throws Exception {
        // This overwrites the prn of every tag in the caller's list. The list is changed in place,
        // and any prn already set on a tag is lost.
        for (ElementTag tag : tags) {
            tag.setPrn(prn);
        }
        return postFor(TAG_URL, tags, new TypeReference<Response<List<ElementTag>>>() {
        }).getData();
    }

    /**
     * 创建资源的元数据
     *
     * @param prn 资源的prn
     * @param tag 元数据
     * @return 元数据
     * @throws Exception 异常
     */
    public ElementTag createTag(String prn, ElementTag tag) throws Exception {
        // The caller's tag object gets this prn before it is sent.
        tag.setPrn(prn);
        List<ElementTag> elementTags = Arrays.asList(tag);
        // The endpoint takes and returns lists. get(0) picks the only element and throws
        // IndexOutOfBoundsException if the server returns an empty list.
        return postFor(TAG_URL, elementTags, new TypeReference<Response<List<ElementTag>>>() {
        }).getData().get(0);
    }

    /**
     * 删除多个元数据
     *
     * @param tags 元数据列表
     * @return 执行结果
     * @throws Exception 异常
     */
    public boolean deleteTags(List<ElementTag> tags) throws Exception {
        // The response is read as a raw Response and ignored. The method returns true whenever
        // deleteFor does not throw, so it never returns false.
        deleteFor(TAG_URL, tags, new TypeReference<Response>() {
        });
        return true;
    }

    /*
     * table section
     */

    /**
     * 创建新表
     *
     * @param table 表
     * @return 新表
     * @throws Exception 异常
     */
    public Table createTable(Table table) throws Exception {
        return postFor(TABLE_URL, table, new TypeReference<Response<Table>>() {
        }).getData();
    }

    /**
     * 创建新表
     *
     * @param table  表
     * @param upsert 如果表元数据已存在是否更新
     * @return 新表
     * @throws Exception 异常
     */
    public Table createTable(Table table, boolean upsert) throws Exception {
        // upsert is formatted as "true" or "false".
        String url = String.format("%s?upsert=%s", TABLE_URL, upsert);
        return postFor(url, table, new TypeReference<Response<Table>>() {
        }).getData();
    }

    /**
     * 添加表到已有的表组
     *
     * @param tables    表列表
     * @param overwrite 表的schema不一致时是否全部覆盖
     * @param jobPrn    任务prn
     * @return 表组
     * @throws Exception 异常
     */
    public TableGroup appendTables2Group(List<Table> tables, Boolean overwrite, String jobPrn)
            throws Exception {
        // A null overwrite or jobPrn is formatted as the text "null" and still sent.
        String url = String.format("%s/tables?overwrite=%s&jobPrn=%s", TABLEGROUOP_URL, overwrite, jobPrn);
        return postFor(url, tables, new TypeReference<Response<TableGroup>>() {
        }).getData();
    }

    /**
     * 获取表
     *
     * @param prn 表prn
     * @return 表
     * @throws Exception 异常
     */
    public Table getTable(String prn) throws Exception {
        // The lookup goes through the list endpoint filtered by prn, and only the first element of
        // the page is used. If getData() itself returned null, getList() would throw
        // NullPointerException before the emptiness check.
        String url = String.format("%s?prn=%s", TABLE_URL, prn);
        List<Table> list = getFor(url, new TypeReference<Response<Page<List<Table>>>>() {
        }).getData().getList();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 删除表
     *
     * @param prn 表prn
     * @return 执行结果
     * @throws Exception 异常
     */
    public Table deleteTable(String prn) throws Exception {
        // This builds the same URL as getTable, "<TABLE_URL>?prn=<prn>", by concatenation instead
        // of String.format.
        String url = TABLE_URL + "?prn=" + prn;
        return deleteFor(url, new TypeReference<Response<Table>>() {
        }).getData();
    }

    /**
     * 全量更新表
     *
     * @param table 表
     * @return 表
     * @throws Exception 异常
     */
    public Table putTable(Table table) throws Exception {
        return putFor(TABLE_URL, table, new TypeReference<Response<Table>>() {
        }).getData();
    }

    /**
     * 增量更新表
     *
     * @param table 表
     * @return 表
     * @throws Exception 异常
     */
    public Table patchTable(Table table) throws Exception {
        return patchFor(TABLE_URL, table, new TypeReference<Response<Table>>() {
        }).getData();
    }

    /**
     * 增量更新表
     *
     * @param prn   表prn
     * @param table 表
     * @return 表
     * @throws Exception 异常
     */
    public Table updateTable(String prn, Table table) throws Exception {
        // prn is written into the caller's table before the patch, so the argument keeps that prn
        // afterwards. patchTable's URL carries no prn, so the prn in the body is what names the
        // table.
        table.setPrn(prn);
        return patchTable(table);
    }

    /**
     * 列出表
     *
     * @param builder 查询条件
     * @return 表列表
     * @throws Exception 异常
     */
    public Page<List<Table>> getTables(QueryBuilder builder) throws Exception {
        String url = String.format("%s?%s", TABLE_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<Table>>>>() {
        }).getData();
    }

    /**
     * 根据时间间隔选取多张表
     * 传入时间段，返回时间在该时间段内的表
     *
     * @param groupPrn 表组prn
     * @param begin    开始时间
     * @param end      结束时间
     * @return 表
     * @throws Exception 异常
     */
    public List<Table> selectTableFromPartitionedGroup(String groupPrn,
                                                       PartitionSelectorParam begin,
                                                       PartitionSelectorParam end) throws Exception {

        // Both bounds are reduced to their getTime() values. A null begin, end or timestamp throws
        // NullPointerException here, before any request is sent. For example, values 1000 and 5000
        // give "beginTime=1000&endTime=5000".
        Long beginTime = begin.getTimestamp().getTime();
        Long endTime = end.getTimestamp().getTime();
        String url = String.format(
                "%s/selectBySection?groupPrn=%s&beginTime=%s&endTime=%s",
                TABLEGROUOP_URL,
                groupPrn, beginTime, endTime);
        return getFor(url, new TypeReference<Response<List<Table>>>() {
        }).getData();
    }

    /**
     * 根据时间间隔选取多张表
     * 传入时间列表，返回时间属于该时间列表的表
     *
     * @param groupPrn 表组prn
     * @param params   符合分区的参数
     * @return 表
     * @throws Exception 异常
     */
    public List<Table> selectTableFromPartitionedGroup(String groupPrn,
                                                       List<PartitionSelectorParam> params) throws Exception {

        List<String> times = new ArrayList<>(params.size());
        for (PartitionSelectorParam param : params) {
            Long time = param.getTimestamp().getTime();
            // Each timestamp becomes the decimal text of its getTime() value. Two params with
            // values 1000 and 2000 give "times=1000,2000", and an empty list sends "times=" with
            // nothing after it.
            times.add(time.toString());
        }

        String url = String.format("%s/selectByList?groupPrn=%s&times=%s", TABLEGROUOP_URL,
                groupPrn, String.join(",", times));
        return getFor(url, new TypeReference<Response<List<Table>>>() {
        }).getData();
    }

    /**
     * 根据分区语句筛选表
     *
     * @param groupPrn    表分组PRN
     * @param whereClause 分区的where语句
     * @return 筛选出的表
     * @throws Exception 异常
     */
    public List<Table> searchTableByPartitionWhereClause(String groupPrn, String whereClause)
            throws Exception {
        String url = String.format("%s/partitions", TABLEGROUOP_URL);
        // The where clause travels in the JSON body rather than the query string, so it is sent as
        // written.
        PartitionSelectorParam param = PartitionSelectorParam.builder()
                .groupPrn(groupPrn).whereClause(whereClause).build();
        return postFor(url, param, new TypeReference<Response<List<Table>>>(){}).getData();
    }

    /**
     * 下载表文件
     *
     * @param prn 表prn
     * @return 文件内容
     * @throws Exception 异常
     */
    public byte[] downloadTable(String prn) throws Exception {
        // The whole table file is buffered in memory. downloadTableForStream requests the same URL
        // but returns a stream.
        String url = String.format("%s/download?prn=%s", TABLE_URL, prn);
        return download(url);
    }

    /**
     * 下载表文件, 返回InputStream
     *
     * @param prn 表prn
     * @return 文件内容
     * @throws Exception 异常
     */
    public InputStream downloadTableForStream(String prn) throws Exception {
        String url = String.format("%s/download?prn=%s", TABLE_URL, prn);
        return downloadForSteam(url);
    }

    /**
     * 预览表数据
     *
     * @param prn    表prn
     * @param limit  行数
     * @param random 是否随机
     * @return 表数据
     * @throws Exception 异常
     */
    public PreviewData previewTable(String prn, Long limit, boolean random) throws Exception {
        // limit is a Long, so null is sent as "limit=null". random is formatted as "true" or
        // "false".
        String url = String.format("%s/preview?prn=%s&limit=%s&random=%s", TABLE_URL, prn, limit, random);
        return getFor(url, new TypeReference<Response<PreviewData>>() {
        }).getData();
    }
    /*
     * table section ends
     */


    /*
     * table-group section
     */

    /**
     * 创建表组
     *
     * @param tableGroup 表组
     * @return 新表组
     * @throws Exception 异常
     */
    public TableGroup createTableGroup(TableGroup tableGroup) throws Exception {
        return postFor(TABLEGROUOP_URL, tableGroup, new TypeReference<Response<TableGroup>>() {
        }).getData();
    }

    /**
     * 创建表组
     *
     * @param tableGroup 表组
     * @param upsert     如果表组元数据已存在是否更新
     * @return 新表组
     * @throws Exception 异常
     */
    public TableGroup createTableGroup(TableGroup tableGroup, boolean upsert) throws Exception {
        // The upsert flag works the same as in createTable.
        String url = String.format("%s?upsert=%s", TABLEGROUOP_URL, upsert);
        return postFor(url, tableGroup, new TypeReference<Response<TableGroup>>() {
        }).getData();
    }

    /**
     * 获取表组
     *
     * @param prn 表组prn
     * @return 表组
     * @throws Exception 异常
     */
    public TableGroup getTableGroup(String prn) throws Exception {
        String url = String.format("%s?prn=%s", TABLEGROUOP_URL, prn);
        // This calls httpOperator's two-argument getFor directly instead of the getFor helper, so
        // this service's timeoutMillis is not passed for this request.
        List<TableGroup> list = httpOperator.getFor(url, new TypeReference<Response<Page<List<TableGroup>>>>() {
        }).getData().getList();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 删除表组
     *
     * @param prn 表组prn
     * @return 执行结果
     * @throws Exception 异常
     */
    public TableGroup deleteTableGroup(String prn) throws Exception {
        // The deleted group comes back from the response's data field.
        String url = String.format("%s?prn=%s", TABLEGROUOP_URL, prn);
        return deleteFor(url, new TypeReference<Response<TableGroup>>() {
        }).getData();
    }

    /**
     * 全量更新表组
     *
     * @param tableGroup 表组
     * @return 表组
     * @throws Exception 异常
     */
    public TableGroup putTableGroup(TableGroup tableGroup) throws Exception {
        return putFor(TABLEGROUOP_URL, tableGroup, new TypeReference<Response<TableGroup>>() {
        }).getData();
    }

    /**
     * 增量更新表组
     *
     * @param tableGroup 表组
     * @return 表组
     * @throws Exception 异常
     */
    public TableGroup patchTableGroup(TableGroup tableGroup) throws Exception {
        return patchFor(TABLEGROUOP_URL, tableGroup, new TypeReference<Response<TableGroup>>() {
        }).getData();
    }

    /**
     * 增量更新表组
     *
     * @param prn        表组prn
     * @param tableGroup 表组
     * @return 表组
     * @throws Exception 异常
     */
    public TableGroup updateTableGroup(String prn, TableGroup tableGroup) throws Exception {
        // prn is written into the caller's tableGroup, because patchTableGroup's URL carries no
        // prn.
        tableGroup.setPrn(prn);
        return patchTableGroup(tableGroup);
    }

    /**
     * 列出表组
     *
     * @param builder 查询条件
     * @return 表组列表
     * @throws Exception 异常
     */
    public Page<List<TableGroup>> getTableGroups(QueryBuilder builder) throws Exception {
        String url = String.format("%s?%s", TABLEGROUOP_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<TableGroup>>>>() {
        }).getData();
    }

    /**
     * 列出表组下的表
     *
     * @param prn     表组prn
     * @param builder 查询条件
     * @return 表列表
     * @throws Exception 异常
     */
    public Page<List<Table>> getTableGroupsTables(String prn, QueryBuilder builder) throws Exception {
        // prn comes first and the builder's query is joined after "&". An empty builder query
        // leaves a trailing "&".
        String url = String.format("%s/tables?prn=%s&%s", TABLEGROUOP_URL, prn, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<Table>>>>() {
        }).getData();
    }

    /**
     * 上传表组文件schema文件
     *
     * @param file schema文件
     * @return 表schema
     * @throws Exception 异常
     */
    public List<CommonSchemaTerm> uploadTableGroupSchema(File file) throws Exception {
        String url = String.format("%s/upload/schema", TABLEGROUOP_URL);

        // new FileInputStream throws FileNotFoundException before any request if the file is
        // missing. The content is sent as multipart part "schema" under the local file name.
        InputStream inputStream = new FileInputStream(file);
        String fileName = file.getName();

        return postFor(url, inputStream, "schema", fileName, new TypeReference<Response<List<CommonSchemaTerm>>>() {
        }).getData();
    }
    /*
     * table-group section ends
     */


    /*
     * model section
     */

    /**
     * 创建模型
     *
     * @param model 模型
     * @return 新模型
     * @throws Exception 异常
     */
    public Model createModel(Model model) throws Exception {
        return postFor(MODEL_URL, model, new TypeReference<Response<Model>>() {
        }).getData();
    }

    /**
     * 创建模型
     *
     * @param model  模型
     * @param upsert 如果模型元数据已存在是否更新
     * @return 新模型
     * @throws Exception 异常
     */
    public Model createModel(Model model, boolean upsert) throws Exception {
        String url = String.format("%s?upsert=%s", MODEL_URL, upsert);
        return postFor(url, model, new TypeReference<Response<Model>>() {
        }).getData();
    }

    /**
     * 获取模型元数据
     *
     * @param prn 模型prn
     * @return 模型
     * @throws Exception 异常
     */
    public Model getModel(String prn) throws Exception {
        String url = String.format("%s?prn=%s", MODEL_URL, prn);
        List<Model> list = getFor(url, new TypeReference<Response<Page<List<Model>>>>() {
        }).getData().getList();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 删除模型
     *
     * @param prn 模型prn
     * @return 执行结果
     * @throws Exception 异常
     */
    public Model deleteModel(String prn) throws Exception {
        String url = String.format("%s?prn=%s", MODEL_URL, prn);
        return deleteFor(url, new TypeReference<Response<Model>>() {
        }).getData();
    }

    /**
     * 全量更新模型
     *
     * @param model 模型
     * @return 模型
     * @throws Exception 异常
     */
    public Model putModel(Model model) throws Exception {
        return putFor(MODEL_URL, model, new TypeReference<Response<Model>>() {
        }).getData();
    }

    /**
     * 增量更新模型
     *
     * @param model 模型
     * @return 模型
     * @throws Exception 异常
     */
    public Model patchModel(Model model) throws Exception {
        return patchFor(MODEL_URL, model, new TypeReference<Response<Model>>() {
        }).getData();
    }

    /**
     * 增量更新模型
     *
     * @param prn   模型prn
     * @param model 模型
     * @return 模型
     * @throws Exception 异常
     */
    public Model updateModel(String prn, Model model) throws Exception {
        // prn is written into the caller's model before patchModel, whose URL names no model.
        model.setPrn(prn);
        return patchModel(model);
    }

    /**
     * 解析meta文件，获取模型元数据
     *
     * @param inputStream meta文件流
     * @return 模型
     * @throws Exception 异常
     */
    public Model parseMetaFile(InputStream inputStream) throws Exception {
        String url = MODEL_URL_V2 + "/meta";
        // This posts to the V2 meta endpoint as part "file" with no file name. The returned Model
        // holds what the server parsed from the file.
        return postFor(url, inputStream, "file", new TypeReference<Response<Model>>() {
        }).getData();
    }

    /**
     * 列出模型
     *
     * @param builder 查询条件
     * @return 模型
     * @throws Exception 异常
     */
    public Page<List<Model>> getModels(QueryBuilder builder) throws Exception {
        String url = String.format("%s?%s", MODEL_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<Model>>>>() {
        }).getData();
    }

    /**
     * 下载模型文件
     *
     * @param prn 模型prn
     * @return 模型文件内容
     * @throws Exception 异常
     */
    @Deprecated
    public byte[] downloadModel(String prn) throws Exception {
        // This is the V1 download endpoint, which takes no mode; downloadModelV2 is the variant
        // that can send one.
        String url = MODEL_URL + "/download?prn=" + prn;
        return download(url);
    }

    /**
     * 下载模型文件, 返回InputStream
     *
     * @param prn 模型prn
     * @return 模型文件内容
     * @throws Exception 异常
     */
    @Deprecated
    public InputStream downloadModelForStream(String prn) throws Exception {
        String url = MODEL_URL + "/download?prn=" + prn;
        return downloadForSteam(url);
    }

    /**
     * 下载模型文件
     *
     * @param prn  模型prn
     * @param mode 下载模式
     * @return 模型文件内容
     * @throws Exception 异常
     */
    public byte[] downloadModelV2(String prn, ModelDownloadMode mode) throws Exception {
        // mode is optional. Null leaves "&mode=" off; otherwise mode's toString() is appended
        // after "&", because the URL already holds "?prn=".
        String url = MODEL_URL_V2 + "/download?prn=" + prn;
        if (mode != null) {
            url = String.format("%s&mode=%s", url, mode);
        }
        return download(url);
    }

    /**
     * 下载模型文件, 返回InputStream
     *
     * @param prn  模型prn
     * @param mode 下载模式
     * @return 模型文件内容
     * @throws Exception 异常
     */
    public InputStream downloadModelForStreamV2(String prn, ModelDownloadMode mode) throws Exception {
        String url = MODEL_URL_V2 + "/download?prn=" + prn;
        // This has the same optional mode handling as downloadModelV2.
        if (mode != null) {
            url = String.format("%s&mode=%s", url, mode);
        }

        return downloadForSteam(url);
    }

    /**
     * 解析meta数据
     *
     * @param modelUrl meta包下载链接
     * @return 模型
     * @throws Exception 异常
     */
    public Model getModelMeta(String modelUrl) throws Exception {
        String requestUrl = MODEL_URL_V2 + "/meta";
        // A null or empty modelUrl sends the request to the bare meta endpoint with no query
        // string.
        if (!Strings.isNullOrEmpty(modelUrl)) {
            requestUrl = String.format("%s?url=%s", requestUrl, StringUtil.encode2UTF8(modelUrl));
        }
        return getFor(requestUrl, new TypeReference<Response<Model>>() {
        }).getData();
    }

    /**
     * 从某个存储路径导入模型
     *
     * @param modelImportRequest 请求实体
     * @return 模型
     * @throws Exception 异常
     */
    public ModelLoadResponse importModel(ModelImportRequest modelImportRequest) throws Exception {
        // The import request goes to V2 as a JSON body.
        String url = String.format("%s/import", MODEL_URL_V2);
        return postFor(url, modelImportRequest, new TypeReference<Response<ModelLoadResponse>>() {
        }).getData();
    }

    /**
     * 上传模型文件
     *
     * @param prn  模型prn
     * @param file 模型文件路径
     * @return 模型
     * @throws Exception 异常
     */
    public Model uploadModel(String prn, File file) throws Exception {
        String url = MODEL_URL + "/upload";
        // prn is optional; a null or empty prn sends the upload with no query string.
        if (!Strings.isNullOrEmpty(prn)) {
            url = String.format("%s?prn=%s", url, prn);
        }

        // A missing file throws FileNotFoundException before any request. The content is sent as
        // part "file" under the local file name.
        InputStream inputstream = new FileInputStream(file);
        String fileName = file.getName();
        return postFor(url, inputstream, "file", fileName, new TypeReference<Response<Model>>() {
        }).getData();
    }

    private byte[] download(String url) throws Exception {
        List<NameValuePair> headers = new ArrayList<NameValuePair>() {{
            // The Accept header lists both octet-stream and JSON, so the server may answer with
            // binary content or a JSON body. Either way the body is returned as bytes.
            add(new BasicNameValuePair("Accept", String.format("%s,%s", MediaType.OCTET_STREAM, MediaType.JSON_UTF_8)));
        }};
        return getForRaw(url, null, headers);
    }

    private InputStream downloadForSteam(String url) throws Exception {
        List<NameValuePair> headers = new ArrayList<NameValuePair>() {{
            // This sends the same Accept header as download, but the body is returned as a stream
            // instead of being buffered.
            add(new BasicNameValuePair("Accept", String.format("%s,%s", MediaType.OCTET_STREAM, MediaType.JSON_UTF_8)));
        }};
        return getForStream(url, null, headers);
    }

    /*
     * model section ends
     */


    /*
     * model group section
     */

    /**
     * 创建模型组
     *
     * @param modelGroup 模型组
     * @return 模型组
     * @throws Exception 异常
     */
    public ModelGroup createModelGroup(ModelGroup modelGroup) throws Exception {
        return postFor(MODELGROUP_URL, modelGroup, new TypeReference<Response<ModelGroup>>() {
        }).getData();
    }

    /**
     * 创建模型组
     *
     * @param modelGroup 模型组
     * @param upsert     如果模型组元数据已存在是否更新
     * @return 模型组
     * @throws Exception 异常
     */
    public ModelGroup createModelGroup(ModelGroup modelGroup, boolean upsert) throws Exception {
        String url = String.format("%s?upsert=%s", MODELGROUP_URL, upsert);
        return postFor(url, modelGroup, new TypeReference<Response<ModelGroup>>() {
        }).getData();
    }

    /**
     * 获取模型组
     *
     * @param prn 模型组prn
     * @return 模型组
     * @throws Exception 异常
     */
    public ModelGroup getModelGroup(String prn) throws Exception {
        String url = String.format("%s?prn=%s", MODELGROUP_URL, prn);
        List<ModelGroup> list = getFor(url, new TypeReference<Response<Page<List<ModelGroup>>>>() {
        }).getData().getList();
        // CollectionUtils.isEmpty treats a null list and an empty list the same way, so both
        // return null.
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 删除模型组
     *
     * @param prn 模型组prn
     * @return 执行结果
     * @throws Exception 异常
     */
    public ModelGroup deleteModelGroup(String prn) throws Exception {
        String url = String.format("%s?prn=%s", MODELGROUP_URL, prn);
        return deleteFor(url, new TypeReference<Response<ModelGroup>>() {
        }).getData();
    }

    /**
     * 全量更新模型组
     *
     * @param modelGroup 模型组
     * @return 模型组
     * @throws Exception 异常
     */
    public ModelGroup putModelGroup(ModelGroup modelGroup) throws Exception {
        return putFor(MODELGROUP_URL, modelGroup, new TypeReference<Response<ModelGroup>>() {
        }).getData();
    }

    /**
     * 增量更新模型组
     *
     * @param modelGroup 模型组
     * @return 模型组
     * @throws Exception 异常
     */
    public ModelGroup patchModelGroup(ModelGroup modelGroup) throws Exception {
        return patchFor(MODELGROUP_URL, modelGroup, new TypeReference<Response<ModelGroup>>() {
        }).getData();
    }

    /**
     * 增量更新模型组
     *
     * @param prn        模型组prn
     * @param modelGroup 模型组
     * @return 模型组
     * @throws Exception 异常
     */
    public ModelGroup updateModelGroup(String prn, ModelGroup modelGroup) throws Exception {
        // prn is written into the caller's modelGroup, because the patch URL carries no prn.
        modelGroup.setPrn(prn);
        return patchModelGroup(modelGroup);
    }

    /**
     * 列出模型组
     *
     * @param builder 查询条件
     * @return 模型组列表
     * @throws Exception 异常
     */
    public Page<List<ModelGroup>> getModelGroups(QueryBuilder builder) throws Exception {
        String url = String.format("%s?%s", MODELGROUP_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<ModelGroup>>>>() {
        }).getData();
    }

    /**
     * 列出模型组下的模型
     *
     * @param prn     模型组prn
     * @param builder 查询条件
     * @return 模型列表
     * @throws Exception 异常
     */
    public Page<List<Model>> getModelGroupModels(String prn, QueryBuilder builder) throws Exception {
        // The builder's query is appended after "&". An empty query leaves a trailing "&".
        String url = String.format("%s/models?prn=%s&%s", MODELGROUP_URL, prn, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<Model>>>>() {
        }).getData();
    }
    /*
     * model group section ends
     */

    /*
     * instance section
     */

    /**
     * 创建实例
     *
     * @param instance 实例
     * @return 实例
     * @throws Exception 异常
     */
    public Instance createInstance(Instance instance) throws Exception {
        return postFor(INSTANCE_URL, instance, new TypeReference<Response<Instance>>() {
        }).getData();
    }

    /**
     * 创建实例
     *
     * @param instance 实例
     * @param upsert   如果实例元数据已存在是否更新
     * @return 实例
     * @throws Exception 异常
     */
    public Instance createInstance(Instance instance, boolean upsert) throws Exception {
        String url = String.format("%s?upsert=%s", INSTANCE_URL, upsert);
        return postFor(url, instance, new TypeReference<Response<Instance>>() {
        }).getData();
    }

    /**
     * 获取实例
     *
     * @param prn 实例prn
     * @return 实例
     * @throws Exception 异常
     */
    public Instance getInstance(String prn) throws Exception {
        String url = String.format("%s?prn=%s", INSTANCE_URL, prn);
        List<Instance> list = getFor(url, new TypeReference<Response<Page<List<Instance>>>>() {
        }).getData().getList();
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 删除实例
     *
     * @param prn 实例prn
     * @return 执行结果
     * @throws Exception 异常
     */
    public Instance deleteInstance(String prn) throws Exception {
        String url = String.format("%s?prn=%s", INSTANCE_URL, prn);
        return deleteFor(url, new TypeReference<Response<Instance>>() {
        }).getData();
    }

    /**
     * 全量更新实例
     *
     * @param instance 实例
     * @return 实例
     * @throws Exception 异常
     */
    public Instance putInstance(Instance instance) throws Exception {
        return putFor(INSTANCE_URL, instance, new TypeReference<Response<Instance>>() {
        }).getData();
    }

    /**
     * 增量更新实例
     *
     * @param instance 实例
     * @return 实例
     * @throws Exception 异常
     */
    public Instance patchInstance(Instance instance) throws Exception {
        return patchFor(INSTANCE_URL, instance, new TypeReference<Response<Instance>>() {
        }).getData();
    }

    /**
     * 增量更新实例
     *
     * @param prn      实例prn
     * @param instance 实例
     * @return 实例
     * @throws Exception 异常
     */
    public Instance updateInstance(String prn, Instance instance) throws Exception {
        // prn is written into the caller's instance before the patch.
        instance.setPrn(prn);
        return patchInstance(instance);
    }

    /**
     * 列出实例
     *
     * @param builder 查询条件
     * @return 实例列表
     * @throws Exception 异常
     */
    public Page<List<Instance>> getInstances(QueryBuilder builder) throws Exception {
        String url = String.format("%s?%s", INSTANCE_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<Instance>>>>() {
        }).getData();
    }

    /**
     * 下载实例文件
     *
     * @param prn 实例prn
     * @return 实例文件内容
     * @throws Exception 异常
     */
    public byte[] downloadInstance(String prn) throws Exception {
        String url = String.format("%s/download?prn=%s", INSTANCE_URL, prn);
        return download(url);
    }

    /**
     * 下载实例文件, 返回InputStream
     *
     * @param prn 实例prn
     * @return 实例文件内容
     * @throws Exception 异常
     */
    public InputStream downloadInstanceForStream(String prn) throws Exception {
        String url = String.format("%s/download?prn=%s", INSTANCE_URL, prn);
        return downloadForSteam(url);
    }
    /*
     * instance section ends
     */


    /*
     * report section
     */

    /**
     * 创建报表
     *
     * @param report 报表
     * @return 报表
     * @throws Exception 异常
     */
    public Report createReport(Report report) throws Exception {
        return postFor(REPORT_URL, report, new TypeReference<Response<Report>>() {
        }).getData();
    }

    /**
     * 创建报表
     *
     * @param report 报表
     * @param upsert 如果报表的元数据已存在是否更新
     * @return 报表
     * @throws Exception 异常
     */
    public Report createReport(Report report, boolean upsert) throws Exception {
        String url = String.format("%s?upsert=%s", REPORT_URL, upsert);
        return postFor(url, report, new TypeReference<Response<Report>>() {
        }).getData();
    }

    /**
     * 获取报表
     *
     * @param prn 报表prn
     * @return 报表
     * @throws Exception 异常
     */
    public Report getReport(String prn) throws Exception {
        String url = String.format("%s?prn=%s", REPORT_URL, prn);
        List<Report> list = getFor(url, new TypeReference<Response<Page<List<Report>>>>() {
        }).getData().getList();
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 删除报表
     *
     * @param prn 报表prn
     * @return 执行结果
     * @throws Exception 异常
     */
    public Report deleteReport(String prn) throws Exception {
        String url = String.format("%s?prn=%s", REPORT_URL, prn);
        return deleteFor(url, new TypeReference<Response<Report>>() {
        }).getData();
    }

    /**
     * 全量更新报表
     *
     * @param report 报表
     * @return 报表
     * @throws Exception 异常
     */
    public Report putReport(Report report) throws Exception {
        return putFor(REPORT_URL, report, new TypeReference<Response<Report>>() {
        }).getData();
    }

    /**
     * 增量更新报表
     *
     * @param report 报表
     * @return 报表
     * @throws Exception 异常
     */
    public Report patchReport(Report report) throws Exception {
        return patchFor(REPORT_URL, report, new TypeReference<Response<Report>>() {
        }).getData();
    }

    /**
     * 增量更新报表
     *
     * @param prn    报表prn
     * @param report 报表
     * @return 报表
     * @throws Exception 异常
     */
    public Report updateReport(String prn, Report report) throws Exception {
        // prn is written into the caller's report before the patch.
        report.setPrn(prn);
        return patchReport(report);
    }

    /**
     * 列出报表
     *
     * @param builder 查询条件
     * @return 报表列表
     * @throws Exception 异常
     */
    public Page<List<Report>> getReports(QueryBuilder builder) throws Exception {
        String url = String.format("%s?%s", REPORT_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<Report>>>>() {
        }).getData();
    }

    /**
     * 下载报表文件
     *
     * @param prn 报表prn
     * @return 报表文件内容
     * @throws Exception 异常
     */
    public byte[] downloadReport(String prn) throws Exception {
        String url = String.format("%s/download?prn=%s", REPORT_URL, prn);
        return download(url);
    }

    /**
     * 下载报表文件, 返回InputStream
     *
     * @param prn 报表prn
     * @return 报表文件内容
     * @throws Exception 异常
     */
    public InputStream downloadReportForStream(String prn) throws Exception {
        String url = String.format("%s/download?prn=%s", REPORT_URL, prn);
        return downloadForSteam(url);
    }
    /*
     * report section ends
     */


    /*
     * image set section
     */

    /**
     * 创建图像集
     *
     * @param imageSet 图像集
     * @return 图像集
     * @throws Exception 异常
     */
    public ImageSet createImageSet(ImageSet imageSet) throws Exception {
        return postFor(IMAGESET_URL, imageSet, new TypeReference<Response<ImageSet>>() {
        }).getData();
    }

    /**
     * 创建图像集
     *
     * @param imageSet 图像集
     * @param upsert   如果图像集的元数据已存在是否更新
     * @return 图像集
     * @throws Exception 异常
     */
    public ImageSet createImageSet(ImageSet imageSet, boolean upsert) throws Exception {
        String url = String.format("%s?upsert=%s", IMAGESET_URL, upsert);
        return postFor(url, imageSet, new TypeReference<Response<ImageSet>>() {
        }).getData();
    }

    /**
     * 删除图像集
     *
     * @param prn 图像集prn
     * @return 执行结果
     * @throws Exception 异常
     */
    public ImageSet deleteImageSet(String prn) throws Exception {
        String url = String.format("%s?prn=%s", IMAGESET_URL, prn);
        return deleteFor(url, new TypeReference<Response<ImageSet>>() {
        }).getData();
    }

    /**
     * 全量更新图像集
     *
     * @param imageSet 图像集
     * @return 图像集
     * @throws Exception 异常
     */
    public ImageSet putImageSet(ImageSet imageSet) throws Exception {
        return putFor(IMAGESET_URL, imageSet, new TypeReference<Response<ImageSet>>() {
        }).getData();
    }

    /**
     * 增量更新图像集
     *
     * @param imageSet 图像集
     * @return 图像集
     * @throws Exception 异常
     */
    public ImageSet patchImageSet(ImageSet imageSet) throws Exception {
        return patchFor(IMAGESET_URL, imageSet, new TypeReference<Response<ImageSet>>() {
        }).getData();
    }

    /**
     * 增量更新图像集
     *
     * @param prn      图像集prn
     * @param imageSet 图像集
     * @return 图像集
     * @throws Exception 异常
     */
    public ImageSet updateImageSet(String prn, ImageSet imageSet) throws Exception {
        // prn is written into the caller's imageSet before the patch.
        imageSet.setPrn(prn);
        return patchImageSet(imageSet);
    }

    /**
     * 获取图像集
     *
     * @param prn 图像集prn
     * @return 图像集
     * @throws Exception 异常
     */
    public ImageSet getImageSet(String prn) throws Exception {
        String url = String.format("%s?prn=%s", IMAGESET_URL, prn);
        List<ImageSet> list = getFor(url, new TypeReference<Response<Page<List<ImageSet>>>>() {
        }).getData().getList();
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 列出图像集
     *
     * @param builder 查询条件
     * @return 图像集列表
     * @throws Exception 异常
     */
    public Page<List<ImageSet>> getImageSets(QueryBuilder builder) throws Exception {
        String url = String.format("%s?%s", IMAGESET_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<ImageSet>>>>() {
        }).getData();
    }

    /**
     * 下载图像集内图像文件
     *
     * @param prn 图像集prn
     * @return 图像文件内容
     * @throws Exception 异常
     */
    public byte[] downloadImageSet(String prn) throws Exception {
        String url = String.format("%s/download?prn=%s", IMAGESET_URL, prn);
        return download(url);
    }

    /**
     * 下载图像集内图像文件, 返回InputStream
     *
     * @param prn 图像集prn
     * @return 图像文件内容
     * @throws Exception 异常
     */
    public InputStream downloadImageForStream(String prn) throws Exception {
        String url = String.format("%s/download?prn=%s", IMAGESET_URL, prn);
        // This uses the same download URL as downloadImageSet, but the body is returned as a
        // stream.
        return downloadForSteam(url);
    }

    /**
     * 预览图像集
     *
     * @param prn    图像集prn
     * @param limit  图像数量
     * @param random 是否随机
     * @return 图像集数据
     * @throws Exception 异常
     */
    public PreviewData previewImageSet(String prn, Long limit, boolean random) throws Exception {
        String url = String.format("%s/preview?prn=%s&limit=%s&random=%s", IMAGESET_URL, prn, limit, random);
        return getFor(url, new TypeReference<Response<PreviewData>>() {
        }).getData();
    }

    /**
     * 标注图像集
     *
     * @param prn  图像集prn
     * @param file 标注文件
     * @throws Exception 异常
     */
    @Deprecated
    public void updateImageSetLabels(String prn, File file) throws Exception {
        String url = String.format("%s/labels?prn=%s", IMAGESET_URL, prn);

        // A missing file throws FileNotFoundException first. The file is sent as part "labels",
        // and no response body is read.
        InputStream inputStream = new FileInputStream(file);
        String fileName = file.getName();
        postVoid(url, inputStream, "labels", fileName);
    }
    /*
     * image set section ends
     */


    /*
     * data section
     */

    /**
     * 下载储存在data服务器上的数据
     *
     * @param path 文件路径
     * @return 文件内容
     * @throws Exception 异常
     */
    public InputStream downloadData(String path) throws Exception {
        // path goes through StringUtil.encode2UTF8 before being placed in the query. The body is
        // always returned as a stream; there is no byte-array variant.
        String url = String.format("%s/download?path=%s", DATA_URL, StringUtil.encode2UTF8(path));
        return downloadForSteam(url);
    }

    /**
     * 上传文件到data服务器
     *
     * @param path        路径（默认生成）
     * @param file        本地文件路径
     * @return 文件的data服务器路径
     * @throws Exception 异常
     */
    public String uploadData(String path, File file) throws Exception {
        // This overload sets no expiry.
        return uploadData(path, file, null);
    }

    /**
     * 上传文件到data服务器
     *
     * @param path        路径（默认生成）
     * @param file        本地文件路径
     * @return 文件的data服务器路径
     * @throws Exception 异常
     */
    public String uploadData(String path, File file, Long expireTimeInMilliseconds) throws Exception {
        // A missing file throws FileNotFoundException before any request. The local file name is
        // used as the uploaded file name.
        InputStream inputStream = new FileInputStream(file);
        String fileName = file.getName();
        return uploadData(path, inputStream, fileName, expireTimeInMilliseconds);
    }

    /**
     * 上传文件到data服务器
     *
     * @param path        路径（默认生成）
     * @param inputStream 文件流
     * @param fileName    文件名
     * @return 文件的data服务器路径
     * @throws Exception  异常
     */
    public String uploadData(String path, InputStream inputStream, String fileName) throws Exception {
        // This overload sets no expiry.
        return uploadData(path, inputStream, fileName, null);
    }

    /**
     * 上传文件到data服务器
     *
     * @param path        路径（默认生成）
     * @param inputStream 文件流
     * @param fileName    文件名
     * @return 文件的data服务器路径
     * @throws Exception  异常
     */
    public String uploadData(String path, InputStream inputStream, String fileName, Long expireTimeInMilliseconds) throws Exception {
        String url = DATA_URL + "/upload";

        List<NameValuePair> parameters = Lists.newArrayList();
        // Both form parameters are optional. A null or empty path and a null expiry are left out
        // entirely rather than sent empty.
        if (!Strings.isNullOrEmpty(path)) {
            parameters.add(new BasicNameValuePair("url", path));
        }

        if (expireTimeInMilliseconds != null) {
            // The expiry is sent as decimal milliseconds; for example, 60000L becomes "60000".
            parameters.add(new BasicNameValuePair("expireTimeInMilliseconds", String.valueOf(expireTimeInMilliseconds)));
        }


        // The file goes as part "file". The returned string is the server-side path taken from the
        // response's data field, which the local* loaders then write into their requests.
        return postFor(url, parameters, inputStream, "file", fileName, new TypeReference<Response<String>>() {
        }).getData();
    }

    /**
     * 读取图像文件
     *
     * @param path 图像路径
     * @return 图像文件内容
     * @throws Exception 异常
     */
    public InputStream readImage(String path) throws Exception {
        // Images are read through the image-set endpoint, not IMAGE_URL. The path goes through
        // StringUtil.encode2UTF8 first.
        String url = String.format("%s/images?path=%s", IMAGESET_URL, StringUtil.encode2UTF8(path));
        return downloadForSteam(url);
    }

    /**
     * 文件转base64
     *
     * @param file 文件
     * @return 文件base64
     * @throws Exception 异常
     */
    public String fileToBase64(File file) throws Exception {
        String url = DATA_URL + "/file/base64";

        // A missing file throws FileNotFoundException before any request. The file is sent as part
        // "file", and the base64 text comes back in the data field.
        InputStream inputStream = new FileInputStream(file);
        String fileName = file.getName();
        return postFor(url, inputStream, "file", fileName, new TypeReference<Response<String>>() {
        }).getData();
    }
    /*
     * data section ends
     */


    /*
     * data import section
     */

    /**
     * JDBC数据库连通性测试
     *
     * @param request JDBC数据库连接信息
     * @param pattern 过滤字符串
     * @return 连通性结果
     * @throws Exception 异常
     */
    public List<String> jdbcCheck(JDBCRequest.JDBCSource request, String pattern) throws Exception {
        String url = DATA_URL + "/jdbc/check";
        if (!Strings.isNullOrEmpty(pattern)) {
            // pattern is optional and is added only when it is non-empty. The connection details
            // travel in the JSON body.
            url = String.format("%s?pattern=%s", url, StringUtil.encode2UTF8(pattern));
        }
        return postFor(url, request, new TypeReference<Response<List<String>>>() {
        }).getData();
    }

    /**
     * Hive连通性测试
     *
     * @param request Hive连接信息
     * @param pattern 过滤字符串
     * @return 连通性结果
     * @throws Exception 异常
     */
    public List<String> hiveCheck(HiveRequest.HiveSource request, String pattern) throws Exception {
        String url = DATA_URL + "/hive/check";
        if (!Strings.isNullOrEmpty(pattern)) {
            // This is the same optional pattern handling as jdbcCheck.
            url = String.format("%s?pattern=%s", url, StringUtil.encode2UTF8(pattern));
        }
        return postFor(url, request, new TypeReference<Response<List<String>>>() {
        }).getData();
    }

    /**
     * 文件路径检测
     *
     * @param url 文件路径
     * @return 连通性结果
     * @throws Exception 异常
     */
    public List<FileStatus> fileCheck(String url) throws Exception {
        // The POST has no body; the file path is the only input, carried in the query string after
        // StringUtil.encode2UTF8.
        String realUrl = String.format("%s/file/check?url=%s", DATA_URL, StringUtil.encode2UTF8(url));
        return postFor(realUrl, new TypeReference<Response<List<FileStatus>>>() {
        }).getData();
    }

    /**
     * JDBC数据库导入schema推断
     *
     * @param source jdbc数据源
     * @return schema信息
     * @throws Exception 异常
     */
    public List<CommonSchemaTerm> inferJDBCImportSchema(JDBCRequest.JDBCSource source) throws Exception {
        String url = String.format("%s/jdbc/schema", DATA_URL);
        return postFor(url, source, new TypeReference<Response<List<CommonSchemaTerm>>>() {
        }).getData();
    }

    /**
     * JDBC数据导入前预览
     *
     * @param source jdbc数据源
     * @param limit  行数
     * @param random 是否随机
     * @return 数据
     * @throws Exception 异常
     */
    public PreviewData jdbcPreview(JDBCRequest.JDBCSource source, int limit, boolean random) throws Exception {
        // limit is an int here, so it is always a number, unlike the Long limit of previewTable.
        String url = String.format("%s/jdbc/preview?limit=%s&random=%s", DATA_URL, limit, random);
        return postFor(url, source, new TypeReference<Response<PreviewData>>() {
        }).getData();
    }

    /**
     * Hive导入前预览
     *
     * @param source Hive数据源
     * @param limit  行数
     * @param random 是否随机
     * @return 数据
     * @throws Exception 异常
     */
    public PreviewData hivePreview(HiveRequest.HiveSource source, int limit, boolean random) throws Exception {
        String url = String.format("%s/hive/preview?limit=%s&random=%s", DATA_URL, limit, random);
        return postFor(url, source, new TypeReference<Response<PreviewData>>() {
        }).getData();
    }

    /**
     * 文件导入前预览
     *
     * @param source 文件数据源
     * @param limit  行数
     * @param random 是否随机
     * @return 数据
     * @throws Exception 异常
     */
    public PreviewData filePreview(FileRequest.FileSource source, int limit, boolean random) throws Exception {
        String url = String.format("%s/file/preview?limit=%s&random=%s", DATA_URL, limit, random);
        return postFor(url, source, new TypeReference<Response<PreviewData>>() {
        }).getData();
    }

    /**
     * 从RTIDB中导入数据
     *
     * @param request RTIDB配置
     * @return 数据（任务）
     * @throws Exception 异常
     */
    public DataLoadResponse rtidbLoad(RtidbImportRequest request) throws Exception {
        String url = String.format("%s/rtidb", DATA_URL);
        return postFor(url, request, new TypeReference<Response<DataLoadResponse>>() {
        }).getData();
    }

    /**
     * JDBC导入数据，只导入数据，不会额外创建表组结构
     *
     * @param request JDBC导入配置
     * @return 数据（任务）
     * @throws Exception 异常
     */
    public DataLoadResponse jdbcLoad(JDBCRequest request) throws Exception {
        // This overload sends autoSchema=false, so no table group structure is created.
        return jdbcLoad(request, false);
    }

    /**
     * JDBC导入数据，可额外创建表组结构
     *
     * @param request    JDBC导入配置
     * @param autoSchema 是否额外创建表组结构
     * @return 数据（任务）
     * @throws Exception 异常
     */
    public DataLoadResponse jdbcLoad(JDBCRequest request, Boolean autoSchema) throws Exception {
        // autoSchema is a Boolean, so null is sent as "autoSchema=null".
        String url = String.format("%s/jdbc?autoSchema=%s", DATA_URL, autoSchema);
        return postFor(url, request, new TypeReference<Response<DataLoadResponse>>() {
        }).getData();
    }

    /**
     * 从Hive中导入数据
     *
     * @param request Hive导入配置
     * @return 数据（任务）
     * @throws Exception 异常
     */
    public DataLoadResponse hiveLoad(HiveRequest request) throws Exception {
        String url = String.format("%s/hive", DATA_URL);
        return postFor(url, request, new TypeReference<Response<DataLoadResponse>>() {
        }).getData();
    }

    /**
     * 从文件中导入数据
     *
     * @param request 文件导入配置
     * @return 导入数据（任务）
     * @throws Exception 异常
     */
    public DataLoadResponse fileLoad(FileRequest request) throws Exception {
        String url = String.format("%s/file", DATA_URL);
        return postFor(url, request, new TypeReference<Response<DataLoadResponse>>() {
        }).getData();
    }

    /**
     * 导入
     *
     * @param request 导入配置
     * @return 图像集（任务）
     * @throws Exception 异常
     */
    public LoadImageSetResponse imageSetLoad(ImageSetRequest request) throws Exception {
        String url = String.format("%s/image-set", DATA_URL);
        return postFor(url, request, new TypeReference<Response<LoadImageSetResponse>>() {
        }).getData();
    }

    /**
     * 点边数据导入
     *
     * @param request 点边数据导入请求
     * @return 图数据（任务）
     * @throws Exception 异常
     */
    public GraphLoadResponse graphLoad(GraphRequest request) throws Exception {
        String url = String.format("%s/graph", DATA_URL);
        return postFor(url, request, new TypeReference<Response<GraphLoadResponse>>() {
        }).getData();
    }

    /**
     * This posts a file-data load request to DATA_URL "/fileData". localFileDataLoad calls it
     * after uploading a local file.
     */
    public FileDataLoadResponse fileDataLoad(FileDataLoadRequest request) throws Exception {
        String url = String.format("%s/fileData", DATA_URL);
        return postFor(url, request, new TypeReference<Response<FileDataLoadResponse>>() {
        }).getData();
    }

    /**
     * 获取文件数据
     *
     * @param prn 文件数据prn
     * @return 文件数据
     * @throws Exception 异常
     */
    public FileData getFileData(String prn) throws Exception {
        String url = String.format("%s?prn=%s", FILEDATA_URL, prn);
        List<FileData> list = getFor(url, new TypeReference<Response<Page<List<FileData>>>>() {
        }).getData().getList();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 列出文件数据
     *
     * @param builder 查询条件
     * @return 文件数据列表
     * @throws Exception 异常
     */
    public Page<List<FileData>> getFileDatas(QueryBuilder builder) throws Exception {
        String url = String.format("%s?%s", FILEDATA_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<FileData>>>>() {
        }).getData();
    }


    /**
     * 创建文件数据
     *
     * @param fileData 文件数据
     * @return 文件数据
     * @throws Exception 异常
     */
    public FileData createFileData(FileData fileData) throws Exception {
        return postFor(FILEDATA_URL, fileData, new TypeReference<Response<FileData>>() {
        }).getData();
    }

    /**
     * 增量更新文件数据
     *
     * @param fileData 文件数据
     * @return 文件数据
     * @throws Exception 异常
     */
    public FileData patchFileData(FileData fileData) throws Exception {
        return patchFor(FILEDATA_URL, fileData, new TypeReference<Response<FileData>>() {
        }).getData();
    }

    /**
     * 增量更新文件数据
     *
     * @param prn      文件数据prn
     * @param fileData 文件数据
     * @return 文件数据
     * @throws Exception 异常
     */
    public FileData updateFileData(String prn, FileData fileData) throws Exception {
        // prn is written into the caller's fileData before the patch.
        fileData.setPrn(prn);
        return patchFileData(fileData);
    }

    /**
     * 创建文件数据
     *
     * @param fileData 文件数据
     * @param upsert   如果文件数据元数据已存在是否更新
     * @return 文件数据
     * @throws Exception 异常
     */
    public FileData createFileData(FileData fileData, boolean upsert) throws Exception {
        String url = String.format("%s?upsert=%s", FILEDATA_URL, upsert);
        return postFor(url, fileData, new TypeReference<Response<FileData>>() {
        }).getData();
    }

    /**
     * 删除文件数据
     *
     * @param prn 文件数据prn
     * @return 执行结果
     * @throws Exception 异常
     */
    public FileData deleteFileData(String prn) throws Exception {
        String url = String.format("%s?prn=%s", FILEDATA_URL, prn);
        return deleteFor(url, new TypeReference<Response<FileData>>() {
        }).getData();
    }

    /**
     * 下载文件数据
     *
     * @param prn 文件数据prn
     * @return 文件内容
     * @throws Exception 异常
     */
    public byte[] downloadFileData(String prn) throws Exception {
        String url = String.format("%s/download?prn=%s", FILEDATA_URL, prn);
        return download(url);
    }

    /**
     * 下载文件数据, 返回InputStream
     *
     * @param prn 文件数据prn
     * @return 文件内容
     * @throws Exception 异常
     */
    public InputStream downloadFileDataForStream(String prn) throws Exception {
        String url = String.format("%s/download?prn=%s", FILEDATA_URL, prn);
        return downloadForSteam(url);
    }
    /*
     * data import section ends
     */

    /*
     * job section
     */

    /**
     * 取消任务
     *
     * @param prn 任务prn
     * @return 任务
     * @throws Exception 异常
     */
    public Job cancelJob(String prn) throws Exception {
        // This PUT has no body; the prn in the query is the only input. Jobs and cron jobs are
        // cancelled with PUT, while stream jobs are started and stopped with PATCH.
        String url = String.format("%s/cancel?prn=%s", JOB_URL, prn);
        return putFor(url, new TypeReference<Response<Job>>() {
        }).getData();
    }

    /**
     * 删除任务
     *
     * @param prn 任务prn
     * @return 执行结果
     * @throws Exception 异常
     */
    public Job deleteJob(String prn) throws Exception {
        String url = String.format("%s?prn=%s", JOB_URL, prn);
        return deleteFor(url, new TypeReference<Response<Job>>() {
        }).getData();
    }

    /**
     * 获取任务
     *
     * @param prn 任务prn
     * @return 任务
     * @throws Exception 异常
     */
    public Job getJob(String prn) throws Exception {
        String url = String.format("%s?prn=%s", JOB_URL, prn);
        List<Job> list = getFor(url, new TypeReference<Response<Page<List<Job>>>>() {
        }).getData().getList();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 列出任务
     *
     * @param builder 查询条件
     * @return 任务列表
     * @throws Exception 异常
     */
    public Page<List<Job>> getJobs(QueryBuilder builder) throws Exception {
        String url = String.format("%s?%s", JOB_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<Job>>>>() {
        }).getData();
    }

    /**
     * 下载任务报告
     *
     * @param jobPrn 任务prn
     * @return 任务报告文件内容
     * @throws Exception 异常
     */
    public byte[] downloadJobReport(String jobPrn) throws Exception {
        // This uses the "/report" sub-path with the job prn, not REPORT_URL.
        String url = String.format("%s/report?prn=%s", JOB_URL, jobPrn);
        return download(url);
    }

    /**
     * 下载任务报告, 返回InputStream
     *
     * @param jobPrn 任务prn
     * @return 任务报告文件内容
     * @throws Exception 异常
     */
    public InputStream downloadJobReportForStream(String jobPrn) throws Exception {
        String url = String.format("%s/report?prn=%s", JOB_URL, jobPrn);
        return downloadForSteam(url);
    }


    /*
     * cron job section
     */

    /**
     * 创建预测任务
     *
     * @param cronJobFileRequest 任务的Json
     * @return cronJob
     * @throws Exception 异常
     */
    public CronJob createCronJob(CronJobFileRequest cronJobFileRequest) throws Exception {
        // A cron job is created from a CronJobFileRequest, not from a CronJob, unlike
        // patchCronJob.
        return postFor(CRONJOB_URL, cronJobFileRequest, new TypeReference<Response<CronJob>>() {
        }).getData();
    }

    /**
     * 增量更新预测任务
     *
     * @param cronJob 预测任务
     * @return 预测任务
     * @throws Exception 异常
     */
    public CronJob patchCronJob(CronJob cronJob) throws Exception {
        return patchFor(CRONJOB_URL, cronJob, new TypeReference<Response<CronJob>>() {
        }).getData();
    }

    /**
     * 增量更新预测任务
     *
     * @param prn     预测任务prn
     * @param cronJob 预测任务
     * @return 预测任务
     * @throws Exception 异常
     */
    public CronJob updateCronJob(String prn, CronJob cronJob) throws Exception {
        // prn is written into the caller's cronJob before the patch.
        cronJob.setPrn(prn);
        return patchCronJob(cronJob);
    }

    /**
     * 手动触发预测任务
     *
     * @param prn 预测任务prn
     * @return 预测任务
     * @throws Exception 异常
     */
    public CronJob runCronJob(String prn) throws Exception {
        // This PUT has no body; the prn alone names the cron job to run.
        String url = String.format("%s/run?prn=%s", CRONJOB_URL, prn);
        return putFor(url, new TypeReference<Response<CronJob>>() {
        }).getData();
    }

    /**
     * 取消预测任务
     *
     * @param prn 预测任务prn
     * @return 预测任务
     * @throws Exception 异常
     */
    public CronJob cancelCronJob(String prn) throws Exception {
        String url = String.format("%s/cancel?prn=%s", CRONJOB_URL, prn);
        return putFor(url, new TypeReference<Response<CronJob>>() {
        }).getData();
    }

    /**
     * 删除预测任务
     *
     * @param prn 预测任务prn
     * @return 执行结果
     * @throws Exception 异常
     */
    public CronJob deleteCronJob(String prn) throws Exception {
        String url = String.format("%s?prn=%s", CRONJOB_URL, prn);
        return deleteFor(url, new TypeReference<Response<CronJob>>() {
        }).getData();
    }

    /**
     * 获取预测任务
     *
     * @param prn 预测任务prn
     * @return 预测任务
     * @throws Exception 异常
     */
    public CronJob getCronJob(String prn) throws Exception {
        String url = String.format("%s?prn=%s", CRONJOB_URL, prn);
        List<CronJob> list = getFor(url, new TypeReference<Response<Page<List<CronJob>>>>() {
        }).getData().getList();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 列出预测任务
     *
     * @param builder 查询条件
     * @return 预测任务列表
     * @throws Exception 异常
     */
    public Page<List<CronJob>> getCronJobs(QueryBuilder builder) throws Exception {
        String url = String.format("%s?%s", CRONJOB_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<CronJob>>>>() {
        }).getData();
    }

    /**
     * 列出预测任务的定时任务
     *
     * @param prn     预测任务prn
     * @param builder 查询条件
     * @return 任务列表
     * @throws Exception 异常
     */
    public Page<List<Job>> getCronJobJobs(String prn, QueryBuilder builder) throws Exception {
        // The builder's query is appended after "&". An empty query leaves a trailing "&".
        String url = String.format("%s/jobs?prn=%s&%s", CRONJOB_URL, prn, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<Job>>>>() {
        }).getData();
    }
    /*
     * cron job section ends
     */


    /*
     * stream job section
     */

    /**
     * 创建流式任务
     *
     * @param streamJob 流式任务的Json
     * @param upsert    如果流式任务元数据已存在是否更新
     * @return streamjob
     * @throws Exception 异常
     */
    public StreamJob createStreamJob(StreamJob streamJob, boolean upsert) throws Exception {
        // This is the only create overload for stream jobs, so the upsert flag is always sent.
        String url = String.format("%s?upsert=%s", STREAMJOB_URL, upsert);
        return postFor(url, streamJob, new TypeReference<Response<StreamJob>>() {
        }).getData();
    }

    /**
     * 删除流式任务
     *
     * @param prn 流式任务prn
     * @return 执行结果
     * @throws Exception 异常
     */
    public StreamJob deleteStreamJob(String prn) throws Exception {
        String url = String.format("%s?prn=%s", STREAMJOB_URL, prn);
        return deleteFor(url, new TypeReference<Response<StreamJob>>() {
        }).getData();
    }

    /**
     * 启动流式任务
     *
     * @param prn 流式任务prn
     * @return 任务
     * @throws Exception 异常
     */
    public StreamJob startStreamJob(String prn) throws Exception {
        String url = String.format("%s/start?prn=%s", STREAMJOB_URL, prn);
        // This PATCH has no body; the prn in the query names the stream job.
        return patchFor(url, new TypeReference<Response<StreamJob>>() {
        }).getData();
    }

    /**
     * 停止流式任务
     *
     * @param prn 流式任务prn
     * @return 任务
     * @throws Exception 异常
     */
    public StreamJob stopStreamJob(String prn) throws Exception {
        String url = String.format("%s/stop?prn=%s", STREAMJOB_URL, prn);
        return patchFor(url, new TypeReference<Response<StreamJob>>() {
        }).getData();
    }

    /**
     * 获取流式任务
     *
     * @param prn 流式任务prn
     * @return 任务
     * @throws Exception 异常
     */
    public StreamJob getStreamJob(String prn) throws Exception {
        String url = String.format("%s?prn=%s", STREAMJOB_URL, prn);
        List<StreamJob> list = getFor(url, new TypeReference<Response<Page<List<StreamJob>>>>() {
        }).getData().getList();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 列出流式任务
     *
     * @param builder 查询条件
     * @return 任务列表
     * @throws Exception 异常
     */
    public Page<List<StreamJob>> getStreamJobs(QueryBuilder builder) throws Exception {
        String url = String.format("%s?%s", STREAMJOB_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<StreamJob>>>>() {
        }).getData();
    }

    /**
     * 获取流式任务日志
     *
     * @param prn       流式任务prn
     * @param tailLines 输出数据行数
     * @return 任务日志
     * @throws Exception 异常
     */
    public String getStreamJobLogs(String prn, String tailLines) throws Exception {
        // tailLines is a String and is sent unchanged; null becomes "tailLines=null".
        String url = String.format("%s/logs?prn=%s&tailLines=%s", STREAMJOB_URL, prn, tailLines);
        return getFor(url, new TypeReference<Response<String>>() {
        }).getData();
    }

    /**
     * 获取流式任务指标
     *
     * @param prn 流式任务prn
     * @return 任务指标
     * @throws Exception 异常
     */
    public String getStreamJobMetrics(String prn) throws Exception {
        String url = String.format("%s/metrics?prn=%s", STREAMJOB_URL, prn);
        return getFor(url, new TypeReference<Response<String>>() {
        }).getData();
    }
    /*
     * stream job section ends
     */


    /*
     * blob
     */

    /**
     * 获取Blob元数据
     *
     * @param prn Blob prn
     * @return Blob
     * @throws Exception 异常
     */
    public Blob getBlob(String prn) throws Exception {
        String url = String.format("%s?prn=%s", BLOB_URL, prn);
        List<Blob> list = getFor(url, new TypeReference<Response<Page<List<Blob>>>>() {
        }).getData().getList();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 列出Blob资源集合
     *
     * @param builder 查询条件
     * @return Blob列表
     * @throws Exception 异常
     */
    public Page<List<Blob>> getBlobs(QueryBuilder builder) throws Exception {
        String url = String.format("%s?%s", BLOB_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<Blob>>>>() {
        }).getData();
    }

    /**
     * 创建Blob资源元数据
     *
     * @param blob blob
     * @return Blob
     * @throws Exception 异常
     */
    public Blob createBlob(Blob blob) throws Exception {
        return postFor(BLOB_URL, blob, new TypeReference<Response<Blob>>() {
        }).getData();
    }

    /**
     * 增量更新Blob
     *
     * @param blob blob
     * @return Blob
     * @throws Exception 异常
     */
    public Blob updateBlob(Blob blob) throws Exception {
        // No prn argument is taken, so the blob must already carry its prn for the PATCH to name
        // it.
        return patchFor(BLOB_URL, blob, new TypeReference<Response<Blob>>() {
        }).getData();
    }

    /**
     * 创建Blob资源元数据
     *
     * @param blob   blob
     * @param upsert 如果Blob元数据已存在是否更新
     * @return Blob
     * @throws Exception 异常
     */
    public Blob createBlob(Blob blob, boolean upsert) throws Exception {
        String url = String.format("%s?upsert=%s", BLOB_URL, upsert);
        return postFor(url, blob, new TypeReference<Response<Blob>>() {
        }).getData();
    }

    /**
     * 删除Blob
     *
     * @param prn Blob资源prn
     * @return Blob
     * @throws Exception 异常
     */
    public Blob deleteBolb(String prn) throws Exception {
        // The blob is named only by the prn query value.
        String url = BLOB_URL + "?prn=" + prn;
        return deleteFor(url, new TypeReference<Response<Blob>>() {
        }).getData();
    }
    /*
     * blob ends
     */

    /*
     * common
     */

    /**
     * 查询这些prn是否存在
     *
     * @param prns prn列表
     * @return 每个prn是否存在，prns为null时返回null
     * @throws Exception 异常
     */
    public Map<String, Boolean> exists(String... prns) throws Exception {
        // prns == null returns null without any request. Calling exists() with no arguments sends
        // "prns=" with nothing after it. For example, exists("a", "b") sends "prns=a,b".
        if (prns == null) {
            return null;
        }
        String url = String.format("%s?prns=%s", EXISTS_URL, String.join(",", prns));
        return getFor(url, new TypeReference<Response<Map<String, Boolean>>>() {
        }).getData();
    }
    /*
     * common ends
     */
    public DataConvertResponse exportTableFile(String prn, FileConvertRequest fileConvertRequest) throws Exception {
        // This is a POST with a conversion request body on the "/export" path. getTableFile uses
        // GET on the same path and selects by storageFormat.
        return postFor(String.format("%s/export?prn=%s", TABLE_URL, prn), fileConvertRequest, new TypeReference<Response<DataConvertResponse>>() {
        }).getData();
    }

    public ExportFileResponse getTableFile(String prn, StorageFormat storageFormat) throws Exception {
        // storageFormat is formatted through toString(); null is sent as "storageFormat=null".
        return getFor(String.format("%s/export?prn=%s&storageFormat=%s", TABLE_URL, prn, storageFormat), new TypeReference<Response<ExportFileResponse>>() {
        }).getData();
    }

    /**
     * 本地文件导入
     *
     * @param request 本地文件数据
     * @return 数据（任务）
     * @throws Exception 异常
     */
    public DataLoadResponse localFileLoad(FileRequest request) throws Exception {
        // The caller's request is changed in place, and the steps must run in this order. First
        // the local file named by the data source url is uploaded. Then the data source url is
        // replaced by the server path that comes back, and the protocol is set to HDFS. Only after
        // that can the schema preview and fileLoad run, because both read this data source and
        // must see the uploaded location rather than the local path.
        File file = new File(request.getDataSource().getUrl());
        // uploadData gets a null path, so no "url" form parameter and no expiry are sent, and the
        // server chooses where the file is stored. A missing local file throws
        // FileNotFoundException here, before any request goes out.
        String tmpUrl = uploadData(null, file);
        request.getDataSource().setUrl(tmpUrl);
        request.getDataSource().setProtocol(Protocol.HDFS);
        // 如果没有schema, 判断为需要预览schema, 否则无需进行预览
        if (request.getDataTarget().getSchema() == null) {
            // The preview asks for a single row without random sampling, and only its schema is
            // used. That schema is copied onto the target so that fileLoad always gets one. The
            // round trip happens only when the schema is null; a schema set by the caller, even an
            // empty one, is sent as is.
            PreviewData previewData = filePreview(request.getDataSource(), 1, false);
            request.getDataTarget().setSchema(previewData.getSchema());
        }
        return fileLoad(request);
    }

    /**
     * 导入
     *
     * @param imageSetRequest 本地导入配置
     * @return 图像集（任务）
     * @throws Exception 异常
     */
    public LoadImageSetResponse localImageSetLoad(ImageSetRequest imageSetRequest) throws Exception {
        // This is the same upload-then-rewrite sequence as localFileLoad, without the schema
        // preview. The caller's imageSetRequest is mutated, so after this call its data source
        // points at the uploaded copy with protocol HDFS, not at the local file.
        File file = new File(imageSetRequest.getDataSource().getUrl());
        String tmpUrl = uploadData(null, file);
        imageSetRequest.getDataSource().setUrl(tmpUrl);
        imageSetRequest.getDataSource().setProtocol(Protocol.HDFS);
        return imageSetLoad(imageSetRequest);
    }

    /**
     * 导入
     *
     * @param fileDataLoadRequest 本地导入配置
     * @return 文件数据（任务）
     * @throws Exception 异常
     */
    public FileDataLoadResponse localFileDataLoad(FileDataLoadRequest fileDataLoadRequest) throws Exception {
        // This is the same upload-then-rewrite sequence as localFileLoad, without the schema
        // preview. After the call, fileDataLoadRequest holds the server path and protocol HDFS,
        // not the local path.
        File file = new File(fileDataLoadRequest.getDataSource().getUrl());
        String tmpUrl = uploadData(null, file);
        fileDataLoadRequest.getDataSource().setUrl(tmpUrl);
        fileDataLoadRequest.getDataSource().setProtocol(Protocol.HDFS);
        return fileDataLoad(fileDataLoadRequest);
    }


    /**
     * 新建一个图片组
     *
     * @param imageGroup imageGroup
     * @return ImageGroup
     * @throws Exception 异常
     */
    public ImageGroup createImageGroup(ImageGroup imageGroup) throws Exception {
        return postFor(IMAGE_GROUP_URL, imageGroup, new TypeReference<Response<ImageGroup>>() {
        }).getData();
    }

    /**
     * 通过图片prn创建图片组
     *
     * @param imageGroupPrn 图片组prn
     * @param imagePrns     图片prn
     * @return ImageGroup
     * @throws Exception 异常
     */
    public ImageGroup createImageGroup(String imageGroupPrn, List<String> imagePrns) throws Exception {
        // The group prn goes in the query and the image prns are sent as a JSON array body.
        String url = String.format("%s/load?imageGroupPrn=%s", IMAGE_GROUP_URL, imageGroupPrn);
        return postFor(url, imagePrns, new TypeReference<Response<ImageGroup>>() {
        }).getData();
    }

    /**
     * 更新图片组
     *
     * @param imageGroup imageGroup
     * @return ImageGroup
     * @throws Exception 异常
     */
    public ImageGroup patchImageGroup(ImageGroup imageGroup) throws Exception {
        return patchFor(IMAGE_GROUP_URL, imageGroup, new TypeReference<Response<ImageGroup>>() {
        }).getData();
    }

    /**
     * 批量删除图片组信息
     *
     * @param imageGroupPrns imageGroupPrn
     * @return List<ImageGroup>
     * @throws Exception 异常
     */
    public List<ImageGroup> deleteImageGroups(List<String> imageGroupPrns) throws Exception {
        // The prns are joined with commas into the query, so ["a","b"] gives "imageGroupPrns=a,b".
        // An empty list sends an empty value, and a null list throws NullPointerException from
        // String.join.
        String url = String.format("%s?imageGroupPrns=%s", IMAGE_GROUP_URL, String.join(",", imageGroupPrns));
        return deleteFor(url, new TypeReference<Response<List<ImageGroup>>>() {
        }).getData();
    }

    /**
     * 追加图片至图片集合
     *
     * @param imageGroupPrn imageGroupPrn
     * @param imagePrns     imagePrns
     * @return ImageGroup
     * @throws Exception 异常
     */
    public ImageGroup appendImgsToImageGroup(String imageGroupPrn, List<String> imagePrns) throws Exception {
        String url = String.format("%s/append?imageGroupPrn=%s", IMAGE_GROUP_URL, imageGroupPrn);
        // The body is the list of image prns to add; removeImgsFromImageGroup has the same shape.
        return postFor(url, imagePrns, new TypeReference<Response<ImageGroup>>() {
        }).getData();
    }

    /**
     * 将图片从某个图片集中移除
     *
     * @param imageGroupPrn imageGroupPrn
     * @param imagePrns     imagePrns
     * @return ImageGroup
     * @throws Exception 异常
     */
    public ImageGroup removeImgsFromImageGroup(String imageGroupPrn, List<String> imagePrns) throws Exception {
        String url = String.format("%s/remove?imageGroupPrn=%s", IMAGE_GROUP_URL, imageGroupPrn);
        // The body is the list of image prns to remove from the group named in the query.
        return postFor(url, imagePrns, new TypeReference<Response<ImageGroup>>() {
        }).getData();
    }

    /**
     * 获取图片集合
     *
     * @param builder builder
     * @return ImageGroup
     * @throws Exception 异常
     */
    public Page<List<ImageGroup>> getImageGroups(QueryBuilder builder) throws Exception {
        String url = String.format("%s?%s", IMAGE_GROUP_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<ImageGroup>>>>() {
        }).getData();
    }

    /**
     * 下载图片组压缩包
     *
     * @param imageGroupPrn imageGroupPrn
     * @return 图片组压缩包文件内容
     * @throws Exception 异常
     */
    public InputStream downloadImageGroup(String imageGroupPrn) throws Exception {
        String url = String.format("%s/download?imageGroupPrn=%s", IMAGE_GROUP_URL, imageGroupPrn);
        return downloadForSteam(url);
    }

    public Job packageImageGroup(String imageGroupPrn, boolean force) throws Exception {
        // force is formatted as "true" or "false". The POST body is null, and a Job comes back.
        String url = String.format("%s/package?imageGroupPrn=%s&force=%s", IMAGE_GROUP_URL, imageGroupPrn, force);
        return postFor(url, null, new TypeReference<Response<Job>>() {}).getData();
    }

    /**
     * 创建图片
     *
     * @param image image
     * @return Image
     * @throws Exception 异常
     */
    public Image createImage(Image image) throws Exception {
        return postFor(IMAGE_URL, image, new TypeReference<Response<Image>>() {
        }).getData();
    }

    /**
     * 批量创建图片
     *
     * @param images images
     * @return Images
     * @throws Exception 异常
     */
    public List<Image> createImages(List<Image> images) throws Exception {
        String url = String.format("%s/batch", IMAGE_URL);
        return postFor(url, images, new TypeReference<Response<List<Image>>>() {
        }).getData();
    }

    /**
     * 查询图片
     *
     * @param imageListRequest imageListRequest
     * @param pageRequest      分页参数
     * @return Images
     * @throws Exception 异常
     */
    public Page<List<Image>> getImages(ImageListRequest imageListRequest, QueryBuilder.PageRequest pageRequest) throws Exception {
        // A fresh QueryBuilder carries only the paging from pageRequest; all filters travel in the
        // POST body.
        QueryBuilder builder = new QueryBuilder();
        builder.page(pageRequest);
        String url = String.format("%s/list?%s", IMAGE_URL, builder.toQueryString());
        return postFor(url, imageListRequest, new TypeReference<Response<Page<List<Image>>>>() {
        }).getData();
    }

    /**
     * 搜索图片
     *
     * @param imageSearchRequest imageSearchRequest
     * @param pageRequest        分页参数
     * @return Images
     * @throws Exception 异常
     */
    public Page<List<Image>> searchImages(ImageSearchRequest imageSearchRequest, QueryBuilder.PageRequest pageRequest) throws Exception {
        // Paging goes in the query string and the search criteria in the body.
        String url = String.format("%s/search?%s", IMAGE_URL, pageRequest.toQueryString());
        return postFor(url, imageSearchRequest, new TypeReference<Response<Page<List<Image>>>>() {
        }).getData();
    }


    /**
     * 创建标注
     *
     * @param label label
     * @return LabelResult
     * @throws Exception 异常
     */
    public LabelResult createLabel(LabelResult label) throws Exception {
        return postFor(LABEL_URL, label, new TypeReference<Response<LabelResult>>() {
        }).getData();
    }

    /**
     * 批量创建标注
     *
     * @param labels labels
     * @return Labels
     * @throws Exception 异常
     */
    public List<LabelResult> createLabels(List<LabelResult> labels) throws Exception {
        String url = String.format("%s/batch", LABEL_URL);
        return postFor(url, labels, new TypeReference<Response<List<LabelResult>>>() {
        }).getData();
    }

    /**
     * 调整标注
     *
     * @param label labels
     * @param force 强制更新标注
     * @return Labels
     * @throws Exception 异常
     */
    public LabelResult updateLabel(LabelResult label, boolean force) throws Exception {
        // force is sent as "true" or "false" next to the label body.
        String url = String.format("%s?force=%s", LABEL_URL, force);
        return patchFor(url, label, new TypeReference<Response<LabelResult>>() {
        }).getData();
    }

    /**
     * 搜索图片标注
     *
     * @param imageLabelSearchRequest imageSearchRequest
     * @param pageRequest             分页参数
     * @return Labels
     * @throws Exception 异常
     */
    public Page<List<LabelResult>> searchLabels(ImageLabelSearchRequest imageLabelSearchRequest, QueryBuilder.PageRequest pageRequest) throws Exception {
        // Paging goes in the query string and the label search criteria in the body.
        String url = String.format("%s/search?%s", LABEL_URL, pageRequest.toQueryString());
        return postFor(url, imageLabelSearchRequest, new TypeReference<Response<Page<List<LabelResult>>>>() {
        }).getData();
    }

    /**
     * 创建图数据
     *
     * @param graph 图数据
     * @return 图数据
     * @throws Exception 异常
     */
    public Graph createGraph(Graph graph) throws Exception {
        return postFor(GRAPH_URL, graph, new TypeReference<Response<Graph>>() {
        }).getData();
    }

    /**
     * 创建图数据
     *
     * @param graph  图数据
     * @param upsert 如果图元数据已存在是否更新
     * @return 图数据
     * @throws Exception 异常
     */
    public Graph createGraph(Graph graph, boolean upsert) throws Exception {
        String url = String.format("%s?upsert=%s", GRAPH_URL, upsert);
        return postFor(url, graph, new TypeReference<Response<Graph>>() {
        }).getData();
    }

    /**
     * 获取图
     *
     * @param prn 图prn
     * @return 图集
     * @throws Exception 异常
     */
    public Graph getGraph(String prn) throws Exception {
        String url = String.format("%s?prn=%s", GRAPH_URL, prn);
        List<Graph> list = getFor(url, new TypeReference<Response<Page<List<Graph>>>>() {
        }).getData().getList();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 删除图
     *
     * @param prn 图集prn
     * @return 执行结果
     * @throws Exception 异常
     */
    public Graph deleteGraph(String prn) throws Exception {
        String url = GRAPH_URL + "?prn=" + prn;
        return deleteFor(url, new TypeReference<Response<Graph>>() {
        }).getData();
    }

    /**
     * 全量更新图
     *
     * @param graph 图集
     * @return 图集
     * @throws Exception 异常
     */
    public Graph putGraph(Graph graph) throws Exception {
        return putFor(GRAPH_URL, graph, new TypeReference<Response<Graph>>() {
        }).getData();
    }

    /**
     * 增量更新图
     *
     * @param graph 图集
     * @return 图集
     * @throws Exception 异常
     */
    public Graph patchGraph(Graph graph) throws Exception {
        return patchFor(GRAPH_URL, graph, new TypeReference<Response<Graph>>() {
        }).getData();
    }

    /**
     * 增量更新图
     *
     * @param prn 图集prn
     * @param graph 图集
     * @return 图集
     * @throws Exception 异常
     */
    public Graph updateGraph(String prn, Graph graph) throws Exception {
        // prn is written into the caller's graph before patchGraph, whose URL names no graph.
        graph.setPrn(prn);
        return patchGraph(graph);
    }

    /**
     * 列出图集
     *
     * @param builder 查询条件
     * @return 图集列表
     * @throws Exception 异常
     */
    public Page<List<Graph>> getGraphs(QueryBuilder builder) throws Exception {
        String url = String.format("%s?%s", GRAPH_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<Graph>>>>() {
        }).getData();
    }

    /**
     * 下载图内文件
     *
     * @param prn 图集prn
     * @param vertex 是否下载点
     * @param edge 是否下载边
     * @return 下载
     * @throws Exception 异常
     */
    public byte[] downloadGraph(String prn, Boolean vertex, Boolean edge) throws Exception {
        // vertex and edge are Booleans, so null is sent as "vertex=null" or "edge=null".
        String url = String.format("%s/download?prn=%s&vertex=%s&edge=%s", GRAPH_URL, prn, vertex, edge);
        return download(url);
    }

    /**
     * 下载文件, 返回InputStream
     *
     * @param prn 图prn
     * @param vertex 是否下载点
     * @param edge 是否下载边
     * @return 文件内容
     * @throws Exception 异常
     */
    public InputStream downloadGraphForStream(String prn, Boolean vertex, Boolean edge) throws Exception {
        String url = String.format("%s/download?prn=%s&vertex=%s&edge=%s", GRAPH_URL, prn, vertex, edge);
        return downloadForSteam(url);
    }
    /**
     * 预览图数据
     *
     * @param prn    图prn
     * @param type   点或边
     * @param limit  行数
     * @param random 是否随机
     * @return 图数据
     * @throws Exception 异常
     */
    public PreviewData previewGraph(String prn, String type, Long limit, boolean random) throws Exception {
        // type is sent as given; a null type or limit becomes the text "null".
        String url = String.format("%s/preview?prn=%s&type=%s&limit=%s&random=%s", GRAPH_URL, prn, type, limit, random);
        return getFor(url, new TypeReference<Response<PreviewData>>() {
        }).getData();
    }

    public ListResponse<ResourceEntity> getResources(ContextMeta contextMeta, ContextMeta notContextMeta, Long start, Long limit) throws Exception {
        // Jackson writes a null contextMeta as the literal text "null". An absent filter is
        // therefore still sent, as contextMeta=null, rather than being left out of the query.
        String contextMetaStr = mapper.writeValueAsString(contextMeta);
        // The JSON is URL-encoded as UTF-8 before going into the query string, because braces,
        // quotes, commas and spaces in it cannot appear raw there.
        String contextMetaStrEncoded = URLEncoder.encode(contextMetaStr, "UTF-8");

        String notContextMetaStr = mapper.writeValueAsString(notContextMeta);
        String notContextMetaStrEncoded = URLEncoder.encode(notContextMetaStr, "UTF-8");

        // String.format writes a null start or limit as the text "null", and that text is sent to
        // the server.
        String url = String.format("%s?contextMeta=%s&notContextMeta=%s&start=%s&limit=%s",
                RESOURCE_URL, contextMetaStrEncoded, notContextMetaStrEncoded, start, limit);
        // This is the only call here whose response type is not wrapped in Response. The parsed
        // body is returned as a ListResponse directly, with no getData() unwrapping.
        return getFor(url, new TypeReference<ListResponse<ResourceEntity>>() {});
    }

    public String deleteResource(String resourceId) throws Exception {
        // resourceId is sent as given in the query. The response's data field is returned as a
        // String.
        String url = String.format("%s?resourceId=%s", RESOURCE_URL, resourceId);
        return deleteFor(url, new TypeReference<Response<String>>() {})
                .getData();
    }
}
