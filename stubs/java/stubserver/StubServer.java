/*
 * Stand-in for the app's HTTP server (http://203.0.113.10/, paths Live/... and Natatorium/api/...),
 * which can't be had here. It is a small working replacement on 127.0.0.1: it loads a fresh copy of
 * the seed (stubs/seed/seed.json and stubs/seed/images, or the folder named by the system property
 * "stub.seed") into memory on every start, answers the API's paths from a route table
 * (path -> handler) with the app's JSON envelope {"Success", "ErrorCode", "ErrorMsg", "Data"}, and
 * serves images under /Live/NAME. The app reaches it through the JVM's proxy settings
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so requests arrive with absolute URIs and are
 * dispatched on the URI's path.
 *
 * Run: java -cp <classes>:<gson jar> stubserver.StubServer [port]   (default 8080)
 * Tests: StubServer s = StubServer.start(0); ... s.port() ...; s.stop();
 * Adding an endpoint: write a handler in an *Api class (see PoolApi) and register it in that class's
 * register(StubServer) with api("area/name.json", handler); a new *Api class is registered in the
 * constructor below.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** Prefix of the API's paths: api("swimmingpool/x.json", h) serves /Natatorium/api/swimmingpool/x.json. */
    public static final String API = "/Natatorium/api/";
    /** Prefix of served files (images, later uploads): /Live/NAME. */
    public static final String LIVE = "/Live/";

    /**
     * One endpoint. Returns the answer's Data (a JsonElement, or anything Gson can write, or null);
     * the server wraps it as a success. Throw {@link ApiError} for a failure answer.
     */
    public interface Route {
        Object handle(Request req) throws Exception;
    }

    /** A failure answer: Success false with this ErrorCode and ErrorMsg (HTTP status still 200). */
    public static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService workers;
    private final Map<String, Route> routes = new HashMap<>();
    private final Store store;

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        PoolApi.register(this);
        AccountApi.register(this);
        CollectApi.register(this);
        DetailApi.register(this);
        TrainApi.register(this);
        TicketApi.register(this);
        NewsApi.register(this);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(workers);
        http.createContext("/", this::serve);
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with a fresh copy of the seed. */
    public static StubServer start(int port) {
        return start(port, Paths.get(System.getProperty("stub.seed", "stubs/seed")));
    }

    /** As {@link #start(int)}, with the seed taken from the given folder. */
    public static StubServer start(int port, Path seedDir) {
        try {
            StubServer s = new StubServer(port, Store.load(seedDir));
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    /** The in-memory data, for handlers and for tests that look at or prepare state. */
    public Store store() {
        return store;
    }

    /** Registers a handler for an exact path, e.g. "/Live/login". */
    public void route(String path, Route handler) {
        routes.put(path, handler);
    }

    /** Registers a handler for API + relPath, e.g. api("choosecity/getChooseCityAll.json", h). */
    public void api(String relPath, Route handler) {
        route(API + relPath, handler);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        System.out.println("stub server on 127.0.0.1:" + s.port());
        // The HttpServer's dispatcher thread keeps the JVM running.
    }

    // ---- dispatch ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Route route = routes.get(path);
            if (route != null) {
                Request req = Request.read(ex);
                Object data;
                synchronized (store) { // one request at a time on the data: simple and safe
                    data = route.handle(req);
                }
                sendJson(ex, 200, envelope(true, 0, "", data));
            } else if (path != null && path.startsWith(LIVE)
                    && ("GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod()))) {
                String name = path.substring(LIVE.length());
                byte[] file = store.file(name);
                if (file == null) {
                    sendJson(ex, 404, envelope(false, 404, "No such file: " + name, null));
                } else {
                    send(ex, 200, contentType(name), file);
                }
            } else {
                sendJson(ex, 404, envelope(false, 404, "No such path: " + path, null));
            }
        } catch (ApiError e) {
            sendJson(ex, 200, envelope(false, e.code, e.getMessage(), null));
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, envelope(false, 500, "Server error: " + e, null));
        } finally {
            ex.close();
        }
    }

    public static JsonObject envelope(boolean success, int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", success);
        o.addProperty("ErrorCode", code);
        o.addProperty("ErrorMsg", msg == null ? "" : msg);
        o.add("Data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".bmp")) return "image/bmp";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    // ---- paging ----

    /**
     * A page of items for the request's "page" (from 1, default 1) and "pageCount" (default 10):
     * {"MaxPage": ceil(total/pageCount) but at least 1, "Items": [...]}. A page past the end has no items.
     */
    public static JsonObject page(List<? extends JsonElement> all, Request req) {
        int pageCount = req.getInt("pageCount", 10);
        if (pageCount <= 0) pageCount = 10;
        int page = Math.max(1, req.getInt("page", 1));
        int maxPage = Math.max(1, (all.size() + pageCount - 1) / pageCount);
        JsonArray items = new JsonArray();
        long from = (long) (page - 1) * pageCount;
        for (long i = from; i < Math.min(all.size(), from + pageCount); i++) {
            items.add(all.get((int) i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("MaxPage", maxPage);
        o.add("Items", items);
        return o;
    }
}
