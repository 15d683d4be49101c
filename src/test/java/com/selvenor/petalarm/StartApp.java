/*
 * Builds the launcher activity through Robolectric with native graphics, lets its delayed work
 * run, then draws its decor view into an ARGB bitmap. If the latest dialog is still showing, it is
 * painted centred over a dimmed copy of the screen before the bitmap is written out as a PNG.
 */
package com.selvenor.petalarm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the manifest's launcher activity with the real App against the
 * server stand-in, prints the visible texts of the screen it reaches and saves a screenshot PNG.
 * Not a test: surefire's default includes leave it out; run it with -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("Server stand-in: " + server.baseUrl());
        System.out.println("Launcher: " + launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Advances the main looper clock so tasks posted with delays up to 500 ms run before the
        // capture.
        idleFor(500);

        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero size, so an unlaid-out 0x0 root still gives a 1x1 bitmap.
        Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        // A white base keeps transparent areas from staying transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + texts(root));
        Dialog dialog = latestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            System.out.println("Dialog: " + texts(d));
            canvas.drawColor(0x66000000);
            canvas.save();
            // Centres the dialog: a 1080x1920 shot and an 864x600 dialog give an offset of (108,
            // 660); save and restore keep the shift off later drawing.
            canvas.translate((shot.getWidth() - d.getWidth()) / 2f, (shot.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        // The start.screenshot system property overrides the default output path.
        File out = new File(System.getProperty("start.screenshot", "target/start-screen.png")).getAbsoluteFile();
        try (FileOutputStream f = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("Screenshot: " + out);
    }
}
