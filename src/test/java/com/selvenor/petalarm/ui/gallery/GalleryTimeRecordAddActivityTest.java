/*
 * Drives the time record add screen: a photo picked through the album chooser, a tag, a date from
 * the date dialog and a pet returned from ChosePetListActivity. The first test submits and reads
 * the record back from the server with its tag and one image. The second test deletes the photo so
 * the first upload fails, then rewrites the file and submits without a pet. Each attempt must show
 * the progress dialog and close it, and the last must end with the 请选择宠物 toast.
 */
package com.selvenor.petalarm.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.pet.ChosePetListActivity;

import module.bean.PetBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** A time record is added with a picture, a tag, a date and a pet. */
public class GalleryTimeRecordAddActivityTest extends GalleryTestBase {

    @Test
    public void addsARecord() {
        grantStorage();
        String token = logIn("13906000006");
        int petId = seedPet(token, "小白", 1_600_000_000L);
        GalleryTimeRecordAddActivity a = Robolectric.buildActivity(GalleryTimeRecordAddActivity.class).setup().get();
        RecyclerView tags = a.findViewById(R.id.rvList_add_bq);
        // Tags load from the server, so waiting for tag rows keeps the later click on 洗澡 from
        // finding nothing.
        waitFor(() -> tags.getChildCount() > 0);

        ((RecyclerView) a.findViewById(R.id.rvList)).getChildAt(0).performClick();
        clickInDialog("从相册选择");
        clickInDialog("去开启");
        pick(a, pickedFile("record.jpg", 2000));
        clickRow(find(decor(a), "洗澡"));
        a.findViewById(R.id.llTime).performClick();
        clickInDialog("确定");
        a.findViewById(R.id.llChosePet).performClick();
        Intent chooser = nextStarted(a);
        assertEquals(ChosePetListActivity.class.getName(), target(chooser));
        PetBean pet = new PetBean();
        pet.setId(petId);
        pet.setName("小白");
        // The chooser screen is never run; its result is fed back directly as the pet serialised
        // to JSON under bean, with only the id and name set.
        Shadows.shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("bean", JSON.toJSONString(pet)));
        idle();

        a.findViewById(R.id.btnSubmit).performClick();
        // Submitting uploads the photo before the record is saved, so waitLong with its 30 s cap
        // is used instead of waitFor.
        waitLong(a::isFinishing);
        JSONArray records = (JSONArray) api(token, "GET", "album/timeRecordList", "pet_id", String.valueOf(petId), "page", "1");
        JSONObject record = records.getJSONObject(0);
        assertEquals("洗澡", record.getString("tag"));
        assertEquals(1, JSON.parseArray(record.getString("imgs")).size());
    }

    @Test
    public void aFailedUploadOrARefusedRecordClosesTheProgressDialog() {
        grantStorage();
        logIn("13906000007");
        GalleryTimeRecordAddActivity a = Robolectric.buildActivity(GalleryTimeRecordAddActivity.class).setup().get();
        RecyclerView tags = a.findViewById(R.id.rvList_add_bq);
        waitFor(() -> tags.getChildCount() > 0);
        ((RecyclerView) a.findViewById(R.id.rvList)).getChildAt(0).performClick();
        clickInDialog("从相册选择");
        clickInDialog("去开启");
        com.luck.picture.lib.entity.LocalMedia photo = pickedFile("refused.jpg", 2000);
        pick(a, photo);
        clickRow(find(decor(a), "洗澡"));
        a.findViewById(R.id.llTime).performClick();
        clickInDialog("确定");

        // The photo is gone before the upload, then the server refuses a record without a pet.
        new java.io.File(photo.getPath()).delete();
        for (int i = 0; i < 2; i++) {
            a.findViewById(R.id.btnSubmit).performClick();
            android.app.Dialog progress = latestDialog();
            // The same dialog object is captured before waiting, so the check applies to the
            // progress dialog of this submit and not to a later one.
            assertTrue(progress.isShowing());
            waitFor(() -> !progress.isShowing());
            pickedFile("refused.jpg", 2000);
        }
        assertEquals("请选择宠物", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
