// Stand-in for the app's server (petserver): one API request as the endpoints read it: query and
// form fields (a name like "extend[]" may come many times), headers and the caller's session.
package petserver;

import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {

    public final String method;
    /** The path below /api/, e.g. "user/login". */
    public final String path;
    public final Store store;
    private final Headers headers;
    private final Map<String, List<String>> fields = new LinkedHashMap<>();

    Request(String method, String path, Headers headers, String rawQuery, String formBody, Store store) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.store = store;
        parse(rawQuery);
        parse(formBody);
    }

    private void parse(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            fields.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new ApiError("参数错误");
        }
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The first value of a field, or null when it was not sent. */
    public String str(String name) {
        List<String> values = fields.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String str(String name, String def) {
        String v = str(name);
        return v == null ? def : v;
    }

    public boolean has(String name) {
        return fields.containsKey(name);
    }

    /** A field that must be sent and not blank; else the request is refused with the message. */
    public String required(String name, String message) {
        String v = str(name);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiError(message);
        }
        return v.trim();
    }

    public int integer(String name, int def) {
        String v = str(name);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError("参数错误: " + name);
        }
    }

    /** All values of a field, e.g. list("extend[]"). */
    public List<String> list(String name) {
        List<String> values = fields.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    /** The token from X-Header-Token, or null. */
    public String token() {
        String t = header("X-Header-Token");
        return t == null || t.isEmpty() ? null : t;
    }

    /** The caller's session: null without a token; an unknown token answers code 100007. */
    public Store.Session session() {
        String token = token();
        if (token == null) {
            return null;
        }
        Store.Session s = store.sessions.get(token);
        if (s == null) {
            throw new ApiError(Json.LOGGED_OUT, "登录已失效，请重新登录");
        }
        return s;
    }

    /** The user whose account the caller acts on; no or an unknown token answers code 100007. */
    public Store.User user() {
        Store.Session s = session();
        if (s == null) {
            throw new ApiError(Json.LOGGED_OUT, "请先登录");
        }
        return store.users.get(s.userId);
    }
}
