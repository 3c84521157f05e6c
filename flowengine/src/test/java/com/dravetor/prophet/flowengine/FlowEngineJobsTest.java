/*
 * Exercises the flow engine clients against a server that StandIn starts on a free port. One
 * Configuration for component scorer on engine demo-engine yields a shared FlowEngineClient, which
 * each solution client wraps. The tests cover engine lookup, context entries, topic registration
 * with produce and poll, batch pipeline templates with runs and histories, and the stream pipeline
 * lifecycle. All tests share one server, and each uses its own keys, topics and pipeline names.
 */
package com.dravetor.prophet.flowengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravetor.prophet.flowengine.config.Configuration;
import com.dravetor.prophet.flowengine.core.base.event.consumer.DefaultConsumer;
import com.dravetor.prophet.flowengine.core.base.event.producer.DefaultProducer;
import com.dravetor.prophet.flowengine.core.client.FlowEngineClient;
import com.dravetor.prophet.flowengine.core.exceptions.MessageStrategyErrorException;
import com.dravetor.prophet.flowengine.core.spi.ContextInfo;
import com.dravetor.prophet.flowengine.core.spi.FlowengineInfo;
import com.dravetor.prophet.flowengine.core.spi.MessageInfo;
import com.dravetor.prophet.flowengine.core.spi.MessageLog;
import com.dravetor.prophet.flowengine.core.spi.PipelineInfo;
import com.dravetor.prophet.flowengine.core.spi.PipelineTemplateInfo;
import com.dravetor.prophet.flowengine.solution.BatchPipelineClient;
import com.dravetor.prophet.flowengine.solution.ContextInfoClient;
import com.dravetor.prophet.flowengine.solution.MessageInfoClient;
import com.dravetor.prophet.flowengine.solution.StreamPipelineClient;
import com.dravetor.prophet.rest.exception.ResourceNotFoundException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandIn;

class FlowEngineJobsTest {

    private static StandIn standIn;
    private static Configuration configuration;
    private static FlowEngineClient client;

    @BeforeAll
    static void start() throws Exception {
        standIn = StandIn.start(0);
        configuration = new Configuration("scorer", "demo-engine", standIn.url(), null, 1);
        client = configuration.getClient();
    }

    @AfterAll
    static void stop() {
        standIn.stop();
    }

    @Test
    void configurationBuildsOneClientHoldingTheEngineInfo() {
        // getClient caches its client: a second call gives the same object.
        assertSame(client, configuration.getClient());
        FlowengineInfo info = client.getFlowengineInfo();
        // Engine 5, template 3 and workspace 1 are what the server reports for demo-engine.
        assertEquals(Arrays.asList(5, 3, 1), Arrays.asList(info.getEngineId(), info.getEngineTemplateId(), info.getWorkspaceId()));
        StreamPipelineClient stream = new StreamPipelineClient(client);
        Integer id = stream.createPipeline(Collections.singletonMap("name", "ws")).getId();
        // The engine's workspace id shows up, as the string 1, in the created stream pipeline.
        assertEquals("1", ((Map<?, ?>) stream.getPipelineInfo(id)).get("workspaceId"));
        assertThrows(ResourceNotFoundException.class,
                new Configuration("scorer", "no-engine", standIn.url(), null, 1)::getClient);
    }

    @Test
    void contextEntriesAreInsertedUpdatedAndRead() {
        ContextInfoClient contexts = new ContextInfoClient(client);
        ContextInfo info = new ContextInfo();
        info.setContextKey("threshold");
        info.setContextValue("0.5");
        // Updating with the same key replaces the value, and a read by key sees the new value.
        assertNotNull(contexts.insertContextInfo(info).getId());
        info.setContextValue("0.7");
        assertEquals("0.7", contexts.updateContextInfo(info).getContextValue());
        assertEquals("0.7", contexts.getContextInfo("threshold").getContextValue());
        // Only one entry exists, since the update did not add a second.
        assertEquals(1, contexts.listContextInfo().size());
        assertThrows(ResourceNotFoundException.class, () -> contexts.getContextInfo("missing"));
    }

    @Test
    void producedMessagesArePolledBackOnce() throws Exception {
        MessageInfo topic = new MessageInfo();
        topic.setTopic("scores");
        MessageInfoClient messages = new MessageInfoClient(client);
        assertNotNull(messages.registerMessageInfo(topic).getId());
        topic.setTrigger("cron");
        assertEquals("cron", messages.updateMessageInfo(topic).getTrigger());

        DefaultConsumer consumer = new DefaultConsumer(configuration);
        // Polling before any subscribe throws with this exact message.
        assertEquals("not subscribe topic", assertThrows(MessageStrategyErrorException.class, consumer::poll).getMessage());
        // A second Configuration for component feeder does the producing, so messages cross
        // components on one engine.
        DefaultProducer producer = new DefaultProducer(new Configuration("feeder", "demo-engine", standIn.url(), null, 1));
        consumer.subscribe("scores");
        producer.send("scores", "a");
        producer.send("scores", "b");
        // Messages come back in send order, a then b.
        assertEquals(Arrays.asList("a", "b"),
                consumer.poll().stream().map(MessageLog::getMessage).collect(Collectors.toList()));
        // A second poll is empty: each message reaches this consumer once.
        assertTrue(consumer.poll().isEmpty());
    }

    @Test
    void batchPipelineTemplatesRunsAndHistories() {
        BatchPipelineClient batch = new BatchPipelineClient(client);
        Map<String, Object> pipeline = new HashMap<>();
        pipeline.put("name", "nightly");
        PipelineTemplateInfo created = batch.createPipeline(pipeline);
        // The created template takes engine template id 3 from the engine info, since the request
        // map has none.
        assertEquals(3, created.getEngineTemplateId());
        // The update is keyed by the id put into the map, so the name change applies to the
        // created template.
        pipeline.put("id", created.getId());
        pipeline.put("name", "nightly-2");
        assertEquals("nightly-2", batch.updatePipeline(pipeline).getName());
        assertEquals("nightly-2", ((Map<?, ?>) batch.getPipelineInfo(created.getId())).get("name"));

        PipelineInfo run = batch.runPipeline(created.getId(), Collections.singletonMap("day", "2024-01-01"));
        batch.runCronPipeline(created.getId());
        assertTrue(batch.stopCronPipeline(created.getId()));
        // Two histories: the run with parameters and the cron run started above.
        assertEquals(2, batch.getPipelineHistory(created.getId(), 1, 10).getTotal());
        // Stop and resume act on the run's history through the run id and report the new status.
        assertEquals("STOPPED", batch.stopPipelineHistory(run.getId()).getStatus());
        assertEquals("RUNNING", batch.resumePipelineHistory(run.getId()).getStatus());
        assertTrue(batch.deletePipeline(created.getId()));
        // After delete, reading the template fails with ResourceNotFoundException.
        assertThrows(ResourceNotFoundException.class, () -> batch.getPipelineInfo(created.getId()));
    }

    @Test
    void streamPipelineIsDeployedStartedAndStopped() {
        StreamPipelineClient stream = new StreamPipelineClient(client);
        Integer id = stream.createPipeline(Collections.singletonMap("name", "live")).getId();
        assertEquals("live-2", stream.updatePipeline(id, Collections.singletonMap("name", "live-2")).getName());
        assertEquals("live-2", ((Map<?, ?>) stream.getPipelineInfo(id)).get("name"));
        // Deploy moves the pipeline to DEPLOYED; start then reports RUNNING and echoes its
        // parameters.
        assertEquals("DEPLOYED", stream.deployPipeline(id, Collections.singletonMap("replicas", 1)).getStatus());
        PipelineInfo started = stream.startPipeline(id, Collections.singletonMap("mode", "fast"));
        assertEquals("RUNNING", started.getStatus());
        assertEquals("fast", started.getParameters().get("mode"));
        // Stop and delete each answer true on success.
        assertTrue(stream.stopPipeline(id));
        assertTrue(stream.deletePipeline(id));
    }
}
