package com.selvenor.petalarm.ui.social;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.main.MainActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import org.robolectric.RuntimeEnvironment;

/** The community tests' common steps: other users' acts through the server's API, the square tab, pickers. */
public abstract class SocialTestBase extends AppTestBase {

    /** A user (made if new) with this mobile and nickname, as another phone would have: its token. */
    static String otherUser(String mobile, String nickname) {
        String token = server.tokenFor(mobile);
        api(token, "POST", "user/updateUserInfo", "nickname", nickname);
        return token;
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

    /** Waits until a shown text under the activity's window equals the text. */
    static void waitForText(Activity a, String text) {
        waitFor(() -> find(decor(a), text) != null);
    }
}
