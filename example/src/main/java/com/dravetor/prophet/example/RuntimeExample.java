package com.dravetor.prophet.example;

import com.dravetor.prophet.pas.client.utils.JsonParser;
import com.dravetor.prophet.sdk.runtime.ProphetRuntimeClient;
import com.dravetor.prophet.sdk.runtime.domain.element.data.CommonSchemaTerm;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Table;
import com.dravetor.prophet.sdk.runtime.service.ProphetDataManagerService;

import ch.qos.logback.classic.Level;

import java.util.Arrays;

import org.slf4j.LoggerFactory;

/**
 * ProphetRuntimeClient on a running platform server (the stand-in, say): logs in, prints the
 * user's workspaces, then creates a table with two columns in workspace 1 through the data manager
 * and prints what getTable returns.
 * Arguments: [host [port [user [password [table]]]]], by default 127.0.0.1 8080 alice alice-pass example_table.
 */
public class RuntimeExample {

    public static void main(String[] args) throws Exception {
        // Outside Spring Boot's setup logback logs every HTTP exchange at DEBUG.
        ((ch.qos.logback.classic.Logger) LoggerFactory.getLogger("ROOT")).setLevel(Level.INFO);
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        String user = args.length > 2 ? args[2] : "alice";
        String password = args.length > 3 ? args[3] : "alice-pass";
        String name = args.length > 4 ? args[4] : "example_table";
        ProphetRuntimeClient client = new ProphetRuntimeClient("http://" + host + ":" + port, user, password);
        client.login();
        System.out.println(JsonParser.toJson(client.listWorkspaces()));

        ProphetDataManagerService dataManager = client.getProphetDataManagerService(1);
        Table table = new Table();
        table.setName(name);
        table.setSchema(Arrays.asList(new CommonSchemaTerm("id", "Int"), new CommonSchemaTerm("name", "String")));
        System.out.println(JsonParser.toJson(dataManager.getTable(dataManager.createTable(table).getPrn())));
    }
}
