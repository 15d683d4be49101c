/*
 * Plays the video at the "url" extra in an ExoMedia VideoView, starting once it is prepared and
 * restarting on completion so that it loops. Playback pauses with the activity, the player is
 * released in onDestroy, and the close button finishes the activity.
 */
package com.selvenor.petalarm.ui.common

import android.os.Bundle
import android.view.View
import android.widget.TextView

import butterknife.OnClick

import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.selvenor.petalarm.R

import module.base.BaseActivity

class VideoPlayerActivity : BaseActivity() {
    private var url: String = ""
    override fun getContentViewId(): Int {
        return R.layout.activity_video_player
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("")
        // A missing extra becomes an empty path.
        url = intent.getStringExtra("url")?: ""
        // Only exceptions thrown while wiring up the player show the error view; failures reported
        // later by the player are not handled here.
        try {
            val mMediaPlayer = findViewById<VideoView>(R.id.mediaPlayer)
            mMediaPlayer.setOnPreparedListener {
                mMediaPlayer.start()

            }
            mMediaPlayer.setOnCompletionListener {
                mMediaPlayer.restart()
            }
            mMediaPlayer.setVideoPath(url)
        } catch (e: Exception) {
            findViewById<TextView>(R.id.tvErrorView).visibility = View.VISIBLE
        }
    }

    override fun onPause() {
        super.onPause()
        // The view is looked up by id each time instead of being kept in a field.
        findViewById<VideoView>(R.id.mediaPlayer)?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<VideoView>(R.id.mediaPlayer)?.release()
    }

    @OnClick(R.id.ivClose)
    fun onClick(view: View) {
        when (view.id) {
            R.id.ivClose -> {
                finish()
            }
        }
    }
}
