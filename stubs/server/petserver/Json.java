// Stand-in for the app's server (petserver): the answer envelope that module.bean.BaseResult reads,
// and small builders for the JSON the endpoints return.
package petserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.io.File;
import java.util.Collection;

public final class Json {

    /** The code of a successful answer (BaseResult.isOk()). */
    public static final int OK = 200;
    /** The code of a refused request; the message says why. */
    public static final int FAIL = 100001;
    /** The token is missing or unknown: the app logs out (module/net/exception/HandleFuc). */
    public static final int LOGGED_OUT = 100007;

    private Json() {
    }

    /** An ordered object from name/value pairs: obj("id", 1, "name", "a"). */
    public static JSONObject obj(Object... pairs) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    public static JSONArray arr(Collection<?> items) {
        return new JSONArray(new java.util.ArrayList<Object>(items));
    }

    /** The envelope {"code", "message", "data"} as UTF-8 bytes; data may be null. */
    public static byte[] envelope(int code, String message, Object data) {
        JSONObject o = obj("code", code, "message", message == null ? "" : message, "data", data);
        return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
    }

    /** Reads a JSON file (object or array), keeping the order of its fields. */
    public static Object read(File file) {
        try {
            return JSON.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }
}
