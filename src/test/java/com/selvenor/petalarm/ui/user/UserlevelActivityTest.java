/*
 * Covers the daily sign-in in three ways, each with its own account. The first signs in from the
 * level screen, checking the level, the growth still needed and the detail log. The second signs
 * in from the offer dialog that appears when MainActivity starts. The third uses the API alone,
 * where a second sign-in on the same day is refused.
 */
package com.selvenor.petalarm.ui.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Growth level, tasks and the daily sign-in. */
public class UserlevelActivityTest extends UserTestBase {

    @Test
    public void signInAddsGrowthAndShowsInTheDetail() {
        MainActivity main = openMine("13902001501");
        String token = token();
        UserlevelActivity level = open(main, "我的等级", UserlevelActivity.class);
        // The tasks and the level answer separately.
        await(() -> texts(decor(level)).contains("登录签到")
                && ((TextView) level.findViewById(R.id.textview_prelevel)).length() > 0);
        // Before any sign-in, the new account is at Lv1.
        assertEquals("Lv1", ((TextView) level.findViewById(R.id.textview_prelevel)).getText().toString());
        // With growth at 0, as the check of 5 after one sign-in shows, 100 more is needed for the
        // next level.
        assertEquals("还差100成长值升级", ((TextView) level.findViewById(R.id.tv_growth_instruction)).getText().toString());

        level.findViewById(R.id.imagv_sign).performClick();
        // One sign-in adds 5, which the dialog shows as +5积分 and the server keeps as growth 5.
        waitForDialog("签到成功", "1天连续签到成功", "+5积分");

        JSONObject content = (JSONObject) api(token, "GET", "user/userContent");
        assertEquals(5, content.getIntValue("growth"));
        // show_sign drops to 0 once the user has signed in.
        assertEquals(0, content.getIntValue("show_sign"));

        level.findViewById(R.id.tvDetailed).performClick();
        Intent detail = nextStarted(level);
        UserlevelDetailActivity log = Robolectric.buildActivity(UserlevelDetailActivity.class, detail).setup().get();
        // The detail log lists the sign-in entry with its +5.
        await(() -> shown(decor(log), "每日签到", "+5"));
    }

    @Test
    public void startOffersTheSignInUntilSigned() {
        logIn("13902001503");
        String token = token();
        // Tag 1 is saved before the shell starts, and then the 去签到 offer is awaited in a dialog.
        api(token, "POST", "tag/saveTag", "tag_ids", "[1]");
        Robolectric.buildActivity(MainActivity.class).setup();
        tapInDialog("去签到");
        waitForDialog("1天连续签到成功", "+5积分");
        assertEquals(0, ((JSONObject) api(token, "GET", "user/userContent")).getIntValue("show_sign"));
    }

    @Test
    public void secondSignInTheSameDayIsRefused() {
        logIn("13902001502");
        String token = token();
        api(token, "GET", "user/signin");
        JSONObject again = call(token, "GET", "user/signin");
        // call keeps the response code, and 100001 is the refusal. Growth stays at the 5 from the
        // first sign-in.
        assertEquals(100001, again.getIntValue("code"));
        assertEquals(5, ((JSONObject) api(token, "GET", "user/userContent")).getIntValue("growth"));
    }
}
