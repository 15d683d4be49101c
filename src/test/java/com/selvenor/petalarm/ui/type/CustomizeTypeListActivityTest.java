/*
 * Adds a custom type for type 2, as reached from the type picker, then deletes it, checking the
 * server after each step. Each hand-built activity's result is passed back to the activity that
 * started it, so the list and then the picker reload in turn.
 */
package com.selvenor.petalarm.ui.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;

import module.net.IApiKt;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Custom types, reached from the account book's type picker ("自定义"): add one, see it offered, delete it. */
public class CustomizeTypeListActivityTest extends AppTestBase {

    @Test
    public void addACustomTypeThenDeleteIt() {
        logIn("13905000101");
        TypeListActivity types = TypeListActivityTest.open(2);
        TypeListActivityTest.clickRow(types.findViewById(R.id.rvListMine), "自定义");
        Intent listIntent = nextStarted(types);
        // The picker passes its type number on, so the custom list and the server calls below all
        // use type 2.
        assertEquals(2, listIntent.getIntExtra("type", 0));

        CustomizeTypeListActivity list = Robolectric.buildActivity(CustomizeTypeListActivity.class, listIntent).setup().get();
        // A new user starts with no custom types.
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("暂无类型"));
        list.findViewById(R.id.btnAdd).performClick();
        Intent editIntent = nextStarted(list);
        CustomizeTypeEditActivity edit = Robolectric.buildActivity(CustomizeTypeEditActivity.class, editIntent).setup().get();
        RecyclerView icons = ((EasyRecyclerView) edit.findViewById(R.id.rvList)).getRecyclerView();
        // The icon rows are waited for until at least four are laid out, so the one at index 2
        // exists.
        waitFor(() -> icons.getChildCount() >= 4);
        icons.getChildAt(2).performClick();
        idle();
        ((EditText) edit.findViewById(R.id.etName)).setText("疫苗");
        clickText(edit.getWindow().getDecorView(), "完成");
        waitFor(edit::isFinishing);
        // Picking the icon at index 2 saves icon id 3, one more than its position.
        assertEquals(3, IApiKt.getApi().customizeTypeList(2).blockingFirst().getData().get(0).getIcon_id());

        // Returning the editor's result makes the list reload and show the new type.
        shadowOf(list).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        View rows = list.findViewById(R.id.rvList);
        waitFor(() -> texts(rows).contains("疫苗"));

        // Finishing the list and passing its result back makes the picker's own section show the
        // type as well.
        list.finish();
        shadowOf(types).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitFor(() -> texts(types.findViewById(R.id.rvListMine)).contains("疫苗"));

        // A fresh list from the same intent deletes the type from its row after confirming; the
        // server list becomes empty and the list finishes with RESULT_OK.
        CustomizeTypeListActivity again = Robolectric.buildActivity(CustomizeTypeListActivity.class, listIntent).setup().get();
        View rows2 = again.findViewById(R.id.rvList);
        waitFor(() -> texts(rows2).contains("疫苗"));
        View row = find(rows2, "疫苗");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.btnDelete).performClick();
        idle();
        clickText(latestDialog(), "确认");
        waitFor(() -> !texts(rows2).contains("疫苗"));
        assertTrue(IApiKt.getApi().customizeTypeList(2).blockingFirst().getData().isEmpty());
        again.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }
}
