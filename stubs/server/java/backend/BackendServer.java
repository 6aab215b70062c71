// Stand-in for the school's backend server, written from the app's calls
// (model/http/Apis.kt, RetrofitClient2.kt and the beans in model/bean). In-memory, test use only.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/** HTTP front: starts/stops the server, maps paths to handlers, parses requests, writes JSON answers. */
public final class BackendServer {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    public static final int ERROR = 1, LOGIN_EXPIRED = 10001, ACCOUNT_DISABLED = 10002;

    /** An endpoint: reads the request (and the store through it), returns the whole JSON answer. */
    public interface Handler { JsonObject handle(Request r); }

    /** Thrown by a handler to answer {"error_code":code,"msg":msg} with HTTP 200. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        public Fail(int code, String msg) { super(msg); this.code = code; }
        public Fail(String msg) { this(ERROR, msg); }
    }

    public record Upload(String name, String filename, String contentType, byte[] bytes) {}

    private record Route(boolean login, Handler handler) {}

    /** A file answer (GET of uploaded or generated images/voices): content type and bytes. */
    public record Raw(String contentType, byte[] bytes) {}

    /** Serves GET <prefix><name>: returns the file, or null for 404. */
    public interface FileHandler { Raw get(Store store, String name); }

    private final Map<String, FileHandler> files = new HashMap<>();
    private final Map<String, Function<Request, Raw>> pages = new HashMap<>();

    /** Stores PUT <prefix><name> (an object storage put: the body as sent); returns the object's ETag. */
    public interface PutHandler { String put(Store store, String name, Raw body); }

    private final Map<String, PutHandler> puts = new HashMap<>();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();

    public static BackendServer start(int port) { return start(port, Store.fromSeed()); }

    public static BackendServer start(int port, Store store) {
        try {
            return new BackendServer(port, store);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private BackendServer(int port, Store store) throws IOException {
        this.store = store;
        AccountEndpoints.register(this);
        CorrectEndpoints.register(this);
        AssignEndpoints.register(this);
        JszyEndpoints.register(this);
        MeEndpoints.register(this);
        ImEndpoints.register(this);
        StatisticsEndpoints.register(this);
        HomeEndpoints.register(this);
        VideoEndpoints.register(this);
        WorkEndpoints.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-http"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Registers an endpoint; login=true answers 10001 unless the AUTHORIZATIONS token is known. */
    public void route(String path, boolean login, Handler handler) { routes.put(normalise(path), new Route(login, handler)); }

    /** Registers a file source: GET <prefix><name> (prefix like "uploads/", matched case-insensitively). */
    public void files(String prefix, FileHandler handler) { files.put(normalise(prefix) + "/", handler); }

    /** Registers an object store: PUT <prefix><name> (matched as files is). */
    public void puts(String prefix, PutHandler handler) { puts.put(normalise(prefix) + "/", handler); }

    /** Registers a page (no login): GET path answers what the handler makes from the request and its query, 404 for null. */
    public void page(String path, Function<Request, Raw> handler) { pages.put(normalise(path), handler); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }
    public int port() { return http.getAddress().getPort(); }
    public Store store() { return store; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** "//Login/login/" -> "login/login": slashes collapsed and trimmed, case ignored (the app mixes "Meter/" and "meter/"). */
    static String normalise(String path) {
        return path.replaceAll("/+", "/").replaceAll("^/|/$", "").toLowerCase(Locale.ROOT);
    }

    /** The request path as sent; not URI.getPath(), which reads "//a/b" as host "a" plus path "/b". */
    private static String rawPath(HttpExchange ex) {
        String p = ex.getRequestURI().toString().replaceAll("[?#].*$", "").replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/]*", "");
        return URLDecoder.decode(p.replace("+", "%2B"), UTF_8);
    }

    public static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        if (data != null) o.add("data", data);
        o.addProperty("error_code", 0);
        o.addProperty("msg", "成功");
        return o;
    }

    public static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private void serve(HttpExchange ex) {
        try (ex) {
            String path = normalise(rawPath(ex));
            if (servePut(ex, path) || serveFile(ex, path)) return;
            if (pages.containsKey(path)) {
                Request r = new Request(ex, path, store);
                r.base = base(ex);
                Raw raw;
                synchronized (store) { raw = pages.get(path).apply(r); }
                System.out.println("[http] " + ex.getRequestMethod() + " " + path + " -> " + (raw == null ? 404 : 200));
                send(ex, raw);
                return;
            }
            Route route = routes.get(path);
            int status = 200;
            JsonObject out;
            if (route == null) {
                status = 404;
                out = fail(404, "接口不存在");
            } else {
                Request r = new Request(ex, path, store);
                r.base = base(ex);
                synchronized (store) {
                    r.teacher = store.teacherByToken(r.token);
                    try {
                        if (route.login && r.teacher == null) out = fail(LOGIN_EXPIRED, "登录失效");
                        else if (route.login && Store.num(r.teacher, "is_del") == 1) out = fail(ACCOUNT_DISABLED, "账号已停用");
                        else out = route.handler.handle(r);
                    } catch (Fail f) {
                        out = fail(f.code, f.getMessage());
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        status = 500;
                        out = fail(500, "服务器错误");
                    }
                }
            }
            System.out.println("[http] " + ex.getRequestMethod() + " " + path + " -> " + status + " error_code " + out.get("error_code"));
            byte[] bytes = GSON.toJson(out).getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean servePut(HttpExchange ex, String path) throws IOException {
        if (!"PUT".equals(ex.getRequestMethod())) return false;
        for (Map.Entry<String, PutHandler> e : puts.entrySet()) {
            if (!path.startsWith(e.getKey())) continue;
            Raw body = new Raw(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), ex.getRequestBody().readAllBytes());
            String etag;
            synchronized (store) { etag = e.getValue().put(store, path.substring(e.getKey().length()), body); }
            System.out.println("[http] PUT " + path + " -> 200 " + body.bytes().length + " bytes");
            ex.getResponseHeaders().set("ETag", "\"" + etag + "\"");
            ex.sendResponseHeaders(200, -1);
            return true;
        }
        return false;
    }

    private boolean serveFile(HttpExchange ex, String path) throws IOException {
        for (Map.Entry<String, FileHandler> e : files.entrySet()) {
            if (!path.startsWith(e.getKey())) continue;
            ex.getRequestBody().readAllBytes();
            Raw raw;
            synchronized (store) { raw = e.getValue().get(store, path.substring(e.getKey().length())); }
            System.out.println("[http] " + ex.getRequestMethod() + " " + path + " -> " + (raw == null ? 404 : 200));
            send(ex, raw);
            return true;
        }
        return false;
    }

    private static void send(HttpExchange ex, Raw raw) throws IOException {
        if (raw == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", raw.contentType());
            ex.sendResponseHeaders(200, raw.bytes().length);
            ex.getResponseBody().write(raw.bytes());
        }
    }

    /** The stand-in's address as the client reached it. */
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null || host.isBlank() ? baseUrl() : "http://" + host.trim() + "/";
    }

    /** One parsed request: form / multipart / JSON-object fields and the query string all land in params. */
    public static final class Request {
        public final String method, path, token;
        public final Map<String, String> params = new HashMap<>();
        public final List<Upload> files = new ArrayList<>();
        public final Store store;
        JsonObject teacher;
        /** The stand-in's address as the client reached it, e.g. "http://127.0.0.1:8080/". */
        public String base;

        Request(HttpExchange ex, String path, Store store) throws IOException {
            this.method = ex.getRequestMethod();
            this.path = path;
            this.store = store;
            String t = ex.getRequestHeaders().getFirst("AUTHORIZATIONS");
            this.token = t == null ? "" : t.trim();
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            if (type.startsWith("multipart/")) parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
            else if (body.length > 0) {
                String text = new String(body, UTF_8).trim();
                if (text.startsWith("{")) parseJson(text); else parseForm(text);
            }
        }

        /** The logged-in teacher (null on endpoints that need no login and got no valid token). */
        public JsonObject teacher() { return teacher; }

        public String param(String name) { return params.get(name); }

        public String param(String name, String def) { String v = params.get(name); return v == null ? def : v; }

        /** The trimmed value, or a Fail "缺少参数" when absent/blank. */
        public String require(String name) {
            String v = params.get(name);
            if (v == null || v.isBlank()) throw new Fail("缺少参数" + name);
            return v.trim();
        }

        public int intParam(String name, int def) {
            String v = params.get(name);
            if (v == null || v.isBlank()) return def;
            try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { throw new Fail("参数" + name + "格式错误"); }
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
            }
        }

        private void parseJson(String text) {
            try {
                JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(e ->
                        params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
            } catch (RuntimeException e) {
                parseForm(text);
            }
        }

        private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
        private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
        private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*(.+?)\\s*$");

        private void parseMultipart(byte[] body, String contentType) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (!b.find()) return;
            String all = new String(body, ISO_8859_1); // byte-preserving, so file bytes survive
            for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
                if (part.startsWith("--")) break;
                if (part.startsWith("\r\n")) part = part.substring(2);
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), content = part.substring(h + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher n = NAME.matcher(head), f = FILENAME.matcher(head), t = PART_TYPE.matcher(head);
                String name = n.find() ? n.group(1) : "";
                byte[] bytes = content.getBytes(ISO_8859_1);
                if (f.find()) files.add(new Upload(name, f.group(1), t.find() ? t.group(1) : "application/octet-stream", bytes));
                else params.put(name, new String(bytes, UTF_8));
            }
        }
    }

    /** Usage: BackendServer [port (default 8080)] [seed.json path (default: the bundled /seed.json)] */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Store store = args.length > 1 ? Store.fromFile(Path.of(args[1])) : Store.fromSeed();
        BackendServer server = start(port, store);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.baseUrl());
    }
}
