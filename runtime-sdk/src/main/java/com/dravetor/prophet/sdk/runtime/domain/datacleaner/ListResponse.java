/*
 * A list of items together with a count, with Lombok-generated accessors.
 */
package com.dravetor.prophet.sdk.runtime.domain.datacleaner;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ListResponse<T> {

  private int count;
  private List<T> list;
}
