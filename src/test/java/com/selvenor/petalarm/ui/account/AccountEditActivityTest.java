/*
 * Covers the entry editor. A new entry is created from the book home with a type picked in
 * TypeListActivity, then reopened by id to change its amount and kind, then reopened again to
 * delete it; after each step the server's summary is checked. A second test shows that a save with
 * no type, or with a zero amount, only raises a toast and stores nothing.
 */
package com.selvenor.petalarm.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.type.TypeListActivity;

import java.time.LocalDate;
import java.util.List;

import module.bean.AccountMonthBean;
import module.net.IApiKt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Add an entry from the book home's add button, then edit and delete it. */
public class AccountEditActivityTest extends AppTestBase {

    /**
     * Returns the first page of the book's entries, ten per page; the tests read index 0 as the
     * newest entry.
     */
    private static List<AccountMonthBean> entries(int petId) {
        return IApiKt.getApi().accountPetMonthBooks(petId, 1, 10).blockingFirst().getData();
    }

    /** The editor as the home's add button opens it. */
    private static AccountEditActivity openNewEntry(int pet) {
        // Robolectric records the intent the add button starts instead of showing a screen, so the
        // intent is read back and built as its own activity.
        AccountMainActivity home = AccountMainActivityTest.openHome(pet);
        home.findViewById(R.id.iv_action_add).performClick();
        Intent intent = nextStarted(home);
        assertEquals(AccountEditActivity.class.getName(), target(intent));
        return Robolectric.buildActivity(AccountEditActivity.class, intent).setup().get();
    }

    /** Picks the type with this name in the type picker the editor opens. */
    private static void pickType(AccountEditActivity edit, String name) {
        edit.findViewById(R.id.llType).performClick();
        Intent pick = nextStarted(edit);
        TypeListActivity types = Robolectric.buildActivity(TypeListActivity.class, pick).setup().get();
        // Waits until the picker's own list has loaded a row with this name before clicking it.
        waitFor(() -> find(types.findViewById(R.id.rvListMine), name) != null);
        AccountMainActivityTest.clickRow(types.findViewById(R.id.rvListMine), name);
        assertTrue(types.isFinishing());
        // Robolectric does not pass results between separately built activities, so the picker's
        // result code and intent are delivered to the editor by hand. The idle that follows lets
        // the editor show the chosen type.
        shadowOf(edit).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        idle();
    }

    @Test
    public void addEditAndDeleteAnEntry() {
        logIn("13905000011");
        int pet = AccountBooks.addPet("Mimi");

        AccountEditActivity add = openNewEntry(pet);
        assertEquals("Mimi", AccountMainActivityTest.text(add, R.id.tvName));
        pickType(add, "零食");
        ((EditText) add.findViewById(R.id.etCost)).setText("12.5");
        ((EditText) add.findViewById(R.id.etRemark)).setText("冻干");
        add.findViewById(R.id.btnSave).performClick();
        waitFor(add::isFinishing);

        AccountMonthBean saved = entries(pet).get(0);
        assertEquals("零食", saved.getNote_type_name());
        assertEquals("冻干", saved.getDescription());
        // A new entry saved with its default date is stored under today's date.
        assertEquals(LocalDate.now().toString(), saved.getBookkeeping_date());
        assertEquals("12.5", AccountBooks.summary(pet).getSpread_amount());

        // A row of the month list opens the editor with the entry's id.
        Intent open = new Intent(add, AccountEditActivity.class).putExtra("pet_id", pet).putExtra("key_id", saved.getId())
                .putExtra("nickname", "Mimi");
        AccountEditActivity edit = Robolectric.buildActivity(AccountEditActivity.class, open).setup().get();
        // Waits until the form shows the stored amount 12.5, so the changes below are made to the
        // loaded entry.
        waitFor(() -> ((EditText) edit.findViewById(R.id.etCost)).getText().toString().equals("12.5"));
        ((EditText) edit.findViewById(R.id.etCost)).setText("20");
        ((RadioButton) edit.findViewById(R.id.rbIncome)).setChecked(true);
        edit.findViewById(R.id.btnSave).performClick();
        waitFor(edit::isFinishing);
        // Turning the only entry into income at 20 leaves no spend entries and an income total of
        // 20.
        assertEquals("0", AccountBooks.summary(pet).getSpread_count());
        assertEquals("20", AccountBooks.summary(pet).getIncome_amount());

        AccountEditActivity delete = Robolectric.buildActivity(AccountEditActivity.class, open).setup().get();
        waitFor(() -> ((EditText) delete.findViewById(R.id.etCost)).length() > 0);
        // The first "删除" is the page's button and the second is the one in the confirm dialog.
        clickText(delete.getWindow().getDecorView(), "删除");
        clickText(latestDialog(), "删除");
        waitFor(delete::isFinishing);
        // A delete ends the editor with RESULT_OK, and the book is empty afterwards.
        assertEquals(Activity.RESULT_OK, shadowOf(delete).getResultCode());
        assertTrue(entries(pet).isEmpty());
    }

    @Test
    public void aSaveWithoutTypeOrWithAZeroAmountIsRefused() {
        logIn("13905000012");
        int pet = AccountBooks.addPet("Mimi");
        AccountEditActivity add = openNewEntry(pet);

        ((EditText) add.findViewById(R.id.etCost)).setText("10");
        // With an amount but no type, the save is refused with the type toast.
        add.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals("请选择账单类型", ShadowToast.getTextOfLatestToast());

        pickType(add, "主粮");
        ((EditText) add.findViewById(R.id.etCost)).setText("0");
        add.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals("请输入正数金额", ShadowToast.getTextOfLatestToast());
        assertTrue(add.findViewById(R.id.btnSave).isEnabled());
        assertTrue(entries(pet).isEmpty());
    }
}
