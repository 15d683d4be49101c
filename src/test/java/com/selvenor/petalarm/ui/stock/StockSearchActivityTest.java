/*
 * Checks that stock search matches items by name across both in-stock and used-up items, and that
 * a found row opens the editor with that item.
 */
package com.selvenor.petalarm.ui.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Search stock by name from the list's search icon; a found row opens its editor. */
public class StockSearchActivityTest extends AppTestBase {

    @Test
    public void searchFindsItemsByNameInBothTabs() {
        logIn("13905000081");
        Stocks.add("猫粮", 1, 3);
        // 猫罐头 has a count of 0, so it is a used-up item; the search for "猫" must still find it
        // beside 猫粮 and leave out 狗粮.
        Stocks.add("猫罐头", 2, 0);
        Stocks.add("狗粮", 1, 2);
        StockListActivity list = Stocks.openList();
        ((View) list.findViewById(R.id.image)).performClick();
        Intent intent = nextStarted(list);
        assertEquals(StockSearchActivity.class.getName(), target(intent));

        StockSearchActivity search = Robolectric.buildActivity(StockSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.edtSearchAccount)).setText("猫");
        View rows = search.findViewById(R.id.rvList);
        waitFor(() -> texts(rows).contains("猫罐头") && texts(rows).contains("猫粮"));
        assertFalse(texts(rows).contains("狗粮"));

        Stocks.clickRow(rows, "猫罐头");
        Intent edit = nextStarted(search);
        assertEquals(StockEditActivity.class.getName(), target(edit));
        // The editor receives the row's item as a JSON string extra named "bean".
        assertEquals("猫罐头", com.alibaba.fastjson.JSON.parseObject(edit.getStringExtra("bean")).getString("title"));
    }
}
