/*
 * Stand-in for the app's servers (the backend at api.example, the ad-report server, the upload
 * store, the document converter and its task-status service, and the server the native http
 * client talks to), which are placeholders here. It runs in the same JVM on a loopback port
 * chosen at start; app.config2.UrlConfig points every server address at it when the setting
 * gsd.server is "local".
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

/**
 * Routes by path: POST /app/ and /mix/ (backend commands, cmd in the body), POST /native/
 * (native http client), POST /bizad/... (ad reports), POST /upload (upload store), GET /files/...
 * (stored files), POST /chat/api6/c=... (converter), GET /q (task status).
 */
public class StandInServer {
    private static StandInServer instance;

    private final HttpServer http;
    private final File store;
    private final String address;
    public final Backend backend;
    public final Converter converter;

    /** The server of this JVM, started on first use. */
    public static synchronized StandInServer get() {
        if (instance == null) {
            try {
                instance = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return instance;
    }

    private StandInServer() throws IOException {
        store = Files.createTempDirectory("gsd-standin").toFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        address = "http://127.0.0.1:" + http.getAddress().getPort();
        backend = new Backend(this);
        converter = new Converter(this);
        http.createContext("/", this::handle);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> deleteTree(store)));
    }

    /** Base address, e.g. http://127.0.0.1:40123 */
    public String getAddress() {
        return address;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod();
            if (path.equals("/app/") || path.equals("/app") || path.equals("/mix/") || path.equals("/mix")) {
                sendJson(ex, backend.command(readBody(ex)));
            } else if (path.startsWith("/native/")) {
                sendJson(ex, backend.nativeCall(decode(path.substring("/native/".length())), readBody(ex)));
            } else if (path.startsWith("/bizad/")) {
                sendJson(ex, backend.adReport(path, readBody(ex)));
            } else if (path.equals("/upload") && method.equals("POST")) {
                String name = query(ex.getRequestURI()).getOrDefault("name", "file");
                JsonObject answer = new JsonObject();
                answer.addProperty("status", "0");
                answer.addProperty("url", putFile(name, readBody(ex)));
                sendJson(ex, answer);
            } else if (path.startsWith("/files/") && method.equals("GET")) {
                File file = fileOf(address + path);
                if (file == null || !file.isFile()) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
                }
            } else if (path.startsWith("/chat/api6/")) {
                sendJson(ex, converter.submit(path.substring("/chat/api6/".length()), readBody(ex)));
            } else if (path.equals("/q")) {
                sendJson(ex, converter.taskStatus(query(ex.getRequestURI())));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Keeps bytes in the store and answers the address they are served at. */
    public String putFile(String name, byte[] data) throws IOException {
        String safe = new File(name).getName().replaceAll("[^\\w.\\-\\u4e00-\\u9fa5]", "_");
        if (safe.isEmpty() || safe.startsWith(".")) {
            safe = "file" + safe;
        }
        File dir = new File(store, UUID.randomUUID().toString().replace("-", ""));
        if (!dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        Files.write(new File(dir, safe).toPath(), data);
        return address + "/files/" + dir.getName() + "/" + java.net.URLEncoder.encode(safe, "UTF-8").replace("+", "%20");
    }

    /** A file of the store from the address putFile answered, or null for any other address. */
    public File fileOf(String url) {
        String prefix = address + "/files/";
        if (url == null || !url.startsWith(prefix)) {
            return null;
        }
        String[] parts = url.substring(prefix.length()).split("[?#]")[0].split("/");
        if (parts.length != 2 || !parts[0].matches("[0-9a-f]{32}")) {
            return null;
        }
        File file = new File(new File(store, parts[0]), decode(parts[1]));
        return file.getParentFile().getParentFile().equals(store) ? file : null;
    }

    /** A folder of its own under the store, for work files. */
    File workDir() throws IOException {
        return Files.createTempDirectory(store.toPath(), "work").toFile();
    }

    static byte[] readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    static Map<String, String> query(URI uri) {
        Map<String, String> map = new LinkedHashMap<>();
        String raw = uri.getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                } else if (!pair.isEmpty()) {
                    map.put(decode(pair), "");
                }
            }
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void sendJson(HttpExchange ex, JsonObject json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    private static void deleteTree(File root) {
        try (Stream<java.nio.file.Path> walk = Files.walk(root.toPath())) {
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }
}
