/*
 * Opens one account's profile while logged in as a second account, checking the other-user labels
 * and the shown ID. It then logs in as the owner, opens the own profile from the mine tab and
 * waits for the visiting account on the 访客 tab.
 */
package com.selvenor.petalarm.ui.user;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selvenor.petalarm.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Another user's profile, and the own profile whose visitors tab lists who looked. */
public class UserProfileActivityTest extends UserTestBase {

    @Test
    public void visitorOfAProfileIsListedOnTheOwnersVisitorsTab() {
        // tokenFor yields the owner's token without logging in, so the owner's id is known before
        // the visitor's session starts.
        int ownerId = userId(server.tokenFor("13902001201"));
        logIn("13902001202");
        // Opened as the community screens open a user's profile.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class).putExtra("key_user_id", ownerId);
        UserProfileActivity other = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        await(() -> texts(decor(other)).contains("用户1201"));
        // These labels and the ID line belong to the other-user form of the profile.
        assertTrue(texts(decor(other)).containsAll(java.util.List.of("TA的动态", "TA的提问", "TA的回答", "ID:" + ownerId)));

        MainActivity main = openMine("13902001201");
        UserProfileActivity own = open(main, "用户1201", UserProfileActivity.class);
        await(() -> texts(decor(own)).contains("访客"));
        tap(decor(own), "访客");
        // The visitor's earlier opening of this profile is what the owner's 访客 tab must list.
        await(() -> shown(decor(own), "用户1202"));
    }
}
