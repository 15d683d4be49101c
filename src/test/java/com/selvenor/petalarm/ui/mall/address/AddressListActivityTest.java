/*
 * Adds an address end to end. MoreActivity's address row starts AddressListActivity, whose add
 * button starts AddressEditActivity, where the test fills the fields, picks a three-level region
 * in a dialog and saves. The saved address is then read back through MallServer, and from the list
 * screen once that screen gets the edit screen's result.
 */
package com.selvenor.petalarm.ui.mall.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.ui.mall.Screens;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.mall.MallServer;
import com.selvenor.petalarm.ui.mall.MoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Adding a delivery address with its region from the orders hub's address list. */
public class AddressListActivityTest extends AppTestBase {

    @Test
    public void addedAddressIsSavedAndListed() {
        MallServer mall = new MallServer(server, logIn("13907000018"));
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        Screens.clickRow(more.getWindow().getDecorView(), "收货地址");
        Intent listIntent = nextStarted(more);
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, listIntent).setup().get();
        View listRoot = list.getWindow().getDecorView();
        clickText(listRoot, "新增收货地址");
        Intent editIntent = nextStarted(list);
        assertEquals(AddressEditActivity.class.getName(), target(editIntent));

        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.etName)).setText("李四");
        ((EditText) edit.findViewById(R.id.etPhone)).setText("13907000888");
        // Tapping the address line opens a region dialog whose list is filled in after the dialog
        // shows, so the wait covers both the dialog and its rvList.
        edit.findViewById(R.id.llAddress).performClick();
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.rvList) != null);
        Dialog dialog = latestDialog();
        View regions = dialog.findViewById(R.id.rvList);
        Screens.waitText(regions, "广东省");
        // Each row tap replaces the list with the next level (province, then city, then district),
        // and the three names end up joined with hyphens in tvAddress.
        Screens.clickRow(regions, "广东省");
        Screens.clickRow(regions, "深圳市");
        Screens.clickRow(regions, "南山区");
        assertEquals("广东省-深圳市-南山区", ((TextView) edit.findViewById(R.id.tvAddress)).getText().toString());
        ((EditText) edit.findViewById(R.id.etAddressDetail)).setText("科技园1号");
        edit.findViewById(R.id.btnSave).performClick();
        // The edit screen finishes only after saving, so the server is read after that point.
        waitFor(edit::isFinishing);

        JSONArray saved = mall.getArray("user/myAddress");
        // This user had no address before, so exactly one is stored, carrying the chosen district
        // and contact name.
        assertEquals(1, saved.size());
        JSONObject address = saved.getJSONObject(0);
        assertEquals("南山区", address.getString("county_name"));
        assertEquals("李四", address.getString("contacter"));

        // The edit activity was built on its own, so its OK result is handed to the list by hand;
        // the list then shows the contact line and the region and detail run together.
        shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, null);
        Screens.waitText(listRoot, "李四  13907000888");
        assertTrue(texts(listRoot).contains("广东省深圳市南山区科技园1号"));
    }
}
