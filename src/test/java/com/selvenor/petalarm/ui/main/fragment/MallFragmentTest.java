package com.selvenor.petalarm.ui.main.fragment;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.ui.mall.Screens;
import com.selvenor.petalarm.ui.main.MainActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The mall tab shows its categories, the running flash sale and the first category's goods. */
public class MallFragmentTest extends AppTestBase {

    @Test
    public void mallTabShowsCategoriesFlashSaleAndGoods() {
        logIn("13907000001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(1000);
        View root = activity.getWindow().getDecorView();
        Screens.tap(root, "商城");

        // The first category tab (猫粮) pages its goods; the flash sale always has goods 4 on offer.
        Screens.waitText(root, "喵乐成猫粮");
        List<String> texts = texts(root);
        assertTrue(texts.toString(), texts.containsAll(List.of("全部分类", "猫砂", "狗粮", "喵乐幼猫粮", "喵乐膨润土猫砂")));
        assertTrue(texts.toString(), !texts.contains("汪星人成犬粮"));
    }
}
