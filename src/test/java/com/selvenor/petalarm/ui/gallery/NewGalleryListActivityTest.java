/*
 * Opens the default album's list and picks two files of 300,000 and 200,000 bytes through the add
 * button, the chooser and the upload dialog. It waits until both pictures appear. The server's
 * album_capacity must then equal their sum, 500,000 bytes.
 */
package com.selvenor.petalarm.ui.gallery;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Pictures picked in an album are uploaded, shown in it, and count towards the space used. */
public class NewGalleryListActivityTest extends GalleryTestBase {

    @Test
    public void uploadedPicturesAppearAndTheSpaceUsedGrows() {
        grantStorage();
        String token = logIn("13906000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewGalleryListActivity.class)
                .putExtra("folderId", 0).putExtra("folderTitle", "默认相册").putExtra("folderCover", "");
        NewGalleryListActivity a = Robolectric.buildActivity(NewGalleryListActivity.class, intent).setup().get();
        idle();

        views(a.findViewById(R.id.toolbar), R.id.image).get(0).performClick();
        clickInDialog("图片");
        clickInDialog("去开启");
        pick(a, pickedFile("a.jpg", 300_000), pickedFile("b.jpg", 200_000));
        // The upload dialog's option is matched by the prefix 原图 only, since the rest of its text
        // is not fixed here.
        clickPrefix(decor(latestDialog()), "原图");

        waitFor(() -> views(decor(a), R.id.ivImage).size() == 2);
        JSONObject volume = (JSONObject) api(token, "GET", "album/resourceVolume");
        assertEquals(500_000, volume.getIntValue("album_capacity"));
    }
}
