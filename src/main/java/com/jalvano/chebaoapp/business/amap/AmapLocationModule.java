package com.jalvano.chebaoapp.business.amap;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * One AMap location fix. Creating the module starts locating; the result goes to
 * {@link #callback} (coordinates) and {@link #locationCallback} (the whole fix), which the caller
 * sets right after construction. After a failure the caller may try
 * {@link #alternativeLocation()}, which locates once more from the device's own sensors and
 * reports a failure there to the {@link AlternativeLocationCallBack}.
 */
public class AmapLocationModule implements AMapLocationListener {

    /** Told the coordinates of a good fix, or that locating failed. */
    public AmapLocationModuleCallback callback;

    /** Told the whole fix (address parts too), or that locating failed. */
    public AmapLocationCallback locationCallback;

    private AlternativeLocationCallBack alternativeLocationCallBack;
    private final AMapLocationClient locationClient;
    private boolean alternative;

    public AmapLocationModule(Context context) {
        locationClient = new AMapLocationClient(context.getApplicationContext());
        locationClient.setLocationListener(this);
        startLocation(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    }

    public void setAlternativeLocationCallBack(AlternativeLocationCallBack alternativeLocationCallBack) {
        this.alternativeLocationCallBack = alternativeLocationCallBack;
    }

    /**
     * Fallback after a failed fix: locates once more with the device's sensors only (GPS). A
     * good fix goes to the usual callbacks, a failure to the AlternativeLocationCallBack.
     */
    public void alternativeLocation() {
        alternative = true;
        startLocation(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
    }

    private void startLocation(AMapLocationClientOption.AMapLocationMode mode) {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(mode);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        locationClient.setLocationOption(option);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        locationClient.stopLocation();
        if (location != null && location.getErrorCode() == 0) {
            if (callback != null) {
                callback.onRequestLocationSuccess(location.getLongitude(), location.getLatitude());
            }
            if (locationCallback != null) {
                locationCallback.onRequestLocationSuccess(location);
            }
        } else if (alternative) {
            if (alternativeLocationCallBack != null) {
                alternativeLocationCallBack.AlternativeLocationFial();
            }
        } else {
            if (callback != null) {
                callback.onRequestLocationFail();
            }
            if (locationCallback != null) {
                locationCallback.onRequestLocationFail();
            }
        }
    }

    /** Coordinates of a fix. */
    public interface AmapLocationModuleCallback {
        /** Note the order: longitude first, then latitude. */
        void onRequestLocationSuccess(double longitude, double latitude);

        void onRequestLocationFail();
    }

    /** The whole fix. */
    public interface AmapLocationCallback {
        void onRequestLocationSuccess(AMapLocation location);

        void onRequestLocationFail();
    }

    /** The fallback fix failed too. */
    public interface AlternativeLocationCallBack {
        void AlternativeLocationFial();
    }
}
