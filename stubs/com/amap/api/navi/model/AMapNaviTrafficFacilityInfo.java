/* Stand-in for the AMap SDK (not served by Maven Central): no maps, navigation or GPS here.
 * A traffic facility on the route. With no navigation engine none is ever made;
 * the type is named by AMapNaviListener. */
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
