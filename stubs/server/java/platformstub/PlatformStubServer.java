/*
 * Stand-in for the platform server (mhome.<platform>, mhomeorig.<platform>, pay.<platform>), which
 * can't be had here. A small HTTPS server on 127.0.0.1 that records every request it gets and answers
 * each path with the JSON its caller set, by default {"error_code":0,"error_msg":"","data":{}}.
 * It makes up no data of its own. Its key pair is made by scripts/prepare-android.sh.
 */
package platformstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PlatformStubServer {
    public static final String DEFAULT_REPLY = "{\"error_code\":0,\"error_msg\":\"\",\"data\":{}}";

    /** One request as the server got it. */
    public static class Request {
        public final String host;
        public final String method;
        public final String path;
        public final Map<String, List<String>> headers;
        public final String body;

        Request(String host, String method, String path, Map<String, List<String>> headers, String body) {
            this.host = host;
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }

    private final HttpsServer server;
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final Set<String> failingHosts = ConcurrentHashMap.newKeySet();
    private final List<Request> requests = new ArrayList<>();

    public PlatformStubServer() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stub-server.jks")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The platform domain to give the SDK at init. */
    public String platform() {
        return "platform.test:" + port();
    }

    /** Answers every later request for this path (without the leading slash) with this JSON. */
    public void reply(String path, String json) {
        replies.put(path, json);
    }

    /** Answers every later request sent to this host name with HTTP 503. */
    public void failHost(String host) {
        failingHosts.add(host);
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        for (Request r : requests) {
            if (r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    /** Waits up to timeoutMs for a request to the path and returns the last one, or null. */
    public Request await(String path, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            List<Request> found = requests(path);
            if (!found.isEmpty()) {
                return found.get(found.size() - 1);
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        synchronized (this) {
            requests.add(new Request(host, exchange.getRequestMethod(), path,
                    new ConcurrentHashMap<>(exchange.getRequestHeaders()), body));
        }
        byte[] answer;
        int status = 200;
        if (failingHosts.contains(host)) {
            status = 503;
            answer = new byte[0];
        } else {
            answer = replies.getOrDefault(path, DEFAULT_REPLY).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
