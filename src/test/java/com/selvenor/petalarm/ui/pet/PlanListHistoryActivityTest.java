/*
 * Checks the done-plan history. Of two plans, only the one given a finish time through
 * alarm/setFinishAt should appear, labelled with today's month and day. The history is reached
 * from the second toolbar image of the pet detail. Its edit control must start the plan editor
 * with the plan id, and a long press deletes the plan on the server.
 */
package com.selvenor.petalarm.ui.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.pet.plan.PlanEditActivity;
import com.selvenor.petalarm.ui.pet.plan.PlanListHistoryActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The plan history (the plans marked done), opened from the plan list's toolbar: shows when each was done,
 * 编辑 opens the plan, a long press deletes it.
 */
@Config(qualifiers = "w360dp-h780dp")
public class PlanListHistoryActivityTest extends AppTestBase {

    @Test
    public void showsDonePlansOpensEditAndDeletes() {
        String token = logIn("13903000081");
        int petId = PetData.addPet(server, token, "豆豆", 1);
        // This plan is marked done below; the other stays open and must not show in the history.
        int planId = PlanListFragmentTest.addPlan(token, petId, 4, 4, LocalDate.now().minusDays(7), 8);
        PlanListFragmentTest.addPlan(token, petId, 1, 1, LocalDate.now().minusDays(2), 9);
        // The finish time is the current time in epoch seconds, so the label awaited below carries
        // today's date.
        int done = (int) (System.currentTimeMillis() / 1000);
        PetData.call(server, token, "POST", "alarm/setFinishAt", "plan_id", String.valueOf(planId),
                "finish_at", String.valueOf(done), "note", "");
        PetData.loadHome(server, token);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);

        PetDetailNewActivity plans = Robolectric.buildActivity(PetDetailNewActivity.class,
                PetData.recordScreen(PetDetailNewActivity.class, petId, "豆豆", 0)).setup().get();
        waitFor(() -> texts(decor(plans)).containsAll(java.util.List.of("给豆豆驱虫", "给豆豆喂食")));
        // The toolbar holds several views with the id image; the second one starts the history
        // screen.
        views(plans.findViewById(R.id.toolbar), R.id.image).get(1).performClick();
        PlanListHistoryActivity activity = Robolectric.buildActivity(PlanListHistoryActivity.class, nextStarted(plans)).setup().get();
        View root = activity.getWindow().getDecorView();
        idle();
        LocalDate today = LocalDate.now();
        // The label pads month and day to two digits: March 5 reads 03月05日完成.
        waitFor(() -> texts(root).contains(String.format("%02d月%02d日完成", today.getMonthValue(), today.getDayOfMonth())));
        assertFalse(texts(root).contains("给豆豆喂食"));

        clickText(root, "编辑");
        Intent edit = nextStarted(activity);
        assertEquals(PlanEditActivity.class.getName(), target(edit));
        // The editor is started with the done plan's id under key_id.
        assertEquals(planId, edit.getIntExtra("key_id", 0));

        RecyclerView rv = ((EasyRecyclerView) activity.findViewById(R.id.rvList)).getRecyclerView();
        rv.getChildAt(0).performLongClick();
        clickText(latestDialog(), "删除");
        // Deleting the done plan leaves only the open plan on the server.
        waitFor(() -> ((JSONArray) PetData.call(server, token, "GET", "alarm/myPlanList")).size() == 1);
    }
}
