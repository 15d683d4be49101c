/*
 * Walks from the category screen to a brand's goods list. It waits for the first category's
 * sub-categories, picks the litter category and taps a brand. It then builds the
 * BrandGoodsListActivity from the captured intent.
 */
package com.selvenor.petalarm.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.ui.mall.goods.BrandGoodsListActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A category's sub-categories and brands; a brand opens its goods by category. */
public class CategoryActivityTest extends AppTestBase {

    @Test
    public void categoryShowsItsBrandsAndABrandShowsItsGoods() {
        logIn("13907000002");
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        Screens.waitText(root, "幼猫粮");

        // Tapping a category row reloads the content beside it; the 豆腐猫砂 sub-category shows the
        // litter category has loaded before a brand is chosen.
        Screens.clickRow(root, "猫砂");
        Screens.waitText(root, "豆腐猫砂");
        Screens.clickRow(root, "自然派");
        Intent intent = nextStarted(activity);
        assertEquals(BrandGoodsListActivity.class.getName(), target(intent));

        BrandGoodsListActivity brand = Robolectric.buildActivity(BrandGoodsListActivity.class, intent).setup().get();
        View brandRoot = brand.getWindow().getDecorView();
        Screens.waitText(brandRoot, "自然派磨牙棒");
        List<String> texts = texts(brandRoot);
        // The brand's list shows that brand's goods across its categories, and none of another
        // brand's goods.
        assertTrue(texts.toString(), texts.containsAll(List.of("全部", "猫砂", "狗狗玩具", "自然派豆腐猫砂")));
        assertFalse(texts.toString(), texts.contains("喵乐膨润土猫砂"));
    }
}
