/* Stand-in for the AMap SDK (not served by Maven Central): no maps, navigation or GPS here.
 * A location fix as AMapLocationClient reports it: the coordinates of android.location.Location
 * plus the error code and the address parts the app reads. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    int errorCode;
    String district;
    String road;
    String poiName;

    AMapLocation(String provider) {
        super(provider);
    }

    /** 0 when the fix is good. */
    public int getErrorCode() {
        return errorCode;
    }

    /** The older API's form of the error code. */
    public AMapLocException getAMapException() {
        return new AMapLocException(errorCode);
    }

    public String getDistrict() {
        return district;
    }

    public String getRoad() {
        return road;
    }

    public String getPoiName() {
        return poiName;
    }

    /** The address parts as one line; empty when the fix carries no address. */
    public String getAddress() {
        // The AMap SDK returns the address its service resolved; this stub only joins district,
        // road and POI name.
        return (district == null ? "" : district) + (road == null ? "" : road) + (poiName == null ? "" : poiName);
    }
}
