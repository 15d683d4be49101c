// Stand-in for the GPreview (com.previewlibrary) library (not served by any registry): only the members this app calls.
package com.previewlibrary.loader;

/** A tap on the play button of an item that has a video. */
public interface VideoClickListener {
    void onPlayerVideo(String url);
}
