/*
 * Names the kinds of workflow node; the constants carry no fields, so each is told apart only by
 * its name and declaration order.
 */
package com.dravetor.prophet.sdk.runtime.domain.workflow;

public enum NodeType {
  Data, // 数据获取算子
  DataClean, // 数据清洗算子
  DataSplit, // 数据集分割算子
  Union,
  FeatureExtract, // 特征提取算子
  SlotWiseLR,
  FeatureGo,
  PicoTraining,
  PicoTunning,
  HeTreeNetTraining,
  DSNTraining,
  H2oRandomForestClassification,
  KMeans,
  QueryExec,
  PySpark,
  ModelPrediction,
  SoftmaxLRPrediction,
  HeTreeNetPrediction,
  H2oSparkPredict,
  EvalBiModel,
  EvalMultiModel,
  EvalLRModel,
  TensorFlowTraining
  ;
}
