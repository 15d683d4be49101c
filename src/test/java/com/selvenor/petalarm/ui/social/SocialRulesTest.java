/*
 * Checks the rules behind posting. The editor rejects a post without text and one without a
 * picture, and the server rejects a saveFeed sent with no content. A private post appears only in
 * its author's feed. openEditor goes from the square's add button to the post editor and dismisses
 * the opening prompt, so each check starts from a freshly built editor.
 */
package com.selvenor.petalarm.ui.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The rules the community jobs rest on: what a post needs, who sees a private post. */
public class SocialRulesTest extends SocialTestBase {

    private static PostQaEditActivity openEditor(MainActivity main) {
        main.findViewById(R.id.btnAdd).performClick();
        latestDialog().findViewById(R.id.btnAddPost).performClick();
        PostQaEditActivity edit = Robolectric.buildActivity(PostQaEditActivity.class, nextStarted(main)).setup().get();
        clickText(latestDialog(), "暂不开启");
        return edit;
    }

    @Test
    public void aPostNeedsTextAndAPicture() {
        String token = logIn("13908000141");
        MainActivity main = openSquare();
        PostQaEditActivity edit = openEditor(main);

        edit.findViewById(R.id.image).performClick();
        idle();
        assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
        // A fresh editor is built for the text-only case rather than reusing the first one.
        edit = openEditor(main);
        ((EditText) edit.findViewById(R.id.etContent)).setText("只有文字");
        edit.findViewById(R.id.image).performClick();
        idle();
        assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());
        idle();
        // The server is asked directly with only id 0 and must return the same 请输入文字 message, so
        // the rule does not rest on the app's check alone.
        assertEquals("请输入文字", call(token, "POST", "interact/saveFeed", "id", "0").getString("message"));
        // None of the three attempts may have saved a post.
        assertEquals(0, ((JSONArray) api(token, "GET", "other/feedList", "last_id", "0", "user_id",
                String.valueOf(userId(token)))).size());
    }

    @Test
    public void aPrivatePostShowsOnlyToItsAuthor() {
        logIn("13908000151");
        grantStorage();
        MainActivity main = openSquare();
        PostQaEditActivity edit = openEditor(main);
        ((EditText) edit.findViewById(R.id.etContent)).setText("只给自己看的日记");
        // llPublic switches the post to private before the photo is chosen.
        edit.findViewById(R.id.llPublic).performClick();
        ((androidx.recyclerview.widget.RecyclerView) edit.findViewById(R.id.rvList)).getChildAt(0).performClick();
        idle();
        clickText(latestDialog(), "从相册选择图片");
        clickText(latestDialog(), "去开启");
        pick(edit, pickedPhoto("diary.jpg"));
        edit.findViewById(R.id.image).performClick();
        waitFor(edit::isFinishing);

        ((EasyRecyclerView) squarePage(main, "推荐").getView().findViewById(R.id.rvList)).setRefreshing(true, true);
        waitForText(main, "只给自己看的日记");
        // In the author's feed, tvVisibility of the post's row reads 私密.
        assertEquals("私密", ((android.widget.TextView) SquareFeedTest.row(decor(main), "只给自己看的日记")
                .findViewById(R.id.tvVisibility)).getText().toString());

        logIn("13908000152");
        MainActivity other = openSquare();
        // The other user's feed counts as loaded once it shows either its empty text or any
        // content row; only then is the post's absence checked, so a feed that has not loaded
        // cannot pass.
        waitFor(() -> find(decor(other), "暂时没有动态哟~") != null || views(decor(other), R.id.tvContent).size() > 0);
        assertNull(find(decor(other), "只给自己看的日记"));
    }
}
