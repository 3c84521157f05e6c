/*
 * Serializes a RuntimeMeta with nested solution, context, message and K8s runtime data through
 * plain Gson and back. It checks that dates go out as epoch milliseconds. It also checks that a
 * null or non-numeric createDate reads back as null without losing the other fields.
 */
package com.dravetor.prophet.automl.solution.model;

import com.dravetor.prophet.pas.client.model.deploy.DeployInfo;
import com.dravetor.prophet.pas.client.model.deploy.ServiceInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import org.junit.jupiter.api.Test;

import java.util.Collections;
import java.util.Date;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class RuntimeMetaTest {
    /**
     * Plain Gson with no adapters registered, so the epoch-millis date form checked below comes
     * from the model side.
     */
    private final Gson gson = new Gson();

    @Test
    void runtimeMetaRoundTripsWithEpochMillisDates() {
        RuntimeMeta meta = new RuntimeMeta();
        meta.setScInstanceId(7);
        meta.setName("learner");
        meta.setCreateDate(new Date(1600000000123L));
        // getSolution and getK8sRunntime are used without any setter, so a new RuntimeMeta must
        // already hold these objects and its lists.
        meta.getSolution().setSolution("s.tar.gz");
        Context context = new Context();
        context.setContextKey("table");
        context.setContextValue("t1");
        meta.getContextList().add(context);
        Message message = new Message();
        message.setTopic("train-done");
        meta.getMessageList().add(message);
        meta.getK8sRunntime().setNamespace("ns1");
        meta.getK8sRunntime().setServiceConfig(Collections.singletonMap("web",
                new ServiceInfo("web", "10.0.0.1", null, null, null, "n1", null)));
        meta.getK8sRunntime().setDeployConfig(Collections.singletonMap("web",
                new DeployInfo(2, 1, "Running", null, null, null)));

        String json = gson.toJson(meta);
        JsonObject tree = gson.fromJson(json, JsonObject.class);
        // 1600000000123L must appear as that exact number, keeping the 123 milliseconds.
        assertEquals(1600000000123L, tree.get("createDate").getAsLong());

        RuntimeMeta back = gson.fromJson(json, RuntimeMeta.class);
        assertEquals(meta, back);
        assertNull(back.getUpdateDate());
        assertNull(gson.fromJson("{\"createDate\":null,\"name\":\"n\"}", RuntimeMeta.class).getCreateDate());
        // A string that is not a number must not fail the whole parse; only createDate is dropped,
        // and name still reads as n.
        RuntimeMeta notANumber = gson.fromJson("{\"createDate\":\"abc\",\"name\":\"n\"}", RuntimeMeta.class);
        assertNull(notANumber.getCreateDate());
        assertEquals("n", notANumber.getName());
    }
}
