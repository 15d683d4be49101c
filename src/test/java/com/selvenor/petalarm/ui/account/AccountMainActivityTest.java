/*
 * Tests the book home for one pet's book and provides helpers that the other account tests reuse.
 * openHome builds AccountMainActivity with the pet as "key_id" and waits for both of its loads.
 * text, waitForText, clickRow and showPage read views, wait for texts, tap list rows and switch
 * the pager. The tests cover the totals header, the month list, the trend page that opens a
 * month's bill, the chart page's yearly shares, and switching to the shared book from the title
 * picker.
 */
package com.selvenor.petalarm.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Home, month groups, trend to a month's bill, charts: all reached from the book home (home tile 7). */
@Config(qualifiers = "w360dp-h2000dp")
public class AccountMainActivityTest extends AppTestBase {

    /** Opens the book home as home tile 7 does (MainMoreActivity.funcClick: "key_id" = the pet). */
    static AccountMainActivity openHome(int petId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountMainActivity.class).putExtra("key_id", petId);
        AccountMainActivity home = Robolectric.buildActivity(AccountMainActivity.class, intent).setup().get();
        // The totals and the pet list (which sets the title) answer separately.
        waitFor(() -> ((TextView) home.findViewById(R.id.tvAccountNum)).length() > 0
                && ((TextView) home.findViewById(R.id.tvTitle)).length() > 0);
        return home;
    }

    /**
     * Searches the activity's whole window, so views inside its fragments are found as well.
     */
    static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        // Returns the view's current text as a String; the id must belong to a TextView under
        // root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until a view under root shows the text; says what it shows when it does not. */
    static void waitForText(View root, String text) {
        try {
            waitFor(() -> texts(root).contains(text));
        } catch (AssertionError e) {
            // On timeout the error is replaced with one that lists every text found under root,
            // showing what the page held instead.
            throw new AssertionError("no " + text + " in " + texts(root));
        }
    }

    /** Clicks the list row (a RecyclerView child) that shows the text. */
    static void clickRow(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no row with " + text + " in " + texts(root));
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    static void showPage(AccountMainActivity home, int page) {
        ((ViewPager) home.findViewById(R.id.vpList)).setCurrentItem(page);
        // idle lets the newly selected page run its queued work before the test reads it.
        idle();
    }

    @Test
    public void homeShowsThePetsBookTotals() {
        logIn("13905000001");
        int pet = AccountBooks.addPet("Mimi");
        String today = LocalDate.now().toString();
        AccountBooks.addEntry(pet, 201, 30, 1, today, "猫粮");
        AccountBooks.addEntry(pet, 202, 12.5, 1, today, "冻干");
        AccountBooks.addEntry(pet, 203, 100, 2, today, "报销");

        AccountMainActivity home = openHome(pet);

        assertEquals("Mimi", text(home, R.id.tvTitle));
        // Spend is 30 + 12.5 = 42.5. The income of 100 is shown separately without a currency
        // sign, and the count of 3 includes the income entry.
        assertEquals("¥42.5", text(home, R.id.tvOutPut));
        assertEquals("100", text(home, R.id.tvInCome));
        assertEquals("共3笔", text(home, R.id.tvAccountNum));
    }

    @Test
    public void monthTabGroupsEntriesByMonthWithTheirTotals() {
        logIn("13905000002");
        int pet = AccountBooks.addPet("Mimi");
        LocalDate today = LocalDate.now();
        LocalDate lastMonth = today.minusMonths(1);
        AccountBooks.addEntry(pet, 201, 30, 1, today.toString(), "猫粮");
        AccountBooks.addEntry(pet, 203, 100, 2, today.toString(), "报销");
        AccountBooks.addEntry(pet, 203, 50, 1, lastMonth.toString(), "体检");

        AccountMainActivity home = openHome(pet);
        View list = home.findViewById(R.id.rv_list);
        // Waiting for last month's remark makes sure both months have been bound before the list
        // is read.
        waitForText(list, "体检");

        List<String> shown = texts(list);
        int thisHeader = shown.indexOf(today.getMonthValue() + "月");
        // This month's header must come before last month's, so newer months are listed first.
        int lastHeader = shown.lastIndexOf(lastMonth.getMonthValue() + "月");
        assertTrue(shown.toString(), thisHeader >= 0 && lastHeader > thisHeader);
        // The two texts right after the year header are this month's spend, 30, and its income,
        // 100.
        assertEquals("¥: 30", shown.get(shown.indexOf(today.getYear() + "年") + 1));
        assertEquals("¥: 100", shown.get(shown.indexOf(today.getYear() + "年") + 2));
        assertTrue(shown.toString(), shown.containsAll(List.of("猫粮", "报销", "体检", "¥: 50", "¥ -30", "¥100")));
    }

    @Test
    public void trendTabOpensTheMonthsBillGroupedByDay() {
        logIn("13905000003");
        int pet = AccountBooks.addPet("Mimi");
        LocalDate today = LocalDate.now();
        AccountBooks.addEntry(pet, 201, 30, 1, today.toString(), "猫粮");
        AccountBooks.addEntry(pet, 202, 12.5, 1, today.toString(), "冻干");
        AccountBooks.addEntry(pet, 203, 100, 2, today.toString(), "报销");

        AccountMainActivity home = openHome(pet);
        showPage(home, 1);
        String month = today.getMonthValue() + "月";
        View trend = home.getConsumptionListFragment().requireView();
        // The trend page shows this month's spend as -42.50 and its income as 100.00, both with
        // two decimals.
        waitForText(trend, "￥-42.50");
        assertTrue(texts(trend).contains("￥100.00"));

        // Tapping the month's row starts AccountMonthListActivity for that month.
        clickRow(trend, month);
        Intent bill = nextStarted(home);
        assertEquals(AccountMonthListActivity.class.getName(), target(bill));
        AccountMonthListActivity monthList = Robolectric.buildActivity(AccountMonthListActivity.class, bill).setup().get();
        waitForText(monthList.findViewById(R.id.rvList), "冻干");

        List<String> shown = texts(monthList.getWindow().getDecorView());
        // The month's bill lists spend only: -42.5 is 30 + 12.5, and the income entry "报销" must
        // not appear.
        assertEquals("-42.5", text(monthList, R.id.tvCost));
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", text(monthList, R.id.tvTime));
        assertTrue(shown.toString(), shown.containsAll(List.of("支出：-42.5", "￥-30", "￥-12.5", "猫粮")));
        assertTrue(shown.toString(), !shown.contains("报销"));
    }

    @Test
    public void chartTabShowsEachTypesShareOfTheYear() {
        logIn("13905000004");
        int pet = AccountBooks.addPet("Mimi");
        String today = LocalDate.now().toString();
        AccountBooks.addEntry(pet, 201, 30, 1, today, "猫粮");
        AccountBooks.addEntry(pet, 202, 12.5, 1, today, "冻干");
        AccountBooks.addEntry(pet, 201, 100, 2, today, "卖猫粮");

        AccountMainActivity home = openHome(pet);
        showPage(home, 2);
        View pager = home.findViewById(R.id.vpList);
        // Year shares are taken over spend only: 30 / 42.5 = 0.70588, shown as 70.59%, and 12.5 /
        // 42.5 shows as 29.41%. The income of 100 counts in neither.
        waitForText(pager, "主粮  70.59%");

        List<String> shown = texts(pager);
        assertTrue(shown.toString(), shown.containsAll(List.of("零食  29.41%", "-30", "-12.5")));
        assertTrue(shown.toString(), shown.contains(LocalDate.now().getYear() + "年共支出2笔，合计¥42.5"));
    }

    @Test
    public void theSharedBookIsPickedFromTheTitleAndKeepsItsOwnEntries() {
        logIn("13905000005");
        int pet = AccountBooks.addPet("Mimi");
        String today = LocalDate.now().toString();
        AccountBooks.addEntry(pet, 201, 30, 1, today, "猫粮");
        AccountBooks.addEntry(0, 206, 8, 1, today, "寄养");

        AccountMainActivity home = openHome(pet);
        // Before switching, the home shows the pet's book with 30 spent; the shared book's 8 is
        // not included.
        assertEquals("¥30", text(home, R.id.tvOutPut));

        home.findViewById(R.id.tvTitle).performClick();
        idle();
        clickRow(latestDialog().getWindow().getDecorView(), "共用账本");
        // Choosing the shared book reloads the totals to its single spend of 8 and sets the home's
        // pet id to 0.
        waitFor(() -> text(home, R.id.tvOutPut).equals("¥8"));

        assertEquals("共用账本", text(home, R.id.tvTitle));
        assertEquals(0, home.getPet_id());
        assertEquals("共1笔", text(home, R.id.tvAccountNum));
    }
}
