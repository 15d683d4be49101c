/*
 * Seeds one 1.5 MB picture into the default album and opens the album home. The album must show 1张
 * and the space label must read 1.5M/20M. Tapping the first album row must start
 * NewGalleryListActivity with folderId 0.
 */
package com.selvenor.petalarm.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvenor.petalarm.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The album home lists the albums and shows the space used against the free limit. */
public class GalleryMainActivityTest extends GalleryTestBase {

    @Test
    public void showsAlbumsAndTheSpaceUsed() {
        String token = logIn("13906000001");
        // 3 * 1024 * 1024 / 2 = 1,572,864 bytes, which the limit label shows as 1.5M.
        seedPicture(token, 0, 3 * 1024 * 1024 / 2, "2024-05-01");

        GalleryMainActivity a = Robolectric.buildActivity(GalleryMainActivity.class).setup().get();
        waitFor(() -> texts(decor(a)).contains("默认相册"));

        assertTrue(texts(decor(a)).toString(), texts(decor(a)).contains("1张"));
        TextView limit = decor(a).findViewById(R.id.tvLimit);
        waitFor(() -> limit.getText().toString().equals("1.5M/20M"));

        // A folder opens its list.
        ((RecyclerView) decor(a).findViewById(R.id.rv_list)).getChildAt(0).performClick();
        Intent next = nextStarted(a);
        assertEquals(NewGalleryListActivity.class.getName(), target(next));
        // The default of -9 makes a missing extra fail, since 0 itself is the expected value.
        assertEquals(0, next.getIntExtra("folderId", -9));
    }
}
