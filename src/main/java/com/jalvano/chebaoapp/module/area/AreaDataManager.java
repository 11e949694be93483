/*
 * Keeps the app's area and location state in static fields plus one status code on an eagerly
 * created singleton, and builds an intent for this app's system settings page. The location status
 * is written by setLocationStatusCode and read by isLocationSuccess, both going through
 * newInstance. The string constants are user-facing messages for location and service-availability
 * failures.
 */
package com.jalvano.chebaoapp.module.area;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class AreaDataManager {


    public static final String ALL_SERVICE_CTIY_SERVICE_NO_OPEN_STATUS = "无法完成操作";
    public static final String ALL_SERVICE_CTIY_SERVICE_NO_OPEN = "未开通集群车宝服务";
    public static final String GOOGS_DETAIL_LOCATION_FAIL = "因您未对集群车宝开启定位服务，无法自动确定服务城市";
    public static final String LOCATION_FAIL = "无法获取位置信息，请开启定位/试试手动切换";
    public static final String LOCATION_CITY_NO_SERVICE = "当前位置不在服务范围内，试试手动切换/重新定位";
    public static final String ALL_SERVICE_lOCATION_FAIL_STATUS = "定位失败";
    public static final String ALL_SERVICE_lOCATION_FAIL = "无法获取您的位置信息";


    public static boolean isCouldSale = false;         // 是否开通集群车宝（可销售）
    public static int currentPage = -1;                // 当前页面，来自购物车还是一般的商品页面
    public static String msg = "";                     // 消息内容
    public static boolean isOpen=false;           //是否开启了车宝的定位功能                

    public static boolean IS_FORM_GOODS_DETAIL = false;                      // 是不是来自商品详情
    public static boolean isLocationFial = false;                            // 是否定位失败
    public static boolean IS_POPUP_WINDOW = true;                                // 是否弹出框


    /**
     * Starts at UNKNOW (0) and is changed through setLocationStatusCode.
     */
    public int areaLocationStatusCode = AREA_LOCATION_STATUS_CODE_UNKNOW;                         // area_location_status_code

    /**
     * These codes are not final, so comparisons use whatever values they hold at the time of the
     * call.
     */
    public static int AREA_LOCATION_STATUS_CODE_UNKNOW = 0;
    public static int AREA_LOCATION_STATUS_CODE_SUCCESS = 1;
    public static int AREA_LOCATION_STATUS_CODE_FAIL = 2;


    /**
     * Values stored in currentPage to tell which page started the area flow.
     */
    public static final int FORM_ALL_SERVICE_PAGE = 2;          // 来自全部服务页面
    public static final int FORM_SHOPPING_CAR_PAGE = 1;         // 来自购物车界面
    public static final int FROM_HOME_PAGE = 0;                   // 来自首页页面
    public static final int FROM_GOOGS_PAGE = 3;
    public static final int FROM_GOOGS_DETAIL = 4;


    /**
     * Created during class initialization, after the status codes above, so the one shared
     * instance exists before any call.
     */
    private static AreaDataManager instance = new AreaDataManager();


    private AreaDataManager() {

    }

    public static AreaDataManager newInstance() {
        return instance;
    }


    /**
     * True only when the stored code equals SUCCESS; UNKNOW and FAIL both give false.
     */
    public static boolean isLocationSuccess() {
        boolean flag = false;
        if (newInstance().areaLocationStatusCode == AREA_LOCATION_STATUS_CODE_SUCCESS) {
            // 当前地点获取成功
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * 设置当前地点的状态
     */
    public static void setLocationStatusCode(int status) {
        // Any int is accepted; it is not checked against the three codes.
        AreaDataManager.newInstance().areaLocationStatusCode = status;
    }

    // 跳转到，系统应用的详情设置界面
    public static Intent getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent();
        // API 9 and up open the app details screen via a package: URI; API 8 and below target the
        // settings app's InstalledAppDetails activity with the package name as an extra, so every
        // API level gets an action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        // Only built, not started; the caller decides how to launch it.
        return intent;
    }


}
