/*
 * Stand-in for the app's backend: a small HTTP server on 127.0.0.1 that answers every route the app
 * calls (flat /huashi/<name> routes and the legacy /huashi/api/... routes), computes each answer from
 * its own store (Store, saved under a data folder), and doubles as the object store the OSS SDK
 * uploads to, serving the files back with Range support.
 */
package backendstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Starts the server, parses requests and hands them to the route groups. */
public final class BackendServer {
    /** A failed call: its ret_code and message. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Route {
        Object call(Req r);
    }

    /** One request: its fields (query, form or JSON body), the JSON body itself, its base URL and the caller. */
    static final class Req {
        final Map<String, String> p;
        final JsonObject body;
        final String base;
        Store.User me;

        Req(Map<String, String> p, JsonObject body, String base) {
            this.p = p;
            this.body = body;
            this.base = base;
        }

        /** A field, or null when the client left it out. */
        String opt(String k) {
            return p.get(k);
        }

        String str(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k) {
            try {
                return (int) Double.parseDouble(str(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int i(String k, int dflt) {
            return p.containsKey(k) ? i(k) : dflt;
        }

        /** The signed-in caller; -14 (the app logs out) when the call carries no valid token. */
        Store.User user() {
            if (me == null) throw new Fail(-14, "token invalid");
            return me;
        }

        int meId() {
            return me == null ? 0 : me.id;
        }
    }

    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Map<String, Route> flat = new HashMap<>();
    private final Map<String, Route> legacy = new HashMap<>();

    private BackendServer(Store store, int port) throws IOException {
        this.store = store;
        new AuthRoutes(store).register(flat);
        new UserRoutes(store).register(flat);
        new ProductRoutes(store).register(flat);
        new OcRoutes(store).register(flat);
        new EventRoutes(store).register(flat);
        new ShopRoutes(store).register(flat);
        new CommonRoutes(store).register(flat);
        new LegacyRoutes(store).register(legacy);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /**
     * Starts the server on 127.0.0.1 (port 0 picks a free port) with its store in dataDir. The seed is
     * read from the system property backendstub.seed, else stubs/backendstub/seed.json, else the class path.
     */
    public static BackendServer start(int port, File dataDir) throws IOException {
        File seed = new File(System.getProperty("backendstub.seed", "stubs/backendstub/seed.json"));
        return new BackendServer(Store.open(dataDir, seed), port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base URL the app is pointed at (SharedPreferences share_data/test_domain). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** java -cp ... backendstub.BackendServer [port] [dataDir] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dir = new File(args.length > 1 ? args[1] : "target/backend-data");
        BackendServer s = start(port, dir);
        System.out.println("backendstub listening on " + s.getBaseUrl() + " (data in " + dir.getAbsolutePath() + ")");
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod();
            if (method.equals("PUT")) {
                putObject(ex, path);
            } else if (path.startsWith("/huashi/api/") || path.equals("/app/app/appList")) {
                api(ex, legacy.get(path.replaceFirst("^/(huashi/api/|app/)", "")), true);
            } else if (path.startsWith("/huashi/")) {
                api(ex, flat.get(path.substring("/huashi/".length())), false);
            } else if (path.startsWith("/stub/pay/")) {
                Store.Order o;
                synchronized (store) {
                    o = Store.first(store.data.orders, x -> x.no.equals(path.substring(10)));
                }
                send(ex, o == null ? 404 : 200, "text/plain; charset=utf-8",
                        (o == null ? "no such order" : "order " + o.no + ": " + (o.status == 3 ? "paid" : "unpaid"))
                                .getBytes(StandardCharsets.UTF_8));
            } else {
                getObject(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Runs a route inside the store's lock and answers HTTP 200 with the route's envelope. */
    private void api(HttpExchange ex, Route route, boolean isLegacy) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        JsonObject body;
        try {
            body = parseParams(ex, p);
        } catch (RuntimeException e) {
            body = new JsonObject();
            route = r -> {
                throw new Fail(-1, "bad request body");
            };
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null ? "127.0.0.1:" + getPort() : host) + "/";
        Map<String, Object> out;
        synchronized (store) {
            store.settle();
            Req r = new Req(p, body, base);
            try {
                if (route == null) throw new Fail(-1, "no such route");
                if (isLegacy) {
                    String tok = ex.getRequestHeaders().getFirst("huashi-token");
                    r.me = store.byToken(tok != null ? tok : r.opt("token"));
                } else if (r.i("userid") > 0 && r.opt("token") != null) {
                    Store.User u = store.user(r.i("userid"));
                    if (u == null || !u.token.equals(r.opt("token"))) throw new Fail(-14, "token invalid");
                    r.me = u;
                }
                Object data = route.call(r);
                out = isLegacy ? Json.obj("flag", "0", "msg", "请求成功", "data", data) : result(data);
            } catch (Fail f) {
                out = isLegacy ? Json.obj("flag", legacyFlag(f.code), "msg", f.getMessage())
                        : Json.obj("ret_code", f.code, "msg", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                out = isLegacy ? Json.obj("flag", "500", "msg", String.valueOf(e)) : Json.obj("ret_code", -15, "msg", String.valueOf(e));
            }
            if (!isLegacy) out.put("ts", store.now());
            store.saveIfChanged();
        }
        send(ex, 200, "application/json; charset=utf-8",
                Json.GSON.toJson(out).replace("{base}", base).getBytes(StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> result(Object data) {
        Map<String, Object> m = data instanceof Map ? (Map<String, Object>) data : new LinkedHashMap<>();
        Map<String, Object> out = Json.obj("ret_code", 0, "msg", "");
        out.putAll(m);
        return out;
    }

    /** The legacy flag of a refusal; one the app has no case for (e.g. "-91") makes it show msg. */
    private static String legacyFlag(int code) {
        switch (code) {
            case -14: return "401";
            case -94: return "002";
            case -7: return "007";
            case -1: return "006";
            default: return String.valueOf(code);
        }
    }

    /** Query string, form fields, or a JSON body whose plain values are copied into the fields. */
    private static JsonObject parseParams(HttpExchange ex, Map<String, String> p) throws IOException {
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] raw = ex.getRequestBody().readAllBytes();
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (text.startsWith("{") && (type.contains("json") || !type.contains("form"))) {
            JsonObject body = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
            }
            return body;
        }
        parseForm(text, p);
        return new JsonObject();
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            String v = eq < 0 ? "" : kv.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- object store (OSS PUT / GET)

    /** The object "bucket/key" a request names: path style, or the bucket as the first label of Host. */
    private static String objectName(HttpExchange ex, String rawPath) {
        String path = URLDecoder.decode(rawPath, StandardCharsets.UTF_8).replaceAll("^/+", "");
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        boolean plainHost = host.equals("localhost") || host.matches("[\\d.]+") || !host.contains(".");
        return plainHost ? path : host.substring(0, host.indexOf('.')) + "/" + path;
    }

    /**
     * Stores the body under its bucket/key without reading any Authorization header or signature.
     * Real OSS refuses a write whose access key or signature it cannot verify, so the random
     * credentials from get_oss_sts_args work here only because this server never checks them.
     */
    private void putObject(HttpExchange ex, String rawPath) throws IOException {
        String name = objectName(ex, rawPath);
        byte[] bytes = ex.getRequestBody().readAllBytes();
        if (!name.contains("/")) {
            send(ex, 400, "application/xml", "<Error><Code>InvalidObjectName</Code></Error>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        File f = store.objectFile(name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
        ex.getResponseHeaders().set("ETag", "\"" + md5(bytes) + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", store.randomHex(12));
        send(ex, 200, null, new byte[0]);
    }

    private void getObject(HttpExchange ex, String rawPath) throws IOException {
        File f;
        try {
            f = store.objectFile(objectName(ex, rawPath));
        } catch (IllegalArgumentException e) {
            f = null;
        }
        if (f == null || !f.isFile()) {
            // The NoSuchKey error here carries only Code, while a real OSS error body also gives
            // Message, RequestId, HostId and the Key.
            send(ex, 404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long len = f.length(), from = 0, to = len - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        boolean partial = range != null && range.matches("(?i)bytes=\\d*-\\d*") && !range.equals("bytes=-");
        if (partial) {
            String[] ab = range.substring(6).split("-", -1);
            if (ab[0].isEmpty()) {
                from = Math.max(0, len - Long.parseLong(ab[1]));
            } else {
                from = Long.parseLong(ab[0]);
                if (!ab[1].isEmpty()) to = Math.min(to, Long.parseLong(ab[1]));
            }
            if (from > to || from >= len) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, null, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        byte[] bytes = new byte[(int) (to - from + 1)];
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            in.seek(from);
            in.readFully(bytes);
        }
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Last-Modified", http.format(new Date(f.lastModified())));
        ex.getResponseHeaders().set("ETag", "\"" + md5(Files.readAllBytes(f.toPath())) + "\"");
        String ct = Files.probeContentType(f.toPath());
        send(ex, partial ? 206 : 200, ct == null ? "application/octet-stream" : ct,
                ex.getRequestMethod().equals("HEAD") ? null : bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
