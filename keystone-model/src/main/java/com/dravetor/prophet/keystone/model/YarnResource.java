package com.dravetor.prophet.keystone.model;

import lombok.Data;

/**
 * The Hadoop resource a workspace runs on.
 */
@Data
public class YarnResource {
    private String hadoopId;
    private String hadoopType;
    private String hardType;
}
