package com.selvenor.petalarm.ui.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.main.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The community tests' common steps: other users' acts through the server's API, the square tab, pickers. */
public abstract class SocialTestBase extends AppTestBase {

    /** A user (made if new) with this mobile and nickname, as another phone would have: its token. */
    static String otherUser(String mobile, String nickname) {
        String token = server.tokenFor(mobile);
        api(token, "POST", "user/updateUserInfo", "nickname", nickname);
        return token;
    }

    static int userId(String token) {
        return ((JSONObject) api(token, "GET", "user/userInfo")).getIntValue("id");
    }

    /** Puts a picture into the object store the way the app uploads; returns its URL. */
    static String upload(String token) {
        try {
            JSONObject sign = ((JSONObject) api(token, "POST", "upload/signUrlPutPri", "extend[]", "jpg"))
                    .getJSONArray("sign_url").getJSONObject(0);
            HttpURLConnection c = (HttpURLConnection) new URL(sign.getString("url")).openConnection();
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", sign.getJSONObject("headers").getString("Content-Type"));
            try (OutputStream out = c.getOutputStream()) {
                out.write(new byte[]{1, 2, 3, 4});
            }
            if (c.getResponseCode() != 200) throw new AssertionError("upload refused: " + c.getResponseCode());
            return sign.getString("url");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Another user publishes a public post with one picture (and a place, in the topic if topicId != 0); returns its id. */
    static int publish(String token, String content, int topicId) {
        String resources = "[{\"type\":1,\"image\":\"" + upload(token) + "\"}]";
        api(token, "POST", "interact/saveFeed", "id", "0", "content", content, "resources", resources,
                "visibility", "0", "la", "31.2304", "lo", "121.4737", "topicId", String.valueOf(topicId));
        JSONArray mine = (JSONArray) api(token, "GET", "other/feedList", "last_id", "0", "user_id",
                String.valueOf(userId(token)));
        return mine.getJSONObject(0).getJSONObject("info").getIntValue("id");
    }

    /** The main shell with the square tab ("宠圈") shown; its first feed has loaded. */
    static MainActivity openSquare() {
        MainActivity main = startMain();
        idleFor(1000);
        clickOn(decor(main), "宠圈");
        idleFor(500);
        return main;
    }

    /** The page of the square's pager at this tab, shown by clicking its tab title. */
    static Fragment squarePage(MainActivity main, String tab) {
        clickOn(decor(main), tab);
        idleFor(500);
        androidx.viewpager.widget.ViewPager pager = main.findViewById(R.id.vpList);
        return ((module.widget.MyPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** Clicks the view with this text, or its nearest ancestor that listens for clicks (a tab). */
    static void clickOn(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view with text " + text + " in " + texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** A picked photo in the app's cache, as the gallery picker answers it. */
    static LocalMedia pickedPhoto(String name) {
        try {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            byte[] bytes = new byte[512];
            new Random(name.hashCode()).nextBytes(bytes);
            Files.write(f.toPath(), bytes);
            LocalMedia m = new LocalMedia();
            m.setPath(f.getPath());
            m.setCompressPath(f.getPath());
            m.setMimeType("image/jpeg");
            return m;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the picker the activity started with these entries. */
    static void pick(Activity a, LocalMedia... media) {
        Intent picker = nextStarted(a);
        if (picker == null) throw new AssertionError("no picker was started");
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(media))));
        idle();
    }

    static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    static View decor(Dialog d) {
        return d.getWindow().getDecorView();
    }

    /** The shown views with this id under root, in layout order. */
    static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id && v.isShown()) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** Whether a row of the list shows the text, scrolling through the rows as the user would. */
    static boolean shownInList(androidx.recyclerview.widget.RecyclerView list, String text) {
        int n = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < n; i++) {
            list.scrollToPosition(i);
            idle();
            if (find(list, text) != null) return true;
        }
        return false;
    }

    static boolean shownInList(com.jude.easyrecyclerview.EasyRecyclerView list, String text) {
        return shownInList(list.getRecyclerView(), text);
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
    }

    /** Waits until a shown text under the activity's window equals the text. */
    static void waitForText(Activity a, String text) {
        waitFor(() -> find(decor(a), text) != null);
    }
}
