/*
 * Builds one pet's book with three spend entries and one income entry this month, plus one spend
 * last month. It opens the month analysis from the home's analysis icon and checks the ranking and
 * shares on the spend tab, then on the income tab.
 */
package com.selvenor.petalarm.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The month analysis opened from a month header of the book's list: ranking and percentages per type. */
@Config(qualifiers = "w360dp-h2000dp")
public class AccountAnalysisActivityTest extends AppTestBase {

    @Test
    public void monthAnalysisRanksTheTypesForSpendAndIncome() {
        logIn("13905000021");
        int pet = AccountBooks.addPet("Mimi");
        LocalDate today = LocalDate.now();
        AccountBooks.addEntry(pet, 201, 30, 1, today.toString(), "猫粮");
        AccountBooks.addEntry(pet, 202, 12.5, 1, today.toString(), "冻干");
        AccountBooks.addEntry(pet, 203, 7.5, 1, today.toString(), "驱虫");
        AccountBooks.addEntry(pet, 201, 100, 2, today.toString(), "卖猫粮");
        // Last month's 999 must be left out of this month's figures; if it were counted, the spend
        // total would not be 50.
        AccountBooks.addEntry(pet, 203, 999, 1, today.minusMonths(1).toString(), "体检");

        AccountMainActivity home = AccountMainActivityTest.openHome(pet);
        waitFor(() -> home.findViewById(R.id.iv_budget_analysis) != null);
        home.findViewById(R.id.iv_budget_analysis).performClick();
        Intent intent = nextStarted(home);
        assertEquals(AccountAnalysisActivity.class.getName(), target(intent));
        // The analysis opens for the current month, passed as the "month" extra.
        assertEquals(today.getMonthValue(), intent.getIntExtra("month", 0));

        AccountAnalysisActivity analysis = Robolectric.buildActivity(AccountAnalysisActivity.class, intent).setup().get();
        View page = analysis.getWindow().getDecorView();
        // Each share is a spend over this month's total: 30 / 50 = 60.0%, 12.5 / 50 = 25.0% and
        // 7.5 / 50 = 15.0%. Each row also shows its amount as a negative.
        AccountMainActivityTest.waitForText(page, "主粮  60.0%");
        List<String> shown = texts(page);
        assertEquals("本月3笔共支出¥50.0", AccountMainActivityTest.text(analysis, R.id.tvBasicAna));
        assertTrue(shown.toString(), shown.containsAll(List.of("零食  25.0%", "医疗  15.0%", "¥ -30.0", "¥ -12.5", "¥ -7.5",
                "60.0%", "25.0%", "15.0%")));
        // The larger share must be listed above the smaller one.
        assertTrue(shown.toString(), shown.indexOf("主粮  60.0%") < shown.indexOf("零食  25.0%"));

        // The page asks for the spending twice (at the start and as its first tab is laid out); a late answer
        // would fill the income page with spending.
        settle();
        clickText(page, "收入");
        // The income tab holds the single entry of 100, so the summary counts one entry and its
        // type takes 100.0%.
        waitFor(() -> AccountMainActivityTest.text(analysis, R.id.tvBasicAna).equals("本月1笔共收入¥100.0"));
        AccountMainActivityTest.waitForText(page, "100.0%");
    }
}
