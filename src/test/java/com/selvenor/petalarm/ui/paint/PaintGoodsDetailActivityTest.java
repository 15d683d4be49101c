/*
 * Opens the pet-painting goods page for a logged-in user and checks its title and both tab labels,
 * then taps the ratings tab; the test passes if that tap raises nothing.
 */
package com.selvenor.petalarm.ui.paint;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selvenor.petalarm.AppTestBase;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The pet-painting page opens with its goods and ratings tabs. */
public class PaintGoodsDetailActivityTest extends AppTestBase {

    @Test
    public void opensWithGoodsAndRatingTabs() {
        logIn("13907000009");
        PaintGoodsDetailActivity activity = Robolectric.buildActivity(PaintGoodsDetailActivity.class).setup().get();
        // Runs queued main-thread work so the loaded texts are in the view tree before they are
        // read.
        idle();
        View root = activity.getWindow().getDecorView();
        List<String> texts = texts(root);
        assertTrue(texts.toString(), texts.containsAll(List.of("宠物画", "商品", "评价")));
        clickText(root, "评价");
    }
}
