/*
 * Describes a table-group data source that holds two lists: cron-job file sources and stream data
 * sources. The getters make sure neither list is ever returned as null.
 */
package com.dravetor.prophet.sdk.runtime.rest.response.source;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.List;

@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class TableGroupDataSource extends BaseDataSource {

    /**
     * Type tag for this kind of data source.
     */
    public static final String identity = "TABLE_GROUP";

    private List<CronJobFileSource> cronJobFileSources = new ArrayList<>();

    private List<StreamDataSource> streamDataSources = new ArrayList<>();

    public List<CronJobFileSource> getCronJobFileSources() {
        if (cronJobFileSources == null) {
            cronJobFileSources = new ArrayList<>();
        }
        return cronJobFileSources;
    }

    public List<StreamDataSource> getStreamDataSources() {
        if (streamDataSources == null) {
            streamDataSources = new ArrayList<>();
        }
        return streamDataSources;
    }
}
