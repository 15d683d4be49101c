/*
 * Covers the breeding list: listing a record made on the server, opening its detail, and adding a
 * mating record through the add screen. addBreed is shared with the detail tests and creates
 * records straight on the test server. The add flow picks a pet on a child screen and a date in a
 * dialog, then confirms. It then checks the server's list and the result handed back to the list
 * screen.
 */
package com.selvenor.petalarm.ui.breed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.pet.PetData;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The breeding list (the "more" grid's 孕育) and adding a mating record with a female pet and a date. */
public class BreedListActivityTest extends AppTestBase {

    /**
     * Posts a new record (id "0") with the mating time fixed at 10:00:00 on the given day, and
     * returns the id from the server's answer; a mating date 10 days back is sent as that date
     * followed by " 10:00:00".
     */
    static int addBreed(String token, int petId, LocalDate mated) {
        return ((com.alibaba.fastjson.JSONObject) PetData.call(server, token, "POST", "petBreed/saveBreed", "pet_id",
                String.valueOf(petId), "mate_at", mated + " 10:00:00", "id", "0", "remark", "", "is_pregnant", "2",
                "is_birth", "2", "birth_at", "")).getIntValue("id");
    }

    @Test
    public void listsRecordsAndOpensTheDetail() {
        String token = logIn("13903000051");
        int petId = PetData.addPet(server, token, "咪咪", 2);
        int id = addBreed(token, petId, LocalDate.now().minusDays(10));

        BreedListActivity list = Robolectric.buildActivity(BreedListActivity.class).setup().get();
        View root = list.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("咪咪"));
        // The row shows the mating date in ISO form after the label, matching
        // LocalDate.toString().
        assertTrue(texts(root).contains("配种日期：" + LocalDate.now().minusDays(10)));

        PetData.clickRow(root, "咪咪");
        Intent detail = nextStarted(list);
        assertEquals(BreedDetailActivity.class.getName(), target(detail));
        // The detail intent carries the record as JSON in "bean", and only its id is compared.
        assertEquals(id, JSON.parseObject(detail.getStringExtra("bean")).getIntValue("id"));
    }

    @Test
    public void addsAMatingRecordForAFemalePet() {
        String token = logIn("13903000052");
        PetData.addPet(server, token, "咪咪", 2);
        PetData.addPet(server, token, "旺财", 1);

        BreedListActivity list = Robolectric.buildActivity(BreedListActivity.class).setup().get();
        // Lets the list's first load finish before the add button is tapped.
        idle();
        list.findViewById(R.id.image).performClick();
        Intent addIntent = nextStarted(list);
        BreedAddActivity add = Robolectric.buildActivity(BreedAddActivity.class, addIntent).setup().get();

        add.findViewById(R.id.llChoseType).performClick();
        BreedPetListActivity pets = Robolectric.buildActivity(BreedPetListActivity.class, nextStarted(add)).setup().get();
        waitFor(() -> texts(pets.getWindow().getDecorView()).contains("咪咪"));
        // Of the two pets added, with 2 and with 1, only the first is offered for a mating record.
        assertFalse(texts(pets.getWindow().getDecorView()).contains("旺财"));
        PetData.clickRow(pets, "咪咪");
        // Returns the picked pet to the add screen, standing in for result delivery.
        PetData.returnResult(add, pets);

        add.findViewById(R.id.llChoseTime).performClick();
        // Confirms the date dialog unchanged, so the record takes its default date.
        clickText(latestDialog(), "确定");
        add.findViewById(R.id.btnConfirmReproduction).performClick();
        // Polls the server until the new record is listed before checking that the add screen
        // closed.
        waitFor(() -> ((JSONArray) PetData.call(server, token, "GET", "petBreed/breedList", "page", "1")).size() == 1);
        waitFor(add::isFinishing);

        // The list screen gets the add screen's result and is expected to reload with the new
        // record.
        PetData.returnResult(list, add);
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("咪咪"));
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(add).getResultCode());
    }
}
