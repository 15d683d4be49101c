/*
 * Checks that using part of a stock item from its list row lowers its count and is logged in its
 * use history. It also checks that deleting a use of an item that was used up puts that count
 * back.
 */
package com.selvenor.petalarm.ui.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Use some of an item from its row, then its use history; a used-up item's use can be deleted. */
public class StockHistoryListActivityTest extends AppTestBase {

    @Test
    public void usingTwoOfFiveLeavesThreeAndLogsTheUse() {
        logIn("13905000071");
        Stocks.add("猫粮", 1, 5);
        StockListActivity list = Stocks.openList();
        View rows = list.findViewById(R.id.rvList);
        waitFor(() -> texts(rows).contains("5.0袋"));

        Stocks.row(rows, "猫粮").findViewById(R.id.ivUse).performClick();
        idle();
        EditText count = latestDialog().findViewById(R.id.etWeight);
        count.setText("6");
        clickText(latestDialog(), "保存");
        // A use of 6 when only 5 are left is refused with a toast naming the 5袋 that remain; the
        // dialog stays open, so the count can be changed and saved again.
        waitFor(() -> "使用数量不能大于剩余数量5袋".equals(ShadowToast.getTextOfLatestToast()));
        count.setText("2");
        clickText(latestDialog(), "保存");
        // Using 2 of 5 leaves 3.0袋, both on the row and on the server.
        waitFor(() -> texts(rows).contains("3.0袋"));
        assertEquals(3.0, Stocks.all().get(0).getNum(), 0);

        Stocks.row(rows, "猫粮").findViewById(R.id.ivHistory).performClick();
        Intent intent = nextStarted(list);
        StockHistoryListActivity history = Robolectric.buildActivity(StockHistoryListActivity.class, intent).setup().get();
        waitFor(() -> texts(history.findViewById(R.id.rvList)).contains("使用数量：2.0袋"));
        List<String> shown = texts(history.findViewById(R.id.rvList));
        // The use's date is shown in ISO form, and the opening date, which Stocks.add sets to now,
        // in yyyy.MM.dd form.
        assertTrue(shown.toString(), shown.contains(LocalDate.now().toString()));
        String opened = LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy.MM.dd"));
        assertTrue(shown.toString(), shown.contains("开封时间：" + opened));
    }

    @Test
    public void deletingAUseOfAUsedUpItemPutsItsCountBack() {
        logIn("13905000072");
        Stocks.add("罐头", 2, 2);
        int id = Stocks.all().get(0).getId();
        // Using both of the 2 cans through the API leaves a count of 0, so the item is listed
        // under "已使用完".
        module.net.IApiKt.getApi().storeGoodsUse(id, 2f, LocalDate.now().toString()).blockingFirst();
        StockListActivity list = Stocks.openList();
        clickText(list.getWindow().getDecorView(), "已使用完");
        View rows = list.findViewById(R.id.rvList);
        waitFor(() -> texts(rows).contains("罐头"));

        Stocks.row(rows, "罐头").findViewById(R.id.ivHistory).performClick();
        StockHistoryListActivity history = Robolectric.buildActivity(StockHistoryListActivity.class, nextStarted(list)).setup().get();
        View uses = history.findViewById(R.id.rvList);
        waitFor(() -> texts(uses).contains("使用数量：2.0袋"));
        // A used-up item's history also shows the day it was finished.
        assertTrue(texts(uses).toString(), texts(uses).contains("使用完毕时间：" + LocalDate.now()));

        Stocks.row(uses, "使用数量：2.0袋").findViewById(R.id.iv_edit_button).performClick();
        idle();
        clickText(latestDialog(), "删除");
        waitFor(() -> !texts(uses).contains("使用数量：2.0袋"));
        // Deleting the only use puts the count back from 0 to 2.0.
        assertEquals(2.0, Stocks.all().get(0).getNum(), 0);
    }
}
