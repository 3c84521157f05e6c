/*
 * Six cleanup scopes: workspace, project and file, each with a Y_-prefixed variant.
 */
package com.dravetor.prophet.sdk.runtime.enumeration;

public enum CleanJobScope {
  WORKSPACE,
  PROJECT,
  FILE,
  Y_WORKSPACE,
  Y_PROJECT,
  Y_FILE
}
