/*
 * Great-circle distance between two latitude/longitude points given in degrees, using the
 * haversine formula with the radius in kilometres.
 */
package com.jalvano.chebaoapp.utils;

/**
 * 计算两个经纬度之间的距离
 */
public class CalculateDistanceUtil {

    private static double EARTH_RADIUS = 6378.137;

    /**
     * 计算两个经纬度之间的距离
     */
    public static double GetDistance(double lat1,double lng1, double lat2,double lng2){
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        // Example: (0,0) to (0,1) gives s ≈ 0.0174533 rad. Times 6378.137 that is ≈ 111.31949,
        // which is rounded to 111.3195.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) + Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
        //保留四位小数
        s = Math.round(10000 * s * EARTH_RADIUS);
        s = s/10000;

        return s;
    }

    private static double rad(double d){
        return d * Math.PI / 180;
    }

}
