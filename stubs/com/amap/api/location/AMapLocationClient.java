// Stand-in for the AMap location SDK (the served jar needs the phone's location service): only the members this app calls.
// The "device" walks a track that the run gives it in the system property amap.track: points
// "lat,lng;lat,lng;..." or "@file" (a file of such points, separated by ';' or new lines).
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Delivers fixes to its listener on the thread that made it: the first at once after startLocation,
 * then one every option interval until stopLocation (only one with a once-location option). Each
 * client's n-th fix is the n-th point of the track (the last point once the track is used up); a
 * stopped and restarted client goes on from where it was. Without a location permission a fix is
 * error 12, without a track error 14.
 */
public class AMapLocationClient {

    /** The system property holding the track. */
    public static final String TRACK_PROPERTY = "amap.track";

    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private final Handler handler;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private int next;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation fix = nextFix();
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(fix);
            }
        }
    };

    public AMapLocationClient(Context context) throws Exception {
        this.context = context.getApplicationContext();
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option.copy();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(deliver);
        started = true;
        handler.post(deliver);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation nextFix() {
        AMapLocation fix = new AMapLocation("gps");
        fix.setTime(System.currentTimeMillis());
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            fix.setErrorInfo("缺少定位权限");
            return fix;
        }
        List<double[]> track = track();
        if (track.isEmpty()) {
            fix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES);
            fix.setErrorInfo("no position: the location stand-in has no track (" + TRACK_PROPERTY + ")");
            return fix;
        }
        double[] point = track.get(Math.min(next, track.size() - 1));
        next++;
        fix.setLatitude(point[0]);
        fix.setLongitude(point[1]);
        fix.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        return fix;
    }

    private static List<double[]> track() {
        String value = System.getProperty(TRACK_PROPERTY, "").trim();
        if (value.startsWith("@")) {
            try {
                value = new String(Files.readAllBytes(Paths.get(value.substring(1))), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read the track file " + value.substring(1), e);
            }
        }
        List<double[]> points = new ArrayList<>();
        for (String point : value.split("[;\\n]")) {
            if (point.trim().isEmpty()) {
                continue;
            }
            String[] parts = point.split(",");
            points.add(new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())});
        }
        return points;
    }
}
