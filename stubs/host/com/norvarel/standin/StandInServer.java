// Stand-in for the update server and the game server: one small HTTP server on 127.0.0.1.
//   GET  /app/update/<version>  the release when it is newer than <version>, else no update
//   GET  /app/package/<name>    the release's package
//   POST /game/login            the game session and page for an account token
//   GET  /game/index.html       the game page
// Settings (system properties): upgrade.release (1.1.0), upgrade.mode (display mode, 2),
// upgrade.force (0), upgrade.wifi (0), upgrade.message (no-update message, none),
// upgrade.corrupt (true: the package served is not the one its md5 names), game.loginCode (0).
package com.norvarel.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class StandInServer {

    private final HttpServer server;
    private final Properties settings;

    private StandInServer(Properties settings) throws IOException {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/update/", this::update);
        server.createContext("/app/package/", this::pkg);
        server.createContext("/game/login", this::login);
        server.createContext("/game/index.html", this::page);
        server.start();
    }

    public static StandInServer start(Properties settings) throws IOException {
        return new StandInServer(settings);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private String setting(String name, String fallback) {
        return settings.getProperty(name, fallback);
    }

    private String release() {
        return setting("upgrade.release", "1.1.0");
    }

    private void update(HttpExchange exchange) throws IOException {
        String asked = exchange.getRequestURI().getPath().substring("/app/update/".length());
        JSONObject body = new JSONObject();
        try {
            body.put("code", 0);
            if (compare(release(), asked) > 0) {
                byte[] pkg = packageBytes(release());
                JSONObject item = new JSONObject()
                        .put("id", Long.parseLong(release().replaceAll("\\D", "")))
                        .put("title", "发现新版本")
                        .put("version", release())
                        .put("size", String.format("%.1fMB", pkg.length / 1048576.0))
                        .put("desc", "1. 新增关卡\n2. 修复已知问题")
                        .put("force", Integer.parseInt(setting("upgrade.force", "0")))
                        .put("displayMode", Integer.parseInt(setting("upgrade.mode", "2")))
                        .put("wifi", Integer.parseInt(setting("upgrade.wifi", "0")))
                        .put("smallVersion", release())
                        .put("url", url("/app/package/words-" + release() + ".apk"))
                        .put("md5", md5(pkg));
                body.put("message", "").put("data", item);
            } else {
                body.put("message", setting("upgrade.message", "")).put("data", JSONObject.NULL);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        send(exchange, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void pkg(HttpExchange exchange) throws IOException {
        byte[] pkg = packageBytes(release());
        if (Boolean.parseBoolean(setting("upgrade.corrupt", "false"))) {
            pkg[pkg.length - 1] ^= 1;
        }
        send(exchange, "application/vnd.android.package-archive", pkg);
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] parts = pair.split("=", 2);
            form.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        int code = Integer.parseInt(setting("game.loginCode", "0"));
        JSONObject body = new JSONObject();
        try {
            if (form.getOrDefault("token", "").isEmpty()) {
                body.put("code", 10001).put("message", "登录已失效");
            } else if (code != 0) {
                body.put("code", code).put("message", "服务繁忙");
            } else {
                body.put("code", 0).put("message", "").put("data", new JSONObject()
                        .put("token_info", new JSONObject().put("token", md5(("game:" + form.get("token")).getBytes(StandardCharsets.UTF_8))))
                        .put("entity_info", new JSONObject().put("url", url("/game/index.html?game_id=1001&new_user=" + form.get("is_new_user")))));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        send(exchange, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void page(HttpExchange exchange) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>猜词游戏</title></head><body>"
                + "<h1>猜词游戏</h1><script>"
                + "window.webviewShow = function () { document.title = '猜词游戏'; };"
                + "window.onLoadPanolinAd = function () { document.body.appendChild(document.createTextNode('奖励已到账')); };"
                + "window._qbridge && _qbridge.call('loadPanolinAd', JSON.stringify({type: 1, codeId: '945000001'}), '1');"
                + "</script></body></html>";
        send(exchange, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The same bytes for the same version, a little over 300 KB.
     */
    static byte[] packageBytes(String version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] line = ("words " + version + " package\n").getBytes(StandardCharsets.UTF_8);
        while (out.size() < 300 * 1024) {
            out.write(line, 0, line.length);
        }
        return out.toByteArray();
    }

    static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /**
     * Compares dotted versions part by part as numbers: 1.10.0 is newer than 1.9.2.
     */
    static int compare(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length ? Integer.parseInt(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
