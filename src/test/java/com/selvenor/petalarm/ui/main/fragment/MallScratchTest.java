package com.selvenor.petalarm.ui.main.fragment;

import android.view.View;
import androidx.fragment.app.Fragment;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MallScratchTest extends AppTestBase {
    @Test
    public void dump() throws Exception {
        logIn("13907000099");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(1000);
        View root = activity.getWindow().getDecorView();
        clickText(root, "商城");
        for (int i = 0; i < 50; i++) { idle(); Thread.sleep(50); }
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            System.out.println("FRAG " + f + " hidden=" + f.isHidden() + " added=" + f.isAdded() + " view=" + (f.getView() != null));
            if (f instanceof MallFragment) {
                java.lang.reflect.Field fb = MallFragment.class.getDeclaredField("mBean");
                fb.setAccessible(true);
                System.out.println("MBEAN " + fb.get(f));
                System.out.println("TEXTS " + texts(f.requireView()));
            }
        }
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " n=" + ShadowToast.shownToastCount());
    }
}
