// Stand-in for the AMap 3D map SDK (the served jar needs its native map engine): only the members this app calls.
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

/** The same map view as MapView, drawn on a texture on a phone. */
public class TextureMapView extends MapView {

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
