/*
 * Places two orders through MallServer and cancels one of them. It then opens the orders hub from
 * MoreActivity's unpaid row and reads each MallOrderListFragment by its type argument: tab 1 must
 * hold only the unpaid order, tab 0 both orders.
 */
package com.selvenor.petalarm.ui.mall.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.ui.mall.Screens;
import com.selvenor.petalarm.ui.mall.MallServer;
import com.selvenor.petalarm.ui.mall.MoreActivity;
import com.selvenor.petalarm.ui.mall.fragment.MallOrderListFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The orders hub opens the order tabs; each tab lists the orders of its status. */
public class OrderActivityTest extends AppTestBase {

    /** The texts of the order tab with this index. */
    private static List<String> tab(OrderActivity activity, int type) {
        // Searches the fragments attached at this moment for the matching type argument; a tab
        // that has not been created yet fails with "no tab".
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MallOrderListFragment && f.requireArguments().getInt("type") == type) {
                return texts(f.requireView());
            }
        }
        throw new AssertionError("no tab " + type);
    }

    @Test
    public void unpaidTabListsOnlyUnpaidOrders() {
        MallServer mall = new MallServer(server, logIn("13907000013"));
        // Goods 2 stays unpaid and goods 5 is cancelled, so their names tell the two orders apart
        // in the tabs.
        mall.placeOrder(2, 1);
        int cancelled = mall.placeOrder(5, 1);
        mall.post("order/cancelOrder", "id=" + cancelled);

        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        Screens.clickRow(more.getWindow().getDecorView(), "待付款");
        Intent intent = nextStarted(more);
        assertEquals(OrderActivity.class.getName(), target(intent));

        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // The unpaid tab fills in from the server, so the test waits for the unpaid order's goods
        // before asserting.
        waitFor(() -> tab(activity, 1).contains("喵乐成猫粮"));
        List<String> unpaid = tab(activity, 1);
        assertTrue(unpaid.toString(), unpaid.contains("待付款"));
        assertFalse(unpaid.toString(), unpaid.contains("汪星人幼犬粮"));

        // Tapping the all tab loads tab 0, which shows both orders with their unpaid and cancelled
        // states.
        Screens.tap(activity.getWindow().getDecorView(), "全部");
        waitFor(() -> tab(activity, 0).contains("汪星人幼犬粮"));
        assertTrue(tab(activity, 0).toString(), tab(activity, 0).containsAll(List.of("待付款", "已取消", "喵乐成猫粮")));
    }
}
