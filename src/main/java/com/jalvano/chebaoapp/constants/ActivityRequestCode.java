/*
 * Holds one int code shared by activities, LOGIN_BACK_CODE.
 */
package com.jalvano.chebaoapp.constants;

/**
 * 各种跳转的activity
 */
public class ActivityRequestCode {

    public static final int LOGIN_BACK_CODE = 666;//回退到页面的tag

}
