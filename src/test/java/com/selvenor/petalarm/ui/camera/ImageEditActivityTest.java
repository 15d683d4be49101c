/*
 * Exercises the photo editor's overlay and save path: a text layer typed in a dialog, then a
 * sticker picked from a paged dialog. Each one adds a child to the layer view. Saving writes a
 * single JPEG into the external cache and shows a success toast. The GPUImage shadow stands in for
 * the native image code so that the editor runs under Robolectric.
 */
package com.selvenor.petalarm.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.main.fragment.HomeFragment;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Text and a sticker are laid over the photo and the edit is saved as a picture. */
@Config(shadows = ShadowGPUImage.class, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class ImageEditActivityTest extends CameraTestBase {

    @Test
    public void addsTextAndAStickerAndSaves() {
        logIn("13906000013");
        // Storage permissions are granted up front, so saving does not stop at a permission
        // request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 60 by 80 photo with a centred square of a second colour, opened as type 1 and marked
        // as coming from the home screen.
        File photo = photo("edit.png", 60, 80, 0x88AACC, 0x336699);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)
                .putExtra("path", photo.getPath()).putExtra("type", 1).putExtra("from", HomeFragment.class.getName());
        ImageEditActivity a = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        ViewGroup layers = a.findViewById(R.id.layerView);

        a.findViewById(R.id.btnText).performClick();
        // The first EditText in the text dialog receives the words, and dismissing the dialog
        // commits them as a layer once the looper idles.
        first(latestDialog().getWindow().getDecorView(), EditText.class).setText("好可爱");
        latestDialog().dismiss();
        idle();
        assertEquals(1, layers.getChildCount());
        latestDialog().dismiss();

        a.findViewById(R.id.btnImage).performClick();
        ViewGroup pager = latestDialog().findViewById(R.id.vpList);
        // Waits until the sticker pager has a page and that page has laid out at least one item.
        waitDrawn(() -> pager.getChildCount() > 0 && ((RecyclerView) pager.getChildAt(0)).getChildCount() > 0);
        ((RecyclerView) pager.getChildAt(0)).getChildAt(0).performClick();
        idle();
        assertEquals(2, layers.getChildCount());

        a.findViewById(R.id.btnSave).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one non-empty .jpg must exist in the external cache after the save.
        File[] saved = a.getExternalCacheDir().listFiles((d, n) -> n.endsWith(".jpg"));
        assertTrue(saved != null && saved.length == 1 && saved[0].length() > 0);
    }
}
