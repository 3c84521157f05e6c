/*
 * Holds one engine template with its images; the image list starts empty, not null.
 */
package com.dravetor.prophet.automl.manager.model.market;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class EngineTemplateProcess {

    private EngineTemplate engineTemplate;

    private List<Image> images = new ArrayList<>();

}
