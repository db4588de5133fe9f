// Stand-in for the app's server, which can't be had here: answers POST /Api/Index/Index for every host
// the app names (reached through the JVM proxy settings) and serves files by GET.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

public final class ShopServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer http;
    private final Data data;
    private final File www;
    private final File uploads;
    private final Map<String, Handler> handlers = new HashMap<>();

    private ShopServer(int port, File dir) throws IOException {
        data = Data.load(new File(dir, "seed.json"));
        www = new File(dir, "www");
        uploads = Files.createTempDirectory("shop-uploads").toFile();
        LoginApi.register(this);
        HomeApi.register(this);
        IncomeApi.register(this);
        MineApi.register(this);
        OrdersApi.register(this);
        CustomersApi.register(this);
        MarketApi.register(this);
        WorksApi.register(this);
        TimeApi.register(this);
        StatsApi.register(this);
        ChatApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts on the port (0: any free one) with the seed and www/ of stubs/server (or -Dstub.server.dir). */
    public static ShopServer start(int port) throws IOException {
        return start(port, new File(System.getProperty("stub.server.dir", "stubs/server")));
    }

    public static ShopServer start(int port, File dir) throws IOException {
        return new ShopServer(port, dir);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The live data; lock it while touching it from outside a handler. */
    public Data data() {
        return data;
    }

    /** Gives a code its handler; a code can have one handler only. */
    public void register(String code, Handler handler) {
        if (handlers.put(code, handler) != null) {
            throw new IllegalStateException("code " + code + " registered twice");
        }
    }

    public void stop() {
        http.stop(0);
        File[] left = uploads.listFiles();
        if (left != null) {
            for (File f : left) {
                f.delete();
            }
        }
        uploads.delete();
    }

    public static void main(String[] args) throws IOException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.err.println("[shop] stand-in server on 127.0.0.1:" + s.port()
                + " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port() + ")");
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod()) && "/Api/Index/Index".equals(path)) {
                api(ex);
            } else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/uploads/")) {
                file(ex, uploads, path.substring("/uploads/".length()));
            } else if ("GET".equals(ex.getRequestMethod())) {
                file(ex, www, path);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex) throws IOException {
        Request r = null;
        Reply reply;
        synchronized (data) {
            try {
                r = Request.read(ex, data, uploads);
                r.parseJson();
                Handler h = handlers.get(r.code());
                if (h == null) {
                    reply = Reply.fail("unknown code");
                } else {
                    Object out = h.handle(r);
                    reply = out instanceof Reply ? (Reply) out : Reply.ok(out);
                }
            } catch (Reply thrown) {
                reply = thrown;
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.fail("服务器错误: " + e);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("resCode", reply.code);
        body.addProperty("resMsg", reply.msg);
        body.add("resData", GSON.toJsonTree(reply.data == null ? "" : reply.data));
        log(ex, r, reply);
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void log(HttpExchange ex, Request r, Reply reply) {
        StringBuilder line = new StringBuilder("[shop] ");
        if (r == null) {
            line.append(ex.getRequestURI());
        } else {
            line.append(r.host()).append(" code=").append(r.code()).append(" json=").append(r.field("json"));
            String others = r.fields().entrySet().stream()
                    .filter(e -> !e.getKey().equals("code") && !e.getKey().equals("json"))
                    .map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining(" "));
            if (!others.isEmpty()) {
                line.append(' ').append(others);
            }
            for (Request.Upload u : r.files().values()) {
                line.append(" file ").append(u.field).append('=').append(u.path);
            }
        }
        line.append(" -> ").append(reply.code).append(' ').append(reply.msg);
        System.err.println(line.toString().replace('\n', ' ').replace('\r', ' '));
    }

    private static void file(HttpExchange ex, File root, String path) throws IOException {
        File f = new File(root, path);
        if (f.isDirectory()) {
            f = new File(f, "index.html");
        }
        boolean inside = f.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
        System.err.println("[shop] GET " + ex.getRequestURI() + (inside && f.isFile() ? "" : " -> 404"));
        if (!inside || !f.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (n.endsWith(".html") || n.endsWith(".htm") || !n.contains(".")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
