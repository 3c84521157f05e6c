/*
 * Kinds of data-transfer job: mostly imports from a source, plus two Kafka streams and two
 * exports, each tagged with an integer code from 1 to 14.
 */
package com.dravetor.prophet.sdk.runtime.enumeration;

public enum JobType {
  IMPORT_FROM_DATABASE(1),
  IMPORT_FROM_HDFS(2),
  IMPORT_FROM_FTP(3),
  IMPORT_FROM_HTTP(4),
  IMPORT_FROM_FILE(5),
  IMPORT_FROM_IMAGESET(6),
  STREAM_KAFKA_TO_HDFS(7),
  IMPORT_TO_RTIDB(8),
  STREAM_KAFKA_TO_RTIDB(9),
  EXPORT_TO_CSV(10),
  IMPORT_FROM_MODEL(11),
  IMPORT_FROM_FILEDATA(12),
  EXPORT_TO_IMAGE_ZIP(13),
  IMPORT_GRAPH(14)
  ;

  private Integer value;

  JobType(Integer value) {
    this.value = value;
  }
}
