// Stand-in servers for the app's ad configuration (a plain stand-in for the ad service) and its three
// content feeds, all on 127.0.0.1:80, working from the files under stubs/server (stubs/hosts points
// the app's host names here). Run alone from the project root: java stubs/com/example/jsquare/goodmorningvideostatus/StubServer.java
package com.example.jsquare.goodmorningvideostatus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

public class StubServer {
    static final File ROOT = new File("stubs/server");
    static final Map<String, String> TYPES = Map.of("png", "image/png", "mp4", "video/mp4", "html", "text/html", "json", "application/json");
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in servers on http://127.0.0.1:80/");
    }

    /** Starts the server once; a port already bound by an earlier start in this process is taken as up. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/addmob_admin/api.php", StubServer::adConfig);
        server.createContext("/desi_girl/goodmorning.php", exchange -> feed(exchange, "wallpapers", "{\"AllDetails\":[%s]}"));
        server.createContext("/desi_girl/smalltattoo.php", exchange -> feed(exchange, "tattoos", "{\"AllDetails\":[%s]}"));
        server.createContext("/ZZ_Inmportant/directory/Files/00/00/00/00/00/00/00/Good_Morning_Video/Goood_Morning.php",
                exchange -> feed(exchange, "videos", "[[%s]]"));
        server.createContext("/", StubServer::file);
        server.start();
    }

    /** The stored config of the posted package_name, {} for a package with none. */
    static void adConfig(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String packageName = "";
        for (String pair : form.split("&")) {
            if (pair.startsWith("package_name=")) {
                packageName = URLDecoder.decode(pair.substring("package_name=".length()), StandardCharsets.UTF_8);
            }
        }
        File config = new File(ROOT, "adconfig/" + packageName + ".json");
        send(exchange, 200, "application/json", config.isFile() ? Files.readAllBytes(config.toPath()) : "{}".getBytes(StandardCharsets.UTF_8));
    }

    /** The files of one media folder, sorted by name, as URLs on the host the request named. */
    static void feed(HttpExchange exchange, String folder, String format) throws IOException {
        String[] names = new File(ROOT, folder).list();
        Arrays.sort(names);
        StringBuilder urls = new StringBuilder();
        for (String name : names) {
            urls.append(urls.length() == 0 ? "" : ",")
                    .append("\"http://").append(exchange.getRequestHeaders().getFirst("Host")).append('/').append(folder).append('/').append(name).append('"');
        }
        send(exchange, 200, "application/json", String.format(format, urls).getBytes(StandardCharsets.UTF_8));
    }

    static void file(HttpExchange exchange) throws IOException {
        File file = new File(ROOT, exchange.getRequestURI().getPath());
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getName();
        send(exchange, 200, TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1), "application/octet-stream"), Files.readAllBytes(file.toPath()));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
