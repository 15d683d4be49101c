package com.selvenor.petalarm.ui.camera;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.selvenor.petalarm.AppTestBase;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;

/** The camera tests' common steps: a photo on the phone, clicks on list rows, what a picture shows. */
public abstract class CameraTestBase extends AppTestBase {

    /** A PNG photo in the app's cache: a plain background with a centred square of another colour. */
    static File photo(String name, int w, int h, int background, int square) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean in = x >= w / 4 && x < w * 3 / 4 && y >= h / 4 && y < h * 3 / 4;
                img.setRGB(x, y, in ? square : background);
            }
        }
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try {
            ImageIO.write(img, "png", f);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return f;
    }

    /** Clicks the nearest view at or above v that has a click listener (a list row around its label). */
    static void clickRow(View v) {
        View at = v;
        while (at != null && !at.hasOnClickListeners()) {
            ViewParent p = at.getParent();
            at = p instanceof View ? (View) p : null;
        }
        if (at == null) throw new AssertionError("nothing clickable around " + v);
        at.performClick();
        idle();
    }

    /** Lets frames be drawn (lists in dialogs lay out on a frame) until the condition holds; 30 s cap. */
    protected static void waitDrawn(java.util.function.BooleanSupplier condition) {
        idle();
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            idleFor(50);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached in 30 s");
    }

    /** Clicks the text in the latest dialog once it is laid out. */
    static void clickInDialog(String text) {
        waitDrawn(() -> latestDialog() != null && find(latestDialog().getWindow().getDecorView(), text) != null);
        clickRow(find(latestDialog().getWindow().getDecorView(), text));
    }

    static Bitmap shown(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }
}
