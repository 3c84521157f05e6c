/*
 * Static helpers for prn strings shaped like "namespace/name.type". They classify a prn by its
 * type suffix, build one from its parts, and strip its namespace.
 */
package com.dravetor.prophet.sdk.runtime.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrnUtils {

    private static Logger logger = LoggerFactory.getLogger(PrnUtils.class);

    /**
     * Each isX check compares the type suffix without regard to case. It returns false when
     * parsing yields null.
     */
    public static boolean isTable(String prn) {
        return "table".equalsIgnoreCase(getPrnType(prn));
    }

    public static boolean isInstance(String prn) {
        return "instance".equalsIgnoreCase(getPrnType(prn));
    }

    public static boolean isModel(String prn) {
        return "model".equalsIgnoreCase(getPrnType(prn));
    }

    public static boolean isImageSet(String prn) {
        return "image-set".equalsIgnoreCase(getPrnType(prn));
    }

    public static boolean isBlob(String prn) {
        return "blob".equalsIgnoreCase(getPrnType(prn));
    }

    public static boolean isReport(String prn) {
        return "report".equalsIgnoreCase(getPrnType(prn));
    }

    public static boolean isTableGroup(String prn) {
        return "table-group".equalsIgnoreCase(getPrnType(prn));
    }

    public static boolean isModelGroup(String prn) {
        return "model-group".equalsIgnoreCase(getPrnType(prn));
    }

    public static boolean isFileData(String prn) {
        return "file-data".equalsIgnoreCase(getPrnType(prn));
    }

    public static boolean isGraph(String prn) {
        return "graph".equalsIgnoreCase(getPrnType(prn));
    }

    /**
     * buildPrn("ns", "foo", "TABLE") gives "ns/foo.table".
     */
    public static String buildPrn(String namespace, String name, String type) {
        return String.format("%s/%s.%s", namespace, name, type.toLowerCase());
    }

    /**
     * Returns the text after the last dot: "ns/foo.table" gives "table". A prn with no dot comes
     * back whole. A null prn throws, which is logged, and null is returned.
     */
    public static String getPrnType(String prn) {
        try {
            String[] terms = prn.split("\\.");
            return terms[terms.length - 1];
        } catch (Exception e) {
            logger.warn("Could not parse prn: {}", prn);
        }
        return null;
    }

    /**
     * Cuts at the first slash only: "ns/a/b.table" gives "a/b.table". Input without a slash is
     * returned unchanged.
     */
    public static String stripNamespace(String prn) {
        int index = prn.indexOf("/");
        if (index >= 0) {
            return prn.substring(index + 1);
        }
        return prn;
    }

}
