/*
 * The front-end form of a Slot: elementType is a plain string, and the elements are prn references
 * only.
 */
package com.dravetor.prophet.sdk.runtime.domain.workflow.fedto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class FESlotDTO {

    private String name;

    private String elementType;

    private List<FEElementDTO> elements;
}
