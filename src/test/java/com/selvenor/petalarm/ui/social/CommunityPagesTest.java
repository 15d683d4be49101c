/*
 * Exercises the community pages reached from the square tab: topics, questions, search, pet class
 * articles, the message centre and a user profile's album, likes and answers. Each test seeds data
 * as other users with otherUser, publish and api, logs in as the user under test and opens the
 * square. It then follows each screen by building the activity that nextStarted returns. Writes
 * made through the screens are confirmed by api reads of the same account, and views are checked
 * by their text. The private helpers open a profile's 相册 tab, find its AlbumFragment and count the
 * items in its adapter.
 */
package com.selvenor.petalarm.ui.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.main.MainActivity;
import com.selvenor.petalarm.ui.social.fragment.TopicListFragment2;
import com.selvenor.petalarm.ui.user.UserProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Topics, Q&A, search, pet class, message centre, my likes and answers. */
public class CommunityPagesTest extends SocialTestBase {

    /**
     * Application context used to build profile intents by hand.
     */
    private static android.content.Context app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    @Test
    public void followATopicFromTheTopicSquare() {
        String author = otherUser("13908000071", "毛毛");
        publish(author, "毛毛的生日蛋糕", 2);
        String me = logIn("13908000072");
        MainActivity main = openSquare();
        TopicListFragment2 page = (TopicListFragment2) squarePage(main, "话题");

        // The topic square opens from the 话题 page's view, and the same page object is used again
        // at the end to reload its followed list.
        page.getView().findViewById(R.id.topicSquare).performClick();
        TopicListSquareActivity square = Robolectric.buildActivity(TopicListSquareActivity.class, nextStarted(main)).setup().get();
        waitForText(square, "萌宠吃播");
        clickOn(decor(square), "萌宠吃播");
        TopicSquareActivity topic = Robolectric.buildActivity(TopicSquareActivity.class, nextStarted(square)).setup().get();
        waitForText(topic, "毛毛的生日蛋糕");
        waitForText(topic, "1人参与");
        // Both texts must be shown before tvFollow is clicked, so the follow acts on a loaded
        // topic.
        topic.findViewById(R.id.tvFollow).performClick();
        // last_id 0 asks for the first page of followed topics, which must hold exactly the one
        // topic just followed.
        waitFor(() -> ((JSONArray) api(me, "GET", "interact/topicFollowList", "last_id", "0")).size() == 1);

        // page loaded its data before the follow, so getData is called again before its followList
        // is checked.
        page.getData();
        com.jude.easyrecyclerview.EasyRecyclerView followed = page.getView().findViewById(R.id.followList);
        waitFor(() -> shownInList(followed, "萌宠吃播"));
    }

    @Test
    public void askAQuestionAndFindItInTheQaTab() {
        logIn("13908000081");
        MainActivity main = openSquare();
        main.findViewById(R.id.btnAdd).performClick();
        // The add dialog's btnAddQA opens the same PostQaEditActivity that posts use, here for a
        // question.
        latestDialog().findViewById(R.id.btnAddQA).performClick();
        PostQaEditActivity ask = Robolectric.buildActivity(PostQaEditActivity.class, nextStarted(main)).setup().get();
        // The editor shows a prompt on start, which is dismissed with 暂不开启 before any field is
        // filled.
        clickText(latestDialog(), "暂不开启");
        ((EditText) ask.findViewById(R.id.etQuestion)).setText("猫咪不吃饭怎么办");
        ((EditText) ask.findViewById(R.id.etContent)).setText("已经两天不吃猫粮了");
        // R.id.image acts as submit, and the editor finishing shows that the question was
        // accepted.
        ask.findViewById(R.id.image).performClick();
        waitFor(ask::isFinishing);

        View qa = squarePage(main, "问答").getView();
        waitFor(() -> find(qa, "猫咪不吃饭怎么办") != null);
        SquareFeedTest.row(qa, "猫咪不吃饭怎么办").performClick();
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, nextStarted(main)).setup().get();
        waitForText(detail, "已经两天不吃猫粮了");
        // The detail shows the content in its body and the title in tvQuestion.
        assertEquals("猫咪不吃饭怎么办", ((TextView) detail.findViewById(R.id.tvQuestion)).getText().toString());
    }

    @Test
    public void searchFindsPostsAndUsers() {
        String author = otherUser("13908000091", "布偶猫妈妈");
        publish(author, "布偶猫的蓝眼睛", 0);
        logIn("13908000092");
        MainActivity main = openSquare();
        main.findViewById(R.id.btnSearch).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, nextStarted(main)).setup().get();
        idleFor(500);

        EditText keyword = search.findViewById(R.id.etSearch);
        keyword.setText("布偶猫");
        // Search runs from the keyboard's search action, so onEditorAction is sent with
        // IME_ACTION_SEARCH rather than a button click.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForText(search, "布偶猫的蓝眼睛");
        // The 用户 tab reuses the keyword already entered, so the author's nickname must appear
        // without typing again.
        clickOn(decor(search), "用户");
        waitForText(search, "布偶猫妈妈");

        // A second SearchActivity built without an intent must show 布偶猫 in both its history and
        // hot lists, which proves the earlier search was recorded.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitFor(() -> find(again.findViewById(R.id.rvListHistory), "布偶猫") != null
                && find(again.findViewById(R.id.rvListHot), "布偶猫") != null);
    }

    @Test
    public void petClassArticleOpensAndTakesAComment() {
        String me = logIn("13908000121");
        // The first article comes from the server with typeId 0 and empty keywords, so the test
        // has a title to find on the 宠物课堂 page and an id to read comments with.
        JSONObject first = ((JSONObject) api(me, "GET", "interact/petClassesList", "typeId", "0", "page", "1",
                "keywords", "")).getJSONArray("results").getJSONObject(0);
        MainActivity main = openSquare();
        View study = squarePage(main, "宠物课堂").getView();
        waitFor(() -> find(study, first.getString("title")) != null);
        SquareFeedTest.row(study, first.getString("title")).performClick();
        // Unlike the other row clicks, this one is followed by a wait until some activity has been
        // started, and only then does nextStarted take it.
        waitFor(() -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null);
        StudyDetailActivity detail = Robolectric.buildActivity(StudyDetailActivity.class, nextStarted(main)).setup().get();
        idleFor(500);
        detail.findViewById(R.id.tvInput).performClick();
        idle();
        android.app.Dialog input = latestDialog();
        ((EditText) input.findViewById(R.id.etInput)).setText("记下了");
        input.findViewById(R.id.btnSubmit).performClick();
        // Article comments are read with post_type 3. The wait asks for at least one comment
        // rather than exactly one, since the article is not created by this test.
        waitFor(() -> ((JSONObject) api(me, "GET", "interact/commentList", "post_id", first.getString("id"),
                "last_id", "0", "post_type", "3")).getIntValue("comment_num") >= 1);
        waitFor(() -> shownInList((androidx.recyclerview.widget.RecyclerView) detail.findViewById(R.id.rvList), "记下了"));
    }

    @Test
    public void messageCentreShowsLikesCommentsAndFans() {
        String me = logIn("13908000101");
        int post = publish(me, "我家猫会开门", 0);
        String fan = otherUser("13908000102", "热心网友");
        // The fan likes, comments on and follows the user before the square opens, so each of the
        // centre's three counters should read 1.
        api(fan, "POST", "interact/favorite", "id", String.valueOf(post));
        api(fan, "POST", "interact/comment", "post_id", String.valueOf(post), "content", "好厉害", "resources", "[]");
        api(fan, "POST", "interact/follow", "user_id", String.valueOf(userId(me)));
        MainActivity main = openSquare();

        main.findViewById(R.id.btnMessage).performClick();
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, nextStarted(main)).setup().get();
        // Only the comment counter is waited on; the like and fan counters are then read without
        // waiting.
        waitFor(() -> "1".contentEquals(((TextView) centre.findViewById(R.id.textview_comment_number_tip)).getText()));
        assertEquals("1", ((TextView) centre.findViewById(R.id.textview_favorite_number_tip)).getText().toString());
        assertEquals("1", ((TextView) centre.findViewById(R.id.textview_fans_number_tip)).getText().toString());

        centre.findViewById(R.id.relative_messagecenter_comment).performClick();
        MsgListActivity comments = Robolectric.buildActivity(MsgListActivity.class, nextStarted(centre)).setup().get();
        waitForText(comments, "好厉害");
        assertTrue(texts(decor(comments)).containsAll(java.util.List.of("热心网友", "评论了你")));
        // After the comment list has been opened, the unread count under key 3 must be 0 and the
        // one under key 2 must still be 1.
        JSONObject counts = ((JSONObject) api(me, "GET", "user/sysInformation", "page", "1", "unread_type", "1;2;3"))
                .getJSONObject("info_count");
        assertEquals(0, counts.getIntValue("3"));
        assertEquals(1, counts.getIntValue("2"));
    }

    @Test
    public void profileListsMyAlbumMyLikesAndMyAnswers() {
        String author = otherUser("13908000111", "提问的人");
        api(author, "POST", "interact/saveAsk", "id", "0", "title", "狗狗掉毛严重", "content", "换季掉毛怎么办");
        // The question's id is taken from info.id of the first entry in the author's ask list.
        int question = ((JSONArray) api(author, "GET", "other/askList", "last_id", "0", "user_id",
                String.valueOf(userId(author)))).getJSONObject(0).getJSONObject("info").getIntValue("id");
        String me = logIn("13908000112");
        int myId = userId(me);
        api(me, "POST", "interact/favorite", "id", String.valueOf(question));
        api(me, "POST", "interact/comment", "post_id", String.valueOf(question), "content", "每天梳毛", "resources", "[]");
        // A post of the user's own gives the 相册 tab at least one item.
        publish(me, "我家的猫", 0);

        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity is set up, and the test waits until key_user_id holds the logged-in user's
        // id before the profile opens.
        waitFor(() -> module.util.SharedPreferencesUtil.get("key_user_id", 0) == myId);
        UserProfileActivity mine = Robolectric.buildActivity(UserProfileActivity.class,
                new Intent(app(), UserProfileActivity.class).putExtra("key_user_id", myId)).setup().get();
        clickOn(decor(mine), "相册");
        androidx.fragment.app.Fragment album = mine.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.selvenor.petalarm.ui.user.fragment.AlbumFragment).findFirst().get();
        waitFor(() -> ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<?>) ((com.jude.easyrecyclerview.EasyRecyclerView)
                album.getView().findViewById(R.id.rvList)).getAdapter()).getCount() > 0);
        clickOn(decor(mine), "我喜欢");
        waitForText(mine, "狗狗掉毛严重");

        logIn("13908000111");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> module.util.SharedPreferencesUtil.get("key_user_id", 0) == userId(author));
        // Logged in as the author, the test opens the other user's profile, whose answers tab is
        // titled TA的回答 and must list the comment made earlier.
        UserProfileActivity theirs = Robolectric.buildActivity(UserProfileActivity.class,
                new Intent(app(), UserProfileActivity.class).putExtra("key_user_id", myId)).setup().get();
        clickOn(decor(theirs), "TA的回答");
        waitForText(theirs, "每天梳毛");
    }

    @Test
    public void albumListsEachAvatarOnceAndPreviewsIt() {
        String me = logIn("13908000113");
        int myId = userId(me);
        // The avatar is set from an uploaded file before any post exists.
        api(me, "POST", "user/updateUserInfo", "avatar", upload(me));
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> module.util.SharedPreferencesUtil.get("key_user_id", 0) == myId);

        // No post yet: the avatar tab lists the avatar, and a tap previews it.
        UserProfileActivity before = openAlbum(myId);
        View album = albumView(before);
        // settle runs before the radio group switches to rbHeader, the avatar tab.
        settle();
        ((android.widget.RadioGroup) album.findViewById(R.id.rgAlbum)).check(R.id.rbHeader);
        idle();
        // The count is read right after idle with no wait, and it must be exactly the one avatar.
        assertEquals(1, albumCount(album));
        ((com.jude.easyrecyclerview.EasyRecyclerView) album.findViewById(R.id.rvList)).getRecyclerView().getChildAt(0).performClick();
        // Tapping the avatar must start an activity that previews it.
        assertTrue(nextStarted(before) != null);

        // Two posts with a photo each: the All tab lists both photos and the avatar once.
        publish(me, "早上", 0);
        publish(me, "晚上", 0);
        // A new profile is opened so the album loads again after the two posts: two post photos
        // plus the avatar gives 2 + 1 = 3, so a second copy of the avatar would fail the check.
        View after = albumView(openAlbum(myId));
        waitFor(() -> albumCount(after) > 0);
        assertEquals(3, albumCount(after));
    }

    /**
     * Builds the profile of the given user and clicks 相册, so that albumView can find the tab's
     * fragment.
     */
    private UserProfileActivity openAlbum(int userId) {
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                new Intent(app(), UserProfileActivity.class).putExtra("key_user_id", userId)).setup().get();
        clickOn(decor(profile), "相册");
        return profile;
    }

    /**
     * Takes the first AlbumFragment among the activity's fragments. Optional.get throws
     * NoSuchElementException if no such fragment has been added.
     */
    private static View albumView(UserProfileActivity profile) {
        return profile.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.selvenor.petalarm.ui.user.fragment.AlbumFragment).findFirst().get().getView();
    }

    /**
     * Counts data items through the wrapped adapter, cast to RecyclerArrayAdapter, rather than
     * laid-out child views, so rows off screen are counted too.
     */
    private static int albumCount(View album) {
        return ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<?>) ((com.jude.easyrecyclerview.EasyRecyclerView)
                album.findViewById(R.id.rvList)).getAdapter()).getCount();
    }
}
