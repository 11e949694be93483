/*
 * Process-level helpers: an API-level check, immediate exit through System.exit, two ways to
 * restart the app after killing the current process, and double-press-back exit. The double-press
 * state lives in the static isExitApp field. exit sets it on the first press and a Handler clears
 * it 2000 ms later; a second press while it is set calls exitApp.
 */
package com.jalvano.chebaoapp.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

public class AndroidUtil {

    private static boolean isExitApp;

    /**
     * 是否是Android5.0 以上的版本
     * @return true 是 false 不是
     */
    public static boolean isAndroid5(){
        // True from API 21 (LOLLIPOP) upward.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void exitApp() {
        System.exit(0);
    }

    /**
     * 通过KillSelfService延迟重启应用,并杀掉当前进程
     * @param context
     * @param mills
     */
    public static void restartAPP(Context context, long mills){
        // The restart is handed to KillSelfService, which gets the package name and the delay in
        // mills as extras. The service is started before this process is killed.
        Intent intent = new Intent(context, KillSelfService.class);
        intent.putExtra("PackageName", context.getPackageName());
        intent.putExtra("Delayed", mills);
        context.startService(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 将程序杀掉再重新启动
     * @param context
     */
    public static void restartAPP(Context context) {
        // This needs a launch intent for the package. getLaunchIntentForPackage returns null when
        // there is none, and putExtra would then throw.
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        intent.putExtra("REBOOT", "reboot");
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once. The alarm is held by
        // AlarmManager, so it still fires after killProcess ends this process.
        PendingIntent restartIntent = PendingIntent.getActivity(
                context.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
                restartIntent); // 1秒钟后重启应用
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 按两次退出
     * @param keyCode
     * @param isDoubleExit
     * @param isExitApp
     * @param context
     * @return 是否设置监听
     */
    public static boolean addExitLisenter(int keyCode, boolean isDoubleExit, boolean isExitApp, Context context) {
        // Returns false only when the back key comes with double exit enabled and the isExitApp
        // argument true, after calling exit. The argument hides the static field of the same name,
        // which exit reads on its own.
        if (keyCode == KeyEvent.KEYCODE_BACK && isDoubleExit) {
            if (isExitApp){
                exit(context);
                return false;
            }
        }
        return true;
    }

    /**
     * 退出应用
     */
    private static void exit(final Context context){
        // The Handler is built on the calling thread's Looper, so exit must run on a thread that
        // has one, such as the main thread.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                isExitApp = false;
            }
        };
        if (!isExitApp) {
            isExitApp = true;
            ToastUtil.show(context.getApplicationContext(), "再按一次退出程序");
            handler.sendEmptyMessageDelayed(0, 2000);
        } else {
            exitApp();
        }
    }

}
