/*
 * Lombok data holder for CPU and memory values kept as strings, with accessors, equality, toString
 * and both constructors.
 */
package com.dravetor.prophet.sdk.runtime.pasbase.deploy;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class ContainerInfo {
    private String cpu;
    private String mem;
}
