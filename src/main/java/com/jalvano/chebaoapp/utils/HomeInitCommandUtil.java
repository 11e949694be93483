/*
 * Lazily created shared instance holding the isExecute flag, which starts false and is read and
 * set by callers.
 */
package com.jalvano.chebaoapp.utils;

public class HomeInitCommandUtil {



    private static HomeInitCommandUtil initCommandUtil;


    public boolean isExecute = false;



    public static HomeInitCommandUtil getInitCommandUtil() {
        if (initCommandUtil == null) {
            initCommandUtil = new HomeInitCommandUtil();
        }
        return initCommandUtil;
    }


}
