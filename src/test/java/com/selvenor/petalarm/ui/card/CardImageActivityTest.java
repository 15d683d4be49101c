/*
 * Saves a pet's ID card as a picture and shares it. A PetCardBean travels as JSON under
 * "pet_card_bean"; saving reports its file in a dialog message starting with "图片保存为 ", which the
 * test parses to check that the file is not empty. Sharing opens a dialog with a six-item grid
 * whose first item starts PostQaEditActivity with the card image's path.
 */
package com.selvenor.petalarm.ui.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.selvenor.petalarm.ui.camera.CameraTestBase;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.social.PostQaEditActivity;

import java.io.File;

import module.bean.PetCardBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The card picture is saved to the phone and shared to the pet circle. */
public class CardImageActivityTest extends CameraTestBase {

    @Test
    public void savesAndSharesTheCard() {
        logIn("13906000019");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PetCardBean bean = new PetCardBean();
        bean.setId("520202009130123456");
        bean.setName("豆豆");
        bean.setSex("女");
        // Birth time in milliseconds here, unlike the seconds used for PetBean in the editor test.
        bean.setBirth_at(1_600_000_000_000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardImageActivity.class)
                .putExtra("pet_card_bean", JSON.toJSONString(bean));
        CardImageActivity card = Robolectric.buildActivity(CardImageActivity.class, intent).setup().get();

        card.findViewById(R.id.btnSaveImage).performClick();
        idle();
        // The path is whatever follows the "图片保存为 " prefix; orElseThrow fails the test if no such
        // text is shown.
        String message = texts(latestDialog().getWindow().getDecorView()).stream()
                .filter(t -> t.startsWith("图片保存为 ")).findFirst().orElseThrow();
        assertTrue(new File(message.substring("图片保存为 ".length())).length() > 0);
        // Dismissed so that the share dialog becomes the latest one looked up below.
        latestDialog().dismiss();

        card.findViewById(R.id.btnSharedCard).performClick();
        // Waits for the share dialog itself, recognised by its rvList, rather than for any showing
        // dialog.
        waitDrawn(() -> latestDialog() != null && latestDialog().isShowing() && latestDialog().findViewById(R.id.rvList) != null);
        RecyclerView grid = latestDialog().findViewById(R.id.rvList);
        assertEquals(6, grid.getAdapter().getItemCount());
        // The first cell leads to the post editor with the card picture attached.
        grid.getChildAt(0).performClick();
        Intent post = nextStarted(card);
        assertEquals(PostQaEditActivity.class.getName(), target(post));
        assertTrue(new File(post.getStringExtra("image_path")).isFile());
    }
}
