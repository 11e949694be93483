/* Stand-in for the AMap SDK (not served by Maven Central): no maps, navigation or GPS here.
 * Feeds the map's my-location layer: the map activates the source with a listener, and the
 * source passes its fixes to that listener until deactivated. */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {

        void onLocationChanged(Location location);
    }
}
