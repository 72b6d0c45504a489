/*
 * API stand-in (not the real backend): a small working replacement of the server that the app's
 * HttpUtil talks to. JDK com.sun.net.httpserver on 127.0.0.1:80 (http) and :443 (https, for
 * api.course-shop.example), answering by the path after "/app/" whatever the host; web pages and
 * files by their path. State lives in memory (Store), starting from stubs/seed.json. Endpoint
 * handlers are registered per area (AccountApi, HomeApi, CourseApi, PlayApi, LibApi, MineApi).
 */
package apistub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {

    /** One endpoint: reads the request, answers the reply's fields (errcode "0" is added). */
    public interface Handler {
        JsonObject handle(Req req) throws ApiError;
    }

    private static ApiServer running;

    public final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;
    private HttpsServer https;

    private ApiServer(Store store) {
        this.store = store;
        AccountApi.register(this);
        HomeApi.register(this);
        CourseApi.register(this);
        LibApi.register(this);
        MineApi.register(this);
        PlayApi.register(this);
    }

    /** Starts the stand-in once per JVM (tests call it from every class); later calls return it. */
    public static synchronized ApiServer start() {
        if (running == null) {
            try {
                ApiServer s = new ApiServer(Store.load(System.getProperty("apistub.seed", "stubs/seed.json")));
                s.listen();
                running = s;
            } catch (Exception e) {
                throw new IllegalStateException("API stand-in did not start", e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            if (running.https != null) {
                running.https.stop(0);
            }
            running = null;
        }
    }

    /** path: the part after "/app/", e.g. "user/login". */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void listen() throws Exception {
        // 127.0.0.1, as stubs/hosts maps every host; another loopback address lets builds run side by side
        InetAddress local = InetAddress.getByName(System.getProperty("apistub.address", "127.0.0.1"));
        http = HttpServer.create(new InetSocketAddress(local, 80), 0);
        http.createContext("/", this::serve);
        http.start();
        String keystore = System.getProperty("apistub.keystore");
        if (keystore != null) {
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(keystore)) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            // Conscrypt (as Robolectric installs it): SunJSSE resets every connection in this JVM
            SSLContext tls = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
            tls.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", this::serve);
            https.start();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] page = store.page(path);
            if (page != null) {
                send(ex, 200, "text/html; charset=utf-8", page);
                return;
            }
            if (path.startsWith("/files/")) {
                send(ex, 200, "application/octet-stream", store.file(path.substring("/files/".length())));
                return;
            }
            String name = path.startsWith("/app/") ? path.substring("/app/".length()) : path.substring(1);
            Handler handler = routes.get(name);
            JsonObject reply;
            if (handler == null) {
                send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String text = read(ex.getRequestBody());
            JsonObject body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            try {
                synchronized (store) {
                    reply = handler.handle(new Req(store, body));
                }
                if (reply == null) {
                    reply = new JsonObject();
                }
                reply.addProperty("errcode", "0");
            } catch (ApiError e) {
                reply = new JsonObject();
                reply.addProperty("errcode", e.code);
                reply.addProperty("errstr", e.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
