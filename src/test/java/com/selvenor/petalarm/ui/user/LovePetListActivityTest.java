/*
 * Adds two pets through the API and reaches the pet list from the profile's more button. It then
 * checks two effects on the server. Clicking the second row's sb_default switch leaves only the
 * first pet in another account's view of the owner's pets. Dragging the second row onto the first
 * and saving puts that pet first in the owner's own list.
 */
package com.selvenor.petalarm.ui.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.main.MainActivity;

import module.widget.drag_list_view.DragListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The own pets list from the profile: hide a pet from others, and sort by dragging. */
public class LovePetListActivityTest extends UserTestBase {

    @Test
    public void hideAPetAndDragItToTheTop() {
        logIn("13902001301");
        String token = token();
        // addPet answers the server's pet ids, which later checks compare against the list
        // entries.
        int first = addPet(token, "豆豆");
        int second = addPet(token, "花卷");
        MainActivity main = openMine("13902001301");
        UserProfileActivity profile = open(main, "用户1301", UserProfileActivity.class);
        // The profile loads its pets by request, so the test waits for the second name before
        // tapping the more button.
        await(() -> texts(decor(profile)).contains("花卷"));
        views(decor(profile), R.id.ivLovePetMore).get(0).performClick();
        Intent i = nextStarted(profile);
        // The started intent is only recorded under Robolectric, so the list activity is built
        // from it by hand.
        LovePetListActivity pets = Robolectric.buildActivity(LovePetListActivity.class, i).setup().get();
        await(() -> shown(decor(pets), "豆豆", "花卷"));

        views(decor(pets), R.id.sb_default).get(1).performClick();
        await(() -> "设置成功".equals(latestToast()));
        String stranger = server.tokenFor("13902001302");
        // Another account's token is used for this read, and through it the list keeps only the
        // first pet.
        JSONArray seen = ((JSONObject) api(stranger, "GET", "other/petList", "user_id", String.valueOf(userId(token))))
                .getJSONArray("petlist");
        assertEquals(1, seen.size());
        assertEquals(first, seen.getJSONObject(0).getIntValue("id"));

        tap(decor(pets), "排序");
        DragListView list = pets.findViewById(R.id.dragListView);
        View row0 = list.getChildAt(0);
        View row1 = list.getChildAt(1);
        // The drag starts the way the list starts it on a long click, by calling its listener
        // directly with row 1. A move to the middle of row 0 and then an up end the drag on that
        // row.
        list.getOnItemLongClickListener().onItemLongClick(list, row1, 1, list.getItemIdAtPosition(1));
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, row0.getX() + 10, row0.getY() + row0.getHeight() / 2f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, row0.getX() + 10, row0.getY() + row0.getHeight() / 2f, 0));
        tap(decor(pets), "保存");
        await(() -> "保存成功".equals(latestToast()));

        // user_id 0 reads the caller's own list. The hidden pet is still in it, now ahead of the
        // first.
        JSONArray mine = ((JSONObject) api(token, "GET", "other/petList", "user_id", "0")).getJSONArray("petlist");
        assertEquals(second, mine.getJSONObject(0).getIntValue("id"));
        assertEquals(first, mine.getJSONObject(1).getIntValue("id"));
    }
}
