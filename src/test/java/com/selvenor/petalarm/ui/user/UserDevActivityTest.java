/*
 * Credits growth to a fresh account, opens the growth plan from the level screen and clicks the
 * claim buttons that buttons gathers by id from the reward list. The first claim opens a dialog
 * and shows up as received in user/userReceived. The second claim only brings a toast and stays
 * unclaimed.
 */
package com.selvenor.petalarm.ui.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.selvenor.petalarm.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Growth rewards: a reward of a level reached is claimed once; one of a higher level is refused. */
public class UserDevActivityTest extends UserTestBase {

    @Test
    public void rewardOfAReachedLevelIsClaimed() {
        logIn("13902001601");
        String token = token();
        // The 1000 growth reaches the first reward's level but, as the toast below shows, not
        // Lv10.
        server.creditGrowth("13902001601", "完成任务：发布动态", 1000);
        UserlevelActivity level = Robolectric.buildActivity(UserlevelActivity.class).setup().get();
        level.findViewById(R.id.iv_user_dev_plan).performClick();
        Intent i = nextStarted(level);
        UserDevActivity dev = Robolectric.buildActivity(UserDevActivity.class, i).setup().get();
        // The rows come from a request, so at least two claim buttons must be laid out before
        // either is clicked.
        await(() -> buttons(dev).size() >= 2);

        buttons(dev).get(0).performClick();
        waitForDialog("萌宠用户：领取会员时长5天");
        JSONArray received = (JSONArray) api(token, "POST", "user/userReceived");
        // Type 1 on the first userReceived entry marks the first reward as claimed.
        assertEquals(1, received.getJSONObject(0).getIntValue("type"));

        latestDialog().dismiss();
        buttons(dev).get(1).performClick();
        await(() -> "达到Lv10才能领取".equals(latestToast()));
        received = (JSONArray) api(token, "POST", "user/userReceived");
        // The second entry stays at type 0, so the refused claim left no record.
        assertEquals(0, received.getJSONObject(1).getIntValue("type"));
    }

    /** The claim buttons of the reward rows, in order. */
    private static List<View> buttons(UserDevActivity dev) {
        List<View> out = new ArrayList<>();
        collect(dev.findViewById(R.id.recyclerViewDevPlan), out);
        return out;
    }

    /**
     * Walks the view tree depth-first in child order and keeps every view with the iv_action_get
     * id, so the buttons come row by row.
     */
    private static void collect(View v, List<View> out) {
        if (v.getId() == R.id.iv_action_get) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
