/*
 * Checks the account book's search screen, reached two ways from the account home: a keyword typed
 * in the search bar, and a month confirmed in the list header's picker. Each test logs in with its
 * own mobile number and adds entries before opening the home screen. The search activity is built
 * from the intent the home screen started, so it gets the same extras the app would pass. The
 * results list is then polled until rows appear, because they arrive later.
 */
package com.selvenor.petalarm.ui.account;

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

/** Search the book by keyword from the home's search bar, or by a month picked on the list header. */
public class AccountSearchActivityTest extends AppTestBase {

    /**
     * Chinese weekday names with Monday first. DayOfWeek.getValue() runs 1 for Monday to 7 for
     * Sunday, so value minus 1 indexes this array; a Wednesday (3) picks index 2.
     */
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    @Test
    public void keywordSearchFindsEntriesAndOpensOne() {
        logIn("13905000031");
        int pet = AccountBooks.addPet("Mimi");
        LocalDate today = LocalDate.now();
        AccountBooks.addEntry(pet, 201, 30, 1, today.toString(), "猫粮");
        AccountBooks.addEntry(pet, 202, 12.5, 1, today.toString(), "冻干鸡肉");
        // This entry matches the keyword too but is filed under pet 0, not the opened pet. The
        // test expects it to stay out of the results, so the search is limited to the pet whose
        // home was opened.
        AccountBooks.addEntry(0, 202, 7, 1, today.toString(), "冻干鸭肉");

        AccountMainActivity home = AccountMainActivityTest.openHome(pet);
        home.findViewById(R.id.rl_search_account).performClick();
        Intent intent = nextStarted(home);
        AccountSearchActivity search = Robolectric.buildActivity(AccountSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.edtSearchAccount)).setText("冻干");
        View list = search.findViewById(R.id.rvList);
        // The search runs after the text changes and its rows arrive later, so the test waits for
        // a known match before reading the list.
        waitFor(() -> texts(list).contains("冻干鸡肉"));

        List<String> shown = texts(list);
        // The row's date header is year, zero-padded month and day, then the weekday, joined by
        // one space; month 3 and day 7 print as "03" and "07".
        assertTrue(shown.toString(), shown.containsAll(List.of("零食", "¥12.5",
                String.format("%d-%02d-%02d %s", today.getYear(), today.getMonthValue(), today.getDayOfMonth(),
                        WEEK[today.getDayOfWeek().getValue() - 1]))));
        // 猫粮 does not contain the keyword, and 冻干鸭肉 belongs to another pet, so neither may be
        // listed.
        assertTrue(shown.toString(), !shown.contains("猫粮") && !shown.contains("冻干鸭肉"));

        AccountMainActivityTest.clickRow(list, "冻干鸡肉");
        Intent edit = nextStarted(search);
        assertEquals(AccountEditActivity.class.getName(), target(edit));
        // The default of 0 makes a missing "key_id" extra fail the comparison, not pass it
        // silently.
        assertEquals(AccountBooks.firstEntryId(pet), edit.getIntExtra("key_id", 0));
    }

    @Test
    public void aMonthPickedOnTheListHeaderListsThatMonth() {
        logIn("13905000032");
        int pet = AccountBooks.addPet("Mimi");
        LocalDate today = LocalDate.now();
        AccountBooks.addEntry(pet, 201, 30, 1, today.toString(), "猫粮");
        AccountBooks.addEntry(pet, 203, 50, 1, today.minusMonths(1).toString(), "体检");

        AccountMainActivity home = AccountMainActivityTest.openHome(pet);
        // The header's date view is polled because it appears only after the home list has loaded.
        waitFor(() -> home.findViewById(R.id.ll_date) != null);
        home.findViewById(R.id.ll_date).performClick();
        idle();
        clickText(latestDialog(), "确定");
        Intent intent = nextStarted(home);
        assertEquals("month", intent.getStringExtra("type"));

        AccountSearchActivity search = Robolectric.buildActivity(AccountSearchActivity.class, intent).setup().get();
        View list = search.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("猫粮"));
        // The entry dated one month back must be filtered out, which shows that the list holds
        // only the picked month.
        assertTrue(texts(list).toString(), !texts(list).contains("体检"));
        assertEquals(String.format("%d-%02d", today.getYear(), today.getMonthValue()),
                AccountMainActivityTest.text(search, R.id.tvMonthSearch));
    }
}
