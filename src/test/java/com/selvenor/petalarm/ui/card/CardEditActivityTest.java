/*
 * Covers the card editor and the card picture it opens. One test passes a PetBean as JSON under
 * "pet_bean", checks that the name is prefilled, types a brief, and rebuilds CardImageActivity
 * from the intent the editor started in order to read the card's fields. The other fills every
 * field by hand with no pet extra and only checks that the card screen is started.
 */
package com.selvenor.petalarm.ui.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selvenor.petalarm.ui.camera.CameraTestBase;
import com.selvenor.petalarm.R;

import module.bean.PetBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A pet's ID card is made from the pet's data and the brief the user writes. */
public class CardEditActivityTest extends CameraTestBase {

    @Test
    public void theCardShowsThePetsData() {
        logIn("13906000018");
        PetBean pet = new PetBean();
        pet.setId(7);
        pet.setName("豆豆");
        // Sex 2 is expected to show as "女" on the card.
        pet.setSex(2);
        // Birth time is given in seconds here, while the PetCardBean in CardImageActivityTest uses
        // milliseconds; the card's year and the date digits inside its ID come from this value.
        pet.setBirth_at(1_600_000_000L);
        pet.setPet_type_name("柯基");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardEditActivity.class)
                .putExtra("pet_bean", JSON.toJSONString(pet));
        CardEditActivity edit = Robolectric.buildActivity(CardEditActivity.class, intent).setup().get();
        // Runs queued main-thread work so the form is filled from the pet before it is read.
        idle();
        assertEquals("豆豆", ((EditText) edit.findViewById(R.id.etName)).getText().toString());

        ((EditText) edit.findViewById(R.id.etRecommend)).setText("爱吃爱睡");
        edit.findViewById(R.id.tvCommit).performClick();
        Intent next = nextStarted(edit);
        assertEquals(CardImageActivity.class.getName(), target(next));

        // The editor's intent is reused unchanged, so the card screen gets its data only through
        // that intent's extras.
        CardImageActivity card = Robolectric.buildActivity(CardImageActivity.class, next).setup().get();
        assertEquals("豆豆", ((TextView) card.findViewById(R.id.tvName)).getText().toString());
        assertEquals("女", ((TextView) card.findViewById(R.id.tvGender)).getText().toString());
        assertEquals("柯基", ((TextView) card.findViewById(R.id.tvType)).getText().toString());
        assertEquals("爱吃爱睡", ((TextView) card.findViewById(R.id.tvRecommend)).getText().toString());
        assertEquals("2020", ((TextView) card.findViewById(R.id.tvYear)).getText().toString());
        // Only the start of the ID is fixed; the digits after the birthday part are not checked.
        assertTrue(((TextView) card.findViewById(R.id.tvId)).getText().toString().startsWith("52020200913"));
    }

    @Test
    public void aCardCanBeMadeWithoutAPetOrAPhoto() {
        logIn("13906000020");
        // Built with no intent extras at all, so there is no pet to prefill from.
        CardEditActivity edit = Robolectric.buildActivity(CardEditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.etName)).setText("豆豆");
        ((TextView) edit.findViewById(R.id.tvGender)).setText("男");
        ((EditText) edit.findViewById(R.id.etPetType)).setText("柯基");
        ((TextView) edit.findViewById(R.id.tvBirthday)).setText("2020-09-13");
        ((EditText) edit.findViewById(R.id.etRecommend)).setText("爱吃爱睡");
        // Commit must succeed from the typed fields alone.
        edit.findViewById(R.id.tvCommit).performClick();
        assertEquals(CardImageActivity.class.getName(), target(nextStarted(edit)));
    }
}
