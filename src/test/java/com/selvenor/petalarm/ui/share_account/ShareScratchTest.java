package com.selvenor.petalarm.ui.share_account;

import com.alibaba.fastjson.JSONObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.user.UserTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShareScratchTest extends UserTestBase {
    @Test
    public void scratch() {
        String ownerToken = server.tokenFor("13902001911");
        String friendToken = server.tokenFor("13902001912");
        String t = ((JSONObject) api(ownerToken, "GET", "accountShare/invite")).getString("invite_token");
        api(friendToken, "POST", "accountShare/applyShare", "invite_token", t);
        int id = ((JSONObject) api(ownerToken, "GET", "accountShare/myList")).getJSONArray("my_share_list").getJSONObject(0).getIntValue("id");
        api(ownerToken, "POST", "accountShare/setStatus", "id", String.valueOf(id), "status", "1");
        logIn("13902001912");
        ShareAccountActivity friend = Robolectric.buildActivity(ShareAccountActivity.class).setup().get();
        for (int i = 0; i < 30; i++) {
            idleFor(100);
            try { Thread.sleep(100); } catch (InterruptedException e) { }
            EasyRecyclerView u = friend.findViewById(R.id.rvListUsable);
            EasyRecyclerView s = friend.findViewById(R.id.rvListShare);
            System.out.println("DEBUG " + i + " usable count=" + u.getAdapter().getItemCount() + " h=" + u.getHeight() + " rv=" + u.getRecyclerView().getVisibility() + "/" + u.getRecyclerView().getHeight() + "/" + u.getRecyclerView().getChildCount()
                    + " empty=" + u.getEmptyView().getVisibility() + " | share count=" + s.getAdapter().getItemCount() + " h=" + s.getHeight() + " texts " + texts(u));
        }
    }
}
