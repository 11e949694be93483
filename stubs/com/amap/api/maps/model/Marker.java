/* Stand-in for the AMap SDK (not served by Maven Central): no maps, navigation or GPS here.
 * A marker on an AMap: its options, an object the app attaches, and removal from the map. */
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

public class Marker {

    private final MarkerOptions options;
    private final List<Marker> markers;
    private final View mapView;
    private Object object;
    private boolean infoWindowShown;

    /** Made by AMap.addMarker: markers is the map's list, mapView the view to redraw. */
    public Marker(MarkerOptions options, List<Marker> markers, View mapView) {
        this.options = options;
        this.markers = markers;
        this.mapView = mapView;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    /** Takes the marker off the map; removing it again does nothing. */
    public void remove() {
        if (markers.remove(this)) {
            mapView.invalidate();
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }
}
