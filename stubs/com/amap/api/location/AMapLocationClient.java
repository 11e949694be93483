/* Stand-in for the AMap SDK (not served by Maven Central): no maps, navigation or GPS here.
 * The position is a setting, read from system properties on every fix:
 *   chebao.location.latitude / longitude   (default 23.129163, 113.264435)
 *   chebao.location.district / road / poiname   (default 越秀区, 府前路, 广州市人民政府)
 * startLocation() hands the listener one fix (error code 0) through the client's looper (the
 * creating thread's looper, or the main looper), then again every interval unless the option asks
 * for a single fix; stopLocation() stops. */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler handler;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (option.onceLocation) {
                started = false;
            } else {
                handler.postDelayed(this, option.interval);
            }
            if (listener != null) {
                listener.onLocationChanged(readLocation());
            }
        }
    };

    public AMapLocationClient(Context context) {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : context.getMainLooper());
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Starts reporting; a restart while running begins again with a fresh fix. */
    public void startLocation() {
        handler.removeCallbacks(deliver);
        started = true;
        handler.post(deliver);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    /** Stops reporting and forgets the listener. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation readLocation() {
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(Double.parseDouble(setting("latitude", "23.129163")));
        location.setLongitude(Double.parseDouble(setting("longitude", "113.264435")));
        location.setTime(System.currentTimeMillis());
        location.errorCode = 0;
        if (option.needAddress) {
            location.district = setting("district", "越秀区");
            location.road = setting("road", "府前路");
            location.poiName = setting("poiname", "广州市人民政府");
        }
        return location;
    }

    private static String setting(String name, String defaultValue) {
        return System.getProperty("chebao.location." + name, defaultValue);
    }
}
