/*
 * OkHttp interceptor that logs each request and response and adds client identity headers plus an
 * MD5 signature. For POST requests the body is read so its parameters can be logged. Form fields
 * also go into a sorted map, and getSign signs that map together with the type, channel, version,
 * timestamp, model and device id values. The token header is added only when one is stored, and it
 * is not signed. After the call proceeds, a peeked copy of the response body is logged and the
 * original response is returned unchanged.
 */
package module.net.server;

import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import module.base.App;
import module.util.DeviceUtil;
import module.util.GZIPUtils;
import module.util.MD5Utils;
import module.util.PackageUtil;
import module.util.SharedPreferencesUtil;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.Buffer;

import org.json.JSONObject;

public class HeaderInterceptors implements Interceptor {

    private static final String TAG = HeaderInterceptors.class.getSimpleName();

    private static final Object REQUEST_ID_LOCK = new Object();
    private static long mRequestId = 0;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String method = request.method();

        long requestId = 0;
        // The lock guards the shared counter so concurrent calls each get a distinct id, which
        // pairs the request and response log lines.
        synchronized (REQUEST_ID_LOCK) {
            requestId = ++mRequestId;
        }

        String reqUrl = request.url().toString();

        System.out.println();
        Log.d("请求", "---------> Request(" + requestId + ")(" + method + "): " + reqUrl + " --------->");

        // TreeMap keeps keys sorted, which fixes the order in which getSign joins them; header
        // values put later overwrite a form field with the same name.
        TreeMap<String, String> treeMap = new TreeMap<>();

        if ("POST".equalsIgnoreCase(method)) {
            String params = "";
            if (request.body() instanceof FormBody) {
                FormBody formBody = (FormBody) request.body();

                Map<String, Object> paramsMap = new HashMap<>();
                Map<String, ArrayList<Object>> arrayMap = new HashMap<>();
                String paramsStr = "";

                for (int i = 0; i < formBody.size(); i++) {
                    String name = formBody.name(i);
                    String value = formBody.value(i);

                    // "name[]" 形式的参数按数组收集
                    if (name.endsWith("[]")) {
                        // Strips the two-character suffix, so ids[]=1 and ids[]=2 collect under
                        // ids as [1, 2].
                        String key = name.substring(0, name.length() - 2);
                        ArrayList<Object> array;
                        if (arrayMap.containsKey(key)) {
                            array = arrayMap.get(key);
                        } else {
                            array = new ArrayList<>();
                            arrayMap.put(key, array);
                        }
                        array.add(value);
                    } else {
                        paramsStr += (paramsStr.isEmpty() ? "" : ", ") + name + " = " + value;
                        paramsMap.put(name, value);
                        treeMap.put(name, value);
                    }
                }

                for (String key : arrayMap.keySet()) {
                    String values = "";
                    for (Object item : arrayMap.get(key)) {
                        values += (values.isEmpty() ? "" : ", ") + item;
                    }
                    paramsStr += (paramsStr.isEmpty() ? "" : ", ") + key + " = [" + values + "]";
                    paramsMap.put(key, arrayMap.get(key));
                    // Arrays are signed as their fastjson text, so ids maps to ["1","2"], while
                    // the log shows ids = [1, 2].
                    treeMap.put(key, JSON.toJSONString(arrayMap.get(key)));
                }

                // paramsMap is only used to build this JSON for the log line.
                JSONObject json = new JSONObject(paramsMap);
                params = json.toString();
            } else if (request.body() instanceof MultipartBody) {
                MultipartBody multipartBody = (MultipartBody) request.body();
                for (MultipartBody.Part part : multipartBody.parts()) {
                }
            } else {
                // Any other body, such as JSON, is copied into a buffer and decoded with its
                // declared charset, or UTF-8 when none is given; it is logged but not added to the
                // signature.
                RequestBody body = request.body();
                Buffer requestbuffer = new Buffer();
                body.writeTo(requestbuffer);
                Charset charset = Util.UTF_8;
                MediaType contentType = body.contentType();
                if (contentType != null) {
                    charset = contentType.charset(Util.UTF_8);
                }
                params = requestbuffer.readString(charset);
            }
            Log.d("请求", "---------> Params(" + requestId + "): " + params + " --------->");
        }

        String clientId = PackageUtil.getClientId(App.get());
        String type = PackageUtil.getType(App.get());
        String channel = PackageUtil.getChannel(App.get());
        String version = PackageUtil.getPackageInfo(App.get()).versionName;
        // Seconds since the epoch, so the signed value changes once per second.
        String timestamp = System.currentTimeMillis() / 1000 + "";
        String model = DeviceUtil.getDeviceBrand() + " " + DeviceUtil.getDeviceModel();
        String deviceId = DeviceUtil.getDeviceId(App.get());

        treeMap.put("X-Header-Type", type);
        treeMap.put("X-Header-Channel", channel);
        treeMap.put("X-Header-Version", version);
        treeMap.put("X-Header-Timestamp", timestamp);
        treeMap.put("X-Header-Model", model);
        treeMap.put("X-Header-Did", deviceId);


        Request.Builder newRequestBuilder = request.newBuilder();

        newRequestBuilder
                .addHeader("User-Agent", getUserAgent())
                .addHeader("X-Header-Type", type)
                .addHeader("X-Header-Channel", channel)
                .addHeader("X-Header-Version", version)
                .addHeader("X-Header-Sign", getSign(treeMap))
                .addHeader("X-Header-Timestamp", timestamp)
                .addHeader("X-Header-Model", model)
                .addHeader("X-Header-Did", deviceId);
        // The token is read on every request, so a token saved later applies to the next call
        // without rebuilding the client.
        String token = SharedPreferencesUtil.get("token", "");
        if (!token.isEmpty()) {
            newRequestBuilder.addHeader("X-Header-Token", token);
        }

        Request newRequest = newRequestBuilder.build();
        Log.e(TAG, " -clientId----------：" + clientId);
        Log.e(TAG, " -type----------：" + type);
        Log.e(TAG, " -channel----------：" + channel);
        Log.e(TAG, " -version----------：" + version);
        Log.e(TAG, " -timestamp----------：" + timestamp);
        Log.e(TAG, " -model----------：" + model);
        Log.e(TAG, " -deviceId----------：" + deviceId);
        Log.e(TAG, " -getUserAgent()----------：" + getUserAgent());
        Log.e(TAG, " -getSign(treeMap)----------：" + getSign(treeMap));
        Log.e(TAG, " -token----------：" + (token.isEmpty() ? "" : "***"));

        log("---------> Headers(" + requestId + "): " + newRequest.headers().toString().trim() + " --------->");

        long beginTime = System.currentTimeMillis();
        Response response = chain.proceed(newRequest);
        long time = System.currentTimeMillis() - beginTime;

        long contentLength = response.body().contentLength();

        // peekBody copies up to the given byte count without consuming the body, so downstream
        // code can still read it; an unknown length of -1 caps the copy at 1 MiB.
        ResponseBody peekResponseBody = response.peekBody(contentLength < 0 ? 1024 * 1024 : contentLength);
        String responseContent = "";
        // When the headers mark the body as gzip, the peeked bytes are decompressed before
        // logging.
        if (GZIPUtils.isGzip(response.headers())) {
            responseContent = GZIPUtils.uncompressToString(peekResponseBody.bytes());
        } else {
            responseContent = peekResponseBody.string();
        }

        // Image URLs log only a completion note instead of the body text.
        if (reqUrl.endsWith("jpg") || reqUrl.endsWith("png")) {
            log("<--------- Response(" + requestId + ")(" + time + "ms): 图片(" + reqUrl + ")下载结束 <---------");
        } else {
            log("<--------- Response(" + requestId + ")(" + time + "ms): " + responseContent + " <---------");
        }

        return response;
    }

    /**
     * Builds key=value& pairs in ascending key order with values URL-encoded as UTF-8, appends the
     * fixed key entry and lowercases the MD5Utils result. URLEncoder leaves * as is and writes
     * spaces as +, so the replace turns * into %2A; for example, {a: "1 2", b: "x*"} gives
     * a=1+2&b=x%2A& before the key entry. If encoding fails, the exception is printed and the
     * pairs built so far are signed.
     */
    private static String getSign(TreeMap<String, String> treeMap) {
        String strBefore = "";

        try {
            for (String key : treeMap.keySet()) {
                strBefore += key + "=" + URLEncoder.encode(treeMap.get(key), "UTF8").replace("*", "%2A") + "&";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        strBefore += "key=" + "YOUR_SIGN_KEY";

        return MD5Utils.compute(strBefore).toLowerCase();
    }

    /**
     * Prefers the WebView default agent on API 17 and above, and falls back to the http.agent
     * system property when that call throws or on older releases.
     */
    public static String getUserAgent() {
        String useragent = "";
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                useragent = WebSettings.getDefaultUserAgent(App.get());
            } catch (Exception e) {
                useragent = System.getProperty("http.agent");
            }
        } else {
            useragent = System.getProperty("http.agent");
        }

        // 非可打印 ASCII 字符转为 \\uXXXX 形式
        StringBuilder sb = new StringBuilder();
        int length = useragent.length();
        for (int i = 0; i < length; i++) {
            char c = useragent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }

        return sb.toString();
    }

    public static void log(String message) {
    }
}
