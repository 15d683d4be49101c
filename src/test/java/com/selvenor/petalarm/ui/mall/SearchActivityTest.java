/*
 * Follows a hot search word from SearchActivity, which hands the word back as its result, into a
 * GoodsListActivity started with that keyword. It then checks that the list holds a matching goods
 * and not a goods without the word.
 */
package com.selvenor.petalarm.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.ui.mall.goods.GoodsListActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A hot search word from the server searches the goods. */
public class SearchActivityTest extends AppTestBase {

    @Test
    public void hotWordFindsMatchingGoods() {
        logIn("13907000003");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View root = search.getWindow().getDecorView();
        // Hot words come from the server, so the test waits for the word to show before tapping
        // it.
        Screens.waitText(root, "磨牙");
        clickText(root, "磨牙");
        // SearchActivity reports the tapped word through its result intent instead of opening the
        // list itself.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        String keyword = shadowOf(search).getResultIntent().getStringExtra("keyword");
        assertEquals("磨牙", keyword);

        // The mall tab opens the goods list with the keyword it got back.
        Intent intent = new Intent(search, GoodsListActivity.class).putExtra("keyword", keyword).putExtra("nickname", keyword);
        // The list is built from a hand-made intent carrying the keyword in both extras; the
        // awaited goods contains the word, and 汪星人发声球 must be absent.
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        View listRoot = list.getWindow().getDecorView();
        Screens.waitText(listRoot, "自然派磨牙棒");
        List<String> texts = texts(listRoot);
        assertFalse(texts.toString(), texts.contains("汪星人发声球"));
    }
}
