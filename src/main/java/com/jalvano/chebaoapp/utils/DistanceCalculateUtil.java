package com.jalvano.chebaoapp.utils;

import java.util.Locale;

/**
 * Formats a store distance for display.
 */
public class DistanceCalculateUtil {

    /**
     * Formats a distance given in km: under 1 km as whole metres ("850m"), otherwise as km with
     * one decimal ("2.5km").
     */
    public static String calculateDis(float distance) {
        if (distance < 1) {
            return Math.round(distance * 1000) + "m";
        }
        // Locale.US keeps "." as the decimal point whatever the device language.
        return String.format(Locale.US, "%.1fkm", distance);
    }
}
