package com.selvenor.petalarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import petserver.StubServer;

/**
 * Runs the app under Robolectric against the server stand-in on 127.0.0.1: the stand-in starts once per
 * sandbox and the app's base-URL setting points at it before the app first talks to the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final StubServer server = StubServer.start(0);

    static {
        System.setProperty("petalarm.api.base", server.baseUrl());
    }

    /**
     * ButterKnife re-enables clicks with a task it posts on the main looper; a test that ends before that
     * task runs leaves clicks off (a static flag) for every later test in the sandbox. Each test starts
     * with clicks on and lets its last click settle. The photo picker likewise ignores a call within 800 ms
     * of the last one by a static time, which the next test's reset clock would fall inside.
     */
    @org.junit.Before
    public void clicksOn() {
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.luck.picture.lib.tools.DoubleUtils.class, "lastClickTime", Long.MIN_VALUE / 2);
    }

    /**
     * Each Robolectric sandbox has its own copy of this class and so its own server, while the base-URL
     * setting is one for the JVM: point it at this sandbox's server and let the app read it now.
     */
    @org.junit.Before
    public void pointAtThisServer() {
        System.setProperty("petalarm.api.base", server.baseUrl());
        module.net.IApiKt.getBaseUrl();
    }

    /**
     * Answers still on their way land in this test, not in the start of the next one. Screens a test opened
     * stay registered on the app's default event bus (their onDestroy never runs) and would answer the next
     * test's events with requests of their own: the next test gets a fresh bus.
     */
    @org.junit.After
    public void letTheLastClickSettle() {
        settle();
        org.robolectric.util.ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
    }

    /** Calls the server stand-in as the app does (form fields "k", "v", ...); answers the envelope. */
    public static com.alibaba.fastjson.JSONObject call(String token, String method, String path, String... form) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < form.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(java.net.URLEncoder.encode(form[i], "UTF-8")).append('=').append(java.net.URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            boolean get = "GET".equals(method);
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + path + (get && body.length() > 0 ? "?" + body : "")).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("X-Header-Token", token);
            if (!get) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (java.io.OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                }
            }
            try (java.io.InputStream in = c.getInputStream()) {
                return com.alibaba.fastjson.JSON.parseObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The data of a successful answer; a refused one fails the test. */
    public static Object api(String token, String method, String path, String... form) {
        com.alibaba.fastjson.JSONObject answer = call(token, method, path, form);
        if (answer.getIntValue("code") != 200) throw new AssertionError(path + ": " + answer);
        return answer.get("data");
    }

    /** Logs the user with this mobile in, as the SMS log-in does: the app keeps the session's token. */
    protected static String logIn(String mobile) {
        String token = server.tokenFor(mobile);
        module.util.SharedPreferencesUtil.put("token", token);
        return token;
    }

    /**
     * Starts the main shell and waits for the user's content, which saves the level after showing the start's
     * tag or sign-in dialog: that dialog is then not taken for a later step's.
     */
    protected static com.selvenor.petalarm.ui.main.MainActivity startMain() {
        com.selvenor.petalarm.ui.main.MainActivity main =
                org.robolectric.Robolectric.buildActivity(com.selvenor.petalarm.ui.main.MainActivity.class).setup().get();
        waitFor(() -> module.util.SharedPreferencesUtil.get("level") != null);
        return main;
    }

    /**
     * Runs the main looper until the condition holds, letting background requests finish meanwhile. The looper
     * runs first even when the condition already holds: a click's ButterKnife re-enable task is then never
     * left waiting behind a fast answer, which would swallow the next click.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the server has answered nothing for 300 ms (at most 3 s): requests settled. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 3_000;
        do {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (!server.quietFor(300) && System.currentTimeMillis() < end);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock forward, running what falls due. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The next activity that the given one started, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String target(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** All texts shown under root, depth first. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Clicks the view whose text is exactly the given text. */
    protected static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view with text " + text + " in " + texts(root));
        v.performClick();
        idle();
    }

    protected static void clickText(Dialog dialog, String text) {
        clickText(dialog.getWindow().getDecorView(), text);
    }

    protected static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    protected static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    protected static View decor(Dialog d) {
        return d.getWindow().getDecorView();
    }

    /** The shown views with this id under root, in layout order. */
    protected static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        collectViews(root, id, out);
        return out;
    }

    private static void collectViews(View v, int id, List<View> out) {
        if (v.getId() == id && v.isShown()) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectViews(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** The first view of this type under root, depth first. */
    protected static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Answers the picture picker that the activity started with these entries. */
    protected static void pick(Activity a, com.luck.picture.lib.entity.LocalMedia... media) {
        Intent picker = nextStarted(a);
        if (picker == null) throw new AssertionError("no picker was started");
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                com.luck.picture.lib.PictureSelector.putIntentResult(new ArrayList<>(java.util.Arrays.asList(media))));
        idle();
    }

    protected static void grantStorage() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
    }

    /** The user id of a session. */
    protected static int userId(String token) {
        return ((com.alibaba.fastjson.JSONObject) api(token, "GET", "user/userInfo")).getIntValue("id");
    }
}
