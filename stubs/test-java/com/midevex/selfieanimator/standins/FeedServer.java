// Stand-in for the apps feed, an ad service: serves the two XML feeds and an icon from
// stubs/feed on 127.0.0.1, for the tests and the start example.
package com.midevex.selfieanimator.standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class FeedServer {
    private static String baseUrl;

    /** Starts the server once and gives its address, such as http://127.0.0.1:40123. */
    public static synchronized String start() throws IOException {
        if (baseUrl == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            final String base = "http://127.0.0.1:" + server.getAddress().getPort();
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    InputStream in = FeedServer.class.getResourceAsStream("/feed" + exchange.getRequestURI().getPath());
                    if (in == null) {
                        exchange.sendResponseHeaders(404, -1);
                        exchange.close();
                        return;
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    byte[] bytes = body.toByteArray();
                    if (exchange.getRequestURI().getPath().endsWith(".xml")) {
                        bytes = new String(bytes, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
                    }
                    exchange.sendResponseHeaders(200, bytes.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(bytes);
                    out.close();
                }
            });
            server.setExecutor(null);
            server.start();
            baseUrl = base;
        }
        return baseUrl;
    }
}
