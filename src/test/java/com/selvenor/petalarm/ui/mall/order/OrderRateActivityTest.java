/*
 * Checks that submitting the rating form publishes a comment on the goods and moves the order from
 * status 3 to 4. The order is placed through MallServer, and its first goods line is read from the
 * order detail. The list extra is then built by hand from that line's id, so the rating screen
 * opens without going through the detail screen.
 */
package com.selvenor.petalarm.ui.mall.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.ui.mall.Screens;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.mall.MallServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The rating form sends its ratings to the server. No payment completes here, so the test itself
 * moves the order to "to rate" on the server first.
 */
public class OrderRateActivityTest extends AppTestBase {

    @Test
    public void ratingAReceivedOrderPublishesTheComment() {
        MallServer mall = new MallServer(server, logIn("13907000016"));
        int id = mall.placeOrder(2, 1);
        mall.setOrderStatus(id, 3);
        // The list entry needs the order's goods line id, which differs from goods id 2 and exists
        // only once the order is placed.
        JSONObject line = mall.getObject("order/detail?id=" + id).getJSONArray("order_goods").getJSONObject(0);
        // As the order detail's rate button builds it.
        String list = "[{\"id\":" + line.getIntValue("id") + ",\"name\":\"喵乐成猫粮\",\"avatar\":\"\"}]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderRateActivity.class)
                .putExtra("key_id", id).putExtra("list", list);
        OrderRateActivity activity = Robolectric.buildActivity(OrderRateActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        Screens.waitText(root, "喵乐成猫粮");

        ((EditText) activity.findViewById(R.id.etContent)).setText("猫咪爱吃");
        clickText(root, "发布");
        // The screen finishes itself after the rating is sent; the server checks below run only
        // once it has.
        waitFor(activity::isFinishing);
        JSONArray comments = mall.getObject("goods/commentList?goods_id=2&tab=0&page=1").getJSONArray("comment_list");
        assertEquals("猫咪爱吃", comments.getJSONObject(0).getString("comment"));
        // Rating moves the order on from the status 3 set above to 4.
        assertEquals(4, mall.orders(-1).getJSONObject(0).getJSONObject("order_info").getIntValue("status"));
    }
}
