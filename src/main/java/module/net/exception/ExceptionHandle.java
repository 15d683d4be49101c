/*
 * Maps any Throwable from a request chain to a ResponseThrowable that carries a numeric code and a
 * display message, and logs both the input and the result. HTTP, JSON parse, connect and SSL
 * handshake failures get fixed codes from ERROR. A ServerException keeps the server's own code and
 * message, and anything else becomes UNKNOWN. HandleFuc throws ServerException, and
 * HttpResponseFunc hands the ResponseThrowable to subscribers.
 */
package module.net.exception;

import android.util.Log;

import com.google.gson.JsonParseException;

import java.net.ConnectException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 异常捕获处理
 */

public class ExceptionHandle {

    private static final int UNAUTHORIZED = 401;       //未授权
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;          //找不到响应
    private static final int REQUEST_TIMEOUT = 408;    //请求超时
    private static final int INTERNAL_SERVER_ERROR = 500;  //服务器内部错误
    private static final int BAD_GATEWAY = 502;           //错误网关
    private static final int SERVICE_UNAVAILABLE = 503;   //服务不可用
    private static final int GATEWAY_TIMEOUT = 504;       //网关超时

    private static String TAG = ExceptionHandle.class.getSimpleName();

    /**
     * Checks run in order and the first match wins, and the original throwable is kept as the
     * cause of the returned ResponseThrowable. For example, a ConnectException yields code 1002
     * with message 网络异常3, while ServerException(100007, "x") yields code 100007 and message "x".
     */
    public static ResponseThrowable handleException(Throwable e) {
        Log.e(TAG, "e------- " + e);
        ResponseThrowable ex;
        if (e instanceof HttpException) {             //HTTP错误   HttpException用于存在于http访问中的一些请求异常状态http code
            HttpException httpException = (HttpException) e;
            ex = new ResponseThrowable(e, ERROR.HTTP_ERROR, "网络异常5");
            Log.e(TAG, "ex-5------- " + ex);
            return ex;

        } else if (e instanceof ServerException){    //服务器返回的错误
            ServerException resultException = (ServerException) e;
            ex = new ResponseThrowable(resultException, resultException.code, resultException.msg);
            Log.e(TAG, "ex-------- " + ex);
            return ex;

        } else if (e instanceof JsonParseException
                || e instanceof JSONException ) {  //解析错误  Json解析异常
            ex = new ResponseThrowable(e, ERROR.PARSE_ERROR, "网络异常4");
            Log.e(TAG, "ex-4------- " + ex);
            return ex;

        } else if (e instanceof ConnectException) {   //网络问题
            ex = new ResponseThrowable(e, ERROR.NETWORK_ERROR, "网络异常3");
            Log.e(TAG, "ex-3------- " + ex);
            return ex;

        } else if (e instanceof SSLHandshakeException) { //证书验证失败
            ex = new ResponseThrowable(e, ERROR.SSL_ERROR, "网络异常2");
            Log.e(TAG, "ex-2------- " + ex);
            return ex;
        } else {
            ex = new ResponseThrowable(e, ERROR.UNKNOWN, "网络异常1");
            Log.e(TAG, "ex-1------- " + ex);
            return ex;
        }
    }


    /**
     * 约定异常
     */
    public class ERROR {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 1000;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 1001;
        /**
         * 网络错误
         */
        public static final int NETWORK_ERROR = 1002;

        /**
         * 协议出错
         */
        public static final int HTTP_ERROR = 1003;

        /**
         * 证书出错
         */
        public static final int SSL_ERROR = 1005;
    }

    /**
     * Passing msg to the Exception constructor makes getMessage return the same text as the msg
     * field, and the wrapped throwable becomes getCause.
     */
    public static class ResponseThrowable extends Exception {
        public int code;
        public String msg;

        public ResponseThrowable(Throwable throwable, int code,String msg) {
            super(msg, throwable);
            this.code = code;
            this.msg = msg;
        }
    }


    /**
     * The code and message live only in public fields, and the RuntimeException constructor
     * receives neither, so handleException reads the fields rather than getMessage.
     */
    public static class ServerException extends RuntimeException {
        public int code;
        public String msg;
        public ServerException(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
