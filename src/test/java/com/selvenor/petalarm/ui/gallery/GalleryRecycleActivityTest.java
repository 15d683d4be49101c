/*
 * Seeds a picture and deletes it through the API so it goes to the recycle bin. The test then
 * selects the picture there and restores it. The bin must empty, and the default album's count
 * must be one again.
 */
package com.selvenor.petalarm.ui.gallery;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A deleted picture waits in the recycle bin and goes back to its album on restore. */
public class GalleryRecycleActivityTest extends GalleryTestBase {

    @Test
    public void restoresADeletedPicture() {
        String token = logIn("13906000004");
        seedPicture(token, 0, 1000, "2024-05-02");
        // The picture's id comes from the first page of all resources; the delete call takes the
        // ids as a JSON array string.
        int id = ((JSONArray) api(token, "GET", "album/resourceAll", "page", "1")).getJSONObject(0).getIntValue("id");
        api(token, "POST", "album/delphoto", "ids", "[" + id + "]");

        GalleryRecycleActivity a = Robolectric.buildActivity(GalleryRecycleActivity.class).setup().get();
        waitFor(() -> views(decor(a), R.id.ivImage).size() == 1);
        clickText(decor(a), "选择");
        ((android.view.View) views(decor(a), R.id.ivImage).get(0).getParent()).performClick();
        a.findViewById(R.id.tv_recover).performClick();
        clickInDialog("恢复");

        waitFor(() -> views(decor(a), R.id.ivImage).isEmpty());
        JSONObject folder = folders(token).getJSONObject(0);
        assertEquals(1, folder.getIntValue("num"));
    }
}
