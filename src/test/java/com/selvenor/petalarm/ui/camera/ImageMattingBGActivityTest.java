/*
 * Drives the matting background screen under Robolectric: a one-colour 20 x 20 cut-out and the 40
 * x 40 photo it came from go in through the intent, the second background tile is tapped, and the
 * saved composition is checked. ShadowGPUImage replaces the GPU rendering, and the GPUImage
 * package is instrumented so that shadow can apply. The test waits for the sticker canvas to take
 * the background's 90:160 shape before completing, and the saved picture must keep those same
 * proportions.
 */
package com.selvenor.petalarm.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selvenor.petalarm.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The cut-out is set on a downloaded background and the composition is saved as a picture. */
@Config(shadows = ShadowGPUImage.class, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class ImageMattingBGActivityTest extends CameraTestBase {

    @Test
    public void savesTheCutOutOnABackground() {
        logIn("13906000016");
        File cut = photo("cut.png", 20, 20, 0xD02020, 0xD02020);
        File original = photo("orig.png", 40, 40, 0xFFFFFF, 0xD02020);
        // The cut-out goes under "path" and the source photo under the key "orginPath", spelled
        // exactly as written here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageMattingBGActivity.class)
                .putExtra("path", cut.getPath()).putExtra("maskPath", "").putExtra("orginPath", original.getPath());
        ImageMattingBGActivity a = Robolectric.buildActivity(ImageMattingBGActivity.class, intent).setup().get();
        ViewGroup pager = a.findViewById(R.id.backgroud_vpList);
        // Waits until the pager's first page, a RecyclerView, holds two tiles; the click below
        // targets the second one, at index 1.
        waitDrawn(() -> pager.getChildCount() > 0 && ((RecyclerView) pager.getChildAt(0)).getChildCount() == 2);

        // The background tile downloads its zip; the background then sets the 90 x 160 canvas.
        ((RecyclerView) pager.getChildAt(0)).getChildAt(1).performClick();
        android.view.View stickers = a.findViewById(R.id.sticker_view);
        // The 2 px tolerance absorbs integer rounding: for a width of 900 the height must lie
        // within 2 of 900 * 160 / 90 = 1600.
        waitDrawn(() -> stickers.getLayoutParams().width > 0
                && Math.abs(stickers.getLayoutParams().height - stickers.getLayoutParams().width * 160 / 90) <= 2);

        a.findViewById(R.id.btnComplete).performClick();
        // Completing finishes with RESULT_OK and carries the saved file's path under
        // "mattingImagePath".
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        File saved = new File(Shadows.shadowOf(a).getResultIntent().getStringExtra("mattingImagePath"));
        assertTrue(saved.isFile());
        // Decodes only the bounds, so the saved file's size is read without loading its pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), bounds);
        assertEquals(bounds.outWidth * 160 / 90, bounds.outHeight, 2);
    }
}
