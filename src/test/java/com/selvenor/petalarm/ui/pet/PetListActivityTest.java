/*
 * Tests the pet list on pets created directly on the server. The first test deletes the second row
 * and picks the remaining one as the current pet. The second waits until all pets, including those
 * beyond the first page, are in the adapter. Rows are reached through the EasyRecyclerView's inner
 * RecyclerView.
 */
package com.selvenor.petalarm.ui.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;

import module.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The pet list (home header's pet chooser, option 0): pick the current pet, delete a pet. */
public class PetListActivityTest extends AppTestBase {

    @Test
    public void choosesCurrentPetAndDeletesOne() {
        String token = logIn("13903000001");
        int mimi = PetData.addPet(server, token, "咪咪", 2);
        PetData.addPet(server, token, "旺财", 1);

        PetListActivity activity = Robolectric.buildActivity(PetListActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("旺财"));

        RecyclerView list = ((EasyRecyclerView) activity.findViewById(R.id.rvList)).getRecyclerView();
        // Child 1 holds the second pet added; its delete control opens a dialog that must be
        // confirmed before the server removes the pet.
        list.getChildAt(1).findViewById(R.id.tvDelete).performClick();
        clickText(latestDialog(), "删除");
        waitFor(() -> PetData.pets(server, token).size() == 1);
        // The server count drops before the list redraws, so the row's text is awaited separately.
        waitFor(() -> !texts(root).contains("旺财"));

        list.getChildAt(0).performClick();
        // Tapping the remaining row stores its id under pet_id in shared preferences and closes
        // the list.
        assertEquals(mimi, (int) SharedPreferencesUtil.get("pet_id", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void loadsThePetsAfterTheFirstPage() {
        String token = logIn("13903000002");
        for (int i = 1; i <= 11; i++) PetData.addPet(server, token, "宠物" + i, 1);

        PetListActivity activity = Robolectric.buildActivity(PetListActivity.class).setup().get();
        RecyclerArrayAdapter<?> adapter = (RecyclerArrayAdapter<?>) ((EasyRecyclerView) activity.findViewById(R.id.rvList)).getAdapter();
        // The wait succeeds only when the adapter holds all eleven pets, so a list that stops
        // after its first page fails here.
        waitFor(() -> adapter.getCount() == 11);
    }
}
