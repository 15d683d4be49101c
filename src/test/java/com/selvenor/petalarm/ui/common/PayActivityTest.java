/*
 * Walks the payment screen for a real VIP recharge order made through the test server's API
 * ("trade/recharge" with config_id 2), trying WeChat first and then Alipay. The WeChat attempt
 * stops at the dialog saying WeChat is not installed; the Alipay attempt needs READ_PHONE_STATE
 * granted and its permission dialog answered, and then ends in the toast "支付失败". Afterwards the
 * screen is still open and the user's level read back from "home/initInfo" is 0.
 */
package com.selvenor.petalarm.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.ui.user.UserTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The payment page: WeChat needs its app; Alipay answers unpaid; the order and the user stay unpaid. */
public class PayActivityTest extends UserTestBase {

    @Test
    public void neitherPaymentPathCompletes() {
        logIn("13902001801");
        String token = token();
        JSONObject order = (JSONObject) api(token, "POST", "trade/recharge", "config_id", "2");
        // As the VIP centre starts it for the plan's order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("order_id", order.getIntValue("order_id")).putExtra("trade_type", order.getString("trade_type"))
                .putExtra("price", "30").putExtra("info", "充值会员");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // The price and info extras are shown as given, together with both payment options.
        assertTrue(texts(decor(pay)).containsAll(java.util.List.of("30", "充值会员", "微信支付", "支付宝支付")));

        tap(decor(pay), "确认支付");
        waitForDialog("您未安装微信，无法使用微信支付");
        tapInDialog("我知道了");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        tap(decor(pay), "支付宝支付");
        tap(decor(pay), "确认支付");
        waitForDialog("需要电话和存储权限，用于完成支付");
        tapInDialog("去开启");
        // Polls until the latest toast reads "支付失败".
        await(() -> "支付失败".equals(latestToast()));

        assertFalse(pay.isFinishing());
        assertEquals(0, ((JSONObject) api(token, "GET", "home/initInfo")).getJSONObject("user").getIntValue("level"));
    }
}
