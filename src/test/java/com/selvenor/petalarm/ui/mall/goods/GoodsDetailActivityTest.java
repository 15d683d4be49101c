/*
 * Opens the detail of goods 3 and adds it to the cart through the spec dialog with a chosen
 * flavour, size and a count of two. It then checks the single cart row the server now holds.
 */
package com.selvenor.petalarm.ui.mall.goods;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.ui.mall.Screens;
import com.selvenor.petalarm.ui.mall.MallServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Choosing a spec and a count on the goods detail and adding it to the cart. */
public class GoodsDetailActivityTest extends AppTestBase {

    @Test
    public void chosenSpecGoesIntoTheCart() {
        MallServer mall = new MallServer(server, logIn("13907000006"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("key_id", 3);
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        Screens.waitText(root, "自然派豆腐猫砂");

        clickText(root, "加入购物车");
        // The first add-to-cart tap only opens the spec dialog; the second one, inside the dialog,
        // sends the choice and closes it.
        Dialog dialog = latestDialog();
        clickText(dialog, "绿茶");
        clickText(dialog, "6L");
        // The plus sign raises the count from one to two.
        clickText(dialog, "＋");
        clickText(dialog, "加入购物车");
        waitFor(() -> !dialog.isShowing());

        JSONArray cart = mall.cart();
        assertEquals(1, cart.size());
        JSONObject row = cart.getJSONObject(0);
        assertEquals(3, row.getIntValue("goods_id"));
        // The 绿茶 and 6L pair chosen above is stored as spec 303.
        assertEquals(303, row.getIntValue("goods_spec_id"));
        assertEquals(2, row.getIntValue("num"));
    }
}
