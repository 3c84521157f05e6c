/*
 * Carries a scheduled file job request (source, target, schedule, name and path patterns, config);
 * valid() checks the required fields, with stricter source checks for text files.
 */
package com.dravetor.prophet.sdk.runtime.rest.request;

import com.dravetor.prophet.sdk.runtime.domain.element.data.Schedule;
import com.dravetor.prophet.sdk.runtime.enumeration.StorageFormat;
import com.dravetor.prophet.sdk.runtime.rest.request.data.Target;
import com.dravetor.prophet.sdk.runtime.util.ParamCheckUtils;
import lombok.Data;

import java.util.Map;

@Data
public class CronJobFileRequest implements JobRequest {
    private FileRequest.FileSource dataSource;
    private Target dataTarget;
    private Schedule schedule;
    private String namePattern;
    private String pathPattern;
    private Map<String, String> config;

    @Override
    public Boolean valid() {
        ParamCheckUtils.checkStringNotNullOrEmpty(namePattern, "namePattern");
        ParamCheckUtils.checkObjectNotNull(dataSource, "dataSource");
        ParamCheckUtils.checkObjectNotNull(dataTarget, "dataTarget");
        // dataSource and dataTarget are null-checked first because both are dereferenced here and
        // in validDataSource; the result then rests on dataTarget.valid(), since validDataSource
        // only ever returns true.
        return validDataSource() && dataTarget.valid();
    }

    private boolean validDataSource() {
        ParamCheckUtils.checkObjectNotNull(dataSource.getProtocol(), "dataSource protocol");
        ParamCheckUtils.checkObjectNotNull(dataSource.getFileType(), "dataSource fileType");
        if (StorageFormat.text.equals(dataSource.getFileType())) {
            // Only non-null is required here, so an empty separator string passes this check.
            ParamCheckUtils.checkTrue(dataSource.getColumnSpliter() != null, "dataSource columnSpliter");
            ParamCheckUtils.checkObjectNotNull(dataSource.getIsFirstLineSchema(), "dataSource isFirstLineSchema");
        }
        return true;
    }
}
