/* Stand-in for TinkerPatch (not served by Maven Central): there is no patch server here, so a
 * fetch never finds a patch, none is ever applied and the result callback is never called. */
package com.tinkerpatch.sdk;

import com.tinkerpatch.sdk.tinker.callback.ResultCallBack;

public class TinkerPatch {

    private static final TinkerPatch INSTANCE = new TinkerPatch();

    private int fetchIntervalHours;
    private boolean restartOnScreenOff;
    private ResultCallBack resultCallBack;

    /** The app's patch client. */
    public static TinkerPatch with() {
        return INSTANCE;
    }

    /** Asks the patch server for a new patch (immediately when true); no patch is ever found. */
    public void fetchPatchUpdate(boolean immediately) {
    }

    /** Sets how many hours the client waits between its own patch checks. */
    public void setFetchPatchIntervalByHours(int hours) {
        fetchIntervalHours = hours;
    }

    /** Lets an applied patch take effect by restarting the app when the screen turns off. */
    public void setPatchRestartOnSrceenOff(boolean restart) {
        restartOnScreenOff = restart;
    }

    /** Sets the callback told the result of applying a patch. */
    public void setPatchResultCallback(ResultCallBack callBack) {
        resultCallBack = callBack;
    }
}
