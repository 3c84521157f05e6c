/*
 * Refers to an element only by its prn; other JSON fields are ignored.
 */
package com.dravetor.prophet.sdk.runtime.domain.workflow.fedto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class FEElementDTO {

    private String prn;
}
