/* Stand-in for the AMap SDK (not served by Maven Central): no maps, navigation or GPS here.
 * The navigation engine's handle. There is no engine: a listener set here is told, through the
 * main looper, that navigation failed to initialise. */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;

import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

public class AMapNavi {

    /** Route strategy of calculateDriveRoute: the default drive. */
    public static final int DrivingDefault = 0;

    private static AMapNavi instance;

    private final Handler handler;
    private AMapNaviListener listener;

    private AMapNavi(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /** The shared instance, made on first use; destroy() drops it. */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void setAMapNaviListener(final AMapNaviListener listener) {
        this.listener = listener;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (AMapNavi.this.listener == listener) {
                        listener.onInitNaviFailure();
                    }
                }
            });
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /** There is no GPS here. */
    public boolean startGPS() {
        return false;
    }

    /** There is no GPS here: nothing to stop. */
    public boolean stopGPS() {
        return false;
    }

    /** There is no engine: the listener is told, through the main looper, that no route was found. */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
            List<NaviLatLng> wayPoints, int strategy) {
        final AMapNaviListener current = listener;
        if (current != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    current.onCalculateRouteFailure(-1);
                }
            });
        }
        return false;
    }

    /** Forgets the listener and the shared instance. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
