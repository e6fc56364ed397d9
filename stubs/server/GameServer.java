// Stand-in for the game's server (remote config, update check and its download, the exchange's config and
// ads, event upload): a small HTTP server on loopback, on a free port. It answers each path from the data
// files under stubs/server/data (the path plus ".json"; for a POST whose JSON body has a "type", the file
// named after that type in the path's folder; "/files/NAME" serves data/files/NAME), writes "{server}" in an
// answer as its own base URL, and records every request. A run may set another answer for a path (answer).
// AppHost and the tests start it and point the app at it with the system property app.server.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GameServer {

    /** One request as the server saw it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    /** The exchange's config is the one the app ships. */
    private static final String SHIPPED_AD_CONFIG = "src/main/assets/ad_config.json";
    private static final Pattern TYPE = Pattern.compile("\"type\"\\s*:\\s*\"([A-Za-z0-9_]+)\"");

    private final HttpServer http;
    private final Path data;
    private final List<Request> received = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    private GameServer(Path data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts a server answering from stubs/server/data and points the app at it. */
    public static GameServer start() throws IOException {
        GameServer server = new GameServer(Paths.get("stubs/server/data"));
        System.setProperty("app.server", server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public List<Request> received() {
        return received;
    }

    /** Answers path with text (written like a data file) instead of its data file; null goes back to the file. */
    public void answer(String path, String text) {
        if (text == null) {
            answers.remove(path);
        } else {
            answers.put(path, text);
        }
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        received.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body));
        byte[] answer;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/files/")) {
            Path file = data.resolve("files").resolve(Paths.get(path.substring("/files/".length())).getFileName());
            answer = Files.exists(file) ? Files.readAllBytes(file) : null;
            type = "application/octet-stream";
        } else {
            Path file = answerFile(path, body);
            String text = answers.containsKey(path) ? answers.get(path)
                    : file == null ? null : new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            answer = text == null ? null : text.replace("{server}", url()).getBytes(StandardCharsets.UTF_8);
            if (answer == null && "POST".equals(exchange.getRequestMethod())) {
                answer = "{\"code\":0,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            }
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private Path answerFile(String path, String body) {
        if (path.equals("/adx/config")) {
            return Paths.get(SHIPPED_AD_CONFIG);
        }
        String name = path.replaceAll("^/+|/+$", "");
        if (name.isEmpty() || name.contains("..")) {
            return null;
        }
        Matcher matcher = TYPE.matcher(body);
        if (matcher.find() && Files.exists(data.resolve(name).resolve(matcher.group(1) + ".json"))) {
            return data.resolve(name).resolve(matcher.group(1) + ".json");
        }
        Path file = data.resolve(name + ".json");
        return Files.exists(file) ? file : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
