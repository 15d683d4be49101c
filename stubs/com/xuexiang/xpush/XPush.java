// Stand-in for the XPush library (not served by any registry): only the members this app calls.
// There is no vendor push channel here: registration makes a device token on the phone and reports
// it as a command result, and notification clicks are handed to the app's receiver through the
// dispatcher, as the library does.
package com.xuexiang.xpush;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.xuexiang.xpush.core.dispatcher.IPushDispatcher;
import com.xuexiang.xpush.entity.XPushCommand;
import com.xuexiang.xpush.entity.XPushMsg;

import java.util.Map;
import java.util.UUID;

public final class XPush {

    private static final String TAG = "XPush";
    private static final String PREFS_NAME = "xpush";
    private static final String KEY_PUSH_TOKEN = "push_token";

    private static Application sContext;
    private static boolean sDebug;
    private static IPushDispatcher sDispatcher;

    private XPush() {
    }

    /**
     * Sets up push for the application. There is one push platform here, the phone itself, so
     * nothing has to be chosen.
     */
    public static void initAuto(Application application) {
        sContext = application;
        log("initAuto");
    }

    public static Context getContext() {
        return sContext;
    }

    public static void debug(boolean isDebug) {
        sDebug = isDebug;
    }

    public static void setIPushDispatcher(IPushDispatcher dispatcher) {
        sDispatcher = dispatcher;
    }

    /**
     * Registers the device. The token is made once and kept, and is reported to the receiver as
     * the result of the register command.
     */
    public static void register() {
        if (sContext == null) {
            Log.e(TAG, "register: XPush.initAuto(application) has not been called");
            return;
        }
        SharedPreferences prefs = sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_PUSH_TOKEN, "");
        if (TextUtils.isEmpty(token)) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_PUSH_TOKEN, token).apply();
        }
        log("register, token: " + token);
        dispatch(sContext, IPushDispatcher.ACTION_RECEIVE_COMMAND_RESULT,
                new XPushCommand(XPushCommand.TYPE_REGISTER, XPushCommand.RESULT_SUCCESS, token));
    }

    /**
     * The token from {@link #register()}; empty before the device has registered.
     */
    public static String getPushToken() {
        if (sContext == null) {
            return "";
        }
        return sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_PUSH_TOKEN, "");
    }

    /**
     * Hands a notification click to the app's receiver.
     */
    public static void transmitNotificationClick(Context context, int msgId, String title, String content,
                                                 String extraMsg, Map<String, String> keyValue) {
        XPushMsg msg = new XPushMsg(msgId, title, content, null, extraMsg, keyValue);
        log("transmitNotificationClick: " + msg);
        dispatch(context, IPushDispatcher.ACTION_RECEIVE_NOTIFICATION_CLICK, msg);
    }

    private static void dispatch(Context context, String action, Parcelable data) {
        Context appContext = context.getApplicationContext();
        if (sDispatcher != null) {
            sDispatcher.dispatch(appContext, action, data);
        } else {
            // Without a dispatcher the event goes out as a broadcast within this app.
            Intent intent = new Intent(action);
            intent.setPackage(appContext.getPackageName());
            intent.putExtra(IPushDispatcher.KEY_DATA, data);
            appContext.sendBroadcast(intent);
        }
    }

    private static void log(String message) {
        if (sDebug) {
            Log.d(TAG, message);
        }
    }
}
