/*
 * Checks the daily-record home for pets set up on the server through DailyRecords. It covers pet
 * tabs that switch between one pet and all pets, the all-records list grouped under dates newest
 * first, the month grid marking record types on their days, and a tapped day showing only its own
 * records. TODAY and OTHER give two distinct days of the current month, and cell() turns a day of
 * the month into its grid position.
 */
package com.selvenor.petalarm.ui.daily_record;

import static com.selvenor.petalarm.ui.daily_record.DailyRecords.BATH;
import static com.selvenor.petalarm.ui.daily_record.DailyRecords.FEED;
import static com.selvenor.petalarm.ui.daily_record.DailyRecords.layout;
import static com.selvenor.petalarm.ui.daily_record.DailyRecords.mode;
import static com.selvenor.petalarm.ui.daily_record.DailyRecords.open;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;

/** The daily-record home with its pet tabs, all records, the month calendar and one day. */
public class DailyRecordMainActivityTest extends AppTestBase {

    /**
     * TODAY is fixed when the class loads; OTHER is the 1st, or the 2nd when today is the 1st, so
     * it never equals today and stays in the same month.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /** Another day of this month. */
    private static final LocalDate OTHER = TODAY.getDayOfMonth() == 1 ? TODAY.plusDays(1) : TODAY.withDayOfMonth(1);

    /** The position of this month's day in the month grid (cells before the 1st belong to the month before). */
    private static int cell(GridView grid, int day) {
        // Leading cells can repeat day numbers from the month before, so matches count only after
        // the first "1". For example, in a 30-day month whose grid starts 30, 31, 1, 2, day 30 is
        // found at position 31 rather than 0.
        boolean inMonth = false;
        for (int i = 0; i < grid.getChildCount(); i++) {
            String text = ((TextView) grid.getChildAt(i).findViewById(R.id.tv_day)).getText().toString();
            if (text.equals("1")) inMonth = true;
            if (inMonth && text.equals(String.valueOf(day))) return i;
        }
        // Fails the test when the day is missing from the grid.
        throw new AssertionError("no day " + day);
    }

    @Test
    public void petTabsSwitchBetweenOnePetAndAllPets() {
        logIn("13904000101");
        int doudou = DailyRecords.addPet("豆豆");
        int huahua = DailyRecords.addPet("花花");
        DailyRecords.addRecord(doudou, FEED, TODAY, "半碗");
        // Empty note; in the all-pets view the row must still read "给花花洗澡".
        DailyRecords.addRecord(huahua, BATH, TODAY, "");

        DailyRecordMainActivity home = open(doudou, "豆豆");
        View root = home.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("半碗"));
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.containsAll(List.of("全部宠物", "豆豆", "花花", "喂食")));
        // With the one-pet tab selected, the other pet's bath type must not show.
        assertFalse(shown.contains("洗澡"));

        clickText(root, "全部宠物");
        waitFor(() -> texts(root).contains("给花花洗澡"));
        assertTrue(texts(root).contains("给豆豆喂食"));
    }

    @Test
    public void allRecordsComeUnderTheirDayNewestFirst() {
        logIn("13904000102");
        int pet = DailyRecords.addPet("豆豆");
        DailyRecords.addRecord(pet, FEED, TODAY.minusDays(3), "早饭");
        DailyRecords.addRecord(pet, BATH, TODAY, "香波");

        DailyRecordMainActivity home = open(pet, "豆豆");
        View root = home.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("早饭"));
        List<String> shown = texts(root);
        // Dates are matched by LocalDate.toString, the yyyy-MM-dd form. The order must be today's
        // header, its record, the earlier header, then its record.
        int today = shown.indexOf(TODAY.toString());
        int before = shown.indexOf(TODAY.minusDays(3).toString());
        assertTrue(shown.toString(), today >= 0 && today < shown.indexOf("香波")
                && shown.indexOf("香波") < before && before < shown.indexOf("早饭"));
    }

    /** Opens the pet's records in the month mode; answers the month grid once its days are laid out. */
    private static GridView openMonth(int pet) {
        DailyRecordMainActivity home = open(pet, "豆豆");
        mode(home, "月历模式");
        View root = home.getWindow().getDecorView();
        // Polls after the mode switch; the grid counts as ready once it has more than 27 cells, at
        // least four weeks of days.
        waitFor(() -> {
            layout(root);
            GridView grid = first(root, GridView.class);
            return grid != null && grid.getChildCount() > 27;
        });
        return first(root, GridView.class);
    }

    @Test
    public void monthCalendarMarksTheDaysWithRecords() {
        logIn("13904000103");
        int pet = DailyRecords.addPet("豆豆");
        DailyRecords.addRecord(pet, FEED, OTHER, "");
        DailyRecords.addRecord(pet, BATH, TODAY, "");

        GridView grid = openMonth(pet);
        assertTrue(texts(grid.getChildAt(cell(grid, OTHER.getDayOfMonth()))).contains("喂食"));
        assertTrue(texts(grid.getChildAt(cell(grid, TODAY.getDayOfMonth()))).contains("洗澡"));
        // Day 5 serves as a day with no record, or day 6 when today is the 5th; OTHER is the 1st
        // or 2nd, so neither choice clashes with it.
        int unmarked = TODAY.getDayOfMonth() == 5 ? 6 : 5;
        List<String> plain = texts(grid.getChildAt(cell(grid, unmarked)));
        assertFalse(plain.toString(), plain.contains("喂食") || plain.contains("洗澡"));
    }

    @Test
    public void aDayOfTheMonthShowsOnlyThatDaysRecords() {
        logIn("13904000104");
        int pet = DailyRecords.addPet("豆豆");
        DailyRecords.addRecord(pet, FEED, OTHER, "那天的饭");
        DailyRecords.addRecord(pet, BATH, TODAY, "今天的澡");

        GridView grid = openMonth(pet);
        View root = grid.getRootView();
        int position = cell(grid, OTHER.getDayOfMonth());
        // The cell is passed as the view, the position and the id, as a tap on that day would pass
        // them.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Laid out so the day's list is rebuilt before polling.
        layout(root);

        waitFor(() -> texts(root).contains("那天的饭"));
        // Today's bath record must not appear for the other day.
        assertFalse(texts(root).contains("今天的澡"));
    }
}
