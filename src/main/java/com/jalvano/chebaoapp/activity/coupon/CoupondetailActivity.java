/*
 * Loads one coupon by the code passed in the Intent, shows its details, and lets the user give it
 * away or use it. onCreate reads the tag, code and position extras, registers a receiver for
 * "sendWXCode", tints the status bar by tag, and then initView starts the detail request. The
 * response fills the views and sets couponData, coupon_item_id, shareUrl and skipCommand, which
 * onClick relies on later. Giving broadcasts "sendCouponcode" and opens a ShareDialog; the
 * "sendWXCode" result then either closes the screen or shows a failure toast. Using stores
 * coupon_item_id in Hawk before running the coupon's command, and onDestroy resets that stored
 * value to empty.
 */
package com.jalvano.chebaoapp.activity.coupon;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.common.H5TurnToActivityUtil;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.dialog.ShareDialog;
import com.jalvano.chebaoapp.model.CommandData;
import com.jalvano.chebaoapp.model.CouponListData;
import com.jalvano.chebaoapp.model.CouponShareType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.systembarint.SystemBarTintManager;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.utils.TimeUtil;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;

public class CoupondetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Created by couponDetail and dismissed by both request callbacks.
     */
    private LoadingDialog defineProgressDialog;

    @ViewInject(R.id.tv_coupon_name)
    private TextView tv_coupon_name;

    @ViewInject(R.id.tv_coupon_code)
    private TextView tv_coupon_code;

    @ViewInject(R.id.tv_coupon_price)
    private TextView tv_coupon_price;

    @ViewInject(R.id.tv_coupon_desc)
    private TextView tv_coupon_desc;

    @ViewInject(R.id.bt_present)
    private TextView tv_present;

    @ViewInject(R.id.tv_use)
    private TextView tv_use;

    @ViewInject(R.id.ll1)
    private LinearLayout ll1;

    @ViewInject(R.id.ll2)
    private LinearLayout ll2;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.iv_back)
    private ImageView ivBack;

    @ViewInject(R.id.tv_area_label)
     private TextView tvAreaLabel;

    @ViewInject(R.id.tv_valid_data)
    private TextView tvValidData;

    @ViewInject(R.id.tv_price_sign)
    private TextView tv_price_sign;

    private String coupon_detail_url = "";
    /**
     * Null until a successful detail response, so the give action checks it before reading the
     * code or opening the dialog.
     */
    private CouponListData couponData;
    //请求码
    private int tag = 0,position = -1;
    /**
     * code is the last path segment of the detail URL. shareUrl is a base to which the loaded
     * coupon's code is appended in the response handler.
     */
    private String code = "",shareUrl = "http://wap.coupon-share.example/coupon/coupon/share?code=";
    //物品名称
    private String package_name = "";
    //赠与或使用打开的界面
    private CommandData skipCommand;
    /**
     * Written to Hawk on use and reset there in onDestroy.
     */
    private String coupon_item_id = "";
    //用于volley请求时取消操作
    private Request mRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupondetail);
        ViewUtils.inject(this);

        tag = getIntent().getIntExtra("tag",0);
        code = getIntent().getStringExtra("code");
        position = getIntent().getIntExtra("position",-1);
        // The receiver is registered here and unregistered in onDestroy, so a gift result is
        // handled for the whole life of the screen.
        registerBroadcast();
        initSystemBar();
        initView();
    }

    private void registerBroadcast(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("sendWXCode");
        registerReceiver(MyReceiver, filter);
    }

    private void initSystemBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus(true);
            }
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // The status bar tint depends only on tag: 0 gives one color resource and any other value
        // gives the other.
        if(tag == 0)
            tintManager.setStatusBarTintResource(R.color.color_f75a65);
        else
            tintManager.setStatusBarTintResource(R.color.color_d5d5d5);
        tintManager.setStatusBarDarkMode(false, this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initView(){
        coupon_detail_url = CustomConfig.getServerip() + "/coupon-items/"+code;

        couponDetail();

        tv_present.setOnClickListener(this);
        tv_use.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    private void couponDetail(){
        defineProgressDialog = LoadingDialog.show(this, "加载中...", true,
                null);
        mRequest = NetRequest.couponDetail(this, coupon_detail_url, new Response.Listener<CouponShareType>() {
            @Override
            public void onResponse(CouponShareType data) {
                defineProgressDialog.dismiss();
                if(data.success.equals("true")){
                    couponData = data.data;
                    if(couponData != null){
                        coupon_item_id = couponData.id;

                        // Appends the code to the base URL, e.g. base + "ABC" gives the link the
                        // share dialog posts.
                        shareUrl += couponData.code;
                        package_name = couponData.name;
                        tv_coupon_name.setText(package_name);
                        tvAreaLabel.setText(couponData.area_label);
                        String valid_start = "";
                        String valid_end = "";
                        // Each date is formatted only when present, so with both missing the label
                        // reads "有效期： - ".
                        if(couponData.valid_start != null && !couponData.valid_start.equals(""))
                            valid_start = TimeUtil.stampToDate(couponData.valid_start,"yyyy.MM.dd");
                        if(couponData.valid_end != null && !couponData.valid_end.equals(""))
                            valid_end = TimeUtil.stampToDate(couponData.valid_end,"yyyy.MM.dd");
                        tvValidData.setText("有效期："+valid_start+" - "+valid_end);
                        tvAreaLabel.setText(couponData.area_label);
                        int is_valid = couponData.is_valid;

                        // The give button appears only when is_could_give is exactly 1.
                        if (couponData.is_could_give == 1)
                            tv_present.setVisibility(View.VISIBLE);
                        else
                            tv_present.setVisibility(View.GONE);


                        // The use button needs both a valid coupon (is_valid == 1) and a command
                        // to run.
                        if(couponData.is_valid == 1 && couponData.command != null)
                            tv_use.setVisibility(View.VISIBLE);
                        else
                            tv_use.setVisibility(View.GONE);

                        tv_coupon_code.setText(couponData.code);
                        String coupon_price = PriceUtils.optPrice(couponData.max_value);
                        tv_coupon_price.setText(coupon_price);
                        tv_coupon_desc.setText(couponData.remark);

                        skipCommand = couponData.command;
                    }
                }else{
                    // On failure the server message is shown and reported to ErrorInfoManage with
                    // this endpoint's path.
                    Toast.makeText(CoupondetailActivity.this,data.data.message,Toast.LENGTH_SHORT).show();
                    ErrorInfoManage.get(CoupondetailActivity.this,"CoupondetailActivity",data.data.message,
                            "v1/coupon-items/"+code,"");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                defineProgressDialog.dismiss();
                // Network or parse failure, with no server message available.
                Toast.makeText(CoupondetailActivity.this,getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();            }
        },CouponShareType.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_present:
                // The broadcast is sent even if the details never loaded. It carries the coupon
                // code only when known, and position always.
                Intent intent = new Intent();
                intent.setAction("sendCouponcode");
                if(couponData != null)
                    if(couponData.code != null)
                         intent.putExtra("coupon_code", couponData.code);
                intent.putExtra("position",position);
                sendBroadcast(intent);

                if(couponData != null) {
                    // The dialog opens only once the details are loaded, and it uses the completed
                    // shareUrl.
                    ShareDialog shareDialog = new ShareDialog(this,shareUrl,1,couponData.max_value,couponData.name);
                    shareDialog.show();
                    Window dialogWindow = shareDialog.getWindow();
                    Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
                    //获取对话框当前的参数值
                    WindowManager.LayoutParams p = shareDialog.getWindow().getAttributes();
                    // After show(), the dialog window is widened to the display width and pinned
                    // to the bottom, which shows it as a full-width bottom sheet.
                    p.width = (int) (d.getWidth()); // 宽度设置为屏幕
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    shareDialog.getWindow().setAttributes(p);
                }
                break;
            case R.id.tv_use:
                // The item id is stored only when non-empty, so an unloaded coupon leaves the
                // stored value as it was.
                if (coupon_item_id != null && !coupon_item_id.equals(""))
                    Hawk.put("coupon_item_id",coupon_item_id);
                if(skipCommand != null)
                    H5TurnToActivityUtil.turnToActivity2(this,null,skipCommand.command_name,skipCommand.data,"","","",null,false);
                break;

        }
    }

    private BroadcastReceiver MyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "sendWXCode" broadcast with code 0 is treated as a successful gift and closes the
            // screen. Any other value, including a missing extra (-1), shows the failure toast.
            if (intent.getAction().equals("sendWXCode")) {
                // -1 is the fallback when the sender gives no result code.
                int code = intent.getIntExtra("code",-1);
                if(code == 0)
                    finish();
                else
                    Toast.makeText(CoupondetailActivity.this,"赠送失败，请稍后再试",Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A detail request still loading is dropped only when the screen is destroyed, so one
        // that is running when the user leaves ends and closes its dialog.
        if (mRequest != null) {
            mRequest.cancel();
        }
        // unregisterReceiver throws if the receiver is not registered, and the catch keeps
        // onDestroy running through to the Hawk reset below.
        try {
            unregisterReceiver(MyReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Clears the id stored on use, so no later screen reads a coupon from this one.
        Hawk.put("coupon_item_id","");
    }
}
