/*
 * Resource type tags whose toString returns the hyphenated value string, not the constant name, so
 * every list and map below built from toString holds strings such as "table-group". GROUP_TYPES
 * and SIMPLE_TYPES are string lists, while CALCULATE_SIZE_BY_HDFS_TYPES holds constants; toEnum
 * maps a value string back to its constant.
 */
package com.dravetor.prophet.sdk.runtime.enumeration;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

public enum PRNType {

  TableGroup("table-group"),
  ModelGroup("model-group"),
  CronJob("cron-job"),
  StreamJob("stream-job"),
  Table("table"),
  Model("model"),
  Instance("instance"),
  Report("report"),
  ImageSet("image-set"),
  Job("job"),
  Blob("blob"),
  ImageGroup("image-group"),
  Image("image"),
  FileData("fileData"),
  Graph("graph"),
  ;

  /**
   * Six value strings, a subset of SIMPLE_TYPES, which lists all fifteen types.
   */
  public static final List<String> GROUP_TYPES = ImmutableList.of(
      TableGroup.toString(),
      ModelGroup.toString(),
      CronJob.toString(),
      StreamJob.toString(),
      ImageSet.toString(),
      Graph.toString()
  );

  public static final List<String> SIMPLE_TYPES =ImmutableList.of(
    TableGroup.toString(),
      ModelGroup.toString(),
      CronJob.toString(),
      Table.toString(),
      Model.toString(),
      Instance.toString(),
      Report.toString(),
      ImageSet.toString(),
      Job.toString(),
      StreamJob.toString(),
      Blob.toString(),
      ImageGroup.toString(),
      Image.toString(),
      FileData.toString(),
      Graph.toString()
  );

  /**
   * Holds constants, so membership must be tested with a PRNType; a string such as "table" never
   * matches.
   */
  public static final List<PRNType> CALCULATE_SIZE_BY_HDFS_TYPES =ImmutableList.of(
      Table,
      Model,
      Instance,
      Report,
      ImageSet,
      Image,
      FileData,
      Graph
  );

  
  /**
   * Keys are the value strings, so toEnum("table-group") returns TableGroup while
   * toEnum("TableGroup") returns null. Two constants sharing a value would make Guava's build
   * throw at class load.
   */
  private static final Map<String, PRNType> PRN_TYPE_MAP = ImmutableMap.<String, PRNType>builder()
    .put(TableGroup.toString(), TableGroup)
    .put(ModelGroup.toString(), ModelGroup)
    .put(CronJob.toString(), CronJob)
    .put(Table.toString(), Table)
    .put(Model.toString(), Model)
    .put(Instance.toString(), Instance)
    .put(Report.toString(), Report)
    .put(ImageSet.toString(), ImageSet)
    .put(Job.toString(), Job)
    .put(StreamJob.toString(), StreamJob)
    .put(Blob.toString(), Blob)
    .put(ImageGroup.toString(), ImageGroup)
    .put(Image.toString(), Image)
    .put(FileData.toString(), FileData)
    .put(Graph.toString(), Graph)
    .build();

  private String value;

  PRNType(String value) {
    this.value = value;
  }

  public static PRNType toEnum(String value) {
    return PRN_TYPE_MAP.get(value);
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return getValue();
  }
}
