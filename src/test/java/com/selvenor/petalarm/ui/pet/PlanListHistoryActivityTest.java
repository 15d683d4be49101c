package com.selvenor.petalarm.ui.pet;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.pet.plan.PlanEditActivity;
import com.selvenor.petalarm.ui.pet.plan.PlanListHistoryActivity;

import java.time.LocalDate;
import java.util.ArrayList;

import module.bean.PlanBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * P8: the plan history (done plans, as PlanListHistoryActivity.start hands them over; no screen starts it yet):
 * shows when each was done, 编辑 opens the plan, a long press deletes it.
 */
public class PlanListHistoryActivityTest extends AppTestBase {

    @Test
    public void showsDonePlansOpensEditAndDeletes() {
        String token = logIn("13903000081");
        int petId = PetData.addPet(server, token, "豆豆", 1);
        int planId = PlanListFragmentTest.addPlan(token, petId, 4, 4, LocalDate.now().minusDays(7), 8);
        int done = (int) (System.currentTimeMillis() / 1000);
        PetData.call(server, token, "POST", "alarm/setFinishAt", "plan_id", String.valueOf(planId),
                "finish_at", String.valueOf(done), "note", "");
        ArrayList<PlanBean> history = new ArrayList<>(JSON.parseArray(
                JSON.toJSONString(PetData.call(server, token, "GET", "alarm/myPlanList")), PlanBean.class));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);

        PlanListHistoryActivity activity = Robolectric.buildActivity(PlanListHistoryActivity.class,
                new Intent(app, PlanListHistoryActivity.class).putExtra("plan_history_list", history)).setup().get();
        View root = activity.getWindow().getDecorView();
        idle();
        LocalDate today = LocalDate.now();
        waitFor(() -> texts(root).contains(String.format("%02d月%02d日完成", today.getMonthValue(), today.getDayOfMonth())));

        clickText(root, "编辑");
        Intent edit = nextStarted(activity);
        assertEquals(PlanEditActivity.class.getName(), target(edit));
        assertEquals(planId, edit.getIntExtra("key_id", 0));

        RecyclerView rv = ((EasyRecyclerView) activity.findViewById(R.id.rvList)).getRecyclerView();
        rv.getChildAt(0).performLongClick();
        clickText(latestDialog(), "删除");
        waitFor(() -> ((JSONArray) PetData.call(server, token, "GET", "alarm/myPlanList")).isEmpty());
    }
}
