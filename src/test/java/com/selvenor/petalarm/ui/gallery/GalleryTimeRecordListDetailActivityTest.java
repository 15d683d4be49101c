/*
 * Creates a time record with two images, fetches it back from the record list and opens the detail
 * screen with that record as a JSON string. Tapping the second image must start the external
 * picture preview at position 1.
 */
package com.selvenor.petalarm.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selvenor.petalarm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A tapped picture opens large in the viewer, at that picture. */
public class GalleryTimeRecordListDetailActivityTest extends GalleryTestBase {

    @Test
    public void opensATappedPictureLarge() {
        String token = logIn("13906000010");
        int pet = seedPet(token, "咪咪", 1_600_000_000L);
        String a = upload(token, new byte[]{1}, "jpg");
        String b = upload(token, new byte[]{2}, "jpg");
        api(token, "POST", "album/timeRecordAdd", "pet_id", String.valueOf(pet),
                "imgs", JSON.toJSONString(java.util.List.of(a, b)), "tag", "生日", "recordtime", "2024-05-04");
        // The list call passes pet_id 0, and the first record returned is taken as the one just
        // added.
        JSONArray list = (JSONArray) api(token, "GET", "album/timeRecordList", "pet_id", "0", "page", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryTimeRecordListDetailActivity.class)
                .putExtra("galleryTimeRecordBean", list.getJSONObject(0).toJSONString());
        GalleryTimeRecordListDetailActivity detail = Robolectric.buildActivity(GalleryTimeRecordListDetailActivity.class, intent).setup().get();
        waitFor(() -> views(decor(detail), R.id.imagv_gallery_recoder_detail_list).size() == 2);

        // clickRow climbs from the image to the nearest view with a click listener, so the tap
        // reaches the cell's handler.
        clickRow(views(decor(detail), R.id.imagv_gallery_recoder_detail_list).get(1));
        Intent viewer = nextStarted(detail);
        assertTrue(target(viewer), target(viewer).endsWith("PictureExternalPreviewActivity"));
        // The default of -1 makes a missing extra fail; the position must be the tapped image's
        // index, 1 for the second picture.
        assertEquals(1, viewer.getIntExtra("position", -1));
    }
}
