package com.selvenor.petalarm.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.ui.main.MainActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;

/** The user-area tests' common steps: the mine tab as the app opens it, and the server stand-in's API as the app calls it. */
public abstract class UserTestBase extends AppTestBase {

    /** Calls the server stand-in as the app does (form fields "k", "v", ...); answers the envelope. */
    protected static JSONObject call(String token, String method, String path, String... form) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < form.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(form[i], "UTF-8")).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            boolean get = "GET".equals(method);
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path + (get && body.length() > 0 ? "?" + body : "")).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("X-Header-Token", token);
            if (!get) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The data of a successful answer; a refused one fails the test. */
    protected static Object api(String token, String method, String path, String... form) {
        JSONObject answer = call(token, method, path, form);
        if (answer.getIntValue("code") != 200) throw new AssertionError(path + ": " + answer);
        return answer.get("data");
    }

    /** Logs the user in, starts the main shell and opens its "我的" tab. */
    protected static MainActivity openMine(String mobile) {
        logIn(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(1000);
        clickText(decor(main), "我的");
        idleFor(500);
        return main;
    }

    /** Clicks the entry with this text and builds the activity that the click started. */
    protected static <T extends Activity> T open(Activity from, String text, Class<T> type) {
        clickText(decor(from), text);
        Intent i = nextStarted(from);
        if (i == null || !type.getName().equals(target(i))) throw new AssertionError(text + " started " + target(i));
        T a = Robolectric.buildActivity(type, i).setup().get();
        idleFor(500);
        return a;
    }

    protected static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    protected static View decor(android.app.Dialog d) {
        return d.getWindow().getDecorView();
    }
}
