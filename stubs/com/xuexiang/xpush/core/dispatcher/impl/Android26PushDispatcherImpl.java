// Stand-in for the XPush library (not served by any registry): only the members this app calls.
package com.xuexiang.xpush.core.dispatcher.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.xuexiang.xpush.core.dispatcher.IPushDispatcher;

/**
 * From Android 8.0 implicit broadcasts no longer reach receivers declared in the manifest, so the
 * events are sent as explicit broadcasts to the given receiver class.
 */
public class Android26PushDispatcherImpl implements IPushDispatcher {

    private final Class<? extends BroadcastReceiver> mReceiverClass;

    public Android26PushDispatcherImpl(Class<? extends BroadcastReceiver> receiverClass) {
        mReceiverClass = receiverClass;
    }

    @Override
    public void dispatch(Context context, String action, Parcelable data) {
        Intent intent = new Intent(action);
        intent.setClass(context, mReceiverClass);
        intent.putExtra(KEY_DATA, data);
        context.sendBroadcast(intent);
    }
}
