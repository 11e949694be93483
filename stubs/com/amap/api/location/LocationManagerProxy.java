/* Stand-in for the AMap SDK (not served by Maven Central): no maps, navigation or GPS here.
 * The older location API: each listener gets fixes from its own AMapLocationClient (the position
 * setting it reads), every minTime milliseconds, until removeUpdates or destory. */
package com.amap.api.location;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

    private final Context context;
    private final Map<AMapLocationListener, AMapLocationClient> clients =
            new HashMap<AMapLocationListener, AMapLocationClient>();

    private LocationManagerProxy(Context context) {
        this.context = context;
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationData(String provider, long minTime, float minDistance,
            AMapLocationListener listener) {
        removeUpdates(listener);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.interval = minTime;
        AMapLocationClient client = new AMapLocationClient(context);
        client.setLocationOption(option);
        client.setLocationListener(listener);
        clients.put(listener, client);
        client.startLocation();
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance,
            AMapLocationListener listener) {
        requestLocationData(provider, minTime, minDistance, listener);
    }

    /** There is no GPS here: fixes come from the position setting either way. */
    public void setGpsEnable(boolean enable) {
    }

    public void removeUpdates(AMapLocationListener listener) {
        AMapLocationClient client = clients.remove(listener);
        if (client != null) {
            client.onDestroy();
        }
    }

    public void destory() {
        for (AMapLocationClient client : clients.values()) {
            client.onDestroy();
        }
        clients.clear();
    }
}
