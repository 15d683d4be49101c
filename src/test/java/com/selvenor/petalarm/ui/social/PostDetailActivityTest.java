/*
 * Checks a post's detail screen: the post with its author and comments, liking a comment, replying
 * to a comment, and reporting and deleting the post through its menu. Each test seeds the post as
 * another user, logs in as a different account or as the author, and opens the detail with
 * openFromFeed. Server state is then read back through api to confirm what the screen did.
 */
package com.selvenor.petalarm.ui.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** A post's detail with its comments, and comment and reply. */
public class PostDetailActivityTest extends SocialTestBase {

    /** Opens the detail of another user's post from the recommended feed. */
    private static PostDetailActivity openFromFeed(String content) {
        // The feed must show the content before its row is looked up. The started intent is then
        // built into the detail, which is returned only once it shows the content.
        MainActivity main = openSquare();
        waitForText(main, content);
        SquareFeedTest.row(decor(main), content).performClick();
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> find(decor(detail), content) != null);
        return detail;
    }

    @Test
    public void detailShowsThePostAndItsComments() {
        String author = otherUser("13908000011", "阿花");
        int post = publish(author, "阿花的第一次洗澡", 0);
        String friend = otherUser("13908000012", "小黑");
        // A second user comments, so both the author's and the commenter's names should appear on
        // the detail.
        api(friend, "POST", "interact/comment", "post_id", String.valueOf(post), "content", "好乖呀", "resources", "[]");
        logIn("13908000013");

        PostDetailActivity detail = openFromFeed("阿花的第一次洗澡");
        EasyRecyclerView list = detail.findViewById(R.id.rvList);
        waitFor(() -> shownInList(list, "好乖呀"));
        assertTrue(texts(decor(detail)).toString(), texts(decor(detail)).containsAll(java.util.List.of("阿花", "小黑")));
        // The 共1条评论 header sits at the top of the list, so the list is scrolled back to position 0
        // before the header is looked for.
        list.scrollToPosition(0);
        idle();
        assertTrue(texts(decor(detail)).toString(), texts(decor(detail)).contains("共1条评论"));
    }

    @Test
    public void likingACommentCountsTheLike() {
        String author = otherUser("13908000161", "球球");
        int post = publish(author, "球球的新窝", 0);
        String friend = otherUser("13908000162", "小灰");
        api(friend, "POST", "interact/comment", "post_id", String.valueOf(post), "content", "好舒服", "resources", "[]");
        logIn("13908000163");

        PostDetailActivity detail = openFromFeed("球球的新窝");
        EasyRecyclerView list = detail.findViewById(R.id.rvList);
        waitFor(() -> shownInList(list, "好舒服"));
        // The first btnLike in the view tree is clicked, and the first tvLike must then read 1.
        views(decor(detail), R.id.btnLike).get(0).performClick();
        waitFor(() -> "1".contentEquals(((android.widget.TextView) views(decor(detail), R.id.tvLike).get(0)).getText()));
    }

    @Test
    public void aReplyShowsUnderItsComment() {
        String author = otherUser("13908000021", "豆豆妈");
        int post = publish(author, "豆豆学会握手了", 0);
        String token = logIn("13908000022");
        // The nickname is set before the detail opens, so the reply dialog's title must read
        // 回复：路人甲.
        api(token, "POST", "user/updateUserInfo", "nickname", "路人甲");

        PostDetailActivity detail = openFromFeed("豆豆学会握手了");
        detail.findViewById(R.id.tvInput).performClick();
        idle();
        Dialog input = latestDialog();
        ((EditText) input.findViewById(R.id.etInput)).setText("太聪明了");
        input.findViewById(R.id.btnSubmit).performClick();
        EasyRecyclerView list = detail.findViewById(R.id.rvList);
        waitFor(() -> shownInList(list, "太聪明了"));

        // The first btnComment opens a reply to the comment just posted.
        views(decor(detail), R.id.btnComment).get(0).performClick();
        idle();
        Dialog reply = latestDialog();
        assertEquals("回复：路人甲", ((android.widget.TextView) reply.findViewById(R.id.tvTitle)).getText().toString());
        ((EditText) reply.findViewById(R.id.etInput)).setText("谢谢夸奖");
        // The 2100 ms idle separates this submit from the comment submitted just before it.
        idleFor(2100);
        reply.findViewById(R.id.btnSubmit).performClick();
        // A reply shows under its comment as nickname：content.
        waitFor(() -> shownInList(list, "路人甲：谢谢夸奖"));

        JSONObject comments = (JSONObject) api(author, "GET", "interact/commentList", "post_id", String.valueOf(post),
                "last_id", "0", "post_type", "0");
        // comment_num counts the comment and its reply, 1 + 1 = 2, and the reply is listed in
        // s_comments of the first comment.
        assertEquals(2, comments.getIntValue("comment_num"));
        JSONArray replies = comments.getJSONArray("comment_list").getJSONObject(0).getJSONArray("s_comments");
        assertEquals("谢谢夸奖", replies.getJSONObject(0).getString("content"));

        // llSubComment opens a dialog listing the comment's replies.
        views(decor(detail), R.id.llSubComment).get(0).performClick();
        idle();
        View sub = decor(latestDialog());
        waitFor(() -> find(sub, "谢谢夸奖") != null);
    }

    @Test
    public void othersReportThePostAndItsAuthorDeletesIt() {
        String author = otherUser("13908000131", "删帖人");
        publish(author, "要删掉的动态", 0);
        String other = logIn("13908000132");
        PostDetailActivity seen = openFromFeed("要删掉的动态");
        // R.id.image opens the post menu. Another user's menu offers 举报, which is followed by a 确定
        // dialog.
        seen.findViewById(R.id.image).performClick();
        idle();
        clickText(latestDialog(), "举报");
        clickText(latestDialog(), "确定");
        // The report is shown by exactly one entry in the reporter's notices of unread_type 1.
        waitFor(() -> ((JSONObject) api(other, "GET", "user/sysInformation", "page", "1", "unread_type", "1"))
                .getJSONArray("information").size() == 1);

        logIn("13908000131");
        // The author opens the same post, and the author's menu offers 删除. After confirming, the
        // detail finishes and the author's feed list must be empty.
        PostDetailActivity mine = openFromFeed("要删掉的动态");
        mine.findViewById(R.id.image).performClick();
        idle();
        clickText(latestDialog(), "删除");
        clickText(latestDialog(), "确定");
        waitFor(mine::isFinishing);
        assertEquals(0, ((JSONArray) api(author, "GET", "other/feedList", "last_id", "0", "user_id",
                String.valueOf(userId(author)))).size());
    }
}
