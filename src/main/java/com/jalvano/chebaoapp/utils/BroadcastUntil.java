/*
 * Holds the broadcast action strings for the app moving to the background or foreground and for
 * recharge payment success or failure.
 */
package com.jalvano.chebaoapp.utils;

/**
 * 广播的uril类 这个类用来存储相关广播的action的常量
 */
public class BroadcastUntil {
    //app从前台切后台
    public static String kAppSwitchToBack = "kAppSwitchToBack";

    public static String kAPPSwitchToForce = "kAPPSwitchToForce";

    public static String kRechargePaySuccess = "kRechargePaySuccess";

    public static String kRechargePayFail = "kRechargePayFail";
}
