/*
 * Drives the type picker opened with type 4 under Robolectric and checks the screen against the
 * server's typeList(4) answer. open builds the activity and returns once the page is ready.
 * clickRow climbs from a text to its list row and clicks that row. In edit mode one type moves
 * from the all list into mine and one moves out, and OK saves the change. A later tap on a row in
 * mine finishes the activity, with the chosen type as JSON in the result.
 */
package com.selvenor.petalarm.ui.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;

import java.util.ArrayList;
import java.util.List;

import module.bean.TypeBean;
import module.bean.TypeListBean;
import module.net.IApiKt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The type picker the daily-record screens open (type 4): arrange the types in edit mode, then pick one. */
public class TypeListActivityTest extends AppTestBase {

    /** As RecordAllFragment opens it: TypeListActivity.start(fragment, 4, 30). */
    static TypeListActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TypeListActivity.class).putExtra("type", type);
        TypeListActivity types = Robolectric.buildActivity(TypeListActivity.class, intent).setup().get();
        // setup() only runs the lifecycle, and the types arrive by request, so the screen counts
        // as ready once pageNormal is shown.
        waitFor(() -> types.findViewById(R.id.pageNormal).isShown());
        return types;
    }

    static void clickRow(View root, String text) {
        // find matches the row's text, which may sit in a nested view rather than in the row
        // itself.
        View v = find(root, text);
        if (v == null) throw new AssertionError("no row with " + text + " in " + texts(root));
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // The climb stops at the RecyclerView's direct child, which is the view the adapter binds
        // as a row, so that view takes the click.
        v.performClick();
        idle();
    }

    private static List<String> names(List<TypeBean> list) {
        List<String> out = new ArrayList<>();
        for (TypeBean t : list) out.add(t.getName());
        return out;
    }

    @Test
    public void arrangeTheTypesThenPickOne() {
        logIn("13905000091");
        TypeListActivity types = open(4);
        View mine = types.findViewById(R.id.rvListMine);
        assertEquals(List.of("喂食", "洗澡", "遛弯", "自定义"), texts(mine));

        // Edit mode shows the all list, which holds the types that are not in mine.
        types.findViewById(R.id.btnEdit).performClick();
        idle();
        View all = types.findViewById(R.id.rvListAll);
        assertEquals(List.of("驱虫"), texts(all));
        clickRow(all, "驱虫");
        clickRow(mine, "喂食");
        types.findViewById(R.id.btnOk).performClick();
        waitFor(() -> texts(mine).contains("自定义"));

        assertEquals(List.of("洗澡", "遛弯", "驱虫", "自定义"), texts(mine));
        TypeListBean saved = IApiKt.getApi().typeList(4).blockingFirst().getData();
        // The saved used list has no 自定义, so the screen appends that entry after the saved types
        // itself. 喂食 moved to not_used.
        assertEquals(List.of("洗澡", "遛弯", "驱虫"), names(saved.getUsed()));
        assertEquals(List.of("喂食"), names(saved.getNot_used()));

        // Outside edit mode a row tap picks the type. The activity finishes with RESULT_OK and
        // puts the type's JSON under "bean".
        clickRow(mine, "驱虫");
        assertTrue(types.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(types).getResultCode());
        TypeBean picked = JSON.parseObject(shadowOf(types).getResultIntent().getStringExtra("bean"), TypeBean.class);
        // For this account the server gives 驱虫 the id 404.
        assertEquals(404, picked.getId());
        assertEquals("驱虫", picked.getName());
    }
}
