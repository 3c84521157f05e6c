package com.dravetor.prophet.sdk.runtime.domain.element.data;

import com.dravetor.prophet.sdk.runtime.util.StringUtil;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One column: its name and type, e.g. "Int" or "List".
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CommonSchemaTerm {
    private String name;
    private String type;

    public boolean valid() {
        return !StringUtil.isNullOrEmpty(name) && !StringUtil.isNullOrEmpty(type);
    }
}
