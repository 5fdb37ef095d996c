/*
 * Stand-in for the game's server: the API host (ApiUrls), the event report host and the host of the
 * APK files. It is a small HTTP server on 127.0.0.1 with an ephemeral port. Users, channels and the
 * APK files it serves come from a data file (users.json beside this file); each answer is computed
 * from the request. Every request body is recorded by path.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public class GameBackend {

    public static final int SUCCESS = 10000;

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, List<String>> received = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Long> userIds = new HashMap<>();
    private final Set<Long> openHistories = new HashSet<>();
    private long nextHistoryId = 1000;

    private GameBackend(File dataFile) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        // Requests are answered side by side, so a slow file transfer holds up no other call; the
        // shared state below is guarded by this object's lock.
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "game-backend");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /**
     * Starts a server that answers from the given data file.
     */
    public static GameBackend start(File dataFile) throws IOException {
        return new GameBackend(dataFile);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The bodies received on a path, oldest first.
     */
    public synchronized List<String> received(String path) {
        List<String> bodies = received.get(path);
        return bodies == null ? new ArrayList<>() : new ArrayList<>(bodies);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            String body = readBody(exchange.getRequestBody());
            synchronized (this) {
                received.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
            }
            switch (path) {
                case "/microCloud/login":
                    answer(exchange, login(form(body)));
                    break;
                case "/microCloud/game/into":
                    answer(exchange, gameInto());
                    break;
                case "/microCloud/game/exit":
                    answer(exchange, gameExit(form(body)));
                    break;
                case "/microCloud/onHook/start":
                    answer(exchange, onHookStart(JSON.parseObject(body)));
                    break;
                case "/microCloud/onHook/stop":
                case "/microCloud/multiOpen/onHook/start":
                case "/microCloud/multiOpen/onHook/stop":
                    answer(exchange, cidCall(form(body)));
                    break;
                case "/rpt2":
                    send(exchange, 200, "text/plain;charset=UTF-8", "ok".getBytes(StandardCharsets.UTF_8));
                    break;
                default:
                    send(exchange, 404, "text/plain;charset=UTF-8", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain;charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * The user of the posted channel's template, with the posted account's own values over it.
     * With isOldCreateNew=1 the device asks for another game: a new account is made for it.
     */
    private synchronized JSONObject login(Map<String, String> form) {
        String account = form.get("account");
        String channel = form.get("channelCode");
        JSONObject template = data.getJSONObject("channels").getJSONObject(String.valueOf(channel));
        if (template == null) {
            return resp(10001, "unknown channel: " + channel, null);
        }
        if (account == null || account.isEmpty()) {
            return resp(10002, "account is missing", null);
        }
        if ("1".equals(form.get("isOldCreateNew"))) {
            account = "new-" + UUID.randomUUID();
        }
        JSONObject user = JSON.parseObject(template.toJSONString());
        JSONObject own = data.getJSONObject("accounts").getJSONObject(account);
        if (own != null) {
            user.putAll(JSON.parseObject(own.toJSONString()));
        }
        user.put("account", account);
        user.put("token", tokens.computeIfAbsent(account, k -> UUID.randomUUID().toString()));
        user.put("userId", userIds.computeIfAbsent(account, k -> (long) (userIds.size() + 1)));
        resolveFiles(user);
        String apk = fileName(user.getString("downloadUrl"));
        if (apk != null) {
            user.put("appSize", fileBytes(apk).length);
        }
        JSONObject versionUpdate = user.getJSONObject("versionUpdate");
        String update = versionUpdate == null ? null : fileName(versionUpdate.getString("url"));
        if (update != null) {
            versionUpdate.put("md5", md5(fileBytes(update)));
        }
        return resp(SUCCESS, "success", user);
    }

    private synchronized JSONObject gameInto() {
        long id = nextHistoryId++;
        openHistories.add(id);
        JSONObject result = new JSONObject();
        result.put("gameHistoryId", id);
        return resp(SUCCESS, "success", result);
    }

    private synchronized JSONObject gameExit(Map<String, String> form) {
        String id = form.get("gameHistoryId");
        if (id == null || !openHistories.remove(Long.parseLong(id))) {
            return resp(10004, "unknown game history: " + id, null);
        }
        return resp(SUCCESS, "success", null);
    }

    private JSONObject onHookStart(JSONObject body) {
        if (body == null || body.getString("cid") == null || body.getLongValue("onHookPlayTime") <= 0) {
            return resp(10005, "cid and onHookPlayTime are required", null);
        }
        return resp(SUCCESS, "success", null);
    }

    private JSONObject cidCall(Map<String, String> form) {
        if (form.get("cid") == null || form.get("cid").isEmpty()) {
            return resp(10005, "cid is required", null);
        }
        return resp(SUCCESS, "success", null);
    }

    private static JSONObject resp(int code, String msg, Object result) {
        JSONObject resp = new JSONObject(new LinkedHashMap<>());
        resp.put("code", code);
        resp.put("msg", msg);
        resp.put("result", result);
        return resp;
    }

    /**
     * Every value that is a path on this server ("/files/x.apk"), at any depth, becomes its full URL.
     */
    private void resolveFiles(Object node) {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                if (entry.getValue() instanceof String && ((String) entry.getValue()).startsWith("/files/")) {
                    entry.setValue(baseUrl() + entry.getValue());
                } else {
                    resolveFiles(entry.getValue());
                }
            }
        } else if (node instanceof List) {
            for (Object item : (List<?>) node) {
                resolveFiles(item);
            }
        }
    }

    private String fileName(String url) {
        String prefix = baseUrl() + "/files/";
        String name = url != null && url.startsWith(prefix) ? url.substring(prefix.length()) : null;
        return name != null && data.getJSONObject("files").containsKey(name) ? name : null;
    }

    /**
     * The content of a served file: its size comes from the data file, its bytes from its name.
     */
    private byte[] fileBytes(String name) {
        byte[] bytes = new byte[data.getJSONObject("files").getIntValue(name)];
        int seed = name.hashCode();
        for (int i = 0; i < bytes.length; i++) {
            seed = seed * 1103515245 + 12345;
            bytes[i] = (byte) (seed >>> 24);
        }
        return bytes;
    }

    /**
     * HEAD and GET, with "Range: bytes=N-" or "bytes=N-M" answered 206. No compression, and always
     * a Content-Length.
     */
    private void serveFile(HttpExchange exchange, String name) throws IOException {
        if (fileName(baseUrl() + "/files/" + name) == null) {
            send(exchange, 404, "text/plain;charset=UTF-8", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = fileBytes(name);
        int from = 0;
        int to = bytes.length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring("bytes=".length()).split("-", -1);
            from = Integer.parseInt(parts[0].trim());
            if (!parts[1].trim().isEmpty()) {
                to = Math.min(to, Integer.parseInt(parts[1].trim()));
            }
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        int length = to - from + 1;
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes, from, length);
        }
    }

    private static void answer(HttpExchange exchange, JSONObject resp) throws IOException {
        send(exchange, 200, "application/json;charset=UTF-8", resp.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
