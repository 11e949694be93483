/*
 * Unbindable service that waits for a delay taken from the Delayed extra, 2000 ms by default. It
 * then starts the launch intent of the package named by the PackageName extra and stops itself.
 */
package com.jalvano.chebaoapp.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class KillSelfService extends Service {

    private Handler handler = new Handler();
    private static long stopDelayed = 2000;
    private String PackageName;

    public KillSelfService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, as on a system restart, stops the service at once and asks not to be
        // restarted.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        stopDelayed = intent.getLongExtra("Delayed",2000);
        PackageName = intent.getStringExtra("PackageName");

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent2 = getPackageManager().getLaunchIntentForPackage(PackageName);
                startActivity(intent2);
                stopSelf();
            }
        }, stopDelayed);
        return super.onStartCommand(intent, flags, startId);
    }
}
