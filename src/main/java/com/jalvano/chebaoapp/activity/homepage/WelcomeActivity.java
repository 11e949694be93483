/*
 * Runs the launch screen: it checks runtime permissions, then reads stored flags to send the user
 * to the guide page, straight on to the main screen, or through an advert with a countdown. On
 * Android M and later, a permission request goes through onRequestPermissionsResult to
 * EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied. A denial can open a
 * dialog that leads to app settings and back into initPermission through onActivityResult. The
 * advert path starts a background countdown thread that posts UI updates through mHandler. The
 * isGotoOtherPage flag is shared by the ad click, onStart, the countdown and the no-ad delay, and
 * it stops them all from launching the main screen while an ad target is open.
 */
package com.jalvano.chebaoapp.activity.homepage;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.H5TurnToActivityUtil;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.AdvertismentData;
import com.jalvano.chebaoapp.utils.ApkInformation;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.view.PremissionDialogFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class WelcomeActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks{
    private static final String TAG = "WelcomeActivity";

    /**
     * Bound to the UI thread, so the countdown thread can post button text changes through it.
     */
    private Handler mHandler = new Handler();

    /**
     * Countdown length in seconds for the ad path, replaced by the ad's own value in refreshUI and
     * decremented by MyCountDownTimer.
     */
    private int countDown = 4;
    @ViewInject(R.id.bt_skip)
    private Button btSkip;
    @ViewInject(R.id.iv_advertisment)
    private ImageView iv_advertisment;
    @ViewInject(R.id.rl)
    private RelativeLayout rl;

    private boolean isFirst;
    private static final int kGotoCommandPageCode=1022;


    // 广告
    private boolean isGotoOtherPage = false;
    private DisplayImageOptions mOption = DisplayImageOptions.createSimple();

    /**
     * Parallel to msgHint: index i of this array names the permission whose label is msgHint[i],
     * and onPermissionsDenied relies on this order to build dialog text.
     */
    private String[] premission = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA};
    private final String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,  Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA};
    private String[] msgHint = {"定位功能", "存储功能", "通讯录功能", "相机功能"};
    @Override
    protected void onStart() {
        super.onStart();

        // check if the app goto other page when splashing ad
        if(isGotoOtherPage){
            skipToMain();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ViewUtils.inject(this);
        initPermission();
    }

    /**
     * Below Android M, permissions are granted at install, so initInfo runs at once. Otherwise a
     * missing permission triggers a request with code 1, and the flow continues only through the
     * permission callbacks.
     */
    private void initPermission() {


        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,  Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (EasyPermissions.hasPermissions(this, perms)) {
                initInfo();
            } else {
                ActivityCompat.requestPermissions(this, perms, 1);
            }
        }else{
            initInfo();
        }
    }
    private void initInfo() {

        // The key joins the app version name with "isFirstIn" and defaults to true. A version name
        // with no stored flag therefore counts as a first launch and opens the guide.
        isFirst = Hawk.get(ApkInformation.getVerName(this)+"isFirstIn", true);
        //若第一次启动（即安装后第一次启动），则跳转到GuideActivity
        if (isFirst) {
            gotoGuidePage();
        } else {
            //否则跳转到homepage
            gotoHomePage();
        }
        // Bound after navigation has started; it only matters on the ad path, where this activity
        // stays visible.
        btSkip.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                skipToMain();
            }
        });
    }

    /**
     * goto  user guide page
     */
    private void gotoGuidePage() {
        Intent intent = new Intent(this,GuideActivity.class);
        startActivity(intent);
        finish();
    }

    private void gotoHomePage() {

        // An empty stored ad URL means no advert: the main screen opens after a short delay.
        // Otherwise the ad image is shown and the countdown starts.
        String adImgUrl = Hawk.get("advertisement","");
        if(adImgUrl==null || adImgUrl.equals("")){
            iv_advertisment.setVisibility(View.GONE);
            btSkip.setVisibility(View.GONE);
            // The delay is countDown in milliseconds, so with the default of 4 the runnable fires
            // almost at once. The flag check stops a second launch if an ad target is already
            // open.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isGotoOtherPage){
                        skipToMain();
                    }
                }
            }, countDown);
        }else{
            btSkip.setVisibility(View.VISIBLE);
            iv_advertisment.setVisibility(View.VISIBLE);
            // Hides the default launch layout so the ad image takes the screen.
            rl.setVisibility(View.GONE);
            ImageUtil.displayImage(adImgUrl, iv_advertisment,WelcomeActivity.this);
            refreshUI();
        }
    }

    private void skipToMain() {
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Reads the ad details stored as JSON under "advertisement_new". Any parse failure returns
     * null, and refreshUI handles null by falling back to defaults.
     */
    private AdvertismentData getAdData() {
        try {
            String adJson = Hawk.get("advertisement_new","");
            return new GsonBuilder().serializeNulls().create().fromJson(adJson,AdvertismentData.class);
        }catch (Exception e){
            return null;
        }

    }

    private void refreshUI() {
        final AdvertismentData data = getAdData();
        String countDownTime = String.valueOf(countDown);
        // If data is null, the field access throws and the catch keeps the default countdown. For
        // example, a count_down of "5" gives a five-second countdown.
        try {
            countDownTime = data.count_down;
        }catch (Exception e){
            countDownTime = String.valueOf(countDown);
        }
        iv_advertisment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mark that the ad content is opened so the countdown won't skip to main
                if (data!=null && data.type != null) {
                    isGotoOtherPage = true;
                    H5TurnToActivityUtil.turnToActivity2(WelcomeActivity.this, null, data.type, data.data, null, null, null, null, false);
                }
            }
        });

        //skip button background color
        if (data!=null && data.color != null && data.color.equals("warm")){
            btSkip.setBackground(getResources().getDrawable(R.drawable.lanch_skip_btn_bg_white));
        }else{
            btSkip.setBackground(getResources().getDrawable(R.drawable.lanch_skip_btn_bg_black));
        }
        // A non-numeric or null count_down leaves countDown at its previous value.
        try {
            countDown = Integer.valueOf(countDownTime);
        }catch (Exception e){
        }

        new Thread(new MyCountDownTimer()).start();
    }

    /**
     * Shows the names of the denied permissions in a dialog that cannot be dismissed by touch.
     * Confirm opens this app's settings page with request code 99. Cancel shows a toast, then
     * three seconds later finishes the activity and ends the process.
     */
    private void popupAlertDialog(ArrayList<String> msg) {
        final PremissionDialogFragment dialogFragment=new PremissionDialogFragment();
        dialogFragment.list = msg;
        dialogFragment.setCancelable(false);
        dialogFragment.callback = new PremissionDialogFragment.PremissionDialogFragmentCallback() {
            @Override
            public void onConfim() {
                dialogFragment.dismiss();
                Log.i(TAG, "onClick:  ");
                startActivityForResult(getAppDetailSettingIntent(),99);
            }
            @Override
            public void onCancel() {
                dialogFragment.dismiss();
                Toast.makeText(WelcomeActivity.this,"即将退出",Toast.LENGTH_LONG).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        System.exit(0);
                    }
                },3000);
            }
        };
        dialogFragment.show(getFragmentManager(),"premission");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the settings page opened with code 99 re-checks every permission, so a
        // user who granted them there carries on normally.
        if (requestCode==99){
            initPermission();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Some permissions have been granted
        if (perms.size()>=4) {
            gotoGuidePage();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        for (int i = 0; i <perms.size() ; i++) {
            Log.i(TAG, "onPermissionsDenied: "+perms.get(i));
        }
        ArrayList<String> list = new ArrayList<>();
        // With several denials, each denied permission is looked up in premission and its msgHint
        // label is collected. For example, denying storage and camera gives a dialog listing the
        // labels at index 1 and 3.
        if (perms.size()>1) {

            list.clear();
            for (int i = 0; i < perms.size(); i++) {
                for (int j = 0; j < premission.length; j++) {

                    if (premission[j].equals( perms.get(i))){
                        list.add(msgHint[j]);
                    }
                }

            }
            popupAlertDialog(list);
        }else if (perms.size()==1){
            String permission = perms.get(0);
            // Location alone being denied is tolerated and the guide page opens; any other single
            // denial shows the dialog. An empty list does nothing.
            if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)){
                gotoGuidePage();
            }else {
                list.clear();
                for (int i = 0; i < premission.length; i++) {
                    if (premission[i].equals(permission)) {
                        list.add(msgHint[i]);
                    }
                }
                popupAlertDialog(list);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the raw result so EasyPermissions can sort it into the granted and denied
        // callbacks above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,this);


        for (int i = 0; i < permissions.length; i++) {
            Log.i(TAG, "onRequestPermissionsResult: "+permissions[i]);
        }

    }
    /**
     * On API 9 and later, opens the system app details page addressed by a package URI. On API 8
     * and below, it targets the settings component directly and passes the package name as an
     * extra.
     */
    private Intent getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        }else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO){
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        return localIntent;
    }
    // countdown
    class MyCountDownTimer implements Runnable {
        @Override
        public void run() {
            // Runs on a background thread, so each UI change is posted to mHandler. The posted
            // runnable reads countDown when it runs, not when it is posted. For a countdown of 3,
            // the loop sleeps three times and ends at 0.
            while (countDown > 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //refresh view at main UI thread
                        btSkip.setClickable(true);
                        btSkip.setText(String.valueOf(countDown));
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                countDown--;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    btSkip.setClickable(true);
                    btSkip.setText(String.valueOf(countDown));
                }
            });
            // Opens the main screen only if the countdown really reached zero, no ad target was
            // opened, and the activity is not already finishing.
            if (countDown<=0 && !isGotoOtherPage && !isFinishing()) {
                skipToMain();
            }
        }
    }


}
