// Stand-in for the game's server, which can't be had here: a small HTTP server on 127.0.0.1 that
// answers the framework's two form POSTs, the sign-in check (/user/verify) and a new order id
// (/pay/order). PluginHelper.setServerURL(getURL()) points the framework at it.
package com.game.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class GameServerStub {

    private final HttpServer server;
    private final AtomicLong nextOrderId = new AtomicLong(100001);

    /** Starts the server on a free port of 127.0.0.1. */
    public GameServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getURL() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String uid = form.getOrDefault("uid", "");
        String path = exchange.getRequestURI().getPath();
        JSONObject reply = new JSONObject();
        try {
            if (path.equals("/user/verify") && !uid.isEmpty() && !form.getOrDefault("access_token", "").isEmpty()) {
                reply.put("status", "ok").put("common", new JSONObject().put("uid", form.get("channel") + "_" + uid));
            } else if (path.equals("/pay/order") && !uid.isEmpty() && !form.getOrDefault("Product_Id", "").isEmpty()) {
                reply.put("status", "ok").put("data", new JSONObject()
                        .put("order_id", String.valueOf(nextOrderId.getAndIncrement()))
                        .put("channel_product_id", form.get("Product_Id")));
            } else {
                reply.put("status", "fail").put("data", new JSONObject().put("error_no", "1001")
                        .put("error", "bad request to " + path));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
