/*
 * Schedules repeated TinkerPatch update checks on a Handler. fetchPatchWithInterval stores the
 * interval and sends the first message, and each handled message fetches once and re-posts itself.
 */
package com.jalvano.chebaoapp.tinker;

import android.os.Handler;
import android.os.Message;

import com.tinkerpatch.sdk.TinkerPatch;

public class FetchPatchHandler extends Handler {

    public static final long HOUR_INTERVAL = 60 * 60 * 1000l;
    private long checkInterval;

    public void fetchPatchWithInterval(int hour) {
        TinkerPatch.with().setFetchPatchIntervalByHours(hour);
        checkInterval = hour * HOUR_INTERVAL;
        sendEmptyMessage(0);

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        TinkerPatch.with().fetchPatchUpdate(false);
        // The next check comes after the interval plus ten minutes. For 3 hours that is 10,800,000
        // + 600,000 = 11,400,000 ms.
        sendEmptyMessageDelayed(0, checkInterval + 1000 * 60 * 10);
    }
}
