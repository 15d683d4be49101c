/*
 * Checks that the stock list groups items by category on each tab and counts them against a free
 * limit of five. It also checks that a user at that limit cannot save another item and is offered
 * VIP. The tall screen qualifier lets the RecyclerView lay out more rows at once, so texts() can
 * read them without scrolling.
 */
package com.selvenor.petalarm.ui.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.vip.VipActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The stock list by category, its tabs, and the VIP limit on how many items a user keeps. */
@Config(qualifiers = "w360dp-h2000dp")
public class StockListActivityTest extends AppTestBase {

    @Test
    public void listGroupsItemsByCategoryAndCountsThemAgainstTheLimit() {
        logIn("13905000051");
        Stocks.add("猫粮", 1, 3);
        Stocks.add("罐头", 2, 2);
        // 冻干 has a count of 0, so it belongs on the used-up tab, yet the limit below still counts
        // it: three items out of five.
        Stocks.add("冻干", 2, 0);

        StockListActivity list = Stocks.openList();
        View rows = list.findViewById(R.id.rvList);
        waitFor(() -> texts(rows).contains("猫粮"));

        List<String> shown = texts(rows);
        // "剩余30天" follows from Stocks.add's expiry of now plus 30 days, and "零食(1)" counts only 罐头
        // on this tab.
        assertTrue(shown.toString(), shown.containsAll(List.of("主粮(1)", "零食(1)", "罐头", "3.0袋", "2.0袋", "剩余30天")));
        assertFalse(shown.toString(), shown.contains("冻干"));
        assertEquals("3/5", ((TextView) list.findViewById(R.id.tvLimit)).getText().toString());

        clickText(list.getWindow().getDecorView(), "已使用完");
        waitFor(() -> texts(rows).contains("冻干"));
        assertTrue(texts(rows).toString(), texts(rows).contains("零食(1)") && !texts(rows).contains("猫粮"));
    }

    @Test
    public void aUserWithoutVipCannotAddPastTheFreeNumber() {
        logIn("13905000052");
        // Five items fill the free number, so the limit reads "5/5" and the VIP button is shown.
        for (int i = 1; i <= 5; i++) Stocks.add("猫粮" + i, 1, 1);

        StockListActivity list = Stocks.openList();
        assertEquals("5/5", ((TextView) list.findViewById(R.id.tvLimit)).getText().toString());
        TextView vip = list.findViewById(R.id.btnVip);
        assertTrue(vip.isShown());
        assertEquals("扩充数量", vip.getText().toString());

        list.findViewById(R.id.ivActionAdd).performClick();
        Intent intent = nextStarted(list);
        StockEditActivity edit = Robolectric.buildActivity(StockEditActivity.class, intent).setup().get();
        Stocks.fillForm(edit, "罐头", "2");
        edit.findViewById(R.id.btnSubmit).performClick();
        // Saving a sixth item is refused with a toast, the editor stays open, and the server still
        // holds five items.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("上限"));

        assertEquals("囤货数量已达5件上限，开通会员可扩充数量", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(5, Stocks.all().size());

        vip.performClick();
        assertEquals(VipActivity.class.getName(), target(nextStarted(list)));
    }
}
