/*
 * Describes a group of tables that share a schema, with partitioning settings, the member tables,
 * a job reference and a data source. The fields are plain Lombok-generated properties; the only
 * logic is tagging the element type on construction.
 */
package com.dravetor.prophet.sdk.runtime.domain.element.meta;

import com.dravetor.prophet.sdk.runtime.domain.element.Element;
import com.dravetor.prophet.sdk.runtime.domain.element.data.CommonSchemaTerm;
import com.dravetor.prophet.sdk.runtime.enumeration.ElementType;
import com.dravetor.prophet.sdk.runtime.enumeration.PartitionGranularityType;
import com.dravetor.prophet.sdk.runtime.enumeration.PartitionType;
import com.dravetor.prophet.sdk.runtime.rest.response.source.TableGroupDataSource;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
public class TableGroup extends Element {

    private List<CommonSchemaTerm> schema;

    /**
     * Defaults to NONE, so a group is unpartitioned unless a type is set.
     */
    private PartitionType partitionType = PartitionType.NONE;

    private PartitionGranularityType granularity;

    private String partitionField;

    private List<Table> tables;

    private Boolean partitionOverwrite;

    private String jobPrn;

    private TableGroupDataSource dataSource;

    /**
     * Tags every new instance with the TableGroup element type.
     */
    public TableGroup() {
        setElementType(ElementType.TableGroup);
    }

}
