/*
 * Covers publishing a post from the square tab. The editor is opened from the add dialog, filled
 * with text and one gallery photo, and submitted. The saved post is read back through
 * other/feedList. The 推荐 feed is then refreshed, and the post's detail is opened from its row to
 * check the text, the empty comment header and the photo indicator.
 */
package com.selvenor.petalarm.ui.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.main.MainActivity;
import com.selvenor.petalarm.ui.social.fragment.RecommendListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Publish a post, then the feed shows it and its detail. */
public class PostQaEditActivityTest extends SocialTestBase {

    /** Square tab "+" → 发动态: text and a gallery photo, publish; the feed and the detail show the post. */
    @Test
    public void publishedPostShowsInTheFeedAndItsDetail() {
        String token = logIn("13908000001");
        grantStorage();
        MainActivity main = openSquare();
        main.findViewById(R.id.btnAdd).performClick();
        latestDialog().findViewById(R.id.btnAddPost).performClick();
        Intent start = nextStarted(main);
        PostQaEditActivity edit = Robolectric.buildActivity(PostQaEditActivity.class, start).setup().get();
        // The editor's opening prompt is dismissed with 暂不开启 before any field is filled.
        clickText(latestDialog(), "暂不开启");

        ((EditText) edit.findViewById(R.id.etContent)).setText("今天带狗狗去公园");
        ((androidx.recyclerview.widget.RecyclerView) edit.findViewById(R.id.rvList)).getChildAt(0).performClick();
        idle();
        // Choosing the gallery leads to a 去开启 prompt, and pick then hands park.jpg to the editor
        // as the picked photo.
        clickText(latestDialog(), "从相册选择图片");
        clickText(latestDialog(), "去开启");
        pick(edit, pickedPhoto("park.jpg"));
        edit.findViewById(R.id.image).performClick();
        waitFor(edit::isFinishing);

        JSONArray mine = (JSONArray) api(token, "GET", "other/feedList", "last_id", "0", "user_id",
                String.valueOf(userId(token)));
        assertEquals(1, mine.size());
        JSONObject info = mine.getJSONObject(0).getJSONObject("info");
        assertEquals("今天带狗狗去公园", info.getString("content"));
        assertEquals(1, info.getJSONArray("resources").size());
        // visibility is 0 because llPublic was never clicked.
        assertEquals(0, info.getIntValue("visibility"));

        RecommendListFragment feed = (RecommendListFragment) squarePage(main, "推荐");
        EasyRecyclerView list = feed.getView().findViewById(R.id.rvList);
        // The feed loaded before the post existed, so a refresh is started with
        // setRefreshing(true, true).
        list.setRefreshing(true, true);
        waitForText(main, "今天带狗狗去公园");

        SquareFeedTest.row(decor(main), "今天带狗狗去公园").performClick();
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        waitForText(detail, "共0条评论");
        assertTrue(texts(decor(detail)).toString(), texts(decor(detail)).contains("今天带狗狗去公园"));
        // The 1/1 indicator shows the post carries exactly one image.
        assertEquals("1/1", ((android.widget.TextView) detail.findViewById(R.id.tvIndicator)).getText().toString());
    }
}
