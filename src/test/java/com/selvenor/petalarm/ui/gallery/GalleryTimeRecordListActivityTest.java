/*
 * Seeds a pet and one time record with two uploaded images through the API. The list must show the
 * record's tag, pet name and date. Tapping the record must start the detail screen, which shows
 * both images and the same pet and tag.
 */
package com.selvenor.petalarm.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.selvenor.petalarm.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The time records list shows each record with its pet, and a record opens its detail. */
public class GalleryTimeRecordListActivityTest extends GalleryTestBase {

    @Test
    public void listsRecordsAndOpensOne() {
        String token = logIn("13906000005");
        int pet = seedPet(token, "旺财", 1_600_000_000L);
        // Three-byte uploads are enough because the record stores only the URLs, passed to the
        // imgs field as a JSON array string.
        String a = upload(token, new byte[]{1, 2, 3}, "jpg");
        String b = upload(token, new byte[]{4, 5, 6}, "jpg");
        api(token, "POST", "album/timeRecordAdd", "pet_id", String.valueOf(pet),
                "imgs", JSON.toJSONString(java.util.List.of(a, b)), "tag", "洗澡", "recordtime", "2024-05-03");

        GalleryTimeRecordListActivity list = Robolectric.buildActivity(GalleryTimeRecordListActivity.class).setup().get();
        waitFor(() -> texts(decor(list)).contains("洗澡"));
        assertTrue(texts(decor(list)).containsAll(java.util.List.of("旺财", "2024-05-03")));

        clickRow(find(decor(list), "洗澡"));
        Intent next = nextStarted(list);
        assertEquals(GalleryTimeRecordListDetailActivity.class.getName(), target(next));
        // The detail screen is built from the intent the list started, so it shows exactly the
        // record the list passed.
        GalleryTimeRecordListDetailActivity detail = Robolectric.buildActivity(GalleryTimeRecordListDetailActivity.class, next).setup().get();
        waitFor(() -> views(decor(detail), R.id.imagv_gallery_recoder_detail_list).size() == 2);
        assertTrue(texts(decor(detail)).containsAll(java.util.List.of("旺财", "洗澡")));
    }
}
