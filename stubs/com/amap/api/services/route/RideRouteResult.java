/* Stand-in for the AMap SDK (not served by Maven Central): no maps, navigation or GPS here.
 * The answer to a cycling route search. Only driving routes are searched here, so none is ever
 * made; the type is named by RouteSearch.OnRouteSearchListener. */
package com.amap.api.services.route;

public class RideRouteResult {
}
