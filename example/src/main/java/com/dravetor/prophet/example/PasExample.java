package com.dravetor.prophet.example;

import com.dravetor.prophet.pas.client.PasClient;
import com.dravetor.prophet.pas.client.model.deploy.Config;
import com.dravetor.prophet.pas.client.model.deploy.DeployInstance;
import com.dravetor.prophet.pas.client.utils.JsonParser;

import io.kubernetes.client.models.V1Container;
import io.kubernetes.client.models.V1PodSpec;
import io.kubernetes.client.models.V1PodTemplateSpec;
import io.kubernetes.client.models.V1beta2Deployment;
import io.kubernetes.client.models.V1beta2DeploymentSpec;

import ch.qos.logback.classic.Level;

import java.util.Collections;

import org.slf4j.LoggerFactory;

/**
 * PasClient on a running PAS server (the stand-in, say): logs in, deploys an instance of one
 * deployment with two replicas and prints what describe returns, pods included.
 * Arguments: [host [port [user [password]]]], by default 127.0.0.1 8080 alice alice-pass; workspace 1.
 */
public class PasExample {

    public static void main(String[] args) throws Exception {
        // Outside Spring Boot's setup logback logs every HTTP exchange at DEBUG.
        ((ch.qos.logback.classic.Logger) LoggerFactory.getLogger("ROOT")).setLevel(Level.INFO);
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        String user = args.length > 2 ? args[2] : "alice";
        String password = args.length > 3 ? args[3] : "alice-pass";
        PasClient client = new PasClient(host, port, user, password, 1);

        V1beta2Deployment web = new V1beta2Deployment().spec(new V1beta2DeploymentSpec().replicas(2).template(
                new V1PodTemplateSpec().spec(new V1PodSpec().addContainersItem(
                        new V1Container().name("app").image("example:1.0")))));
        Config config = new Config();
        config.setDeployments(Collections.singletonMap("web", web));
        DeployInstance deployed = client.deploy(new DeployInstance().clazz("example").config(config));

        System.out.println(JsonParser.toJson(client.describeInstanceDeployment(deployed.getId())));
    }
}
