/*
 * Checks where push messages lead. A pass-through message dispatched through XPush to
 * CustomPushReceiver must post a notification whose content intent starts the page named in the
 * payload. A JPush "notification opened" broadcast to MyReceiver must start its page with the id
 * taken from the extras. Each routed tap starts two activities, the target first and MainActivity
 * second; with the token removed, the click starts LoginActivity instead.
 */
package com.selvenor.petalarm.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.ui.breed.BreedDetailActivity;
import com.selvenor.petalarm.ui.login.LoginActivity;
import com.selvenor.petalarm.ui.main.MainActivity;
import com.selvenor.petalarm.ui.mall.msg.MallMsgListActivity;
import com.xuexiang.xpush.XPush;
import com.xuexiang.xpush.core.dispatcher.IPushDispatcher;
import com.xuexiang.xpush.core.dispatcher.impl.Android26PushDispatcherImpl;
import com.xuexiang.xpush.entity.XPushMsg;

import cn.jpush.android.api.JPushInterface;

import module.util.push.MyReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Push rules: a pass-through message becomes a notification whose tap routes by page_type; logged out, taps open log-in. */
public class PushRoutingTest extends AppTestBase {

    /**
     * Both fields refer to the one Robolectric application; its shadow keeps the queue of started
     * intents, which the tests read in order.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    @Test
    public void messageNotificationTapOpensMallMessages() throws Exception {
        logIn("13901000007");
        XPush.initAuto(app);
        // Dispatches a receive-message action whose JSON carries the title, the content and the
        // extras that the receiver turns into a notification.
        new Android26PushDispatcherImpl(CustomPushReceiver.class).dispatch(app, IPushDispatcher.ACTION_RECEIVE_MESSAGE,
                new XPushMsg(1, "", "", "{\"title\":\"订单发货\",\"content\":\"您的订单已发货\",\"extras\":{\"page_type\":5,\"id\":\"9\"}}", "", null));
        idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification must carry the payload's title. Sending its content intent
        // plays the user's tap.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("订单发货", shadowOf(shown).getContentTitle().toString());
        shown.contentIntent.send();
        idle();

        // The started-activity queue is read in order: the message list first, then MainActivity.
        assertEquals(MallMsgListActivity.class.getName(), target(shadowApp.getNextStartedActivity()));
        assertEquals(MainActivity.class.getName(), target(shadowApp.getNextStartedActivity()));
    }

    @Test
    public void jPushTapOpensBreedDetailAndLoggedOutTapOpensLogin() {
        logIn("13901000008");
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"page_type\":7,\"id\":\"3\"}");
        new MyReceiver().onReceive(app, opened);
        Intent breed = shadowApp.getNextStartedActivity();
        assertEquals(BreedDetailActivity.class.getName(), target(breed));
        assertEquals(MainActivity.class.getName(), target(shadowApp.getNextStartedActivity()));
        // The "bean" extra is a JSON object whose id is the payload's "id" string "3", read back
        // as the number 3.
        assertEquals(3, com.alibaba.fastjson.JSON.parseObject(breed.getStringExtra("bean")).getIntValue("id"));

        // Removing the stored token makes the following click open LoginActivity instead of the
        // payload's page.
        module.util.SharedPreferencesUtil.remove("token");
        new CustomPushReceiver().onNotificationClick(app, new XPushMsg(-1, "", "", null, "{\"page_type\":8,\"id\":\"5\"}", null));
        assertEquals(LoginActivity.class.getName(), target(shadowApp.getNextStartedActivity()));
    }
}
