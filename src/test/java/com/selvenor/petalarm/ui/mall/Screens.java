package com.selvenor.petalarm.ui.mall;

import android.os.Looper;
import android.view.View;

import com.selvenor.petalarm.AppTestBase;

import static org.robolectric.Shadows.shadowOf;

/** Waiting for a text on a mall screen; a timeout names what the screen shows instead. */
public final class Screens extends AppTestBase {
    private Screens() {
    }

    public static void waitText(View root, String text) {
        long end = System.currentTimeMillis() + 10_000;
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
