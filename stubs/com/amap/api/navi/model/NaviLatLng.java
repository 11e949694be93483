/* Stand-in for the AMap SDK (not served by Maven Central): no maps, navigation or GPS here.
 * A navigation point in degrees. */
package com.amap.api.navi.model;

public class NaviLatLng {

    private final double latitude;
    private final double longitude;

    public NaviLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
