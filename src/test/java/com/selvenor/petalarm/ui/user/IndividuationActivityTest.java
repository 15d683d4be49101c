/*
 * Logs in as a non-VIP user and opens the decoration screen from the mine tab. Tapping the first
 * pendant image must bring up a dialog whose 开通萌宠会员 entry starts VipActivity. The test then checks
 * through the API that saving pendant 1 fails with code 100001 and that the profile still has no
 * pendant.
 */
package com.selvenor.petalarm.ui.user;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.main.MainActivity;
import com.selvenor.petalarm.ui.vip.VipActivity;

import org.junit.Test;

/** Decorations are for VIP members: a non-VIP user is led to the VIP centre and the server refuses the change. */
public class IndividuationActivityTest extends UserTestBase {

    @Test
    public void nonVipUserMeetsTheVipOffer() {
        MainActivity main = openMine("13902001401");
        String token = token();
        IndividuationActivity screen = open(main, "个性装扮", IndividuationActivity.class);
        await(() -> !views(decor(screen), R.id.iv_image).isEmpty());
        tap(views(decor(screen), R.id.iv_image).get(0));

        waitForDialog("头像挂件", "开通萌宠会员");
        tapInDialog("开通萌宠会员");
        assertEquals(VipActivity.class.getName(), target(nextStarted(screen)));

        // call is read for the response code, and api below is read for the profile fields.
        assertEquals(100001, call(token, "GET", "user/savePendants", "id", "1").getIntValue("code"));
        JSONObject profile = (JSONObject) api(token, "GET", "other/userContent", "user_id", String.valueOf(userId(token)));
        // A null pendant means the refused save changed nothing.
        assertEquals(null, profile.getString("pendant"));
    }
}
