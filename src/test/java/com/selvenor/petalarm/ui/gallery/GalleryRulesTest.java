/*
 * Checks two album rules against the server. A user whose default album already holds 20 MB is
 * sent to VipActivity on tapping the add button. A picture moved through GallerySelectListActivity
 * leaves the default album at zero and adds one to the target album.
 */
package com.selvenor.petalarm.ui.gallery;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.vip.VipActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The album rules: the free space limit for users without VIP, and moving pictures between albums. */
public class GalleryRulesTest extends GalleryTestBase {

    /**
     * Builds the album list screen with the three extras it reads, then idles once so its first
     * load is dispatched before the caller waits on it.
     */
    private static NewGalleryListActivity openAlbum(int folderId, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewGalleryListActivity.class)
                .putExtra("folderId", folderId).putExtra("folderTitle", title).putExtra("folderCover", "");
        NewGalleryListActivity a = Robolectric.buildActivity(NewGalleryListActivity.class, intent).setup().get();
        idle();
        return a;
    }

    @Test
    public void aFullAlbumSendsAUserWithoutVipToVip() {
        String token = logIn("13906000007");
        // 20 * 1024 * 1024 bytes equals the 20M limit shown on the album home, so this album is
        // already full.
        seedPicture(token, 0, 20 * 1024 * 1024, "2024-05-05");
        NewGalleryListActivity a = openAlbum(0, "默认相册");
        waitFor(() -> views(decor(a), R.id.ivImage).size() == 1);

        views(a.findViewById(R.id.toolbar), R.id.image).get(0).performClick();
        assertEquals(VipActivity.class.getName(), target(nextStarted(a)));
    }

    @Test
    public void movesPicturesToAnotherAlbum() {
        String token = logIn("13906000008");
        seedPicture(token, 0, 1000, "2024-05-06");
        api(token, "POST", "album/folderadd", "title", "散步");
        int id = ((JSONArray) api(token, "GET", "album/resourceAll", "page", "1")).getJSONObject(0).getIntValue("id");
        // The selection screen takes the chosen ids as a JSON array string, their count, and the
        // source album id 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GallerySelectListActivity.class)
                .putExtra("choosePhotoList", "[" + id + "]").putExtra("photoListSize", 1).putExtra("folderId", 0);
        GallerySelectListActivity a = Robolectric.buildActivity(GallerySelectListActivity.class, intent).setup().get();
        waitFor(() -> find(decor(a), "散步") != null);

        clickRow(find(decor(a), "散步"));
        clickText(decor(a), "确定");
        // The move is confirmed on the server first; idleFor(600) then advances the clock before
        // the latest dialog's confirm is clicked and the result code is read.
        waitFor(() -> folders(token).getJSONObject(1).getIntValue("num") == 1);
        idleFor(600);
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        assertEquals(0, folders(token).getJSONObject(0).getIntValue("num"));
    }
}
