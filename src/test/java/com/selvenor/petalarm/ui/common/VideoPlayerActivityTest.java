/*
 * Opens the video player with a URL on the test server and drives ShadowVideoView's listeners by
 * hand: preparing starts playback, completion restarts it after a pause, and the close button
 * finishes the activity.
 */
package com.selvenor.petalarm.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** A post's video plays full screen, starts when ready, loops at the end, and the close button leaves. */
public class VideoPlayerActivityTest extends AppTestBase {

    @Test
    public void playsTheVideoInALoopAndCloses() {
        // The URL comes from the API base with its "/api/" segment swapped for the stored video's
        // path.
        String url = server.baseUrl().replace("/api/", "/oss/post/walk.mp4");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("url", url);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, open).setup().get();
        // The VideoView is the first child of the mediaPlayer container.
        VideoView video = (VideoView) ((ViewGroup) activity.findViewById(R.id.mediaPlayer)).getChildAt(0);
        ShadowVideoView player = shadowOf(video);
        assertEquals(url, player.getVideoPath());

        player.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // Paused first, so that the START state after completion shows playback was started again
        // rather than left running.
        video.pause();
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        activity.findViewById(R.id.ivClose).performClick();
        assertTrue(activity.isFinishing());
    }
}
