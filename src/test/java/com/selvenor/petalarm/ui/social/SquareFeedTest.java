/*
 * Drives the community square as a logged-in tester while other users, acting straight through the
 * server's API, publish posts. Each test first sets up the other side's data, then opens the
 * square tab and acts on a feed row. It then checks both what the screen shows and what the server
 * answers for the same user, since one without the other could pass while the app is out of step
 * with the server.
 */
package com.selvenor.petalarm.ui.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Feeds, like, shield, follow from the square tab. */
public class SquareFeedTest extends SocialTestBase {

    /** The list row (a child of the list) holding the text. */
    static View row(View root, String text) {
        // Climbs from the view showing the text to the direct child of the RecyclerView, so a test
        // can reach that row's own buttons; if the text is absent it throws and lists every text
        // that is shown.
        View v = find(root, text);
        if (v == null) throw new AssertionError("no row with " + text + " in " + texts(root));
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    @Test
    public void followingAndNearbyFeeds() {
        // The author posts before the tester logs in and is not yet followed, so the following
        // page starts with no followed users.
        String author = otherUser("13908000031", "橘猫阿黄");
        publish(author, "阿黄晒太阳", 0);
        String me = logIn("13908000032");
        // Location permission and a GPS fix are in place before the square opens, so the nearby
        // page can send a position; the fix is 0.01 degree of latitude north of the post's place
        // at the same longitude.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2404);
        here.setLongitude(121.4737);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
        MainActivity main = openSquare();

        View following = squarePage(main, "关注").getView();
        // With no one followed, the following page shows a recommendation header and other users'
        // posts, the author's among them.
        waitFor(() -> find(following, "您关注的太少啦！为您推荐:") != null && find(following, "阿黄晒太阳") != null);
        // Following through the API does not update the open page, so the list is refreshed by
        // hand and polled until its first row is the author's post.
        api(me, "POST", "interact/follow", "user_id", String.valueOf(userId(author)));
        ((EasyRecyclerView) following.findViewById(R.id.rvList)).setRefreshing(true, true);
        androidx.recyclerview.widget.RecyclerView rows = ((EasyRecyclerView) following.findViewById(R.id.rvList)).getRecyclerView();
        waitFor(() -> {
            idleFor(100);
            return rows.getChildCount() > 0 && find(rows.getChildAt(0), "阿黄晒太阳") != null;
        });

        View near = squarePage(main, "附近").getView();
        // Opening the nearby page shows a dialog, and its "去开启" button is accepted before the feed
        // is read.
        clickText(latestDialog(), "去开启");
        // The page's first load, sent before the location was allowed, may answer last: pull to refresh.
        waitFor(() -> find(near, "阿黄晒太阳") != null);
        ((EasyRecyclerView) near.findViewById(R.id.rvList)).setRefreshing(true, true);
        // A latitude of 31.2404 against the post's 31.2304 is 0.01 degree, about 1.11 km at the
        // same longitude, which the row shows as "1.1km".
        waitFor(() -> find(near, "阿黄晒太阳") != null && find(row(near, "阿黄晒太阳"), "1.1km") != null);
    }

    @Test
    public void likeFromTheFeed() {
        String author = otherUser("13908000051", "二哈");
        int post = publish(author, "二哈拆家现场", 0);
        String me = logIn("13908000052");
        MainActivity main = openSquare();
        waitForText(main, "二哈拆家现场");

        // Liking from the row must raise the row's count to "1", and the server must then mark the
        // post as the tester's favourite with one like.
        row(decor(main), "二哈拆家现场").findViewById(R.id.btnLike).performClick();
        waitFor(() -> "1".contentEquals(((TextView) row(decor(main), "二哈拆家现场").findViewById(R.id.tvLike)).getText()));
        JSONObject info = ((JSONObject) api(me, "GET", "interact/postDetail", "id", String.valueOf(post))).getJSONObject("info");
        assertTrue(info.getBooleanValue("is_favorite"));
        assertEquals(1, info.getIntValue("favorite_num"));
    }

    @Test
    public void shieldHidesThePostFromTheFeeds() {
        String author = otherUser("13908000061", "猫咪小七");
        publish(author, "小七不想上班", 0);
        String me = logIn("13908000062");
        MainActivity main = openSquare();
        waitForText(main, "小七不想上班");

        // The row's shield opens a dialog whose not-interested option removes the post from the
        // screen; the server's recommended list for the tester must no longer hold it either.
        row(decor(main), "小七不想上班").findViewById(R.id.ivShield).performClick();
        latestDialog().findViewById(R.id.llShieldUnInterest).performClick();
        waitFor(() -> find(decor(main), "小七不想上班") == null);
        JSONArray feed = (JSONArray) api(me, "GET", "interact/recommendPostList", "last_id", "0");
        for (int i = 0; i < feed.size(); i++) {
            assertTrue(!"小七不想上班".equals(feed.getJSONObject(i).getJSONObject("info").getString("content")));
        }
    }

    @Test
    public void followFromAPostShowsInFollowingAndFans() {
        String author = otherUser("13908000041", "小白主人");
        publish(author, "小白的新衣服", 0);
        String me = logIn("13908000042");
        // The tester gets a nickname so the author's fan list can be checked for it.
        api(me, "POST", "user/updateUserInfo", "nickname", "新粉丝");
        MainActivity main = openSquare();
        waitForText(main, "小白的新衣服");

        row(decor(main), "小白的新衣服").findViewById(R.id.tvFollow).performClick();
        // The follow from the post row is confirmed by polling the server until the tester's
        // follow list holds exactly one entry.
        waitFor(() -> ((JSONArray) api(me, "GET", "user/followList", "last_id", "0")).size() == 1);
        MyFollowListActivity follows = Robolectric.buildActivity(MyFollowListActivity.class).setup().get();
        waitForText(follows, "小白主人");

        // The session switches to the author: his fan list must show the tester and must not show
        // his own name.
        logIn("13908000041");
        MyFanListActivity fans = Robolectric.buildActivity(MyFanListActivity.class).setup().get();
        waitForText(fans, "新粉丝");
        assertNull(find(decor(fans), "小白主人"));
    }
}
