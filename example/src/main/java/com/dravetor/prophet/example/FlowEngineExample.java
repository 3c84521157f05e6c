package com.dravetor.prophet.example;

import com.dravetor.prophet.flowengine.config.Configuration;
import com.dravetor.prophet.flowengine.core.base.event.consumer.DefaultConsumer;
import com.dravetor.prophet.flowengine.core.base.event.producer.DefaultProducer;
import com.dravetor.prophet.flowengine.core.spi.ContextInfo;
import com.dravetor.prophet.flowengine.solution.ContextInfoClient;
import com.dravetor.prophet.pas.client.utils.JsonParser;

import ch.qos.logback.classic.Level;

import org.slf4j.LoggerFactory;

/**
 * The flow engine SDK on a running platform server (the stand-in, say): builds a client for the
 * engine demo-engine through Configuration, inserts one context entry and prints the entries, then
 * produces one message on a topic and prints what a subscribed consumer polls.
 * Arguments: [host [port [name]]], by default 127.0.0.1 8080 example; the name is the context key
 * and the topic. The flow engine takes no user or password.
 */
public class FlowEngineExample {

    public static void main(String[] args) throws Exception {
        // Outside Spring Boot's setup logback logs every HTTP exchange at DEBUG.
        ((ch.qos.logback.classic.Logger) LoggerFactory.getLogger("ROOT")).setLevel(Level.INFO);
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        String name = args.length > 2 ? args[2] : "example";
        Configuration configuration = new Configuration("example", "demo-engine", "http://" + host + ":" + port, null, 1);

        ContextInfoClient contexts = new ContextInfoClient(configuration.getClient());
        ContextInfo entry = new ContextInfo();
        entry.setContextKey(name);
        entry.setContextValue("0.5");
        contexts.insertContextInfo(entry);
        System.out.println(JsonParser.toJson(contexts.listContextInfo()));

        DefaultConsumer consumer = new DefaultConsumer(configuration);
        consumer.subscribe(name);
        new DefaultProducer(configuration).send(name, "hello");
        System.out.println(JsonParser.toJson(consumer.poll()));
    }
}
