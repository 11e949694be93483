/* Stand-in for the AMap SDK (not served by Maven Central): no maps, navigation or GPS here.
 * A marker's icon: a drawable resource, a bitmap or a view. The placeholder map draws markers as
 * dots, so the icon is only kept. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptor {

    final int resourceId;
    final Bitmap bitmap;
    final View view;

    BitmapDescriptor(int resourceId, Bitmap bitmap, View view) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.view = view;
    }
}
