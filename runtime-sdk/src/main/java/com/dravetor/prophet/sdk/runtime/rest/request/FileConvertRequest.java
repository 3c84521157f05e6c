/*
 * Holds options for converting a downloaded file: encoding, export format, line and column
 * separators, header flag, local retention time in seconds and an optional export table.
 * Separators may be given literally or as hex text starting with "0x", which the getters decode
 * through ASCIIUtil.
 */
package com.dravetor.prophet.sdk.runtime.rest.request;

import com.dravetor.prophet.sdk.runtime.enumeration.StorageFormat;
import com.dravetor.prophet.sdk.runtime.util.ASCIIUtil;
import com.dravetor.prophet.sdk.runtime.util.ParamCheckUtils;
import com.google.common.base.Strings;
import lombok.Data;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Lombok generates the remaining accessors; the explicit separator getters below replace the
 * generated ones.
 */
@Data
public class FileConvertRequest implements JobRequest {
    //集群参数配置
    private Map<String, String> config;
    //编码方式 如:UTF-8, GB2312, GBK, GB18030
    private String encoding = "UTF-8";
    //文件抽取时以何种格式导出
    private StorageFormat storageFormat;
    //行分割符  默认 \n, 也可以为 0x0a
    private String lineSpliter = "\n" ;
    //列分割符  默认 , , 也可以为 0x0a
    private String columnSpliter = "," ;
    //首行是否为表头
    private Boolean isFirstLineSchema = false;
    //下载到本地后多久删除
    private long timeToDelete = TimeUnit.DAYS.toSeconds(1);
    //导出到的prn表  可选项
    private String exportTablePrn;
    //下载文件是否存在以 hive 的“_SUCCESS标志”结尾文件夹
    private Boolean withShowTag = true;

    public String getLineSpliter() {
        // Null, empty or non-"0x" values come back unchanged, so the default newline is returned
        // as is.
        if (!Strings.isNullOrEmpty(lineSpliter) && lineSpliter.startsWith("0x")) {
            return ASCIIUtil.decodeHexString(lineSpliter);
        }
        return lineSpliter;
    }

    public String getColumnSpliter() {
        if (!Strings.isNullOrEmpty(columnSpliter) && columnSpliter.startsWith("0x")) {
            return ASCIIUtil.decodeHexString(columnSpliter);
        }
        return columnSpliter;
    }

    @Override
    public Boolean valid() {
        // These checks read the raw fields rather than the decoded getters, and the method returns
        // true once they pass.
        ParamCheckUtils.checkObjectNotNull(storageFormat, "storageFormat");
        ParamCheckUtils.checkObjectNotNull(lineSpliter, "lineSpliter");
        ParamCheckUtils.checkObjectNotNull(columnSpliter, "columnSpliter");
        return true;
    }
}
