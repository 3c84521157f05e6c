package com.dravetor.prophet.sdk.runtime.domain.element;

import com.dravetor.prophet.sdk.runtime.enumeration.PRNType;
import com.dravetor.prophet.sdk.runtime.util.PrnUtils;

/**
 * A prn reads namespace/name.type; an element inside a group has the group's prn before its last
 * slash, e.g. "ns/g.table-group/t.table" belongs to "ns/g.table-group".
 */
public class PRN {

    /**
     * The type after the last dot, or null when the prn is null or the type is unknown.
     */
    public static PRNType getType(String prn) {
        return prn == null ? null : PRNType.toEnum(PrnUtils.getPrnType(prn));
    }

    public static boolean isValid(String prn) {
        return prn != null && prn.indexOf('/') > 0 && getType(prn) != null;
    }

    /**
     * The prn before the last slash when it names a group, otherwise null.
     */
    public static String getGroupPrn(String prn) {
        int index = prn == null ? -1 : prn.lastIndexOf('/');
        if (index <= 0) {
            return null;
        }
        String parent = prn.substring(0, index);
        return isValid(parent) && PRNType.GROUP_TYPES.contains(getType(parent).toString()) ? parent : null;
    }
}
