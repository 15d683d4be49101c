/*
 * Checks the cart screen against carts set up through MallServer for the logged-in user. Each test
 * adds goods by API, opens CartActivity, waits for a row name, then drives ticks or counts and
 * reads the total text. The first test also checks that the ticks reach the server's is_checked
 * flags. The second checks that a promotion goods with a count above one is held back by a dialog
 * before checkout starts anything.
 */
package com.selvenor.petalarm.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.mall.order.OrderConfirmActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The cart's ticks and total, and its rule that a promotion goods goes to checkout one at a time. */
public class CartActivityTest extends AppTestBase {

    /**
     * Builds and resumes the activity, then blocks until the named row's text shows, because the
     * cart fills in from the server after setup; a name that never shows fails after waitText's
     * timeout.
     */
    private static CartActivity open(String waitForName) {
        CartActivity activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        Screens.waitText(root, waitForName);
        return activity;
    }

    /**
     * Reads the total as displayed, currency sign and two decimals included, so the assertions
     * compare whole strings such as "￥536.00".
     */
    private static String total(CartActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvTotalPrice)).getText().toString();
    }

    @Test
    public void tickingTwoRowsTotalsThem() {
        // The token from logIn lets MallServer act as the same user the activity shows, so the
        // rows added here are the rows the screen loads.
        MallServer mall = new MallServer(server, logIn("13907000010"));
        mall.post("goods/addToCart", "goods_id=2&goods_spec_id=0&num=1");
        mall.post("goods/addToCart", "goods_id=5&goods_spec_id=0&num=2");
        mall.post("goods/addToCart", "goods_id=6&goods_spec_id=0&num=1");
        CartActivity activity = open("汪星人成犬粮");
        View root = activity.getWindow().getDecorView();
        // All three rows count at first: 536.00 is the sum over goods 2, two units of goods 5, and
        // goods 6.
        assertEquals("￥536.00", total(activity));

        // With every row ticked, one click on select-all clears all ticks, which the 0.00 total
        // confirms before single rows are ticked again.
        activity.findViewById(R.id.cbSelectAll).performClick();
        waitFor(() -> total(activity).equals("￥0.00"));
        Screens.row(root, "喵乐成猫粮").findViewById(R.id.ivCheck).performClick();
        waitFor(() -> total(activity).equals("￥159.00"));
        Screens.row(root, "汪星人幼犬粮").findViewById(R.id.ivCheck).performClick();
        // 159.00 plus the second row's 138.00 gives 297.00; the row left unticked makes up the
        // remaining 239.00 of 536.00.
        waitFor(() -> total(activity).equals("￥297.00"));

        // The ticks are stored on the server, so every row but goods 6 must come back with
        // is_checked 1.
        JSONArray cart = mall.cart();
        for (int i = 0; i < cart.size(); i++) {
            JSONObject r = cart.getJSONObject(i);
            assertEquals(r.toString(), r.getIntValue("goods_id") == 6 ? 0 : 1, r.getIntValue("is_checked"));
        }
    }

    @Test
    public void promotionGoodsGoesToCheckoutOneAtATime() {
        MallServer mall = new MallServer(server, logIn("13907000011"));
        mall.post("goods/addToCart", "goods_id=4&goods_spec_id=0&num=2");
        CartActivity activity = open("喵乐膨润土猫砂");
        View root = activity.getWindow().getDecorView();
        // Goods 4 is in every flash-sale session: its promotion price counts.
        assertEquals("￥39.80", total(activity));

        // Two units at the promotion price of 19.90 give 39.80; checkout is refused with a dialog,
        // and the null from nextStarted shows no screen was started.
        clickText(root, "去结算(1)");
        assertTrue(texts(latestDialog().getWindow().getDecorView())
                .contains("活动商品“喵乐膨润土猫砂”只能购买一件，请修改数量后提交"));
        assertNull(nextStarted(activity));

        clickText(latestDialog(), "好的");
        // After the dialog is dismissed, one minus tap brings the count to one and the total to
        // 19.90, and the same checkout button now opens order confirmation.
        Screens.row(root, "喵乐膨润土猫砂").findViewById(R.id.btnMinus).performClick();
        waitFor(() -> total(activity).equals("￥19.90"));
        clickText(root, "去结算(1)");
        Intent intent = nextStarted(activity);
        assertEquals(OrderConfirmActivity.class.getName(), target(intent));
    }
}
