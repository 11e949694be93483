package com.jalvano.chebaoapp.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Orders payment parameters by key, as the payment signature expects.
 */
public class SortmapUtils {

    /**
     * Returns a copy of the map whose entries iterate in ascending key order.
     */
    public Map<String, String> sortMapByKey(Map<String, String> map) {
        // Natural String order puts upper-case before lower-case; a null key throws
        // NullPointerException.
        return new TreeMap<String, String>(map);
    }
}
