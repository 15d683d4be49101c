package com.selvenor.petalarm.ui.mall.daily_crazy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.ui.mall.Screens;
import com.selvenor.petalarm.ui.mall.goods.GoodsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The flash sale shows the running session's goods; a goods opens its detail. */
public class DailyCrazyListActivityTest extends AppTestBase {

    @Test
    public void runningSessionListsItsGoods() {
        logIn("13907000008");
        DailyCrazyListActivity activity = Robolectric.buildActivity(DailyCrazyListActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Goods 4 is on offer in every session of the day, so also in the running one.
        Screens.waitText(root, "喵乐膨润土猫砂");
        Screens.clickRow(root, "喵乐膨润土猫砂");
        Intent intent = nextStarted(activity);
        assertEquals(GoodsDetailActivity.class.getName(), target(intent));
        assertEquals(4, intent.getIntExtra("key_id", 0));
    }
}
