/* Stand-in for the AMap SDK (not served by Maven Central): no maps, navigation or GPS here.
 * A camera move for AMap.moveCamera: a new centre (or null to keep it) and a new zoom. */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
