/* Stand-in for the AMap SDK (not served by Maven Central): no maps, navigation or GPS here.
 * A plain placeholder view: light grey with a centred "地图", the markers as red dots and the
 * my-location fix as a blue dot. A tap on a dot goes to the marker click listener. getMap()
 * gives the AMap that holds the markers, camera and listeners; the map counts as loaded once the
 * view is attached to a window. */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;

public class MapView extends View {

    private static final String KEY_LATITUDE = "amap.camera.latitude";
    private static final String KEY_LONGITUDE = "amap.camera.longitude";
    private static final String KEY_ZOOM = "amap.camera.zoom";

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    /**
     * This stub has only the layout constructor. The SDK also has MapView(Context) for maps built
     * in code.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public AMap getMap() {
        return map;
    }

    /** Restores the camera saved by onSaveInstanceState, if any. */
    public void onCreate(Bundle savedInstanceState) {
        // Here the AMap exists from construction, so getMap() works even if onCreate is never
        // called. The SDK sets the map up in onCreate.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            map.camera = new CameraPosition(new LatLng(savedInstanceState.getDouble(KEY_LATITUDE),
                    savedInstanceState.getDouble(KEY_LONGITUDE)), savedInstanceState.getFloat(KEY_ZOOM));
        }
    }

    /** Nothing to resume: the placeholder draws no live map. */
    public void onResume() {
    }

    /** Nothing to pause: the placeholder draws no live map. */
    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble(KEY_LATITUDE, map.camera.target.latitude);
        outState.putDouble(KEY_LONGITUDE, map.camera.target.longitude);
        outState.putFloat(KEY_ZOOM, map.camera.zoom);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        map.onLoaded();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));
        paint.setColor(Color.GRAY);
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("地图", getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        for (Marker marker : map.markers) {
            PointF point = map.toScreenLocation(marker.getPosition());
            if (point != null) {
                canvas.drawCircle(point.x, point.y, 6 * density, paint);
            }
        }
        if (map.myLocation != null) {
            PointF point = map.toScreenLocation(
                    new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
            paint.setColor(Color.WHITE);
            canvas.drawCircle(point.x, point.y, 8 * density, paint);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(point.x, point.y, 6 * density, paint);
        }
    }

    /** A tap within 20dp of a marker's dot clicks the nearest such marker. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && map.markerClickListener != null) {
            Marker nearest = null;
            float best = 20 * density;
            for (Marker marker : new ArrayList<Marker>(map.markers)) {
                PointF point = map.toScreenLocation(marker.getPosition());
                if (point != null) {
                    float distance = (float) Math.hypot(point.x - event.getX(), point.y - event.getY());
                    if (distance <= best) {
                        best = distance;
                        nearest = marker;
                    }
                }
            }
            if (nearest != null) {
                map.markerClickListener.onMarkerClick(nearest);
            }
        }
        return true;
    }
}
