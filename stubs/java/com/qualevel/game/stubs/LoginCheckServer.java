/*
 * Stand-in for the game's login-check server, on this machine: GET /loginchecknative answers
 * {"code":0} when uid, appid and token are given and not empty, else a nonzero code with a "msg".
 */
package com.qualevel.game.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class LoginCheckServer {
    /** assets/sdk_params.json's loginCheckServer points here. */
    public static final int PORT = 18080;

    /** The query of each request, in order. */
    public final List<String> queries = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public LoginCheckServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/loginchecknative", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            queries.add(query);
            boolean given = true;
            for (String key : new String[] {"uid", "appid", "token"}) {
                given &= Pattern.compile("(^|&)" + key + "=[^&]").matcher(query == null ? "" : query).find();
            }
            String body = given ? "{\"code\":0}" : "{\"code\":1,\"msg\":\"uid, appid and token are required\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
