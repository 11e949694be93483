package com.jalvano.chebaoapp.utils;

/**
 * Object helpers.
 */
public class ObjectUtils {

    /** Whether the two are equal; two nulls are equal. */
    public static boolean isEquals(Object actual, Object expected) {
        // The == test covers two nulls and the same object before equals is called.
        return actual == expected || (actual != null && actual.equals(expected));
    }
}
