// Stand-in for the XPush library (not served by any registry): only the members this app calls.
package com.xuexiang.xpush.core.dispatcher;

import android.content.Context;
import android.os.Parcelable;

/**
 * Delivers push events to the app's receiver. The event travels as an intent with one of the
 * actions below and its message or command under {@link #KEY_DATA}.
 */
public interface IPushDispatcher {

    String ACTION_RECEIVE_NOTIFICATION = "com.xuexiang.xpush.core.action.RECEIVE_NOTIFICATION";
    String ACTION_RECEIVE_NOTIFICATION_CLICK = "com.xuexiang.xpush.core.action.RECEIVE_NOTIFICATION_CLICK";
    String ACTION_RECEIVE_MESSAGE = "com.xuexiang.xpush.core.action.RECEIVE_MESSAGE";
    String ACTION_RECEIVE_COMMAND_RESULT = "com.xuexiang.xpush.core.action.RECEIVE_COMMAND_RESULT";

    String KEY_DATA = "com.xuexiang.xpush.core.key.DATA";

    void dispatch(Context context, String action, Parcelable data);
}
