/* Stand-in for the AMap SDK (not served by Maven Central): no maps, navigation or GPS here.
 * Receives the fixes of an AMapLocationClient or a LocationManagerProxy; as in the SDK it is also
 * an android LocationListener, whose plain-location callback gets nothing here. */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);

    @Override
    default void onLocationChanged(Location location) {
    }
}
