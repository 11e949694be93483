/* Stand-in for the AMap SDK (not served by Maven Central): no maps, navigation or GPS here.
 * The controller of a MapView. It keeps the markers, the camera (centre and zoom, projected
 * with Web Mercator onto the view) and the listeners; camera and load events reach the listeners
 * through the main looper. With the my-location layer on, it activates the app's LocationSource
 * and shows the fixes fed to it; in LOCATION_TYPE_LOCATE the first fix centres the camera. */
package com.amap.api.maps;

import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    /** My-location type: centre the map on the first fix only. */
    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        /** Returns true when the click is handled. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private static final double EARTH_CIRCUMFERENCE = 40075016.686;
    private static final int TILE_SIZE = 256;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<Marker>();
    CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    Location myLocation;
    OnMarkerClickListener markerClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnCameraChangeListener cameraChangeListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean sourceActive;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private boolean centredOnLocation;
    private boolean loaded;

    private final LocationSource.OnLocationChangedListener locationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (location == null) {
                        return;
                    }
                    myLocation = location;
                    if (myLocationType == LOCATION_TYPE_LOCATE && !centredOnLocation) {
                        centredOnLocation = true;
                        moveCamera(new CameraUpdate(
                                new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom));
                    } else {
                        mapView.invalidate();
                    }
                }
            };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        if (loaded) {
            postMapLoaded();
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** This stand-in draws no info windows, so the adapter is never asked. */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    /** This stand-in draws no info windows, so none is ever clicked. */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** The source that feeds the my-location layer; it is active while that layer is on. */
    public void setLocationSource(LocationSource source) {
        if (source == locationSource) {
            return;
        }
        if (sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
        locationSource = source;
        updateLocationSource();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationSource();
    }

    /**
     * Only LOCATION_TYPE_LOCATE has an effect in this stub, and then only on the first fix; any
     * other type just redraws the dot. In the SDK, the follow and rotate types keep the camera on
     * each new fix.
     */
    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    /** Sets the camera at once; the camera listener hears of it through the main looper. */
    public void moveCamera(CameraUpdate update) {
        final CameraPosition position = new CameraPosition(
                update.target != null ? update.target : camera.target,
                update.zoom >= 0 ? update.zoom : camera.zoom);
        camera = position;
        mapView.invalidate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(position);
                    cameraChangeListener.onCameraChangeFinish(position);
                }
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, mapView);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    /** The markers whose point lies inside the view. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> onScreen = new ArrayList<Marker>();
        for (Marker marker : markers) {
            PointF point = toScreenLocation(marker.getPosition());
            if (point != null && point.x >= 0 && point.y >= 0
                    && point.x <= mapView.getWidth() && point.y <= mapView.getHeight()) {
                onScreen.add(marker);
            }
        }
        return onScreen;
    }

    /** Metres on the ground per pixel at the camera's centre and zoom. */
    public float getScalePerPixel() {
        return (float) (EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(camera.target.latitude))
                / (TILE_SIZE * Math.pow(2, camera.zoom)));
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
        mapView.invalidate();
    }

    /** Drops the map's cached tiles; the placeholder map keeps none, so nothing is held. */
    public void removecache() {
    }

    /** Where a point falls in the view's pixels, or null for no point. */
    PointF toScreenLocation(LatLng point) {
        if (point == null) {
            return null;
        }
        double worldSize = TILE_SIZE * Math.pow(2, camera.zoom);
        double dx = (point.longitude - camera.target.longitude) / 360 * worldSize;
        double dy = (mercatorY(camera.target.latitude) - mercatorY(point.latitude)) * worldSize;
        return new PointF(mapView.getWidth() / 2f + (float) dx, mapView.getHeight() / 2f + (float) dy);
    }

    /** Called by the view once it is on screen. */
    void onLoaded() {
        loaded = true;
        postMapLoaded();
    }

    /** Called by the view's onDestroy: stops pending events and the location source. */
    void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }

    private void postMapLoaded() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    private void updateLocationSource() {
        boolean wanted = myLocationEnabled && locationSource != null;
        if (wanted && !sourceActive) {
            sourceActive = true;
            centredOnLocation = false;
            locationSource.activate(locationListener);
        } else if (!wanted && sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
            myLocation = null;
            mapView.invalidate();
        }
    }

    private static double mercatorY(double latitude) {
        double radians = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + radians / 2)) / (2 * Math.PI);
    }
}
