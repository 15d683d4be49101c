// Stand-in for the object storage that the app uploads to and downloads from (module/net/
// UploadFileManager, DownloadManager): files under /oss/<key> on the stand-in itself. A PUT is taken
// only at a URL that upload/signUrlPutPri handed out (unexpired, same Content-Type); a GET returns
// the bytes. Files under data/objects/ are there from the start (catalogue pictures).
package petserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ObjectStore implements HttpHandler {

    static final String PREFIX = "/oss/";
    /** How long a handed-out upload URL stays valid, in seconds. */
    static final int UPLOAD_VALID_SECONDS = 3600;

    private final Store store;
    private final Map<String, Obj> objects = new HashMap<>();
    private final Map<String, Pending> pending = new HashMap<>();
    private String base = "";

    ObjectStore(Store store) {
        this.store = store;
    }

    /** Set once the server knows its port: "http://127.0.0.1:PORT". */
    void setHost(String host) {
        base = host + PREFIX;
    }

    /** The public URL of a key. */
    public String url(String key) {
        return base + key;
    }

    /** The file extension's content type. */
    public static String contentType(String ext) {
        switch (ext.toLowerCase(Locale.ROOT)) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "svg":
                return "image/svg+xml";
            case "mp4":
                return "video/mp4";
            case "mov":
                return "video/quicktime";
            case "mp3":
                return "audio/mpeg";
            case "aac":
                return "audio/aac";
            case "m4a":
                return "audio/mp4";
            case "wav":
                return "audio/wav";
            case "zip":
                return "application/zip";
            case "json":
                return "application/json";
            case "txt":
                return "text/plain;charset=utf-8";
            case "html":
                return "text/html;charset=utf-8";
            default:
                return "application/octet-stream";
        }
    }

    static String extOf(String key) {
        int dot = key.lastIndexOf('.');
        return dot < 0 || dot < key.lastIndexOf('/') ? "" : key.substring(dot + 1);
    }

    /** Opens an upload: a new key with the extension, writable until the returned time. */
    public String openUpload(int userId, String ext, String contentType, int expiresAt) {
        String key = "upload/" + userId + "/" + store.randomToken(12) + "." + ext;
        Pending p = new Pending();
        p.contentType = contentType;
        p.expiresAt = expiresAt;
        pending.put(key, p);
        return key;
    }

    public boolean exists(String key) {
        synchronized (store) {
            return objects.containsKey(key);
        }
    }

    /** The stored size in bytes of the object at a URL this store handed out (or a key); 0 if none. */
    public long sizeOf(String urlOrKey) {
        String key = urlOrKey != null && urlOrKey.startsWith(base) ? urlOrKey.substring(base.length()) : urlOrKey;
        synchronized (store) {
            Obj o = key == null ? null : objects.get(key);
            return o == null ? 0 : o.bytes.length;
        }
    }

    /** Loads every file under dir, keyed by its path below dir. */
    void preload(File dir) throws IOException {
        if (!dir.isDirectory()) {
            return;
        }
        String root = dir.getCanonicalPath() + File.separator;
        for (File f : Files.walk(dir.toPath()).map(java.nio.file.Path::toFile).filter(File::isFile)
                .toArray(File[]::new)) {
            String key = f.getCanonicalPath().substring(root.length()).replace(File.separatorChar, '/');
            Obj o = new Obj();
            o.bytes = Files.readAllBytes(f.toPath());
            o.contentType = contentType(extOf(key));
            objects.put(key, o);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String key = ex.getRequestURI().getPath().substring(PREFIX.length());
            byte[] body = Router.readAll(ex.getRequestBody());
            if ("PUT".equals(method)) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                String refused;
                synchronized (store) {
                    Pending p = pending.get(key);
                    if (p == null) {
                        refused = "no upload was opened for this key";
                    } else if (p.expiresAt < Store.now()) {
                        pending.remove(key);
                        refused = "the upload URL has expired";
                    } else if (type == null || !mediaType(type).equals(mediaType(p.contentType))) {
                        refused = "Content-Type must be " + p.contentType;
                    } else {
                        Obj o = new Obj();
                        o.bytes = body;
                        o.contentType = p.contentType;
                        objects.put(key, o);
                        pending.remove(key);
                        refused = null;
                    }
                }
                if (refused != null) {
                    send(ex, 403, "text/plain;charset=utf-8", refused.getBytes(StandardCharsets.UTF_8), true);
                } else {
                    ex.sendResponseHeaders(200, -1);
                }
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                Obj o;
                synchronized (store) {
                    o = objects.get(key);
                }
                if (o == null) {
                    send(ex, 404, "text/plain;charset=utf-8", "no such object".getBytes(StandardCharsets.UTF_8), true);
                } else {
                    send(ex, 200, o.contentType, o.bytes, "GET".equals(method));
                }
            } else {
                send(ex, 405, "text/plain;charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8), true);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8), true);
        } finally {
            ex.close();
        }
    }

    private static String mediaType(String contentType) {
        int semi = contentType.indexOf(';');
        return (semi < 0 ? contentType : contentType.substring(0, semi)).trim().toLowerCase(Locale.ROOT);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes, boolean withBody) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (!withBody) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static final class Obj {
        byte[] bytes;
        String contentType;
    }

    static final class Pending {
        String contentType;
        int expiresAt;
    }
}
