/*
 * Checks the daily record type picker, started on its own after a login. It must list the system
 * types and a custom entry. Tapping one must set RESULT_OK, put that type as JSON in the bean
 * extra and finish the screen.
 */
package com.selvenor.petalarm.ui.daily_record;

import static com.selvenor.petalarm.ui.daily_record.DailyRecords.BATH;
import static com.selvenor.petalarm.ui.daily_record.DailyRecords.clickRow;
import static com.selvenor.petalarm.ui.daily_record.DailyRecords.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.selvenor.petalarm.AppTestBase;

import java.util.List;

import module.bean.TypeBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The daily type picker lists the record types and hands back the one tapped. */
public class DailyRecordTypeListActivityTest extends AppTestBase {

    @Test
    public void aTappedTypeGoesBackToTheCaller() {
        logIn("13904000141");
        DailyRecordTypeListActivity picker = Robolectric.buildActivity(DailyRecordTypeListActivity.class).setup().get();
        View root = picker.getWindow().getDecorView();
        // The list fills only after the server answers, and rows are made during layout, so each
        // poll runs the looper and lays the window out before it looks for the 洗澡 row.
        waitFor(() -> { layout(root); return texts(root).contains("洗澡"); });
        assertTrue(texts(root).containsAll(List.of("喂食", "遛弯", "驱虫", "自定义")));

        clickRow(root, "洗澡");
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result extra is a fastjson string parsed back into a TypeBean; its id must equal
        // BATH, so the tapped row maps to the matching catalogue entry.
        assertEquals(BATH, JSON.parseObject(shadow.getResultIntent().getStringExtra("bean"), TypeBean.class).getId());
        assertTrue(picker.isFinishing());
    }
}
