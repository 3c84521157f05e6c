/*
 * Checks that an AutomlModule carrying a PAS DeployInstance survives a JsonParser round trip
 * unchanged, and that its templateMeta string is read back as a map of ServerTemplate keyed by
 * server name.
 */
package com.dravetor.prophet.automl.manager.model.module;

import com.dravetor.prophet.automl.manager.model.enums.ServerStatus;
import com.dravetor.prophet.pas.client.model.deploy.Config;
import com.dravetor.prophet.pas.client.model.deploy.DeployInstance;
import com.dravetor.prophet.pas.client.utils.JsonParser;
import io.kubernetes.client.models.V1ObjectMeta;
import io.kubernetes.client.models.V1Service;
import org.junit.jupiter.api.Test;

import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AutomlModuleTest {

    @Test
    void moduleWithPasInstanceRoundTripsAndParsesTemplateMeta() {
        Config config = new Config();
        config.setServices(Collections.singletonMap("web", new V1Service().metadata(new V1ObjectMeta().name("web"))));
        AutomlModule module = new AutomlModule();
        module.setModuleId(3);
        module.setEngineKey("fe-1");
        module.setStatus(ServerStatus.RUNNING);
        module.setTemplateMeta("{\"selfLearner\":{\"serverMeta\":\"m\",\"serverImage\":\"learner:1\"}}");
        module.setPasInstance(new DeployInstance().id("i1").clazz("instance").config(config));

        String json = JsonParser.toJson(module);
        // The instance's clazz value must be written under the JSON name class.
        assertTrue(json.contains("\"class\":\"instance\""), json);
        AutomlModule back = JsonParser.fromJson(json, AutomlModule.class);
        // Equality must also hold for the nested DeployInstance and its services map.
        assertEquals(module, back);
        assertEquals("learner:1", back.getTemplateMeta().get("selfLearner").getServerImage());

        // Truncated JSON: getTemplateMeta then yields null instead of throwing.
        back.setTemplateMeta("{\"selfLearner\":");
        assertNull(back.getTemplateMeta());
    }
}
