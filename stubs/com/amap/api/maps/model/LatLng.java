/* Stand-in for the AMap SDK (not served by Maven Central): no maps, navigation or GPS here.
 * A point on the map in degrees. */
package com.amap.api.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
