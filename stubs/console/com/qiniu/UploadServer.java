// Stand-in for Qiniu's upload server (a service that can't be had here): a small HTTP server on
// 127.0.0.1. A multipart POST to "/" with the parts "file" and "token" stores the file and answers
// {"key":"<name>"}; GET /<name> serves a stored file back.
package com.qiniu;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadServer {

    private final HttpServer server;
    private final Path dir;
    private final AtomicInteger count = new AtomicInteger();

    public UploadServer() throws IOException {
        dir = Files.createTempDirectory("qiniu");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server's address, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (exchange.getRequestMethod().equals("GET") && path.length() > 1 && !path.contains("..")) {
            Path file = dir.resolve(path.substring(1));
            if (Files.isRegularFile(file)) answer(exchange, 200, Files.readAllBytes(file));
            else answer(exchange, 404, new byte[0]);
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (!exchange.getRequestMethod().equals("POST") || !path.equals("/") || type == null || !type.contains("boundary=")) {
            answer(exchange, 405, new byte[0]);
            return;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        byte[] file = part(body, boundary, "file");
        // Only the presence of a token part is checked here, while Qiniu's upload service also
        // verifies the upload token and refuses an invalid one.
        byte[] token = part(body, boundary, "token");
        if (file == null || token == null) {
            answer(exchange, 400, "{\"error\":\"file and token are needed\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String key = "upload" + count.incrementAndGet();
        Files.write(dir.resolve(key), file);
        answer(exchange, 200, ("{\"key\":\"" + key + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    /** The content of the multipart part with the given name, or null. */
    private static byte[] part(byte[] body, String boundary, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (int at = text.indexOf(delimiter); at >= 0; ) {
            int next = text.indexOf("\r\n" + delimiter, at + delimiter.length());
            if (next < 0) return null;
            int headersEnd = text.indexOf("\r\n\r\n", at);
            if (headersEnd > 0 && headersEnd < next && text.substring(at, headersEnd).contains("name=\"" + name + "\"")) {
                return text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            at = next + 2;
        }
        return null;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
