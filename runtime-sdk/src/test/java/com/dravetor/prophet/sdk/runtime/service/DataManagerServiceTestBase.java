/*
 * Gives each test class one StandIn instance and a data manager service for workspace 1. The
 * service is logged in as alice before any test runs, and the StandIn is stopped after all of
 * them. Subclasses share the static service, the CSV sample and the file helpers.
 */
package com.dravetor.prophet.sdk.runtime.service;

import com.dravetor.prophet.sdk.runtime.ProphetRuntimeClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

import standin.StandIn;

/**
 * A stand-in per test class and the data manager service of workspace 1, as alice gets it.
 */
abstract class DataManagerServiceTestBase {

    /**
     * A header plus two rows, so loads of it report 2 rows and infer the columns id and name.
     */
    static final byte[] CSV = "id,name\n1,a\n2,b\n".getBytes(StandardCharsets.UTF_8);

    static StandIn standIn;
    static ProphetDataManagerService service;
    @TempDir
    static Path dir;

    @BeforeAll
    static void login() throws Exception {
        standIn = StandIn.start(0);
        ProphetRuntimeClient client = new ProphetRuntimeClient(standIn.url(), "alice", "alice-pass");
        client.login();
        service = client.getProphetDataManagerService(1);
    }

    @AfterAll
    static void stop() {
        standIn.stop();
    }

    /**
     * Writes into the class's temp directory, replacing any file of the same name, and returns
     * that file.
     */
    static File file(String name, byte[] content) throws Exception {
        return Files.write(dir.resolve(name), content).toFile();
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        return out.toByteArray();
    }
}
