/*
 * Goes from the detail of goods 1 to its ratings. The rating header, shown once the detail list is
 * scrolled to it, opens RateListActivity. That screen lists all three ratings at first, then only
 * the bad one after its filter tab is tapped.
 */
package com.selvenor.petalarm.ui.mall.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.ui.mall.Screens;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The goods detail's rating header opens the ratings, which filter by kind. */
public class RateListActivityTest extends AppTestBase {

    @Test
    public void ratingsOfTheGoodsFilterByKind() {
        logIn("13907000007");
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("key_id", 1);
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, detailIntent).setup().get();
        View detailRoot = detail.getWindow().getDecorView();
        Screens.waitText(detailRoot, "喵乐幼猫粮");
        // The rating header is the list's second row, below the pictures: scroll to it.
        ((androidx.recyclerview.widget.RecyclerView) detail.findViewById(com.selvenor.petalarm.R.id.rvList)).scrollToPosition(1);
        // The header counts three ratings; 33% positive means one of the three is good.
        Screens.waitText(detailRoot, "评价(3)");
        // Tapping the positive-rate text starts the ratings screen, and the test captures the
        // intent instead of running it.
        clickText(detailRoot, "好评率33%");
        Intent intent = nextStarted(detail);
        assertEquals(RateListActivity.class.getName(), target(intent));

        RateListActivity activity = Robolectric.buildActivity(RateListActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        Screens.waitText(root, "物流有点慢");
        assertTrue(texts(root).containsAll(List.of("评价(3)", "猫咪很爱吃，颗粒大小合适")));

        // The bad-rating tab reloads the list: its own comment 包装破了 shows, and the comments of the
        // other two ratings are gone.
        clickText(root, "差评");
        Screens.waitText(root, "包装破了");
        List<String> texts = texts(root);
        assertFalse(texts.toString(), texts.contains("物流有点慢"));
        assertFalse(texts.toString(), texts.contains("猫咪很爱吃，颗粒大小合适"));
    }
}
