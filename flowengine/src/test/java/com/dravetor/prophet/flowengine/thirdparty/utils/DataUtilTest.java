/*
 * Checks two DataUtil helpers. handlePipelineJson unwraps a top-level "data" object and strips
 * "id" from each element of a "nodes" array. The test also checks the second and microsecond time
 * strings.
 */
package com.dravetor.prophet.flowengine.thirdparty.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

class DataUtilTest {

    @Test
    void handlePipelineJsonUnwrapsDataAndDropsNodeIds() throws Exception {
        assertEquals("{\"name\":\"p\",\"nodes\":[{\"type\":\"a\"},{}]}",
                DataUtil.handlePipelineJson("{\"data\":{\"name\":\"p\",\"nodes\":[{\"id\":1,\"type\":\"a\"},{\"id\":2}]}}").toString());
    }

    @Test
    void pipelineJsonWithoutEnvelopeOrNodeArrayIsKept() throws Exception {
        // The input has unquoted keys and a block comment, and it still parses and loses the node
        // id.
        assertEquals("{\"nodes\":[{}]}", DataUtil.handlePipelineJson("{nodes: [{id: 2}] /* lenient */}").toString());
        // A "nodes" that is an object rather than an array keeps its id.
        assertEquals("{\"nodes\":{\"id\":3}}", DataUtil.handlePipelineJson("{\"nodes\":{\"id\":3}}").toString());
    }

    @Test
    void timeStringsAreTheCurrentTimeInDigits() throws Exception {
        String time = DataUtil.getTimeString();
        String micro = DataUtil.getMicroTimeString();
        assertTrue(time.matches("\\d{14}") && micro.matches("\\d{16,17}"), time + " " + micro);
        SimpleDateFormat seconds = new SimpleDateFormat("yyyyMMddHHmmss");
        long now = System.currentTimeMillis();
        assertTrue(Math.abs(seconds.parse(time).getTime() - now) < 5000);
        // Only the first 14 digits of the micro string are parsed with the seconds pattern; the
        // remaining 2 or 3 digits are ignored.
        assertTrue(Math.abs(seconds.parse(micro.substring(0, 14)).getTime() - now) < 5000);
    }
}
