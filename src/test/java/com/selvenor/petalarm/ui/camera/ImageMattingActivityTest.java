package com.selvenor.petalarm.ui.camera;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.selvenor.petalarm.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The cut-out keeps the pet (what stands out from the background) and drops the background. */
public class ImageMattingActivityTest extends CameraTestBase {

    @Test
    public void theCutOutKeepsTheForeground() {
        logIn("13906000015");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = photo("pet.png", 40, 40, 0xFFFFFF, 0xD02020);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageMattingActivity.class)
                .putExtra("path", photo.getPath()).putExtra("maskPath", "");
        ImageMattingActivity a = Robolectric.buildActivity(ImageMattingActivity.class, intent).setup().get();
        // The mask of what stands out is worked out while "请稍后..." shows.
        waitDrawn(() -> latestDialog() != null && !latestDialog().isShowing());
        idle();

        a.findViewById(R.id.btnComplete).performClick();
        waitDrawn(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(ImageMattingBGActivity.class.getName(), target(next));
        Bitmap cut = BitmapFactory.decodeFile(next.getStringExtra("path"));
        // The 20 x 20 square of the 40 x 40 photo, give or take the mask's scaling at its edges.
        assertEquals(20, cut.getWidth(), 2);
        assertEquals(20, cut.getHeight(), 2);
        assertEquals(0xD0, Color.red(cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2)));
    }
}
