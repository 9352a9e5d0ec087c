// Stand-in for the aggregation server: an HTTP server on loopback that answers the calls LittleApiImp
// makes (login, createOrder, submitGameData), each answer worked out from the request.
package com.norretia.juhesdk.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Function;

public class AggregationServer {
    /** channelUserId by the token its login issued. */
    public final Map<String, String> users = new ConcurrentHashMap<>();
    /** createOrder's request by the juheOrderId it issued. */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** Each submitGameData request, as it arrived. */
    public final BlockingQueue<JSONObject> gameData = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public AggregationServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/login", exchange -> answer(exchange, this::login));
        server.createContext("/createOrder", exchange -> answer(exchange, this::createOrder));
        server.createContext("/submitGameData", exchange -> answer(exchange, request -> {
            gameData.add(request);
            return result(0, "success", null);
        }));
        server.start();
    }

    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject login(JSONObject request) {
        JSONObject channelData = JSON.parseObject(request.getString("channelData"));
        String accessToken = channelData == null ? null : channelData.getString("accessToken");
        if (accessToken == null || accessToken.isEmpty()) return result(2001, "accessToken missing", null);
        String userId = "cu" + Integer.toHexString(accessToken.hashCode());
        String token = UUID.randomUUID().toString();
        users.put(token, userId);
        return result(0, "success", new JSONObject().fluentPut("token", token)
                .fluentPut("channelUserId", userId).fluentPut("channelUserName", "player_" + userId));
    }

    private JSONObject createOrder(JSONObject request) {
        String productId = request.getString("productId");
        if (!users.containsKey(String.valueOf(request.getString("token")))) return result(2002, "token invalid", null);
        if (productId == null || productId.isEmpty()) return result(2003, "product missing", null);
        String orderId = "JH" + UUID.randomUUID().toString().replace("-", "");
        orders.put(orderId, request);
        return result(0, "success", new JSONObject().fluentPut("juheOrderId", orderId)
                .fluentPut("payCallbackUrl", url() + "/payCallback").fluentPut("channelGoodsId", request.getIntValue("channelId") + "_" + productId));
    }

    private static JSONObject result(int code, String msg, JSONObject data) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg).fluentPut("data", data);
    }

    private static void answer(HttpExchange exchange, Function<JSONObject, JSONObject> handler) throws IOException {
        JSONObject request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] body = handler.apply(request).toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
