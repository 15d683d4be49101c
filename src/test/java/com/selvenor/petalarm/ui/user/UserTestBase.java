package com.selvenor.petalarm.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.ui.main.MainActivity;

import android.Manifest;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The user-area tests' common steps: the mine tab as the app opens it, and the server stand-in's API as the app calls it. */
public abstract class UserTestBase extends AppTestBase {

    /** Logs the user in, starts the main shell and opens its "我的" tab. */
    protected static MainActivity openMine(String mobile) {
        logIn(mobile);
        MainActivity main = startMain();
        waitFor(() -> module.util.SharedPreferencesUtil.get("key_user_id", 0) != 0);
        idleFor(1000);
        tap(decor(main), "我的");
        idleFor(500);
        return main;
    }

    /**
     * Waits for the condition while requests finish, letting the main looper's clock run on so that
     * layout passes (list rows) and short delays happen meanwhile.
     */
    protected static void await(java.util.function.BooleanSupplier condition) {
        waitFor(() -> {
            idleFor(20);
            return condition.getAsBoolean();
        });
    }

    /** Whether all these texts are on screen (shown, not only present) under root. */
    protected static boolean shown(View root, String... texts) {
        for (String t : texts) {
            if (find(root, t) == null) return false;
        }
        return true;
    }

    /** Waits until the activity starts another one (after a request) and answers that Intent. */
    protected static Intent waitForStart(Activity a) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = nextStarted(a)) != null);
        return started[0];
    }

    /** Waits until a showing dialog shows this text (its rows are laid out), then taps it in the newest such. */
    protected static void tapInDialog(String text) {
        android.app.Dialog[] with = new android.app.Dialog[1];
        await(() -> {
            with[0] = null;
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && find(decor(d), text) != null) with[0] = d;
            }
            return with[0] != null;
        });
        tap(decor(with[0]), text);
    }

    /** Waits until the latest dialog shows all these texts. */
    protected static void waitForDialog(String... shown) {
        await(() -> latestDialog() != null && latestDialog().isShowing()
                && texts(decor(latestDialog())).containsAll(java.util.Arrays.asList(shown)));
    }

    /** Taps the view, or its nearest ancestor that takes clicks. */
    protected static void tap(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** Taps the row or button that shows this text: the nearest view holding it that takes clicks. */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view with text " + text + " in " + texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** The session token the app keeps. */
    protected static String token() {
        return module.util.SharedPreferencesUtil.get("token", "");
    }

    protected static String latestToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the entry with this text and builds the activity that the click started. */
    protected static <T extends Activity> T open(Activity from, String text, Class<T> type) {
        tap(decor(from), text);
        Intent i = nextStarted(from);
        if (i == null || !type.getName().equals(target(i))) throw new AssertionError(text + " started " + target(i));
        T a = Robolectric.buildActivity(type, i).setup().get();
        idleFor(500);
        return a;
    }

    /** Grants the storage and camera permissions, as the user does when the picker asks. */
    protected static void grantMedia() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** A picture file in the app's cache, as the phone's gallery hands it over. */
    protected static LocalMedia pickedPicture(String name) {
        try {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4});
            LocalMedia m = new LocalMedia();
            m.setPath(f.getPath());
            m.setCompressPath(f.getPath());
            m.setMimeType("image/jpeg");
            return m;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A pet as the pet editor saves it (a cat); answers its id. */
    protected static int addPet(String token, String name) {
        int day = (int) (System.currentTimeMillis() / 1000) - 400 * 86400;
        return ((JSONObject) api(token, "POST", "pet/savePet", "pet_id", "0", "name", name, "p_pet_type", "1",
                "pet_type", "101", "avatar", "", "sex", "1", "birth_at", String.valueOf(day),
                "home_at", String.valueOf(day + 86400), "is_sterilized", "0", "is_death", "0")).getIntValue("pet_id");
    }
    
    }
