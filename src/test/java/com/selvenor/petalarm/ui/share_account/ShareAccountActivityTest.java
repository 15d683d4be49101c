/*
 * Tests account sharing between an owner and a friend. In the first test the friend applies with
 * the copied invitation, the owner agrees, and the friend switches into the owner's account and
 * then leaves it. The second test sets up an agreed share through API calls alone, then deletes
 * the member on the owner's screen and checks that the friend's shared token is refused. Both
 * tests switch the current user with logIn or openMine within one process, so the order of those
 * calls decides whose session each screen uses.
 */
package com.selvenor.petalarm.ui.share_account;

import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.ui.main.MainActivity;
import com.selvenor.petalarm.ui.user.SettingActivity;
import com.selvenor.petalarm.ui.user.UserTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A friend applies with the copied invitation, the owner agrees, the friend switches in and logs out of it. */
public class ShareAccountActivityTest extends UserTestBase {

    @Test
    public void applyAgreeSwitchAndLeave() {
        String ownerToken = server.tokenFor("13902001901");
        // The owner's id is kept so it can be compared with the current token's user after the
        // friend switches in.
        int ownerId = userId(ownerToken);
        String invite = ((JSONObject) api(ownerToken, "GET", "accountShare/invite")).getString("invite_content");

        // The friend copied the invitation from the chat and opens the app.
        Context app = RuntimeEnvironment.getApplication();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", invite));
        // The clip is set before openMine, because the 申请加入 dialog is tapped straight after the
        // friend's mine tab opens.
        openMine("13902001902");
        // Read right after the friend opens the app, this is the friend's own id, and it is
        // compared again after leaving the share.
        int friendId = userId(token());
        tapInDialog("申请加入");
        await(() -> "已申请".equals(latestToast()));

        // The owner agrees on the shared-account screen of the mine tab.
        MainActivity ownerMain = openMine("13902001901");
        ShareAccountActivity owner = open(ownerMain, "共享账号", ShareAccountActivity.class);
        await(() -> shown(decor(owner), "用户1902"));
        tap(decor(owner), "同意");
        await(() -> "已同意".equals(latestToast()));

        // The friend switches into the owner's account, then leaves it from the settings.
        logIn("13902001902");
        // Built without an intent, this screen lists the shares of the session the friend just
        // logged into.
        ShareAccountActivity friend = Robolectric.buildActivity(ShareAccountActivity.class).setup().get();
        await(() -> shown(decor(friend), "用户1901"));
        tap(decor(friend), "切换");
        Intent main = waitForStart(friend);
        assertEquals(MainActivity.class.getName(), target(main));
        // After 切换, the current token must belong to the owner's user id.
        assertEquals(ownerId, userId(token()));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(decor(settings), "退出共享账号");
        // Leaving counts as done once the token_share preference is empty, and the current token
        // must then belong to the friend again.
        await(() -> module.util.SharedPreferencesUtil.get("token_share", "").isEmpty());
        assertEquals(friendId, userId(token()));
    }

    @Test
    public void deletingAMemberEndsTheirSharedSession() {
        String ownerToken = server.tokenFor("13902001921");
        String friendToken = server.tokenFor("13902001922");
        // This test applies through the API with invite_token, not with the invite_content text
        // used in the first test.
        String invite = ((JSONObject) api(ownerToken, "GET", "accountShare/invite")).getString("invite_token");
        api(friendToken, "POST", "accountShare/applyShare", "invite_token", invite);
        int shareId = ((JSONObject) api(ownerToken, "GET", "accountShare/myList")).getJSONArray("my_share_list")
                .getJSONObject(0).getIntValue("id");
        // The share is set to status 1 before the friend asks for a token for it by
        // account_share_id.
        api(ownerToken, "POST", "accountShare/setStatus", "id", String.valueOf(shareId), "status", "1");
        String shared = ((JSONObject) api(friendToken, "GET", "accountShare/getAccountToken",
                "account_share_id", String.valueOf(shareId))).getString("token");

        logIn("13902001921");
        ShareAccountActivity owner = Robolectric.buildActivity(ShareAccountActivity.class).setup().get();
        await(() -> shown(decor(owner), "用户1922"));
        tap(decor(owner), "删除");
        await(() -> "已删除".equals(latestToast()));

        // Right after the delete, the shared token must get code 100007 from user/userInfo, and
        // only then is the member's disappearance from the owner's list waited on.
        assertEquals(100007, call(shared, "GET", "user/userInfo").getIntValue("code"));
        await(() -> !shown(decor(owner), "用户1922"));
    }
}
