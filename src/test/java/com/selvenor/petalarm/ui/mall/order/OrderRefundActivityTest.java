package com.selvenor.petalarm.ui.mall.order;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.ui.mall.Screens;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.mall.MallServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The refund form shows the order and its reasons and sends the request. No payment completes
 * here, so the test itself marks the order paid (to ship) on the server first.
 */
public class OrderRefundActivityTest extends AppTestBase {

    @Test
    public void refundOfAPaidOrderIsAppliedForWithItsReason() {
        MallServer mall = new MallServer(server, logIn("13907000017"));
        int id = mall.placeOrder(2, 1);
        mall.setOrderStatus(id, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderRefundActivity.class).putExtra("key_id", id);
        OrderRefundActivity activity = Robolectric.buildActivity(OrderRefundActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        Screens.waitText(root, "喵乐成猫粮");
        assertTrue(texts(root).toString(), texts(root).contains("不可修改，最多￥159.00，含发货邮费0.0"));

        activity.findViewById(R.id.llReason).performClick();
        idle();
        clickText(latestDialog(), "拍错了");
        activity.findViewById(R.id.btnCommit).performClick();
        waitFor(() -> mall.orders(-1).getJSONObject(0).getJSONObject("order_info").getIntValue("refund_apply_status") == 1);
    }
}
