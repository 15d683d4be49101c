// Stand-in for the GPreview (com.previewlibrary) library (not served by any registry): only the members this app calls.
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

/** One previewed item: its image url, its on-screen bounds (may be null) and its video url. */
public interface IThumbViewInfo extends Parcelable {
    String getUrl();

    Rect getBounds();

    String getVideoUrl();
}
