/*
 * Wraps TinkerPatch setup: setupTinker first requests a patch fetch, then registers a callback
 * that logs whether a patch was applied. Every method checks isTinkerEnable first, and because it
 * returns false, each call returns without reaching TinkerPatch.
 */
package com.jalvano.chebaoapp.utils;

import android.content.Context;
import android.util.Log;

import com.tencent.tinker.lib.service.PatchResult;
import com.tinkerpatch.sdk.TinkerPatch;
import com.tinkerpatch.sdk.tinker.callback.ResultCallBack;

public class TinkerUtil {

    private static final String TAG = "TinkerUtil";

    public static void setupTinker(Context context) {
        lisenterTinkerData();
        regTinkerBeginLisener(context);
    }

    public static void lisenterTinkerData() {
        if (isTinkerEnable()){
            TinkerPatch.with().fetchPatchUpdate(true);
        }
    }

    public static void setTinkerBeginWhenScreenLock() {
        if ( isTinkerEnable()){
        TinkerPatch.with().setPatchRestartOnSrceenOff(true);
        }
    }

    public static void regTinkerBeginLisener(Context context) {
        if ( !isTinkerEnable()){
            return;
        }
        // The callback only logs the outcome; it does not restart the app or act on the result in
        // any other way.
        TinkerPatch.with().setPatchResultCallback(new ResultCallBack() {
            @Override
            public void onPatchResult(PatchResult patchResult) {
                if (patchResult.isSuccess) {
                    Log.i(TAG, "onPatchResult: 成功");
                }else{
                    Log.i(TAG, "onPatchResult: 失败");
                }
            }
        });

    }


    public static boolean isTinkerEnable() {
        return false;
    }
}
