/*
 * Local stand-in server for the servers that the plug-in talks to (settings, app log, device
 * register, app update, login, pay, cert and the rest). examples/hosts points the code's
 * placeholder hosts (*.example) at 127.0.0.1, where this serves HTTPS on 443, with its own
 * certificate (build/localserver-cert.sh), and HTTP on 80. Each part registers its endpoints in
 * a class of its own in this package; start() calls them. The endpoints do the real work from the
 * request: they store what they are sent and answer from what was stored.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LocalServer {
    public static final String KEY_STORE = "localserver.keystore";
    private static final char[] PASSWORD = "localserver".toCharArray();

    /** One endpoint: answers a request. */
    public interface Endpoint {
        Response handle(Request request) throws Exception;
    }

    /** A request as received. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String host, String path, Map<String, String> query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as form fields (application/x-www-form-urlencoded). */
        public Map<String, String> form() {
            return parseQuery(text());
        }

        /** A parameter from the query or, failing that, from a form body. */
        public String param(String name) {
            String value = query.get(name);
            return value != null ? value : form().get(name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** An answer. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int status) {
            return new Response(status, "text/plain", new byte[0]);
        }
    }

    private static final Map<String, Endpoint> ENDPOINTS = new TreeMap<>((a, b) -> b.length() != a.length() ? b.length() - a.length() : a.compareTo(b));
    private static final List<Request> RECEIVED = new CopyOnWriteArrayList<>();
    private static boolean started;

    private LocalServer() {
    }

    /** Registers an endpoint for a path prefix; the longest matching prefix answers. */
    public static synchronized void register(String pathPrefix, Endpoint endpoint) {
        ENDPOINTS.put(pathPrefix, endpoint);
    }

    /** Starts the server once, with every part's endpoints. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        AccountEndpoints.register();
        AnalyticsEndpoints.register();
        WebEndpoints.register();
        FaceEndpoints.register();
        NetworkEndpoints.register();
        ImagesEndpoints.register();
        StartEndpoints.register();
        PayEndpoints.register();
        CertEndpoints.register();
        AlipayEndpoints.register();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", LocalServer::serve);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 64);
        http.createContext("/", LocalServer::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        started = true;
    }

    /** The requests received so far whose path starts with the prefix. */
    public static List<Request> requests(String pathPrefix) {
        List<Request> found = new ArrayList<>();
        for (Request request : RECEIVED) {
            if (request.path.startsWith(pathPrefix)) {
                found.add(request);
            }
        }
        return found;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty(KEY_STORE, "target/localserver.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
            byte[] body = readAll(exchange.getRequestBody());
            if ("gzip".equalsIgnoreCase(headers.get("content-encoding"))) {
                body = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(body)));
            }
            String path = exchange.getRequestURI().getPath();
            Request request = new Request(exchange.getRequestMethod(), headers.get("host"), path,
                    parseQuery(exchange.getRequestURI().getRawQuery()), headers, body);
            RECEIVED.add(request);
            Response response = endpointFor(path).handle(request);
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static synchronized Endpoint endpointFor(String path) {
        for (Map.Entry<String, Endpoint> entry : ENDPOINTS.entrySet()) {
            if (path.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return request -> Response.status(404);
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return values;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
