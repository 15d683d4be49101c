/*
 * Drives checkout end to end. A logged-in account gets an address and one cart line, and the
 * confirm screen is checked to show them. Submitting creates the order and starts the pay screen,
 * and a cancelled pay result then sends the flow on to the main screen. After each UI step the
 * server's state is read back through MallServer, so each check covers both the screen and what
 * the server holds.
 */
package com.selvenor.petalarm.ui.mall.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.ui.mall.Screens;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.common.PayActivity;
import com.selvenor.petalarm.ui.main.MainActivity;
import com.selvenor.petalarm.ui.mall.MallServer;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Checkout of the ticked cart rows makes an order that stays unpaid after the pay attempt. */
public class OrderConfirmActivityTest extends AppTestBase {

    @Test
    public void checkoutMakesAnOrderThatStaysUnpaid() {
        MallServer mall = new MallServer(server, logIn("13907000012"));
        mall.addAddress("张三");
        mall.post("goods/addToCart", "goods_id=2&goods_spec_id=0&num=1");
        // setup() takes the activity through create, start and resume; the screen's data arrives
        // after that, so the text wait below must come before any assertion on it.
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class).setup().get();
        View root = confirm.getWindow().getDecorView();
        Screens.waitText(root, "喵乐成猫粮");
        assertTrue(texts(root).toString(), texts(root).containsAll(List.of("张三 13907000999", "北京市北京市朝阳区", "合计：￥159.00")));

        clickText(root, "提交订单");
        // A one-slot array lets the lambda keep the intent it found; waitFor repeats the lambda
        // until nextStarted stops returning null.
        Intent[] pay = new Intent[1];
        waitFor(() -> (pay[0] = nextStarted(confirm)) != null);
        assertEquals(PayActivity.class.getName(), target(pay[0]));
        JSONArray orders = mall.orders(-1);
        assertEquals(1, orders.size());
        JSONObject order = orders.getJSONObject(0).getJSONObject("order_info");
        // The pay screen's order_id extra must equal the id of the single order on the server,
        // which ties the pay attempt to the order just created.
        assertEquals(order.getIntValue("id"), pay[0].getIntExtra("order_id", 0));
        assertEquals(159.0, order.getDoubleValue("total_price"), 0.001);
        // Submitting empties the cart, so the one line added above is gone.
        assertEquals(0, mall.cart().size());

        // WeChat (the preselected way) is not installed here: the attempt ends at its dialog.
        PayActivity payActivity = Robolectric.buildActivity(PayActivity.class, pay[0]).setup().get();
        payActivity.findViewById(R.id.tvPay).performClick();
        idle();
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("您未安装微信，无法使用微信支付"));
        // After the refused attempt the order's status still reads 0.
        assertEquals(0, mall.orders(-1).getJSONObject(0).getJSONObject("order_info").getIntValue("status"));

        // Back from the pay screen, checkout goes on to the order list.
        shadowOf(confirm).receiveResult(pay[0], Activity.RESULT_CANCELED, null);
        Intent next = nextStarted(confirm);
        assertEquals(MainActivity.class.getName(), target(next));
        assertTrue(next.hasExtra("order"));
    }
}
