package com.nortalio.sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the SDK server (a game's sign-in and order server, not rebuilt), run in-process
 * on 127.0.0.1. Requests are forms; answers are JSON with code 0 for success, else a code and
 * a message. It prints each request. An account registers at its first login.
 */
public class SdkServer {
    private static HttpServer server;
    private final Set<String> accessTokens = new HashSet<>();
    private final Map<String, String[]> accounts = new HashMap<>(); // account -> {password, user id}
    private final Map<String, String> tokens = new HashMap<>(); // user token -> account
    private final Map<String, Boolean> orders = new HashMap<>(); // order id -> verified

    /**
     * Starts the server once per process at the port of url, the app's server setting.
     */
    public static synchronized void start(String url) throws IOException {
        if (server == null) {
            SdkServer sdkServer = new SdkServer();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(url).getPort()), 0);
            server.createContext("/", sdkServer::handle);
            server.start();
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                into.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String path = exchange.getRequestURI().getPath().substring(1);
        System.out.println("SdkServer " + path + " " + p);
        String body;
        synchronized (this) {
            body = answer(path, p);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * A JSON object from names and values, with code 0 unless one is given.
     */
    private static String json(Object... kv) {
        StringBuilder sb = new StringBuilder(kv.length > 0 && kv[0].equals("code") ? "{" : "{\"code\":0,");
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            sb.append(i == 0 ? "" : ",").append('"').append(kv[i]).append("\":")
                    .append(v instanceof Integer ? v : "\"" + String.valueOf(v).replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
        }
        return sb.append('}').toString();
    }

    private static String fail(int code, String message) {
        return json("code", code, "message", message);
    }

    private String answer(String path, Map<String, String> p) {
        String gameCode = p.get("game_code");
        if (path.equals("init")) {
            if (empty(p.get("client_id")) || empty(p.get("client_secret")) || empty(gameCode)) {
                return fail(1, "client id, secret and game code are required");
            }
            String accessToken = UUID.randomUUID().toString();
            accessTokens.add(accessToken);
            return json("access_token", accessToken);
        }
        if (path.equals("fans")) {
            return json("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/fanpage?game_code=" + gameCode);
        }
        if (path.equals("fanpage")) {
            return "<h1>" + gameCode + " 粉絲團</h1>";
        }
        if (path.equals("notice")) {
            return json("notice", gameCode + " 公告：伺服器維護將於每週三 06:00 進行。");
        }
        if (path.equals("login")) {
            String account = p.get("account"), password = p.get("password");
            if (!accessTokens.contains(p.get("access_token"))) {
                return fail(2, "尚未認證");
            }
            if (empty(account) || empty(password)) {
                return fail(3, "請輸入帳號與密碼");
            }
            String[] known = accounts.computeIfAbsent(account, a -> new String[]{password, String.valueOf(100000 + accounts.size())});
            if (!known[0].equals(password)) {
                return fail(4, "帳號或密碼錯誤");
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, account);
            return json("user_id", known[1], "token", token);
        }
        String account = tokens.get(p.get("token"));
        if (account == null) {
            return path.equals("shop") ? "<p>請先登入</p>" : fail(5, "請先登入");
        }
        String orderId = p.get("order_id");
        switch (path) {
            case "server":
                return empty(p.get("server_id")) ? fail(6, "伺服器編號錯誤") : json("message", "ok");
            case "order":
                if (empty(p.get("sku"))) {
                    return fail(7, "sku is required");
                }
                orderId = "GB" + (1000 + orders.size());
                orders.put(orderId, false);
                return json("order_id", orderId);
            case "verify":
                if (!orders.containsKey(orderId) || empty(p.get("purchase_token"))) {
                    return fail(8, "訂單或購買憑證錯誤");
                }
                if (orders.put(orderId, true)) {
                    return fail(9, "訂單已驗證");
                }
                return json("order_id", orderId);
            case "info":
                return json("account", account, "user_id", accounts.get(account)[1]);
            case "password":
                String[] known = accounts.get(account);
                if (!known[0].equals(p.get("old_password")) || empty(p.get("new_password"))) {
                    return fail(10, "舊密碼錯誤");
                }
                known[0] = p.get("new_password");
                return json("message", "密碼已修改");
            case "shop":
                return "<h1>" + gameCode + " 商城</h1><p>角色：" + p.get("role_name") + "（" + p.get("role_id") + "），伺服器 " + p.get("server_id") + "</p>";
            default:
                return fail(404, "unknown request " + path);
        }
    }
}
