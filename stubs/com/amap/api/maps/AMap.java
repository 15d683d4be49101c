// Stand-in for the AMap 3D map SDK (the served jar needs its native map engine): only the members this app calls.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView / TextureMapView: camera, markers and lines, drawn by the view in Web
 * Mercator around the camera's centre on a plain background (no tiles).
 */
public final class AMap {

    private static final int BACKGROUND = 0xFFF2EFE9;

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    /**
     * Kept but never read here: this stub draws no location marker in any style.
     */
    private MyLocationStyle myLocationStyle;

    AMap(View view) {
        this.view = view;
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        // This stub only stores the flag and draws no traffic layer, unlike the real map.
        trafficEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // This stub only stores the flag; it starts no locating and draws no position dot, unlike
        // the real map, which shows the device's position when this is on.
        myLocationEnabled = enabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void animateCamera(CameraUpdate update) {
        // The camera jumps to its new position at once; the real map moves there over an
        // animation.
        camera = update.applyTo(camera);
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    /** Draws the map as it is now into a bitmap of the view's size and hands it over (null when the view has no size). */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        view.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    draw(new Canvas(bitmap), view.getWidth(), view.getHeight());
                }
                listener.onMapScreenShot(bitmap);
                listener.onMapScreenShot(bitmap, bitmap == null ? 0 : 1);
            }
        });
    }

    void clear() {
        markers.clear();
        polylines.clear();
    }

    void draw(Canvas canvas, int width, int height) {
        canvas.drawColor(BACKGROUND);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (Polyline line : polylines) {
            List<LatLng> points = line.getPoints();
            if (points.size() < 2) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                float[] xy = project(points.get(i), width, height);
                if (i == 0) {
                    path.moveTo(xy[0], xy[1]);
                } else {
                    path.lineTo(xy[0], xy[1]);
                }
            }
            paint.setColor(line.getOptions().getColor());
            paint.setStrokeWidth(line.getOptions().getWidth());
            canvas.drawPath(path, paint);
        }
        for (Marker marker : markers) {
            if (marker.getOptions().getIcon() == null || marker.getPosition() == null) {
                continue;
            }
            Bitmap icon = BitmapFactory.decodeResource(view.getResources(), marker.getOptions().getIcon().getResourceId());
            if (icon != null) {
                float[] xy = project(marker.getPosition(), width, height);
                canvas.drawBitmap(icon, xy[0] - icon.getWidth() / 2f, xy[1] - icon.getHeight(), null);
            }
        }
    }

    /** Screen position of a point: Web Mercator, 256 px world at zoom 0, camera centre in the middle. */
    private float[] project(LatLng p, int width, int height) {
        // Tilt and bearing of the camera are ignored, so this stub always draws the map flat and
        // north up, unlike the real map.
        double world = 256 * Math.pow(2, camera.zoom);
        double[] a = mercator(p, world);
        double[] c = mercator(camera.target, world);
        return new float[]{(float) (a[0] - c[0] + width / 2.0), (float) (a[1] - c[1] + height / 2.0)};
    }

    private static double[] mercator(LatLng p, double world) {
        double lat = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, p.latitude)));
        double x = (p.longitude + 180) / 360 * world;
        double y = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * world;
        return new double[]{x, y};
    }
}
