/* Stand-in for the AMap SDK (not served by Maven Central): no maps, navigation or GPS here.
 * How an AMapLocationClient reports: once or every interval, with or without the address. */
package com.amap.api.location;

public class AMapLocationClientOption {

    /** Locating modes; the stand-in gives the same configured fix in every mode. */
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    boolean onceLocation;
    long interval = 2000;
    boolean needAddress = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    /** True: one fix per startLocation(); false: a fix every interval until stopLocation(). */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    /** Whether fixes carry the district, road and place name. */
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }
}
