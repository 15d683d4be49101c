// Stand-in for the ExoMedia library (the served 5.0.0 lacks these members): only the members this app calls.
package com.devbrackets.android.exomedia.listener;

/** Playback reached the end of the media. */
public interface OnCompletionListener {
    void onCompletion();
}
