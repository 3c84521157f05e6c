/*
 * Loads example_version.info from the classpath and checks that it holds exactly four properties:
 * the project version, a 40-hex-digit commit hash, a non-empty branch and a build date.
 */
package com.dravetor.prophet.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * Reads the file that runtime-sdk's goal "version" wrote during this module's build (see pom.xml).
 */
class VersionInfoTest {

    @Test
    void buildWroteVersionBranchCommitAndDate() throws Exception {
        Properties info = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("example_version.info")) {
            assertNotNull(in, "example_version.info was not written");
            info.load(in);
        }
        assertEquals("1.0.0-SNAPSHOT", info.getProperty("example.version"));
        assertTrue(info.getProperty("example.commit").matches("[0-9a-f]{40}"), info.getProperty("example.commit"));
        assertFalse(info.getProperty("example.branch").isEmpty());
        String date = info.getProperty("example.date");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Non-lenient, so a value like month 13 fails to parse instead of rolling over.
        format.setLenient(false);
        // Formatting the parsed date must give back the same text, which rejects values with
        // missing leading zeros or extra characters.
        assertEquals(date, format.format(format.parse(date)));
        assertEquals(4, info.size());
    }
}
