/*
 * Process-wide static flags: location permission starts false, city change starts true.
 */
package com.jalvano.chebaoapp.utils;

public class LocationSingleManage {

    public static boolean LOCATION_PERMISSION = false;
    public static boolean IS_CHANGE_CITY = true;

}
