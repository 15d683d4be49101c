/*
 * Drives GoodsListActivity opened without a keyword, which lists eight goods, and checks its price
 * sort and brand filter. Rows are read from the fragment's RecyclerView children, so only laid-out
 * rows count, and the h2000dp qualifier gives room for all eight. waitNames polls those names
 * until a predicate holds, and turns a timeout into a message with what is shown.
 */
package com.selvenor.petalarm.ui.mall.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.mall.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The goods list sorts by price and filters by brand. A tall screen lays out every row. */
@Config(qualifiers = "h2000dp")
public class GoodsListActivityTest extends AppTestBase {

    private static GoodsListActivity open(String mobile) {
        logIn(mobile);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GoodsListActivity.class);
        GoodsListActivity activity = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        // Each test starts from the full, unfiltered list of eight goods.
        waitNames(activity, names -> names.size() == 8);
        return activity;
    }

    /** Waits until the list's goods names pass the check; a timeout names what the list shows. */
    private static void waitNames(GoodsListActivity activity, java.util.function.Predicate<List<String>> check) {
        try {
            // waitFor's own failure is wrapped so that the message carries the names on screen
            // when it gave up.
            waitFor(() -> check.test(names(activity)));
        } catch (AssertionError e) {
            throw new AssertionError("list shows " + names(activity), e);
        }
    }

    /** The goods names of the list, in its order. */
    private static List<String> names(GoodsListActivity activity) {
        return column(activity, R.id.tvName);
    }

    /**
     * Walks the RecyclerView's current children in order and takes the text of the view with this
     * id; children without it are skipped, so there is one entry per row that has it.
     */
    private static List<String> column(GoodsListActivity activity, int id) {
        List<String> out = new ArrayList<>();
        RecyclerView list = activity.getFragment().getRvList().getRecyclerView();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) out.add(text.getText().toString());
        }
        return out;
    }

    @Test
    public void priceTabOrdersByPrice() {
        GoodsListActivity activity = open("13907000004");
        View root = activity.getWindow().getDecorView();
        Screens.tap(root, "价格");
        // The sort has taken effect once the first row is no longer 喵乐幼猫粮, and a count of eight
        // shows the whole list has been laid out again.
        waitNames(activity, names -> names.size() == 8 && !names.get(0).equals("喵乐幼猫粮"));
        List<String> prices = column(activity, R.id.tvPrice);
        double last = 0;
        for (String price : prices) {
            // Strips everything but digits and dots, so "￥19.90" becomes 19.90, and requires each
            // price to be at least the one above it; last starts at 0, so the first row always
            // passes.
            double p = Double.parseDouble(price.replaceAll("[^0-9.]", ""));
            assertTrue(prices.toString(), p >= last);
            last = p;
        }
    }

    @Test
    public void brandFilterKeepsOnlyThatBrand() {
        GoodsListActivity activity = open("13907000005");
        View root = activity.getWindow().getDecorView();
        Screens.tap(root, "筛选");
        View filter = activity.findViewById(R.id.flContainerFilter);
        Screens.waitText(filter, "汪星人");
        // The drawer's slide-in animation does not run without drawing: its tags are tapped directly.
        Screens.findAny(filter, "汪星人").performClick();
        // Saving the filter reloads the list with only the brand's three goods, and the test
        // checks their order as well as their names.
        activity.findViewById(R.id.btnSave).performClick();
        waitNames(activity, names -> names.size() == 3);
        assertEquals(List.of("汪星人幼犬粮", "汪星人成犬粮", "汪星人发声球"), names(activity));
    }
}
