// Stand-in for the shop's backend server, written for this project: HTTP plumbing, sessions, captcha/SMS codes, JSON helpers.
package com.example.mallserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class MallServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** One request: its parameters (query string and form body), raw body, and the logged-in user if any. */
    static final class Call {
        final Map<String, String> params = new HashMap<>();
        String contentType;
        byte[] body;
        String session;
        MallData.User user;

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        int i(String name, int orElse) {
            String v = p(name);
            return v.matches("-?\\d+") ? Integer.parseInt(v) : orElse;
        }
    }

    private record Route(boolean needsLogin, Handler handler) {
    }

    final MallData data = MallData.load();
    final Map<String, Integer> sessions = new HashMap<>();
    final Random random = new Random();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;

    private MallServer(int port) throws IOException {
        new AccountHandlers(this);
        new ShopHandlers(this);
        new OrderHandlers(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static MallServer start(int port) throws IOException {
        return new MallServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String captchaFor(String phone) {
        return captchas.get(phone);
    }

    public synchronized String smsCodeFor(String phone) {
        return smsCodes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        MallServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[mall] stand-in mall server at " + server.url());
    }

    void route(String path, boolean needsLogin, Handler handler) {
        routes.put(path, new Route(needsLogin, handler));
    }

    // ---- captcha and SMS codes: made per phone, printed on the console ----

    String newCaptcha(String phone) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(letters.charAt(random.nextInt(letters.length())));
        }
        captchas.put(phone, code.toString());
        System.out.println("[mall] captcha for " + phone + ": " + code);
        return code.toString();
    }

    boolean captchaMatches(String phone, String captcha) {
        String made = captchas.get(phone);
        return made != null && made.equalsIgnoreCase(captcha);
    }

    void newSmsCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        System.out.println("[mall] SMS code for " + phone + ": " + code);
    }

    boolean smsCodeMatches(String phone, String code) {
        return code.length() > 0 && code.equals(smsCodes.get(phone));
    }

    String newSession(MallData.User user) {
        String session = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(session, user.id);
        return session;
    }

    // ---- answers: {"result":{"code","message"},"data":...} ----

    static Map<String, Object> answer(String code, String message, Object data) {
        Map<String, Object> answer = obj("result", obj("code", code, "message", message));
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    static Map<String, Object> ok(Object data) {
        return answer("200", "成功", data);
    }

    static Map<String, Object> done(String message) {
        return answer("200", message, null);
    }

    static Map<String, Object> fail(String message) {
        return answer("400", message, null);
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static <T> List<T> page(List<T> list, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        return from >= list.size() ? List.of() : list.subList(from, Math.min(list.size(), from + pageSize));
    }

    static double money(double value) {
        return Math.round(value * 100) / 100.0;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            Object result;
            synchronized (this) {
                result = dispatch(exchange);
            }
            if (result instanceof byte[] image) {
                out = image;
                type = "image/png";
            } else {
                out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = GSON.toJson(answer("500", "服务器错误: " + e, null)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private Object dispatch(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Route route = routes.get(path);
        if (route == null) {
            return answer("404", "没有这个接口: " + path, null);
        }
        Call call = new Call();
        call.body = exchange.getRequestBody().readAllBytes();
        call.contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        parseForm(exchange.getRequestURI().getRawQuery(), call.params);
        if (call.contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(call.body, StandardCharsets.UTF_8), call.params);
        }
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("JSESSIONID")) {
                    call.session = pair[1];
                }
            }
        }
        Integer userId = call.session == null ? null : sessions.get(call.session);
        call.user = userId == null ? null : data.user(userId);
        if (route.needsLogin() && call.user == null) {
            return answer("-1", "请先登录", null);
        }
        return route.handler().handle(call);
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }
}
