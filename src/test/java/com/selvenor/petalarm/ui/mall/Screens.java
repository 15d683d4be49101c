package com.selvenor.petalarm.ui.mall;

import android.os.Looper;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.selvenor.petalarm.AppTestBase;

import static org.robolectric.Shadows.shadowOf;

/** Waiting for a text on a mall screen; a timeout names what the screen shows instead. */
public final class Screens extends AppTestBase {
    private Screens() {
    }

    /** The list item (a RecyclerView's child) that shows this text. */
    public static View row(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no row " + text + " in " + texts(root));
        while (!(v.getParent() instanceof RecyclerView)) {
            ViewParent p = v.getParent();
            if (!(p instanceof View)) throw new AssertionError(text + " is not in a list");
            v = (View) p;
        }
        return v;
    }

    /** Taps the list item that shows this text. */
    public static void clickRow(View root, String text) {
        row(root, text).performClick();
        idle();
    }

    /** The view showing exactly this text, visible or not (e.g. in a drawer whose slide-in does not run without drawing). */
    public static View findAny(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = findAny(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the nearest view at or above this text that handles taps (a tab, a button, a list item). */
    public static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text + " in " + texts(root));
        while (!v.hasOnClickListeners()) {
            if (!(v.getParent() instanceof View)) throw new AssertionError(text + " is not tappable");
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    public static void waitText(View root, String text) {
        long end = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!texts(root).contains(text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no \"" + text + "\" in 10 s; shown: " + texts(root));
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
