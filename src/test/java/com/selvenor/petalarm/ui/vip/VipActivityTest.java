/*
 * Opens the VIP centre from the mine tab as a non-VIP user, waits for the three plans, picks 12个月
 * and charges. The PayActivity intent must carry price 98, trade type vip_order and a positive
 * order id. Neither the server's user level nor the app's vip flag changes, because the order
 * stays unpaid.
 */
package com.selvenor.petalarm.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.common.PayActivity;
import com.selvenor.petalarm.ui.main.MainActivity;
import com.selvenor.petalarm.ui.user.UserTestBase;

import org.junit.Test;

/** The VIP centre lists the plans and makes an order for the chosen one; the user stays non-VIP. */
public class VipActivityTest extends UserTestBase {

    @Test
    public void chargeMakesAnUnpaidOrderAndOpensThePayment() {
        MainActivity main = openMine("13902001701");
        String token = token();
        VipActivity vip = open(main, "会员中心", VipActivity.class);
        await(() -> shown(decor(vip), "1个月", "3个月", "12个月"));
        assertEquals("您还未开通VIP特权", ((TextView) vip.findViewById(R.id.tvId)).getText().toString());

        tap(decor(vip), "12个月");
        vip.findViewById(R.id.btnCharge).performClick();
        Intent pay = waitForStart(vip);
        assertEquals(PayActivity.class.getName(), target(pay));
        // price travels as a string extra, so the 12-month plan arrives as "98".
        assertEquals("98", pay.getStringExtra("price"));
        assertEquals("vip_order", pay.getStringExtra("trade_type"));
        // The order id is made on the server during the charge, so any positive value passes.
        assertTrue(pay.getIntExtra("order_id", 0) > 0);

        JSONObject user = (JSONObject) api(token, "GET", "home/initInfo");
        // Level 0 from home/initInfo and a false vip preference both show that the order granted
        // nothing.
        assertEquals(0, user.getJSONObject("user").getIntValue("level"));
        assertFalse(module.util.SharedPreferencesUtil.get("vip", false));
    }
}
