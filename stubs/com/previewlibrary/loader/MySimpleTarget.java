// Stand-in for the GPreview (com.previewlibrary) library (not served by any registry): only the members this app calls.
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

/** What an IZoomMediaLoader reports once an image has loaded or failed. */
public interface MySimpleTarget {
    void onResourceReady();

    void onLoadFailed(Drawable errorDrawable);
}
