/*
 * Follows a reminder from the home grid to the server. The main screen's reminder tile opens the
 * pet detail, whose add button starts the plan editor. Each sub-screen (type list, repeat choice)
 * is built from the editor's started intent and returns its result through PetData.returnResult.
 * The time comes from a wheel dialog, and the save is checked both in the server's plan list and
 * on the detail screen once the editor's OK result reaches it.
 */
package com.selvenor.petalarm.ui.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.main.MainActivity;
import com.selvenor.petalarm.ui.pet.plan.PlanEditActivity;
import com.selvenor.petalarm.ui.pet.plan.PlanRepeatTypeActivity;
import com.selvenor.petalarm.ui.pet.plan.PlanTypeListActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import wheelpicker.widget.WheelView;

/** The home grid's 提醒 tile, then + : a new plan with a type, a repeat and a time is saved and shows in the list. */
@Config(qualifiers = "w360dp-h780dp")
public class PlanEditActivityTest extends AppTestBase {

    @Test
    public void newPlanWithTypeRepeatAndTimeIsSavedAndListed() {
        String token = logIn("13903000011");
        int petId = PetData.addPet(server, token, "豆豆", 1);

        // Calendar read and write are granted before any screen opens, so the flow runs with
        // calendar access already held.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
        MainActivity main = startMain();
        // The main screen loads its pet list after start; the tile is tapped only once the one pet
        // is in it.
        waitFor(() -> MainActivity.Companion.getPetList().size() == 1);
        // The tile's label is not clickable: the grid's click sits on the whole tile.
        PetData.clickRow(main.getWindow().getDecorView(), "提醒");
        PetDetailNewActivity detail = Robolectric.buildActivity(PetDetailNewActivity.class, nextStarted(main)).setup().get();
        // This text shows once the detail has loaded its empty plan list, so the add button below
        // acts on a loaded screen.
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("暂无数据"));
        detail.findViewById(R.id.image).performClick();

        // The editor's intent is kept so the detail can be answered for this same request at the
        // end.
        Intent editIntent = nextStarted(detail);
        PlanEditActivity edit = Robolectric.buildActivity(PlanEditActivity.class, editIntent).setup().get();
        View root = edit.getWindow().getDecorView();
        assertTrue(texts(root).toString(), texts(root).contains("豆豆"));

        edit.findViewById(R.id.llType).performClick();
        PlanTypeListActivity types = Robolectric.buildActivity(PlanTypeListActivity.class, nextStarted(edit)).setup().get();
        waitFor(() -> texts(types.getWindow().getDecorView()).contains("吃药"));
        PetData.clickRow(types, "吃药");
        PetData.returnResult(edit, types);

        edit.findViewById(R.id.llRepeatType).performClick();
        PlanRepeatTypeActivity repeat = Robolectric.buildActivity(PlanRepeatTypeActivity.class, nextStarted(edit)).setup().get();
        PetData.clickRow(repeat, "每天");
        PetData.returnResult(edit, repeat);

        edit.findViewById(R.id.llTime).performClick();
        Dialog picker = latestDialog();
        List<WheelView> wheels = PetData.wheels(picker);
        // Index 21 on the first wheel and 30 on the second give the 21:30 checked below.
        wheels.get(0).setSelectedIndex(21);
        wheels.get(1).setSelectedIndex(30);
        clickText(picker, "确定");
        assertTrue(texts(root).containsAll(List.of("吃药", "每天", "21:30")));

        edit.findViewById(R.id.btnSave).performClick();
        waitFor(() -> ((JSONArray) PetData.call(server, token, "GET", "alarm/myPlanList")).size() == 1);
        JSONObject plan = ((JSONArray) PetData.call(server, token, "GET", "alarm/myPlanList")).getJSONObject(0);
        assertEquals(petId, plan.getIntValue("pet_id"));
        assertEquals("吃药", plan.getString("note_type_name"));
        // The daily repeat choice is saved as repeat_type 1.
        assertEquals(1, plan.getIntValue("repeat_type"));
        assertEquals("21:30", plan.getString("plan_show"));

        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Robolectric does not pass the finished editor's result back by itself; once RESULT_OK is
        // delivered, the detail is expected to reload and show the new plan.
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, null);
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("给豆豆吃药"));
    }
}
