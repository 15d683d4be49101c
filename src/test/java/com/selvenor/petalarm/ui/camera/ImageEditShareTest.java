/*
 * Opens the photo editor with a generated photo and uses its toolbar share button. The share
 * dialog must list five targets in a fixed order. A chat target must leave the editor open,
 * because no chat app is installed. The pet circle target must start the post screen with the
 * saved photo's path.
 */
package com.selvenor.petalarm.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.main.fragment.HomeFragment;
import com.selvenor.petalarm.ui.social.PostQaEditActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The edited photo is saved and offered to the pet circle and the chat apps. */
@Config(shadows = ShadowGPUImage.class, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class ImageEditShareTest extends CameraTestBase {

    @Test
    public void sharesTheEditedPhoto() {
        logIn("13906000017");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = photo("share.png", 60, 80, 0x88AACC, 0x336699);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)
                .putExtra("path", photo.getPath()).putExtra("type", 1).putExtra("from", HomeFragment.class.getName());
        ImageEditActivity a = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();

        // The share button is looked up inside the toolbar, since R.id.image may also occur
        // elsewhere on the screen.
        View share = a.findViewById(R.id.toolbar).findViewById(R.id.image);
        share.performClick();
        waitDrawn(() -> latestDialog() != null && latestDialog().isShowing()
                && texts(latestDialog().getWindow().getDecorView()).contains("微信好友"));
        // Compares the dialog's texts in order, so any added, missing or reordered target fails.
        assertEquals(List.of("宠圈", "QQ好友", "QQ空间", "微信好友", "微信朋友圈"), texts(latestDialog().getWindow().getDecorView()));

        // No chat app is on the phone: the share goes nowhere and the editor stays.
        clickInDialog("微信好友");
        // The editor must not finish after a share that went nowhere.
        assertTrue(!a.isFinishing());

        // The dialog is opened again because the earlier tap may have closed it.
        share.performClick();
        waitDrawn(() -> latestDialog() != null && latestDialog().isShowing()
                && texts(latestDialog().getWindow().getDecorView()).contains("宠圈"));
        clickInDialog("宠圈");
        Intent post = Shadows.shadowOf(a).getNextStartedActivity();
        while (post != null && !PostQaEditActivity.class.getName().equals(target(post))) {
            post = Shadows.shadowOf(a).getNextStartedActivity();
        }
        // The extra must name a file that already exists, so the edit is saved before the post
        // screen starts.
        assertTrue(new File(post.getStringExtra("image_path")).isFile());
    }
}
