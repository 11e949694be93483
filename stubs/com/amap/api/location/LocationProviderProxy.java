/* Stand-in for the AMap SDK (not served by Maven Central): no maps, navigation or GPS here.
 * Provider names of the older location API. */
package com.amap.api.location;

public class LocationProviderProxy {

    public static final String AMapNetwork = "lbs";
}
