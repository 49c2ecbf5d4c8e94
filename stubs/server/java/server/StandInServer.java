// Stand-in for the app's remote servers (app API, forum "club", live, picture/video upload,
// passport pages and the Weibo short-link service). It runs locally on 127.0.0.1 (ports 80,
// 8080 and 443) and keeps its data in memory, loaded from seed.json.
package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the stand-in servers and dispatches requests on the path (never on the host).
 * A small HTTP/1.1 server on plain JDK sockets is used rather than com.sun.net.httpserver,
 * because that one rejects request lines holding raw UTF-8 (400) and rewrites the response
 * header name "Set-Cookie" to "Set-cookie", which the app compares case-sensitively.
 * One request per connection ("Connection: close").
 */
public final class StandInServer {
    public static final String KEYSTORE_PASSWORD = "standin";
    static final String RUNNING = "standin.server.running";

    interface Route {
        Resp handle(Req r) throws Exception;
    }

    private static final Map<String, Route> ROUTES = new LinkedHashMap<>();
    /** Held JVM-wide (in the system properties), so that stop() from any Robolectric sandbox closes them. */
    @SuppressWarnings("unchecked")
    private static final List<ServerSocket> sockets = (List<ServerSocket>) System.getProperties()
            .computeIfAbsent("standin.server.sockets", k -> new ArrayList<ServerSocket>());
    static Store store;

    private StandInServer() {
    }

    /**
     * Starts the servers; later calls do nothing while they run. When this class is loaded again by
     * another class loader (e.g. a second Robolectric sandbox), the servers that the other copy
     * started (system property {@value #RUNNING} names it) are stopped and started afresh here, so
     * that the state its callers read is the live one.
     */
    public static synchronized void start() {
        String owner = String.valueOf(System.identityHashCode(StandInServer.class));
        if (!sockets.isEmpty() && owner.equals(System.getProperty(RUNNING))) return;
        stop();
        try {
            store = new Store(Store.loadSeed());
            ROUTES.clear();
            AppApi.register(ROUTES);
            ClubApi.register(ROUTES);
            LiveApi.register(ROUTES);
            PhoneApi.register(ROUTES);
            InetAddress local = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
            sockets.add(bind(new ServerSocket(), local, 80));
            sockets.add(bind(new ServerSocket(), local, 8080));
            sockets.add(bind(sslContext().getServerSocketFactory().createServerSocket(), local, 443));
            for (ServerSocket ss : sockets) daemon(() -> acceptLoop(ss), "standin-accept-" + ss.getLocalPort());
            System.setProperty(RUNNING, owner);
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stand-in server failed to start", e);
        }
    }

    /** A port closed by {@link #stop()} a moment ago may still be held by the system: try again for a while. */
    private static ServerSocket bind(ServerSocket ss, InetAddress local, int port) throws Exception {
        ss.setReuseAddress(true);
        for (int tries = 0; ; tries++) {
            try {
                ss.bind(new InetSocketAddress(local, port), 50);
                return ss;
            } catch (java.net.BindException e) {
                if (tries == 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    public static synchronized void stop() {
        for (ServerSocket ss : sockets) {
            try {
                ss.close();
            } catch (IOException ignored) {
            }
        }
        System.clearProperty(RUNNING);
        sockets.clear();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in server running on 127.0.0.1:80, :8080 and :443");
        Thread.currentThread().join();
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static void acceptLoop(ServerSocket ss) {
        while (!ss.isClosed()) {
            try {
                Socket s = ss.accept();
                daemon(() -> serve(s), "standin-conn");
            } catch (IOException e) {
                if (!ss.isClosed()) e.printStackTrace();
            }
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = resource("standin.jks")) {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Classpath resource (test resource root), else the file under stubs/server/resources. */
    static InputStream resource(String name) throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("/" + name);
        if (in != null) return in;
        for (String dir : new String[]{"stubs/server/resources/", "../resources/", "resources/"}) {
            File f = new File(dir + name);
            if (f.isFile()) return new FileInputStream(f);
        }
        throw new IOException("resource not found: " + name);
    }

    /** Reads one request (line and headers as raw bytes, target taken as UTF-8), answers, closes. */
    private static void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty()) return;
            String[] parts = line.split(" ");
            Map<String, List<String>> headers = new HashMap<>();
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                int c = h.indexOf(':');
                if (c > 0) headers.computeIfAbsent(h.substring(0, c).trim().toLowerCase(), k -> new ArrayList<>())
                        .add(new String(h.substring(c + 1).trim().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            if ("100-continue".equalsIgnoreCase(first(headers, "expect")))
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            byte[] body = readBody(in, headers);
            String method = parts[0];
            String target = parts.length > 1 ? new String(parts[1].getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : "/";
            Resp resp = dispatch(new Req(method, target, headers, body));
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(resp.status).append(resp.status == 200 ? " OK"
                    : resp.status == 302 ? " Found" : resp.status == 404 ? " Not Found" : " Error").append("\r\n");
            head.append("Content-Type: ").append(resp.type).append("\r\n");
            head.append("Content-Length: ").append(resp.body.length).append("\r\n");
            head.append("Connection: close\r\n");
            for (String[] h : resp.headers) head.append(h[0]).append(": ").append(h[1]).append("\r\n");
            head.append("\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            if (!"HEAD".equals(method)) {
                // a paced body arrives in 4 KB pieces, as over a slow line
                for (int i = 0; i < resp.body.length; i += resp.paceMs > 0 ? 4096 : resp.body.length) {
                    out.write(resp.body, i, Math.min(resp.paceMs > 0 ? 4096 : resp.body.length, resp.body.length - i));
                    out.flush();
                    if (resp.paceMs > 0) sleep(resp.paceMs);
                }
            }
            out.flush();
        } catch (IOException e) {
            // client went away
        }
    }

    private static Resp dispatch(Req r) {
        try {
            Route route = ROUTES.get(r.path);
            for (String prefix : new String[]{"/media/", "/uploads/", "/s/"})
                if (route == null && r.path.startsWith(prefix)) route = ROUTES.get(prefix);
            if (route == null) route = ROUTES.get("*");
            synchronized (store) {
                return route.handle(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Resp.status(500, "text/plain", "server error: " + e);
        }
    }

    private static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static String first(Map<String, List<String>> headers, String name) {
        List<String> v = headers.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') if (c != '\r') b.write(c);
        return c < 0 && b.size() == 0 ? null : new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static byte[] readBody(InputStream in, Map<String, List<String>> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(first(headers, "transfer-encoding"))) {
            for (String size; (size = readLine(in)) != null; ) {
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    while ((size = readLine(in)) != null && !size.isEmpty()) ;
                    break;
                }
                body.write(in.readNBytes(n));
                readLine(in);
            }
        } else if (first(headers, "content-length") != null) {
            body.write(in.readNBytes(Integer.parseInt(first(headers, "content-length").trim())));
        }
        return body.toByteArray();
    }

    /** An answer: status, content type, body bytes and extra headers. */
    static final class Resp {
        int status = 200;
        String type;
        byte[] body;
        int paceMs;
        final List<String[]> headers = new ArrayList<>();

        static Resp of(String type, byte[] body) {
            Resp r = new Resp();
            r.type = type;
            r.body = body;
            return r;
        }

        static Resp status(int status, String type, String text) {
            Resp r = of(type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            r.status = status;
            return r;
        }

        static Resp json(Object json) {
            return status(200, "application/json", String.valueOf(json));
        }

        static Resp text(String text) {
            return status(200, "text/plain", text);
        }

        static Resp html(String html) {
            return status(200, "text/html", html);
        }

        static Resp redirect(String location) {
            Resp r = status(302, "text/plain", "");
            r.headers.add(new String[]{"Location", location});
            return r;
        }

        Resp header(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }
    }
}
