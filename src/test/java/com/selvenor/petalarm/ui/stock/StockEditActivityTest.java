/*
 * Walks one stock item through the editor's whole life, and checks that a typed category is kept,
 * reading each result back from the server with Stocks.all(). Editors are built by hand from the
 * intents the list starts. Their results are handed back to the list with receiveResult, because a
 * hand-built activity's result does not reach the list by itself.
 */
package com.selvenor.petalarm.ui.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;

import module.bean.StockBean;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Add a stock item from the list's add button, edit it from its row, delete it from the editor. */
public class StockEditActivityTest extends AppTestBase {

    @Test
    public void addEditAndDeleteAnItem() {
        logIn("13905000061");
        StockListActivity list = Stocks.openList();
        list.findViewById(R.id.ivActionAdd).performClick();
        // The list only starts the editor; nextStarted takes that intent so the editor can be
        // built from it with the same extras.
        Intent addIntent = nextStarted(list);
        StockEditActivity add = Robolectric.buildActivity(StockEditActivity.class, addIntent).setup().get();
        Stocks.fillForm(add, "猫粮", "4");
        ((EditText) add.findViewById(R.id.etRemark)).setText("放在柜子里");
        add.findViewById(R.id.btnSubmit).performClick();
        // Saving finishes the editor with RESULT_OK; the list is not told of the new item until
        // that result is passed on below.
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // The only item on the server must hold everything the form filled in, and the photo
        // picked in fillForm must be saved as a URL on the local host.
        StockBean saved = Stocks.all().get(0);
        assertEquals("猫粮", saved.getTitle());
        assertEquals(4.0, saved.getNum(), 0);
        assertEquals("袋", saved.getUnit());
        assertEquals("主粮", saved.getNote_type_name());
        assertEquals("猫", saved.getP_pet_type_name());
        assertEquals("放在柜子里", saved.getNote());
        assertTrue(saved.getImage(), saved.getImage().startsWith("http://127.0.0.1:"));

        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor(() -> texts(list.findViewById(R.id.rvList)).contains("猫粮"));
        Stocks.clickRow(list.findViewById(R.id.rvList), "猫粮");
        Intent open = nextStarted(list);
        StockEditActivity edit = Robolectric.buildActivity(StockEditActivity.class, open).setup().get();
        // The count typed as "4" comes back as "4.0", as the number is kept as a double.
        assertEquals("4.0", ((EditText) edit.findViewById(R.id.tvCount)).getText().toString());
        ((EditText) edit.findViewById(R.id.tvCount)).setText("6");
        edit.findViewById(R.id.btnSubmit).performClick();
        waitFor(edit::isFinishing);
        assertEquals(6.0, Stocks.all().get(0).getNum(), 0);

        // A fresh editor built from the same row intent offers deletion; the confirm dialog
        // repeats "删除", and afterwards the server's list is empty.
        StockEditActivity delete = Robolectric.buildActivity(StockEditActivity.class, open).setup().get();
        clickText(delete.getWindow().getDecorView(), "删除");
        clickText(latestDialog(), "删除");
        waitFor(delete::isFinishing);
        assertTrue(Stocks.all().isEmpty());
    }

    @Test
    public void aTypedCategoryIsKeptAsTheUsersOwn() {
        logIn("13905000062");
        StockListActivity list = Stocks.openList();
        list.findViewById(R.id.ivActionAdd).performClick();
        StockEditActivity add = Robolectric.buildActivity(StockEditActivity.class, nextStarted(list)).setup().get();
        Stocks.fillForm(add, "鱼油", "1");
        // The category picker's "自定义" row opens a second dialog where a name can be typed.
        add.findViewById(R.id.llType).performClick();
        idle();
        Stocks.clickRow(Stocks.decor(latestDialog()), "自定义");
        ((EditText) latestDialog().findViewById(R.id.etStockType)).setText("保健品");
        latestDialog().findViewById(R.id.btnSave).performClick();
        idle();
        // The typed name replaces the 主粮 category that fillForm picked, is saved with the item,
        // and gets its own group header on the list with a count of one.
        assertEquals("保健品", ((android.widget.TextView) add.findViewById(R.id.tvType)).getText().toString());
        add.findViewById(R.id.btnSubmit).performClick();
        waitFor(add::isFinishing);

        assertEquals("保健品", Stocks.all().get(0).getNote_type_name());
        waitFor(() -> texts(list.findViewById(R.id.rvList)).contains("保健品(1)"));
    }
}
