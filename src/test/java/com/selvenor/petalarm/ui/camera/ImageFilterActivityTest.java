/*
 * Runs the filter screen on a photo of one flat colour, taps the 暖阳 filter, and checks one pixel
 * once the filtered bitmap is shown. The completion button must then set RESULT_OK with the chosen
 * filter's bean. The GPUImage shadow applies the lookup table in place of native code.
 */
package com.selvenor.petalarm.ui.camera;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;

import com.selvenor.petalarm.R;

import java.io.File;

import module.bean.FilterResBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A colour filter's lookup table changes the picture's colours and is handed back to the editor. */
@Config(shadows = ShadowGPUImage.class, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class ImageFilterActivityTest extends CameraTestBase {

    @Test
    public void aLookupTableChangesThePicturesColours() {
        logIn("13906000014");
        // Background and square are the same colour, so every pixel starts as red 0xE6, green 0x96
        // and blue 0x5A.
        File photo = photo("filter.png", 40, 40, 0xE6965A, 0xE6965A);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageFilterActivity.class).putExtra("path", photo.getPath());
        ImageFilterActivity a = Robolectric.buildActivity(ImageFilterActivity.class, intent).setup().get();
        waitFor(() -> find(a.getWindow().getDecorView(), "暖阳") != null);

        clickRow(find(a.getWindow().getDecorView(), "暖阳"));
        ImageView image = a.findViewById(R.id.ivImage);
        // The "warm" table swaps red and blue; at intensity 0.5 both meet half way.
        waitFor(() -> shown(image) != null && Color.red(shown(image).getPixel(20, 20)) < 0xE6);
        int c = shown(image).getPixel(20, 20);
        // Red and blue meet at (0xE6 + 0x5A) / 2 = (230 + 90) / 2 = 160, within 3 either way.
        assertEquals((0xE6 + 0x5A) / 2, Color.red(c), 3);
        // Green is expected to stay at 0x96 (150).
        assertEquals(0x96, Color.green(c), 3);
        assertEquals((0xE6 + 0x5A) / 2, Color.blue(c), 3);

        a.findViewById(R.id.btnComplete).performClick();
        Intent result = Shadows.shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        // The result carries the chosen filter as a serialized FilterResBean under
        // "selectFilterResBean".
        assertEquals("暖阳", ((FilterResBean) result.getSerializableExtra("selectFilterResBean")).getName());
    }
}
