/*
 * Creates an album from the album home's add dialog, then opens that album's list screen directly
 * and deletes it through the toolbar menu and a confirming dialog. It checks that the list screen
 * finishes with RESULT_OK and that the server again lists only 默认相册.
 */
package com.selvenor.petalarm.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.selvenor.petalarm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Albums are made on the album home and deleted from their own list's menu. */
public class GalleryFolderTest extends GalleryTestBase {

    @Test
    public void makesAndDeletesAnAlbum() {
        String token = logIn("13906000003");
        GalleryMainActivity home = Robolectric.buildActivity(GalleryMainActivity.class).setup().get();
        waitFor(() -> texts(decor(home)).contains("默认相册"));

        home.findViewById(R.id.iv_gallery_add).performClick();
        ((EditText) latestDialog().findViewById(R.id.edtGalleryTitle)).setText("旅行");
        latestDialog().findViewById(R.id.bnSure).performClick();
        waitFor(() -> texts(decor(home)).contains("旅行"));
        // The new album is taken from index 1, after the default album at index 0, and its id goes
        // into the list screen's intent.
        int folderId = folders(token).getJSONObject(1).getIntValue("id");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewGalleryListActivity.class)
                .putExtra("folderId", folderId).putExtra("folderTitle", "旅行").putExtra("folderCover", "");
        NewGalleryListActivity list = Robolectric.buildActivity(NewGalleryListActivity.class, intent).setup().get();
        idle();
        // The second toolbar image opens the album menu; in the other album tests, index 0 is the
        // add button.
        views(list.findViewById(R.id.toolbar), R.id.image).get(1).performClick();
        clickInDialog("删除相册");
        clickInDialog("确定");

        // Deletion goes through the server, so the test waits for the screen to finish before it
        // reads the result code.
        waitFor(list::isFinishing);
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(list).getResultCode());
        assertEquals(1, folders(token).size());
        assertTrue(folders(token).getJSONObject(0).getString("title").equals("默认相册"));
    }
}
