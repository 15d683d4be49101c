/*
 * Runs the personal-info screen from the mine tab. The name field fills with the account's
 * nickname, and clicking the WeChat row binds it on the server. After media access is granted, a
 * gallery picture becomes the avatar. Submitting must store the new nickname and a local-server
 * avatar URL, which must also head the photo history.
 */
package com.selvenor.petalarm.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.user.UserTestBase;

import org.junit.Test;

/** Personal info: a chat-app account is bound, and a new avatar from the gallery and a new nickname reach the server. */
public class UserInfoActivityTest extends UserTestBase {

    @Test
    public void chatAccountIsBoundAndNewAvatarAndNicknameAreSaved() {
        MainActivity main = openMine("13902001001");
        String token = token();
        UserInfoActivity info = open(main, "个人信息", UserInfoActivity.class);
        EditText name = info.findViewById(R.id.etName);
        await(() -> "用户1001".equals(name.getText().toString()));

        info.findViewById(R.id.llWx).performClick();
        await(() -> "绑定成功".equals(latestToast()));
        assertEquals(1, ((JSONObject) api(token, "GET", "user/userInfo")).getJSONObject("third_band").getJSONObject("wx").getIntValue("is_band"));

        grantMedia();
        info.findViewById(R.id.llAvatar).performClick();
        tapInDialog("从相册获取");
        // After the album choice a second dialog asks to enable access, and it is confirmed before
        // the picture is delivered.
        tapInDialog("去开启");
        pick(info, pickedPicture("avatar.jpg"));
        name.setText("小花的主人");
        info.findViewById(R.id.btnSubmit).performClick();
        await(info::isFinishing);

        JSONObject user = (JSONObject) api(token, "GET", "user/userInfo");
        assertEquals("小花的主人", user.getString("nickname"));
        assertTrue(user.getString("avatar"), user.getString("avatar").startsWith("http://127.0.0.1:"));
        assertEquals(user.getString("avatar"),
                ((com.alibaba.fastjson.JSONArray) api(token, "GET", "user/photoshistory")).getJSONObject(0).getString("img"));
    }
}
