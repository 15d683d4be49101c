/*
 * Walks the add-pet flow from the pet list's add button through each editor field, then checks the
 * pet the server returns. Sub-screens are driven by hand: the variety list is built from the
 * intent the editor starts, and its result is handed back with PetData.returnResult. The photo,
 * kind, birthday and sterilisation choices go through PetData helpers on the latest dialog.
 */
package com.selvenor.petalarm.ui.pet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;

import java.util.List;

import module.bean.PetBean;
import module.common.activity.AlphabetListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The pet list's + opens the pet editor; a new pet with avatar, kind, variety, birthday, sex and sterilisation is saved. */
public class PetEditActivityTest extends AppTestBase {

    @Test
    public void addsAPetFromThePetList() throws Exception {
        String token = logIn("13903000041");
        PetListActivity list = Robolectric.buildActivity(PetListActivity.class).setup().get();
        idle();
        list.findViewById(R.id.image).performClick();
        PetEditActivity edit = Robolectric.buildActivity(PetEditActivity.class, nextStarted(list)).setup().get();
        View root = edit.getWindow().getDecorView();

        edit.findViewById(R.id.llAvatar).performClick();
        // pickPhoto must follow the avatar tap, since that tap is what offers the gallery choice.
        PetData.pickPhoto(edit, "从相册获取");

        ((EditText) edit.findViewById(R.id.etName)).setText("团子");
        edit.findViewById(R.id.llType).performClick();
        waitFor(() -> latestDialog().isShowing() && find(latestDialog().getWindow().getDecorView(), "猫") != null);
        PetData.clickRow(latestDialog(), "猫");
        edit.findViewById(R.id.llVariety).performClick();
        Intent varietyIntent = null;
        // The variety screen may be started only after the kind choice is handled, so this loop
        // idles and polls for up to ten seconds instead of reading nextStarted once.
        for (long end = System.currentTimeMillis() + 10_000; varietyIntent == null && System.currentTimeMillis() < end; ) {
            idle();
            varietyIntent = nextStarted(edit);
        }
        AlphabetListActivity variety = Robolectric.buildActivity(AlphabetListActivity.class, varietyIntent).setup().get();
        idle();
        PetData.clickRow(variety, "布偶猫");
        // The chosen variety reaches the editor only through this handed-back result; without it
        // the saved pet would lack the variety name checked below.
        PetData.returnResult(edit, variety);

        edit.findViewById(R.id.llBirthday).performClick();
        List<wheelpicker.widget.WheelView> wheels = PetData.wheels(latestDialog());
        wheels.get(0).setSelectedIndex(wheels.get(0).getSelectedIndex() - 2);
        clickText(latestDialog(), "确定");
        ((RadioButton) edit.findViewById(R.id.radio0)).setChecked(true);
        edit.findViewById(R.id.llSterilized).performClick();
        PetData.clickRow(latestDialog(), "已绝育");

        edit.findViewById(R.id.btnCommit).performClick();
        waitFor(() -> PetData.pets(server, token).size() == 1);
        PetBean pet = PetData.pets(server, token).get(0);
        assertEquals("团子", pet.getName());
        assertEquals("布偶猫", pet.getPet_type_name());
        assertEquals(2, pet.getSex());
        assertEquals(2, pet.is_sterilized());
        // The saved avatar must be a path containing /oss/, not the local cache file handed to the
        // editor.
        assertEquals(true, pet.getAvatar().contains("/oss/"));
        waitFor(edit::isFinishing);
    }
}
