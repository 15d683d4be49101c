/*
 * Drives the gallery list screen through a video pick and checks the result on the server. A frame
 * is registered for the picked file, then the toolbar's add button and the video choice open the
 * picker. Once a play icon shows, the first album resource must be type 2 and its video path must
 * end in .mp4.
 */
package com.selvenor.petalarm.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvenor.petalarm.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** A video picked from the phone goes up with a cover taken from its frames and shows as a video. */
public class VideoPickTest extends GalleryTestBase {

    @Test
    public void aPickedVideoIsUploadedWithItsCover() {
        grantStorage();
        String token = logIn("13906000012");
        LocalMedia video = pickedFile("clip.mp4", 40_000);
        // Registers a 16 by 9 frame at time 100 for the picked file's URI, so the metadata
        // retriever shadow has a frame to give the app as the cover for exactly that path.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(new File(video.getPath()))), 100L, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewGalleryListActivity.class)
                .putExtra("folderId", 0).putExtra("folderTitle", "默认相册").putExtra("folderCover", "");
        NewGalleryListActivity a = Robolectric.buildActivity(NewGalleryListActivity.class, intent).setup().get();
        idle();

        views(a.findViewById(R.id.toolbar), R.id.image).get(0).performClick();
        clickInDialog("视频");
        pick(a, video);

        waitFor(() -> views(decor(a), R.id.ivVideoPlay).size() == 1);
        JSONObject item = ((com.alibaba.fastjson.JSONArray) api(token, "GET", "album/resourceAll", "page", "1")).getJSONObject(0);
        assertEquals(2, item.getIntValue("type"));
        assertTrue(item.getString("video").endsWith(".mp4"));
    }
}
