/*
 * Exercises the order detail screen on orders placed directly through MallServer. One test cancels
 * an order through the screen's confirm dialog. The other forces an order to status 2 on the
 * server, confirms receipt and follows the rate button. Each test passes the order id in the
 * key_id extra and waits for controls that appear only once the detail has loaded.
 */
package com.selvenor.petalarm.ui.mall.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.mall.MallServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Cancelling an unpaid order from its detail moves it to cancelled; receiving a delivered one opens its rating. */
public class OrderDetailActivityTest extends AppTestBase {

    @Test
    public void cancellingAnUnpaidOrderMovesItToCancelled() {
        MallServer mall = new MallServer(server, logIn("13907000014"));
        int id = mall.placeOrder(2, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("key_id", id);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // The cancel control shows only after the detail arrives, so a click before this wait
        // would find nothing.
        waitFor(() -> find(root, "取消订单") != null);

        clickText(root, "取消订单");
        // The dialog's confirming button carries the same label, so this second click is aimed at
        // the latest dialog, not the screen.
        clickText(latestDialog(), "取消订单");
        waitFor(() -> find(root, "删除订单") != null);
        // After cancelling, the order reads status 10 in the list fetched with -1, while the list
        // fetched with 0 is empty.
        assertEquals(10, mall.orders(-1).getJSONObject(0).getJSONObject("order_info").getIntValue("status"));
        assertTrue(mall.orders(0).isEmpty());
    }

    @Test
    public void receivingADeliveredOrderMakesItReadyToRate() {
        MallServer mall = new MallServer(server, logIn("13907000015"));
        int id = mall.placeOrder(2, 1);
        // The order is moved to status 2 on the server, because no payment completes in this
        // setup; the receive button is only awaited after this.
        mall.setOrderStatus(id, 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("key_id", id);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        View take = activity.findViewById(R.id.btnTake);
        waitFor(take::isShown);

        take.performClick();
        clickText(latestDialog(), "确定收货");
        // Receipt is confirmed on the server after the dialog closes, so the wait polls until
        // status turns 3 before the rate button is expected.
        waitFor(() -> mall.orders(-1).getJSONObject(0).getJSONObject("order_info").getIntValue("status") == 3);
        View rate = activity.findViewById(R.id.btnRate);
        waitFor(rate::isShown);
        rate.performClick();
        Intent rating = nextStarted(activity);
        assertEquals(OrderRateActivity.class.getName(), target(rating));
        // The list extra carries the order's goods as a string, and the goods name must appear in
        // it.
        assertTrue(rating.getStringExtra("list"), rating.getStringExtra("list").contains("喵乐成猫粮"));
    }
}
