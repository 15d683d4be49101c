/*
 * Places an order through MallServer and checks that its submitted message in MallMsgListActivity
 * opens that order's detail. It then marks the order shipped and looks for the courier message in
 * CourierMsgListActivity. Both message texts are built from the order number read from the newest
 * order in the list.
 */
package com.selvenor.petalarm.ui.mall.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.ui.mall.Screens;
import com.selvenor.petalarm.ui.mall.MallServer;
import com.selvenor.petalarm.ui.mall.order.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A new order's message in the mall messages opens that order; once shipped, its courier message is listed. */
public class MallMsgListActivityTest extends AppTestBase {

    @Test
    public void orderMessageOpensTheOrder() {
        MallServer mall = new MallServer(server, logIn("13907000020"));
        int id = mall.placeOrder(2, 1);
        // Status -1 lists all orders, newest first, so index 0 is the order just placed.
        JSONObject order = mall.orders(-1).getJSONObject(0).getJSONObject("order_info");
        String content = "您的订单" + order.getString("order_sn") + "已提交，请尽快付款";

        MallMsgListActivity activity = Robolectric.buildActivity(MallMsgListActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        Screens.waitText(root, content);
        Screens.clickRow(root, content);
        Intent intent = nextStarted(activity);
        assertEquals(OrderDetailActivity.class.getName(), target(intent));
        assertEquals(id, intent.getIntExtra("key_id", 0));

        // Status 2 makes the server ship the order, which is what adds the courier message checked
        // below.
        mall.setOrderStatus(id, 2);
        CourierMsgListActivity courier = Robolectric.buildActivity(CourierMsgListActivity.class).setup().get();
        View courierRoot = courier.getWindow().getDecorView();
        String shipped = "您的订单" + order.getString("order_sn") + "已由中通快递发出";
        Screens.waitText(courierRoot, shipped);
        assertTrue(texts(courierRoot).contains("订单已发货"));
        // The submitted message belongs to the mall message list only, so it must not appear among
        // the courier messages.
        assertTrue(!texts(courierRoot).contains(content));
    }
}
