// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The HTTP server on 127.0.0.1. The app reaches it through the JVM's HTTP proxy setting (its URLs name *.example
 * hosts), so it answers by path whatever the Host:
 * {@code /AppServiceNew/<Service>.asmx/<Op>} (GET query or POST form) → the JSON envelope inside the ASMX
 * {@code <string>} element (unknown operation → 404); {@code /Files/…}, {@code /Img/…}, {@code /download/…} → the
 * store's files (missing → 404).
 */
public final class StubServer {
    private static final Store STORE = new Store();
    private static final Map<String, Service> SERVICES = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private static HttpServer server;
    private static ExecutorService pool;
    private static volatile boolean loaded;
    private static final AtomicInteger inFlight = new AtomicInteger();
    private static volatile long lastRequest;

    private StubServer() {
    }

    /** Every ASMX service of the stand-in: a new service class is added here. */
    static List<Service> services(Store s) {
        return List.of(
                new BaseDataService(s),
                new ArticleService(s),
                new FeelService(s),
                new MessageService(s),
                new UserService(s),
                new UserFriendService(s),
                new UserAuthService(s),
                new ChartsService(s),
                new FileUpLoadService(s),
                new DiaryService(s),
                new AboutService(s),
                new HelpGuideService(s),
                new NoticeService(s),
                new FeedbackService(s),
                new AndroidUserService(s),
                new ArtTypeService(s),
                new JuziService(s),
                new JuziBookService(s),
                new JuziWriterService(s),
                new WenjiService(s),
                new DiscussService(s),
                new CollectService(s),
                new ReportService(s),
                new FmTypeService(s),
                new FmMusicService(s));
    }

    /** Starts the server on a free port (once per class loader), points the JVM's HTTP proxy at it, returns the port. */
    public static int start() {
        return start(0);
    }

    /** As start(), on the given port (0 = a free one); a running server keeps its port. */
    public static synchronized int start(int port) {
        if (server == null) {
            try {
                services(store()).forEach(s -> SERVICES.put(s.name(), s));
                HttpServer srv = HttpServer.create(
                        new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 50);
                srv.createContext("/", StubServer::handle);
                pool = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                });
                srv.setExecutor(pool);
                // The dispatcher thread inherits daemon status from the thread that starts the server: started from a
                // daemon thread, it lets a test JVM end while the server runs.
                Thread starter = new Thread(srv::start, "stub-server-start");
                starter.setDaemon(true);
                starter.start();
                starter.join();
                server = srv;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return port();
    }

    /** The running server's port, or -1. */
    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** Runs step while the app's requests reach nothing (the proxy names a free port), then points them here again. */
    public static void unreachableWhile(Runnable step) {
        int deadPort;
        try (ServerSocket s = new ServerSocket(0)) {
            deadPort = s.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("http.proxyPort", String.valueOf(deadPort));
        try {
            step.run();
        } finally {
            start();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
            SERVICES.clear();
        }
    }

    /** The data the services work on (synchronize on it when changing it from outside the server). */
    public static Store store() {
        if (!loaded) {
            reset();
        }
        return STORE;
    }

    /**
     * Reloads the seed data, dropping all changes and uploads. It first waits (up to 3 s) until no request has come
     * for 150 ms, so that the calls an earlier app instance still had queued land before the reload, not after it.
     */
    public static void reset() {
        long end = System.currentTimeMillis() + 3000;
        while ((inFlight.get() > 0 || System.currentTimeMillis() - lastRequest < 150) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        STORE.load();
        loaded = true;
    }

    /** Manual use: java -cp … stubserver.StubServer [port]; prints the port and runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        System.out.flush();
        new CountDownLatch(1).await();
    }

    // ---- request handling ----

    private static void handle(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        lastRequest = System.currentTimeMillis();
        try {
            String path = Store.normalize(String.valueOf(ex.getRequestURI().getPath()));
            String lower = path.toLowerCase(Locale.ROOT);
            if (Boolean.getBoolean("stub.log")) {
                System.err.println("[stub] " + ex.getRequestMethod() + " " + ex.getRequestURI());
            }
            if (lower.startsWith("appservicenew/")) {
                callService(ex, path);
                return;
            }
            byte[] data = null;
            if (lower.startsWith("files/") || lower.startsWith("img/") || lower.startsWith("download/")) {
                synchronized (STORE) {
                    data = STORE.file(path);
                }
            }
            if (data == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
            } else {
                send(ex, 200, contentType(lower), data);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
            lastRequest = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private static void callService(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");   // AppServiceNew, <Service>.asmx, <Op>
        Service service = parts.length == 3 && parts[1].toLowerCase(Locale.ROOT).endsWith(".asmx")
                ? SERVICES.get(parts[1].substring(0, parts[1].length() - 5)) : null;
        Service.Op op = service == null ? null : service.find(parts[2]);
        if (op == null) {
            send(ex, 404, "text/plain; charset=utf-8", "unknown operation: " + path);
            return;
        }
        String body = "POST".equalsIgnoreCase(ex.getRequestMethod())
                ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1) : null;
        Req req = new Req(ex.getRequestMethod(), service.name(), parts[2],
                ex.getRemoteAddress().getAddress().getHostAddress(), ex.getRequestURI().getRawQuery(), body);
        JSONObject envelope;
        synchronized (STORE) {
            try {
                envelope = op.handle(req);
            } catch (Exception e) {
                System.err.println("[stub] " + path + " failed:");
                e.printStackTrace();
                envelope = Service.error(200);
            }
        }
        send(ex, 200, "text/xml; charset=utf-8", xml(envelope.toString()));
    }

    /** The ASMX document: the JSON text, XML-escaped, as the only content of the root element. */
    static String xml(String json) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">");
        for (char c : json.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                default: if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') sb.append(c);
            }
        }
        return sb.append("</string>").toString();
    }

    private static final Map<String, String> TYPES = Map.of("png", "image/png", "jpg", "image/jpeg",
            "jpeg", "image/jpeg", "gif", "image/gif", "ttf", "font/ttf", "mp3", "audio/mpeg",
            "apk", "application/vnd.android.package-archive", "html", "text/html; charset=utf-8",
            "txt", "text/plain; charset=utf-8", "wav", "audio/wav");

    /** By extension; the APK stream /download/androidapp has none. */
    private static String contentType(String p) {
        String ext = p.startsWith("download/") && !p.contains(".") ? "apk" : p.substring(p.lastIndexOf('.') + 1);
        return TYPES.getOrDefault(ext, "application/octet-stream");
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.getResponseHeaders().set("Pragma", "no-cache");
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
