// Stand-in for the XPush library (not served by any registry): only the members this app calls.
package com.xuexiang.xpush.core.receiver.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xuexiang.xpush.core.dispatcher.IPushDispatcher;
import com.xuexiang.xpush.entity.XPushCommand;
import com.xuexiang.xpush.entity.XPushMsg;

/**
 * Receives the events sent by the push dispatcher and hands each to its callback.
 */
public abstract class AbstractPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        intent.setExtrasClassLoader(XPushMsg.class.getClassLoader());
        switch (action) {
            case IPushDispatcher.ACTION_RECEIVE_NOTIFICATION:
                onNotification(context, (XPushMsg) intent.getParcelableExtra(IPushDispatcher.KEY_DATA));
                break;
            case IPushDispatcher.ACTION_RECEIVE_NOTIFICATION_CLICK:
                onNotificationClick(context, (XPushMsg) intent.getParcelableExtra(IPushDispatcher.KEY_DATA));
                break;
            case IPushDispatcher.ACTION_RECEIVE_MESSAGE:
                onMessageReceived(context, (XPushMsg) intent.getParcelableExtra(IPushDispatcher.KEY_DATA));
                break;
            case IPushDispatcher.ACTION_RECEIVE_COMMAND_RESULT:
                onCommandResult(context, (XPushCommand) intent.getParcelableExtra(IPushDispatcher.KEY_DATA));
                break;
            default:
                break;
        }
    }

    public abstract void onNotification(Context context, XPushMsg msg);

    public abstract void onNotificationClick(Context context, XPushMsg msg);

    public abstract void onMessageReceived(Context context, XPushMsg msg);

    public abstract void onCommandResult(Context context, XPushCommand command);
}
