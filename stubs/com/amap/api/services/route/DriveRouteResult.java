/* Stand-in for the AMap SDK (not served by Maven Central): no maps, navigation or GPS here.
 * The answer to a driving route search: its paths. */
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult {

    private final List<DrivePath> paths;

    DriveRouteResult(List<DrivePath> paths) {
        this.paths = paths;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }
}
