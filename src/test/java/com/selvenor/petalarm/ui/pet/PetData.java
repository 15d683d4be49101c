package com.selvenor.petalarm.ui.pet;

import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.selvenor.petalarm.AppTestBase;
import wheelpicker.widget.WheelView;

import module.bean.PetBean;
import petserver.StubServer;

/** Test data for the pet and breeding tests: what the user made earlier, sent to the server stand-in as the app sends it. */
public final class PetData extends AppTestBase {

    private PetData() {
    }

    /** Calls the stand-in as the app does (form POST or query GET) and answers the envelope's data; a refused request throws. */
    public static Object call(StubServer server, String token, String method, String path, String... pairs) {
        return api(token, method, path, pairs);
    }

    /** A pet as PetEditActivity saves it (kind 1 cat, variety 101); sex 1 male, 2 female. Answers its id. */
    public static int addPet(StubServer server, String token, String name, int sex) {
        int day = (int) (System.currentTimeMillis() / 1000) - 400 * 86400;
        JSONObject data = (JSONObject) call(server, token, "POST", "pet/savePet", "pet_id", "0", "name", name, "p_pet_type", "1",
                "pet_type", "101", "avatar", "", "sex", String.valueOf(sex), "birth_at", String.valueOf(day),
                "home_at", String.valueOf(day + 86400), "is_sterilized", "1", "is_death", "0");
        return data.getIntValue("pet_id");
    }

    /** The user's pets as the app reads them. */
    public static List<PetBean> pets(StubServer server, String token) {
        return JSON.parseArray(JSON.toJSONString(call(server, token, "GET", "pet/myPetList")), PetBean.class);
    }

    /** Taps the row showing this text (rows take the click, not their text views). */
    public static void clickRow(View root, String text) {
        try {
            waitFor(() -> find(root, text) != null);
        } catch (AssertionError notShown) {
            throw new AssertionError("no row with " + text + " in " + texts(root));
        }
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v == null) throw new AssertionError("no clickable row with " + text + " in " + texts(root));
        v.performClick();
        idle();
    }

    public static void clickRow(Activity activity, String text) {
        clickRow(activity.getWindow().getDecorView(), text);
    }

    public static void clickRow(Dialog dialog, String text) {
        clickRow(dialog.getWindow().getDecorView(), text);
    }

    /** Hands the finished sub-screen's result back to the screen that started it. */
    public static void returnResult(Activity caller, Activity sub) {
        returnResult(caller, sub.getIntent(), sub);
    }

    public static void returnResult(Activity caller, android.content.Intent started, Activity sub) {
        if (!sub.isFinishing()) throw new AssertionError(sub + " did not finish");
        shadowOf(caller).receiveResult(started, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        idle();
    }

    /** The wheels of a picker dialog, in order. */
    public static List<WheelView> wheels(Dialog dialog) {
        return wheels(dialog.getWindow().getDecorView(), new ArrayList<>());
    }

    private static List<WheelView> wheels(View v, List<WheelView> out) {
        if (v instanceof WheelView) out.add((WheelView) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /**
     * After the app's own tap offered "拍照 / 从相册…": picks the gallery, agrees to the permission notice and
     * hands the screen one photo as the picker would.
     */
    public static void pickPhoto(Activity activity, String galleryText) {
        try {
            org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            waitFor(() -> latestDialog() != null && find(latestDialog().getWindow().getDecorView(), galleryText) != null);
            clickRow(latestDialog(), galleryText);
            clickText(latestDialog(), "去开启");
            android.content.Intent picker = nextStarted(activity);
            java.io.File f = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "pet.png");
            java.nio.file.Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            com.luck.picture.lib.entity.LocalMedia photo = new com.luck.picture.lib.entity.LocalMedia();
            photo.setPath(f.getPath());
            photo.setCompressPath(f.getPath());
            photo.setMimeType("image/png");
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                    com.luck.picture.lib.PictureSelector.putIntentResult(new ArrayList<>(java.util.Collections.singletonList(photo))));
            idle();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the record screen as the home grid tile does (MainMoreActivity.funcClick: key_id, nickname, type). */
    public static android.content.Intent recordScreen(Class<?> screen, int petId, String name, int type) {
        return new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen)
                .putExtra("key_id", petId).putExtra("nickname", name).putExtra("type", type);
    }

    /** Like waitFor, but lets the main looper's clock run too (for screens that post delayed work, e.g. the request dialog). */
    public static void waitForTimed(java.util.function.BooleanSupplier condition) {
        waitFor(() -> {
            idleFor(50);
            return condition.getAsBoolean();
        });
    }

    /** What the home tab does on start: MainActivity's pet list holds the user's pets. */
    public static void loadHome(StubServer server, String token) {
        MainActivity.Companion.getPetList().clear();
        MainActivity.Companion.getPetList().addAll(pets(server, token));
    }
}
