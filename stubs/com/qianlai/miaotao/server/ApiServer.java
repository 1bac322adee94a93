// Replacement for the Miaotao API server, which can't be had: a small HTTP server on 127.0.0.1
// (com.sun.net.httpserver + Gson) that answers the app's /api?m=&c= calls from data.json (see Api),
// serves the files the app downloads (/files/...) and the Taobao search suggestions (/sug, JSONP).
package com.qianlai.miaotao.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8/5+hHgAHggJ/PchI7wAAAABJRU5ErkJggg==");
    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");

    private final HttpServer http;
    private final Api api;
    private final String baseUrl;

    private ApiServer(HttpServer http, String baseUrl) throws IOException {
        this.http = http;
        this.baseUrl = baseUrl;
        this.api = new Api(baseUrl);
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port). */
    public static ApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ApiServer server = new ApiServer(http, "http://127.0.0.1:" + http.getAddress().getPort());
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return server;
    }

    /** http://127.0.0.1:port */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** The value for the setting miaotao.api. */
    public String getApiUrl() {
        return baseUrl + "/api";
    }

    /** The value for the setting miaotao.suggest. */
    public String getSuggestUrl() {
        return baseUrl + "/sug";
    }

    /** The SMS code last issued for a phone number (also printed to stdout). */
    public String getSmsCode(String phone) {
        return api.smsCode(phone);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equals(ex.getRequestMethod())) {
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                if (type.startsWith("multipart/form-data")) {
                    for (String part : body.split("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"))) {
                        Matcher m = Pattern.compile("(?s)name=\"([^\"]*)\".*?\r\n\r\n(.*)\r\n$").matcher(part);
                        if (m.find()) {
                            params.put(m.group(1), m.group(2));
                        }
                    }
                } else {
                    parseForm(body, params);
                }
            }
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") && path.endsWith(".html")) {
                // a web page: its title, a share button for the JS bridge, and the share button in the title bar when ?share=1
                String name = path.substring(7, path.length() - 5), url = baseUrl + path;
                String share = "{\"ShareType\":3,\"ShareTitle\":\"喵淘 " + name + "\",\"CopyLink\":\"" + url + "\",\"ShowList\":[1,6]}";
                String js = "www_miaotao_com_webview.www_miaotao_com_webview_";
                send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>喵淘 " + name
                        + "</title></head><body><h1>" + name + "</h1><button onclick='" + js + "app_share(JSON.stringify(" + share + "))'>分享</button>"
                        + (params.containsKey("share") ? "<script>" + js + "show_share_btn('" + share + "')</script>" : "")
                        + "</body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                String name = path.substring(7);
                send(ex, 200, name.endsWith(".gif") ? "image/gif" : name.endsWith(".png") || name.endsWith(".jpg") ? "image/png"
                        : "application/octet-stream", name.endsWith(".gif") ? GIF : name.matches(".*\\.(png|jpg)") ? PNG
                        : ("Miaotao " + name + "\n").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/sug")) {
                JsonArray result = new JsonArray();
                api.suggest(params.get("q")).forEach((word, n) -> {
                    JsonArray pair = new JsonArray();
                    pair.add(word);
                    pair.add(String.valueOf(n));
                    result.add(pair);
                });
                JsonObject body = new JsonObject();
                body.add("result", result);
                String callback = params.containsKey("callback") ? params.get("callback") : "jsonp";
                send(ex, 200, "text/javascript; charset=utf-8", (callback + "(" + body + ")").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/report")) {
                send(ex, 200, "text/plain", new byte[0]);
            } else if (path.equals("/api")) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
                JsonObject envelope = new JsonObject();
                try {
                    JsonElement data;
                    synchronized (api) {
                        data = api.call(params.get("m"), params.get("c"), params, token);
                    }
                    envelope.addProperty("code", 200);
                    envelope.addProperty("msg", "ok");
                    envelope.add("data", data);
                } catch (Api.Fail f) {
                    envelope.addProperty("code", f.code);
                    envelope.addProperty("msg", f.getMessage());
                }
                send(ex, 200, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(envelope).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts the server on its own: port from the first argument, else 8080. */
    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[server] Miaotao API server: -Dmiaotao.api=" + server.getApiUrl()
                + " -Dmiaotao.suggest=" + server.getSuggestUrl());
    }
}
