// Stand-in for the AMap location SDK (the served jar needs the phone's location service): only the members this app calls.
package com.amap.api.location;

/** Receives the fixes of an AMapLocationClient, on the thread that made the client. */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
