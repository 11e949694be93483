/* Stand-in for the AMap SDK (not served by Maven Central): no maps, navigation or GPS here.
 * Where the map looks: the centre point and the zoom level. */
package com.amap.api.maps.model;

public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
