// Replacement of the app's API server, for the tests and the start (not part of the app): an HTTP
// server on 127.0.0.1 that takes the app's form and multipart POSTs (keys "method" and data[...])
// and answers them from ApiStore, and serves images (one placeholder PNG), uploads and media.
package com.quaravia.edu.stub;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ApiServer {
    private static HttpServer server;
    private static ApiStore store;
    private static String baseUrl;
    private static final byte[] PNG = placeholderPng();

    /**
     * Starts the server on a free port of 127.0.0.1, once; later calls give the same base URL.
     * The URL ends with "/", as the app posts to it as it is.
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            store = new ApiStore(baseUrl);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    ApiServer.handle(exchange);
                }
            });
            server.start();
        }
        return baseUrl;
    }

    /** Puts the data back to the seed (sessions and uploads too). */
    public static void reset() {
        store.reset();
    }

    /** Logs in by name or email, as the app's "login" does: the user JSON with a new device_token, or null. */
    public static String login(String name, String password) {
        return store.login(name, password);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            if (exchange.getRequestMethod().equals("POST")) {
                answer(exchange);
            } else {
                serve(exchange);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> file = new HashMap<>();
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), params, file);
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String fileName = file.isEmpty() ? "" : file.keySet().iterator().next();
        JsonObject reply = store.answer(params, file.isEmpty() ? null : file.get(fileName), fileName);
        String json = new GsonBuilder().disableHtmlEscaping().create().toJson(reply);
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Fields of a multipart body into params; the part named "file" into file, by its file name. */
    private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> file) {
        // ISO-8859-1 keeps one char per byte, so the file part survives the round trip
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0)
                continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n"))
                content = content.substring(0, content.length() - 2);
            String name = attribute(head, "name");
            if (head.contains("filename=\"")) {
                if (name.equals("file"))
                    file.put(attribute(head, "filename"), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String key) {
        int start = head.indexOf(" " + key + "=\"");
        if (start < 0)
            return "";
        start += key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    /** GET: img/... is the placeholder PNG, files/... an upload, media/... an (empty) video. */
    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] upload = store.file(path);
        if (upload != null) {
            send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", upload);
        } else if (path.startsWith("img/")) {
            send(exchange, 200, "image/png", PNG);
        } else if (path.startsWith("media/")) {
            send(exchange, 200, "video/mp4", new byte[0]);
        } else {
            send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A 16x16 PNG of one colour. */
    private static byte[] placeholderPng() {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            DeflaterOutputStream deflate = new DeflaterOutputStream(pixels);
            for (int y = 0; y < 16; y++) {
                deflate.write(0);
                for (int x = 0; x < 16; x++)
                    deflate.write(new byte[]{(byte) 0x3f, (byte) 0x51, (byte) 0xb5});
            }
            deflate.close();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(16);
            h.writeInt(16);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
