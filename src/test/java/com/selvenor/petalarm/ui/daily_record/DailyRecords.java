package com.selvenor.petalarm.ui.daily_record;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvenor.petalarm.R;

import com.selvenor.petalarm.ui.main.MainActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import module.bean.BaseResult;
import module.bean.DailyRecordListBean;
import module.bean.PetBean;
import module.net.IApiKt;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the daily-record tests set up and read through the app's own API client (the logged-in user's token). */
final class DailyRecords {
    /** System daily-record types of the server's catalogue (data/records_types.json). */
    static final int FEED = 401;
    static final int BATH = 402;

    private DailyRecords() {
    }

    /** Adds a cat for the logged-in user; its id. */
    static int addPet(String name) {
        BaseResult<Object> r = IApiKt.getApi().petEdit(0, name, "1", "101", "", 1, 0, 0, 0, 0).blockingFirst();
        assertTrue(r.getMessage(), r.isOk());
        return ((Number) ((Map<?, ?>) r.getData()).get("pet_id")).intValue();
    }

    /** The user's pets as the main screen keeps them (MainActivity.petList). */
    static void loadPets() {
        List<PetBean> pets = IApiKt.getApi().petList().blockingFirst().getData();
        MainActivity.Companion.getPetList().clear();
        MainActivity.Companion.getPetList().addAll(pets);
    }

    /** Seconds of a day at 10:00 local time. */
    static int at(LocalDate day) {
        return (int) day.atTime(LocalTime.of(10, 0)).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** Saves a new record as the edit dialog does. */
    static void addRecord(int petId, int noteType, LocalDate day, String note) {
        BaseResult<Object> r = IApiKt.getApi().dailyRecordEdit(petId, noteType, at(day), note, "[]",
                Collections.<String, String>emptyMap()).blockingFirst();
        assertTrue(r.getMessage(), r.isOk());
    }

    /** The pet's records on the server (first page, grouped by day). */
    static List<DailyRecordListBean> records(int petId) {
        return IApiKt.getApi().dailyRecordList(petId, 1, Collections.<String, String>emptyMap(), 10).blockingFirst().getData();
    }

    /** Lets the looper run and lays the window out (lists and pagers make their rows in layout). */
    static void layout(View root) {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
    }

    /** The daily-record home for this pet, with the user's pets loaded as the main screen has them. */
    static DailyRecordMainActivity open(int petId, String name) {
        loadPets();
        return Robolectric.buildActivity(DailyRecordMainActivity.class, home(petId, name)).setup().get();
    }

    /** Picks a mode (日历模式 / 月历模式 / 查看全部) in the menu's mode picker. */
    static void mode(DailyRecordMainActivity home, String mode) {
        shadowOf(home).clickMenuItem(R.id.item_2);
        Dialog picker = ShadowDialog.getLatestDialog();
        layout(picker.getWindow().getDecorView());
        View row = withText(picker.getWindow().getDecorView(), mode);
        assertTrue("no mode " + mode, row != null);
        ((View) row.getParent()).performClick();
        layout(home.getWindow().getDecorView());
    }

    /** Clicks the row (a list or grid cell) that shows this text. */
    static void clickRow(View root, String text) {
        View v = withText(root, text);
        assertTrue("no row with " + text, v != null);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView) && !(v.getParent() instanceof android.widget.AbsListView)) {
            if (v.hasOnClickListeners()) break;
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The daily-record home as the home grid's tile 6 opens it for this pet. */
    static Intent home(int petId, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), DailyRecordMainActivity.class)
                .putExtra("key_id", petId).putExtra("nickname", name).putExtra("avatar", "");
    }
}
