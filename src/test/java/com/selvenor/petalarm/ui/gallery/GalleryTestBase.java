package com.selvenor.petalarm.ui.gallery;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.AppTestBase;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.robolectric.RuntimeEnvironment;

/** The album tests' common steps: what the user already has on the server, set up through its API. */
public abstract class GalleryTestBase extends AppTestBase {

    /** As waitFor, with a 30 s cap for uploads on a busy machine. */
    static void waitLong(java.util.function.BooleanSupplier condition) {
        idle();
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached in 30 s");
    }

    /** Puts bytes into the object store the way the app uploads; returns the file's URL. */
    static String upload(String token, byte[] bytes, String ext) {
        try {
            JSONObject sign = ((JSONObject) api(token, "POST", "upload/signUrlPutPri", "extend[]", ext))
                    .getJSONArray("sign_url").getJSONObject(0);
            HttpURLConnection c = (HttpURLConnection) new URL(sign.getString("url")).openConnection();
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", sign.getJSONObject("headers").getString("Content-Type"));
            try (OutputStream out = c.getOutputStream()) {
                out.write(bytes);
            }
            if (c.getResponseCode() != 200) throw new AssertionError("upload refused: " + c.getResponseCode());
            return sign.getString("url");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A picture of the given size already in the user's album (0 = the default album); returns its URL. */
    static String seedPicture(String token, int folderId, int size, String date) {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        String url = upload(token, bytes, "jpg");
        api(token, "POST", "album/saveResource", "folderid", String.valueOf(folderId),
                "images", "[{\"created_date\":\"" + date + "\",\"url\":\"" + url + "\"}]");
        return url;
    }

    /** A dog of the user's, born at the given time (seconds); returns its id. */
    static int seedPet(String token, String name, long birthAt) {
        return ((JSONObject) api(token, "POST", "pet/savePet", "pet_id", "0", "name", name, "p_pet_type", "2",
                "pet_type", "202", "sex", "1", "birth_at", String.valueOf(birthAt))).getIntValue("pet_id");
    }

    /** The user's albums as the server lists them. */
    static JSONArray folders(String token) {
        return (JSONArray) api(token, "GET", "album/folderlist");
    }

    
    /** Clicks the text in the latest dialog once it is laid out (lists in dialogs need a drawn frame). */
    static void clickInDialog(String text) {
        for (int i = 0; i < 100 && (latestDialog() == null || find(decor(latestDialog()), text) == null); i++) {
            idleFor(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        View v = find(decor(latestDialog()), text);
        if (v == null) throw new AssertionError("no view with text " + text + " in " + texts(decor(latestDialog())));
        clickRow(v);
    }

    /** Clicks the shown view whose text starts with the prefix. */
    static void clickPrefix(View root, String prefix) {
        for (int i = 0; i < 100 && findPrefix(root, prefix) == null; i++) {
            idleFor(50);
        }
        View v = findPrefix(root, prefix);
        if (v == null) throw new AssertionError("no view with text " + prefix + "... in " + texts(root));
        v.performClick();
        idle();
    }

    private static View findPrefix(View v, String prefix) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().startsWith(prefix)
                && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findPrefix(((ViewGroup) v).getChildAt(i), prefix);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A file of random bytes in the app's cache, as a picked photo; returns the picker's entry for it. */
    static com.luck.picture.lib.entity.LocalMedia pickedFile(String name, int size) {
        try {
            java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            byte[] bytes = new byte[size];
            new Random(size).nextBytes(bytes);
            java.nio.file.Files.write(f.toPath(), bytes);
            com.luck.picture.lib.entity.LocalMedia m = new com.luck.picture.lib.entity.LocalMedia();
            m.setPath(f.getPath());
            m.setCompressPath(f.getPath());
            m.setMimeType(name.endsWith(".mp4") ? "video/mp4" : "image/jpeg");
            return m;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the nearest view at or above v that has a click listener (a list row around its label). */
    static void clickRow(View v) {
        View at = v;
        while (at != null && !at.hasOnClickListeners()) {
            at = at.getParent() instanceof View ? (View) at.getParent() : null;
        }
        if (at == null) throw new AssertionError("nothing clickable around " + v);
        at.performClick();
        idle();
    }
    }
