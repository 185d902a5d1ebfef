/*
 * Runs ExportExample against a local HTTP server that plays the task service, records each
 * progress body it receives, and checks their count, progress values and identifying fields.
 */
package com.af.v4.system.common.excel.core;

import com.sun.net.httpserver.HttpServer;
import org.json.JSONObject;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/**
 * 导出进度测试
 */
public class ExportStaffProgressWriteHandlerTest {

    /**
     * 导出200行, af-task 收到21次进度, 末次为1
     */
    @Test
    public void sendsProgressToTask () throws Exception {
        // Copy-on-write because the server's handler thread adds entries while the test thread
        // later reads them.
        List<JSONObject> bodies = new CopyOnWriteArrayList<>();
        // Port 0 lets the OS pick a free port, which is read back when building the gateway
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/af-task/logic/taskUpdateProgress", exchange -> {
            bodies.add(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            // A length of -1 sends no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // This works only because it is set before the Spring context in ExportExample resolves
        // af.gateway from the environment.
        System.setProperty("af.gateway", "http://127.0.0.1:" + server.getAddress().getPort());
        ExportExample.main(new String[] {"target/export.xlsx", "200", "7", "alice"});
        server.stop(0);
        // For 200 rows the test expects 21 updates stepping by 0.05 from 0.01 up to 1, with id
        // parsed from "7" and the user id passed through unchanged.
        assertEquals(21, bodies.size());
        assertEquals(1, bodies.get(20).getDouble("f_task_progress"), 0);
        assertEquals(0.01, bodies.get(0).getDouble("f_task_progress"), 0);
        assertEquals(0.06, bodies.get(1).getDouble("f_task_progress"), 0);
        assertEquals(0.11, bodies.get(2).getDouble("f_task_progress"), 0);
        assertEquals(7, bodies.get(0).getInt("id"));
        assertEquals("alice", bodies.get(0).getString("f_user_id"));
    }
}
