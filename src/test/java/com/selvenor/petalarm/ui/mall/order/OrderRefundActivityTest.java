package com.selvenor.petalarm.ui.mall.order;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowToast;

/**
 * L13: the refund form shows the order and its reasons and sends the request. No order here can be
 * paid, so the server refuses a refund of an unpaid order and the order keeps no refund request.
 */
public class OrderRefundActivityTest extends AppTestBase {

    @Test
    public void refundOfAnUnpaidOrderIsRefused() {
        MallServer mall = new MallServer(server, logIn("13907000017"));
        int id = mall.placeOrder(2, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderRefundActivity.class).putExtra("key_id", id);
        OrderRefundActivity activity = Robolectric.buildActivity(OrderRefundActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        Screens.waitText(root, "喵乐成猫粮");
        assertTrue(texts(root).toString(), texts(root).contains("不可修改，最多￥159.00，含发货邮费0.0"));

        activity.findViewById(R.id.llReason).performClick();
        idle();
        clickText(latestDialog(), "拍错了");
        activity.findViewById(R.id.btnCommit).performClick();
        waitFor(() -> "该订单不能申请退款".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, mall.orders(-1).getJSONObject(0).getJSONObject("order_info").getIntValue("refund_apply_status"));
    }
}
