/*
 * Takes a coupon in CouponCenterActivity and checks through MallServer that it is the user's only
 * unused coupon. It then opens CouponListActivity to see the same coupon listed.
 */
package com.selvenor.petalarm.ui.mall.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.ui.mall.Screens;
import com.selvenor.petalarm.ui.mall.MallServer;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Taking a coupon in the coupon centre puts it among the user's unused coupons. */
public class CouponCenterActivityTest extends AppTestBase {

    @Test
    public void takenCouponIsListedAsUnused() {
        MallServer mall = new MallServer(server, logIn("13907000019"));
        CouponCenterActivity centre = Robolectric.buildActivity(CouponCenterActivity.class).setup().get();
        View root = centre.getWindow().getDecorView();
        Screens.waitText(root, "满￥99可用");
        // The button's text turns to 已领取 once the take has gone through, so the server is read
        // only after that.
        clickText(root, "立即领取");
        Screens.waitText(root, "已领取");

        // nav=0 asks for the unused coupons; the one taken must be coupon config 1.
        JSONArray unused = mall.getObject("goods/myCoupons?nav=0&page=1").getJSONArray("coupon_list");
        assertEquals(1, unused.size());
        assertEquals(1, unused.getJSONObject(0).getIntValue("coupon_config_id"));

        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        View listRoot = list.getWindow().getDecorView();
        // The list opens on its unused tab and shows the coupon with its ￥10 value and its ￥99
        // threshold.
        Screens.waitText(listRoot, "满￥99可用");
        List<String> texts = texts(listRoot);
        assertTrue(texts.toString(), texts.containsAll(List.of("我的优惠券", "未使用", "￥10")));
    }
}
