/*
 * Holds partition selection inputs (timestamp, group prn and where clause), built with Lombok's
 * builder or either constructor.
 */
package com.dravetor.prophet.sdk.runtime.rest.request.data;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class PartitionSelectorParam {
    private Timestamp timestamp;
    private String groupPrn;
    private String whereClause;
}
