/*
 * Process-wide holder, reached through getManager, of the last announced version name, the current
 * download id and its completion flag. JMUpdate writes newVersionName before comparing versions.
 */
package com.jalvano.libs.jekunmodule.update;

import android.content.Context;

public class JMUpdateInfoManager {
    private JMUpdateInfoManager() {

    }

    public String newVersionName = "";
    /**
     * -1 means no download is tracked. startTask stores a real id and clears the flag.
     * completeTask resets the id to -1 and sets the flag, whatever id it is given.
     */
    public long downloadid = -1;
    public boolean isDownloadManagerComplete = false;

    private static JMUpdateInfoManager instance;
    public static JMUpdateInfoManager getManager() {
        if (instance == null) {
            synchronized (JMUpdateInfoManager.class) {
                instance = new JMUpdateInfoManager();
            }
        }
        return instance;
    }

    public static boolean isHaveNewVersion(Context context) {
        return JMUpdateUtil.isHeigherVersion(context,getManager().newVersionName);
    }



    public static void startTask(long downloadid) {
        getManager().downloadid = downloadid;
        getManager().isDownloadManagerComplete = false;
    }
    public static void completeTask(long downloadid) {
        getManager().downloadid = -1;
        getManager().isDownloadManagerComplete = true;
    }

    public static final String kNewVersionNotifyName = "kNewVersionNotifyName";

}
