package com.jalvano.chebaoapp.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.dialog.MapUseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts driving navigation to a store in an installed map app (Baidu Maps or AMap).
 */
public class StartNaviConfig {

    private static StartNaviConfig instance;

    private StartNaviConfig() {
    }

    /**
     * Created on first use; synchronized so concurrent first calls share one instance.
     */
    public static synchronized StartNaviConfig getInstance() {
        if (instance == null) {
            instance = new StartNaviConfig();
        }
        return instance;
    }

    /**
     * Shows a bottom sheet listing the installed map apps, each opening a route from the user's
     * position to the destination; without any, a toast asks to install one.
     *
     * @param endName the destination's name or address
     */
    public void showNaviDialog(Context context, String endName, double startLatitude, double startLongitude,
                               double endLatitude, double endLongitude) {
        // The names must match the ones MapUseDialog dispatches on.
        List<String> mapList = new ArrayList<String>();
        // Package names of Baidu Maps and AMap; Baidu is listed first when both are installed.
        if (isInstalled(context, "com.baidu.BaiduMap")) {
            mapList.add("百度地图导航");
        }
        if (isInstalled(context, "com.autonavi.minimap")) {
            mapList.add("高德地图导航");
        }
        if (mapList.isEmpty()) {
            Toast.makeText(context, "请安装第三方导航软件", Toast.LENGTH_SHORT).show();
            return;
        }
        MapUseDialog dialog = new MapUseDialog(context, mapList, endName, startLatitude, startLongitude,
                endLatitude, endLongitude);
        dialog.show();
        // A full-width, transparent window at the bottom makes the dialog a bottom sheet.
        Window window = dialog.getWindow();
        // Adjusted after show(), by which time the dialog's onCreate has run and its content is
        // set.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        // The animation style applies to the dialog's appearing and dismissing.
        window.setWindowAnimations(R.style.dialog_anim_style);
    }

    private boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
