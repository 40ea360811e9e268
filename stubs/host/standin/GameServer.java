/*
 * A plain stand-in for the game's server, which is not part of this project: it serves a folder on
 * loopback as the game's files, and at /api/getjsconf an init config made from that folder.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Serves the folder's files as they are (404 for a missing one) on http://127.0.0.1:18080, and at
 * /api/getjsconf {"version": the version of the folder's version.json, "entry":
 * "http://127.0.0.1:18080/index.html"}.
 */
public class GameServer {
    public static final String ADDRESS = "http://127.0.0.1:18080";

    private final File folder;
    private HttpServer server;

    public GameServer(File folder) {
        this.folder = folder;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        if (path.equals("/api/getjsconf")) {
            JSONObject config = new JSONObject();
            File version = new File(folder, "version.json");
            if (version.isFile()) {
                config.put("version", JSON.parseObject(new String(Files.readAllBytes(version.toPath()),
                        StandardCharsets.UTF_8)).getIntValue("version"));
            }
            config.put("entry", ADDRESS + "/index.html");
            body = config.toJSONString().getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(folder, path);
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(200, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
