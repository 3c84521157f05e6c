/*
 * Plain data object for one edge between two workflow nodes, naming its source and destination
 * slots; Jackson skips unknown JSON fields when reading it.
 */
package com.dravetor.prophet.sdk.runtime.domain.workflow.fedto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class FEEdgeDTO {

    private String srcNodeId;

    private String destNodeId;

    private Integer srcNodeSlotIndex;

    private Integer destNodeSlotIndex;

    private String id;

    private String srcSlotId;

    private String destSlotId;

}
