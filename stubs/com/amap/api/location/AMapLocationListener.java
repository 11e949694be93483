/* Stand-in for the AMap SDK (not served by Maven Central): no maps, navigation or GPS here.
 * Receives the fixes of an AMapLocationClient. */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
