package com.selvenor.petalarm.ui.user;

import android.content.Intent;
import android.view.View;

import com.selvenor.petalarm.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserScratchTest extends UserTestBase {

    static View findAny(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = findAny(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void explore() {
        MainActivity main = openMine("13902000001");
        View root = decor(main);
        System.out.println("MINE " + texts(root));
        View sv = findAny(root, "设置");
        for (View p = sv; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            System.out.println("CHAIN " + p.getClass().getSimpleName() + " vis=" + p.getVisibility() + " id=" + (p.getId() > 0 ? p.getResources().getResourceEntryName(p.getId()) : "-"));
        }
        String[] entries = {"设置", "个人信息", "我的等级", "个性装扮", "意见反馈", "会员中心", "共享账号", "用户13902000001"};
        for (String e : entries) {
            try {
                View v = find(root, e);
                if (v == null) { System.out.println("NOENTRY " + e); continue; }
                v.performClick();
                idle();
                Intent i = nextStarted(main);
                System.out.println("ENTRY " + e + " -> " + target(i));
                if (i == null) continue;
                Class<? extends android.app.Activity> c = Class.forName(target(i)).asSubclass(android.app.Activity.class);
                android.app.Activity a = Robolectric.buildActivity(c, i).setup().get();
                idleFor(1000);
                waitFor(() -> true);
                idleFor(1000);
                System.out.println("SCREEN " + e + " " + texts(a.getWindow().getDecorView()));
            } catch (Throwable t) {
                System.out.println("FAIL " + e);
                t.printStackTrace(System.out);
            }
        }
    }
}
