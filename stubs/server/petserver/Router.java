// Stand-in for the app's server (petserver): the route table of the API under /api/. Each area's
// class (AccountApi, ...) registers its endpoints here; requests run one at a time on the Store.
package petserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Router implements HttpHandler {

    private static final String PREFIX = "/api/";

    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();

    Router(Store store) {
        this.store = store;
    }

    public void get(String path, Handler handler) {
        add("GET", path, handler);
    }

    public void post(String path, Handler handler) {
        add("POST", path, handler);
    }

    private void add(String method, String path, Handler handler) {
        if (routes.put(method + " " + path, handler) != null) {
            throw new IllegalStateException("route registered twice: " + method + " " + path);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String rawPath = ex.getRequestURI().getRawPath();
            String path = rawPath.startsWith(PREFIX) ? rawPath.substring(PREFIX.length()) : rawPath;
            byte[] body = readAll(ex.getRequestBody());
            Handler handler = routes.get(method + " " + path);
            if (handler == null) {
                System.err.println("petserver: no route for " + method + " " + path);
                send(ex, 404, Json.envelope(404, "no route for " + method + " " + path, null));
                return;
            }
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            String form = contentType != null && contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")
                    ? new String(body, StandardCharsets.UTF_8) : null;
            byte[] answer;
            synchronized (store) {
                try {
                    Request req = new Request(method, path, ex.getRequestHeaders(), ex.getRequestURI().getRawQuery(), form, store);
                    answer = Json.envelope(Json.OK, "success", handler.handle(req));
                } catch (ApiError e) {
                    answer = Json.envelope(e.code, e.getMessage(), null);
                }
            }
            send(ex, 200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, Json.envelope(500, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, byte[] json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, json.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(json);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }
}
