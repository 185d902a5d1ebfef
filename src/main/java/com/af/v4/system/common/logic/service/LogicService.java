/*
 * Posts a JSON string to the logic endpoint of a named service through a configurable gateway and
 * returns the response body as text, sharing one HttpClient across calls.
 */
package com.af.v4.system.common.logic.service;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * LOGIC服务
 */
@Service
public class LogicService {

    /**
     * 网关地址
     */
    @Value("${af.gateway:http://localhost:8080}")
    private String gateway;

    /**
     * HTTP客户端
     */
    private final HttpClient client = HttpClient.newHttpClient();

    /**
     * 调用微服务的逻辑, 返回响应体
     */
    public String remoteRun (String serviceName, String logicName, String params) {
        // The names are joined into the path without escaping, so "af-task" and
        // "taskUpdateProgress" give gateway + "/af-task/logic/taskUpdateProgress"; URI.create
        // rejects characters that are illegal in a URI.
        HttpRequest request = HttpRequest.newBuilder(URI.create(gateway + "/" + serviceName + "/logic/" + logicName))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(params))
                .build();
        try {
            // The body is returned whatever the HTTP status; only transport failure or
            // interruption raises.
            return client.send(request, HttpResponse.BodyHandlers.ofString()).body();
        } catch (IOException | InterruptedException e) {
            // Checked failures are rethrown unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
