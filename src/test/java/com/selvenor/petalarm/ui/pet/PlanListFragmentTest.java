/*
 * Tests the plan list inside the pet detail screen. Plans are created on the server with addPlan,
 * and the test waits for the calendar's marked days. A day is then chosen by calling the
 * fragment's onDateSelected, the shown plan is marked done through its dialog, and it is deleted
 * by long press. addPlan and planOf are shared with PlanListHistoryActivityTest, and
 * PetData.loadHome fills MainActivity's pet list before the screen opens.
 */
package com.selvenor.petalarm.ui.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.haibin.calendarview.CalendarView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.pet.fragment.PlanListFragment;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The plans screen (home grid 提醒): day marks, the chosen day's plans, mark done, delete by long press. */
@Config(qualifiers = "w360dp-h780dp")
public class PlanListFragmentTest extends AppTestBase {

    /**
     * Saves a plan as the app's form posts it and returns its plan_id. start_at is the start day's
     * local midnight in epoch seconds plus hour times 3600: hour 8 adds 28800. The minute is
     * always 0.
     */
    static int addPlan(String token, int petId, int noteType, int repeatType, LocalDate start, int hour) {
        int at = (int) start.atStartOfDay(ZoneId.systemDefault()).toEpochSecond() + hour * 3600;
        return ((com.alibaba.fastjson.JSONObject) PetData.call(server, token, "POST", "alarm/savePlan", "plan_id", "0",
                "pet_id", String.valueOf(petId), "note_type", String.valueOf(noteType), "voice_id", "1", "volume", "50",
                "info", "", "repeat_type", String.valueOf(repeatType), "frequency", "1", "start_at", String.valueOf(at),
                "hour", String.valueOf(hour), "minute", "0")).getIntValue("plan_id");
    }

    @Test
    public void dayMarksDayListMarkDoneAndDelete() throws Exception {
        String token = logIn("13903000021");
        int petId = PetData.addPet(server, token, "豆豆", 1);
        LocalDate today = LocalDate.now();
        // A plan with repeat type 1 starting two days ago, and one with repeat type 0 three days
        // ahead.
        int daily = addPlan(token, petId, 1, 1, today.minusDays(2), 8);
        addPlan(token, petId, 3, 0, today.plusDays(3), 9);
        PetData.loadHome(server, token);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PetDetailNewActivity.class)
                .putExtra("key_id", petId).putExtra("nickname", "豆豆").putExtra("type", 0);
        PetDetailNewActivity activity = Robolectric.buildActivity(PetDetailNewActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // The day list's first load is complete once this text shows.
        waitFor(() -> texts(root).contains("给豆豆洗澡"));

        CalendarView calendar = activity.findViewById(R.id.calender);
        // schemeDates is a private field of the calendar view, read by reflection to count its
        // marked days, so it must be made accessible first.
        Field f = CalendarView.class.getDeclaredField("schemeDates");
        f.setAccessible(true);
        waitFor(() -> {
            try {
                // At least two marked days are expected, but when three days ahead lies in the
                // next month the later mark is outside the month on show. For example, from the
                // 29th of a 30-day month, plus three days lands on the 2nd, and the wait then
                // passes on the month test alone.
                return ((Set<?>) f.get(calendar)).size() >= 2 || today.getMonthValue() != today.plusDays(3).getMonthValue();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });

        PlanListFragment fragment = (PlanListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        LocalDate tomorrow = today.plusDays(1);
        com.haibin.calendarview.Calendar day = new com.haibin.calendarview.Calendar();
        day.setYear(tomorrow.getYear());
        day.setMonth(tomorrow.getMonthValue());
        day.setDay(tomorrow.getDayOfMonth());
        // Calling onDateSelected directly selects tomorrow without tapping the calendar; the month
        // set above is LocalDate's 1-based value.
        fragment.onDateSelected(day, true);
        waitFor(() -> !texts(root).contains("给豆豆洗澡"));
        assertTrue(texts(root).contains("给豆豆喂食"));

        RecyclerView list = ((EasyRecyclerView) activity.findViewById(R.id.rvList)).getRecyclerView();
        list.getChildAt(0).findViewById(R.id.btnMark).performClick();
        // The mark dialog's view is kept before its time picker opens, because latestDialog then
        // returns the picker, and the save button below belongs to the mark dialog.
        View dialog = latestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.tvTime).performClick();
        clickText(latestDialog(), "确定");
        dialog.findViewById(R.id.btnSave).performClick();
        // A finish_at above 0 on the server shows that the plan was marked done.
        waitFor(() -> planOf(token, daily).getIntValue("finish_at") > 0);

        // A long press on the first row offers deletion; afterwards the server keeps one of the
        // two plans and the deleted row's text leaves the screen.
        list.getChildAt(0).performLongClick();
        clickText(latestDialog(), "删除");
        waitFor(() -> ((JSONArray) PetData.call(server, token, "GET", "alarm/myPlanList")).size() == 1);
        waitFor(() -> !texts(root).contains("给豆豆喂食"));
        assertFalse(texts(root).contains("给豆豆洗澡"));
        assertEquals(1, ((JSONArray) PetData.call(server, token, "GET", "alarm/myPlanList")).size());
    }

    /**
     * Reads one plan by id from alarm/editPlan; the test polls its finish_at through this.
     */
    static com.alibaba.fastjson.JSONObject planOf(String token, int id) {
        return (com.alibaba.fastjson.JSONObject) PetData.call(server, token, "GET", "alarm/editPlan", "plan_id", String.valueOf(id));
    }
}
