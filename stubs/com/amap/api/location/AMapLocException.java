/* Stand-in for the AMap SDK (not served by Maven Central): no maps, navigation or GPS here.
 * The error of a fix in the older location API. */
package com.amap.api.location;

public class AMapLocException {

    private final int errorCode;

    AMapLocException(int errorCode) {
        this.errorCode = errorCode;
    }

    /** 0 when the fix is good. */
    public int getErrorCode() {
        return errorCode;
    }
}
