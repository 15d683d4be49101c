/*
 * Drives the pet record screens against the test server, and each test uses its own login phone
 * number. Each test adds a pet through PetData, loads home data, then builds the record activity
 * from an intent made by PetData.recordScreen. Records are added and removed through the real
 * views and dialogs. The list helper checks each result in the server's history for that pet, and
 * the screen's text checks it again. Any activity the app starts is taken with nextStarted and
 * built by Robolectric, so each step relies on the one before it having started the next screen.
 */
package com.selvenor.petalarm.ui.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Weight records and their guide (home grid 体重记录), abnormal records (异常记录) and medical records (宠物病历). */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
public class RecordsTest extends AppTestBase {

    /**
     * Reads page 1 of a pet's history at the given path, sending pet_id as a string. The response
     * is cast to JSONArray, so a path whose data is not an array fails with a ClassCastException
     * here.
     */
    private static JSONArray list(String token, String path, int petId) {
        return (JSONArray) PetData.call(server, token, "GET", path, "pet_id", String.valueOf(petId), "page", "1");
    }

    @Test
    public void weightRecordIsAddedListedAndDeleted() {
        String token = logIn("13903000071");
        int petId = PetData.addPet(server, token, "豆豆", 1);
        PetData.loadHome(server, token);
        // The last argument of recordScreen picks the record kind in these tests: 1 for the weight
        // screen here, 2 for abnormal records and 3 for medical records below.
        PetGrowthActivity growth = Robolectric.buildActivity(PetGrowthActivity.class,
                PetData.recordScreen(PetGrowthActivity.class, petId, "豆豆", 1)).setup().get();
        View root = growth.getWindow().getDecorView();
        idle();

        // The add button opens a dialog rather than an activity, so the weight field and save
        // button are looked up in latestDialog's window.
        growth.findViewById(R.id.iv_float_action_add).performClick();
        View dialog = latestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.etWeight)).setText("4.5");
        dialog.findViewById(R.id.btnSave).performClick();
        // Waiting on the server list first tells a failed save apart from a screen that did not
        // refresh.
        waitFor(() -> list(token, "record/growHistory", petId).size() == 1);
        waitFor(() -> texts(root).contains("4.5kg"));

        // EasyRecyclerView wraps a plain RecyclerView. The long press goes to its first child,
        // which is the only record at this point.
        RecyclerView rv = ((EasyRecyclerView) growth.findViewById(R.id.rvList)).getRecyclerView();
        rv.getChildAt(0).performLongClick();
        clickText(latestDialog(), "删除");
        waitFor(() -> list(token, "record/growHistory", petId).isEmpty());
        waitFor(() -> !texts(root).contains("4.5kg"));

        // The 说明 link starts PetWeightInstructionsActivity, which is built from the started intent
        // and must show the text for the juvenile stage.
        clickText(root, "说明");
        PetWeightInstructionsActivity guide = Robolectric.buildActivity(PetWeightInstructionsActivity.class, nextStarted(growth)).setup().get();
        waitFor(() -> texts(decor(guide)).contains("幼年期：体重增长最快，需少食多餐"));
    }

    @Test
    public void abnormalRecordWithTypeIsSavedAndListed() {
        String token = logIn("13903000072");
        int petId = PetData.addPet(server, token, "豆豆", 1);
        PetData.loadHome(server, token);
        PetDetailNewActivity records = Robolectric.buildActivity(PetDetailNewActivity.class,
                PetData.recordScreen(PetDetailNewActivity.class, petId, "豆豆", 2)).setup().get();
        idle();
        // On the records screen, R.id.image is the add action, and its click starts the abnormal
        // edit screen.
        records.findViewById(R.id.image).performClick();
        Intent editIntent = nextStarted(records);
        AbnormalEditActivity edit = Robolectric.buildActivity(AbnormalEditActivity.class, editIntent).setup().get();

        edit.findViewById(R.id.llType).performClick();
        Intent typesIntent = nextStarted(edit);
        AbnormalTypeListActivity types = Robolectric.buildActivity(AbnormalTypeListActivity.class, typesIntent).setup().get();
        // The type list is waited on until 呕吐 is shown, since clicking before its row exists would
        // find nothing.
        waitFor(() -> texts(types.getWindow().getDecorView()).contains("呕吐"));
        PetData.clickRow(types, "呕吐");
        // The row is clicked before returnResult hands the picker's result back to edit, so the
        // result carries the chosen type.
        PetData.returnResult(edit, typesIntent, types);
        ((EditText) edit.findViewById(R.id.etRemark)).setText("早上吐了一次");
        edit.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> list(token, "record/exceptionHistory", petId).size() == 1);
        // The saved record keeps the type name under note_type_name and the remark under info.
        JSONObject saved = list(token, "record/exceptionHistory", petId).getJSONObject(0);
        assertEquals("呕吐", saved.getString("note_type_name"));
        assertEquals("早上吐了一次", saved.getString("info"));

        waitFor(edit::isFinishing);
        // A new PetDetailNewActivity is built with the same intent after edit finishes, so the
        // remark has to come from a fresh load and not from the first screen.
        PetDetailNewActivity again = Robolectric.buildActivity(PetDetailNewActivity.class,
                PetData.recordScreen(PetDetailNewActivity.class, petId, "豆豆", 2)).setup().get();
        waitFor(() -> texts(again.getWindow().getDecorView()).contains("早上吐了一次"));
    }

    @Test
    public void medicalRecordWithPhotoIsSavedAndListed() {
        String token = logIn("13903000073");
        int petId = PetData.addPet(server, token, "豆豆", 1);
        PetData.loadHome(server, token);
        PetDetailNewActivity records = Robolectric.buildActivity(PetDetailNewActivity.class,
                PetData.recordScreen(PetDetailNewActivity.class, petId, "豆豆", 3)).setup().get();
        idle();
        records.findViewById(R.id.image).performClick();
        Intent editIntent = nextStarted(records);
        MedicalRecordEditActivity edit = Robolectric.buildActivity(MedicalRecordEditActivity.class, editIntent).setup().get();

        ((RecyclerView) edit.findViewById(R.id.rvList)).getChildAt(0).performClick();
        idle();
        PetData.pickPhoto(edit, "从相册选择");
        ((EditText) edit.findViewById(R.id.etHospital)).setText("爱宠医院");
        ((EditText) edit.findViewById(R.id.etSymptom)).setText("打喷嚏");
        edit.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> list(token, "record/weakHistory", petId).size() == 1);
        JSONObject saved = list(token, "record/weakHistory", petId).getJSONObject(0);
        assertEquals("爱宠医院", saved.getString("hospital"));
        assertEquals(1, saved.getJSONArray("images").size());
        // The single image must contain /oss/, so a local path stored in its place would fail
        // here.
        assertTrue(saved.getJSONArray("images").getString(0).contains("/oss/"));

        waitFor(edit::isFinishing);
        PetDetailNewActivity again = Robolectric.buildActivity(PetDetailNewActivity.class,
                PetData.recordScreen(PetDetailNewActivity.class, petId, "豆豆", 3)).setup().get();
        waitFor(() -> texts(again.getWindow().getDecorView()).contains("打喷嚏"));
    }
}
