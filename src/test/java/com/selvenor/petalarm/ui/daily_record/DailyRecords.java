package com.selvenor.petalarm.ui.daily_record;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selvenor.petalarm.ui.main.MainActivity;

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

import org.robolectric.RuntimeEnvironment;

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

    /** The daily-record home as the home grid's tile 6 opens it for this pet. */
    static Intent home(int petId, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), DailyRecordMainActivity.class)
                .putExtra("key_id", petId).putExtra("nickname", name).putExtra("avatar", "");
    }
}
