/* Stand-in for the AMap SDK (not served by Maven Central): no maps, navigation or GPS here.
 * The map's buttons and gestures; the placeholder map has none of them, so the choices are only
 * kept. */
package com.amap.api.maps;

public class UiSettings {

    boolean myLocationButtonEnabled;
    boolean zoomControlsEnabled = true;
    boolean scaleControlsEnabled;
    boolean rotateGesturesEnabled = true;
    boolean scrollGesturesEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }
}
