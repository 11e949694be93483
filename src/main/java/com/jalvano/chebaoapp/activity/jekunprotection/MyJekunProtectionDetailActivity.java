/*
 * Shows one protection record, fetched by the id that the list screen passes under the ID extra.
 * onCreate injects the views, reads the id and calls initView, which wires the click listeners and
 * starts the request. The success callback fills the views and keeps the parsed record in data,
 * which onClick reads later. The record's status picks the status icon and the handle button's
 * text or visibility, and the same status, with is_could_apply and apply_type, decides where the
 * handle button leads. onDestroy cancels the pending request.
 */
package com.jalvano.chebaoapp.activity.jekunprotection;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.MyJekunProtectionDetailData;
import com.jalvano.chebaoapp.model.MyJekunProtectionDetailType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.view.CustomToast;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyJekunProtectionDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the record id; MyJekunProtectionListActivity puts it and onCreate reads
     * it back.
     */
    public static final String ID = "id";

    @ViewInject(R.id.back)
    private Button btn_back;

    @ViewInject(R.id.top_title)
    private TextView tv_title;

    @ViewInject(R.id.iv_protection_status)
    private ImageView iv_protection_status;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.ll_desc)
    private LinearLayout ll_desc;

    @ViewInject(R.id.tv_order_number)
    private TextView tv_order_number;
    @ViewInject(R.id.tv_start_time)
    private TextView tv_start_time;
    @ViewInject(R.id.tv_end_time)
    private TextView tv_end_time;
    @ViewInject(R.id.iv_car_logo)
    private ImageView iv_car_logo;
    @ViewInject(R.id.tv_car_license)
    private TextView tv_car_license;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.ll_unlimited)
    private LinearLayout ll_unlimited;
    @ViewInject(R.id.ll_total_count)
    private LinearLayout ll_total_count;
    @ViewInject(R.id.ll_left_count)
    private LinearLayout ll_left_count;
    @ViewInject(R.id.tv_total_count)
    private TextView tv_total_count;
    @ViewInject(R.id.tv_left_count)
    private TextView tv_left_count;
    @ViewInject(R.id.tv_count)
    private TextView tv_count;
    @ViewInject(R.id.tv_handle)
    private TextView tv_handle;
    @ViewInject(R.id.tv_call)
    private TextView tv_call;

    /**
     * Empty until initView joins the server address from CustomConfig with the detail path.
     */
    public String my_jekun_protection_detail_url = "";

    private Request mRequest;
    private LoadingDialog defineProgressDialog;
    private String id = "";
    /**
     * Set from the response; before that, tapping the description row passes an empty string as
     * the URL.
     */
    private String desc_url = "";
    /**
     * Stays null until a "true" response with data arrives; the handle branch of onClick does
     * nothing while it is null.
     */
    private MyJekunProtectionDetailData data;
    /**
     * The tel: scheme lets ACTION_DIAL open the dialer with this number already entered.
     */
    private String consult_phone = "tel:400-000-0000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_jekun_protection_detail);
        // Must follow setContentView so the @ViewInject fields find their views before initView
        // uses them.
        ViewUtils.inject(this);
        // Null when the extra is missing; it is passed to the request as it is.
        id = getIntent().getStringExtra(ID);
        initView();
    }

    private void initView() {
        my_jekun_protection_detail_url = CustomConfig.getServerip() + "/my-jekun-protection/view";

        tv_title.setText("保障详情");

        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        ll_desc.setOnClickListener(this);
        tv_handle.setOnClickListener(this);
        tv_call.setOnClickListener(this);
        loadMyJekunProtectionDetail();
    }

    private void loadMyJekunProtectionDetail() {
        // Shown before the request; it is dismissed in the success branch for a "true" response or
        // in the error listener.
        defineProgressDialog = LoadingDialog.show(this, "加载中", true,
                null);

        mRequest = NetRequest.loadMyJekunProtectionDetail(this, my_jekun_protection_detail_url, id, new Response.Listener<MyJekunProtectionDetailType>() {
            @Override
            public void onResponse(MyJekunProtectionDetailType response) {
                // Only the string "true" updates the screen; any other value leaves the views as
                // laid out.
                if (response.success.equals("true")) {
                    defineProgressDialog.dismiss();
                    data = response.data;
                    if (data != null) {
                        desc_url = data.desc_url;
                        tv_name.setText(data.name);
                        tv_order_number.setText(data.order_number);
                        tv_start_time.setText(data.start_time);
                        tv_end_time.setText(data.end_time);
                        ImageLoader.getInstance().displayImage(data.brand_logo, iv_car_logo);
                        tv_car_license.setText(data.car_license);

                        // The raw price passes through PriceUtils.optPrice before it is shown.
                        String price = PriceUtils.optPrice(data.price);
                        tv_price.setText(price);

                        // "1" shows the total and remaining counts, for example can_repair_number
                        // 5 and left_repair_number 2 give "5次" and "2次"; any other value shows
                        // only the unlimited row, with the total count in tv_count.
                        if (data.is_show_left_repair_number.equals("1")) {
                            ll_unlimited.setVisibility(View.GONE);
                            ll_total_count.setVisibility(View.VISIBLE);
                            ll_left_count.setVisibility(View.VISIBLE);
                            tv_total_count.setText(data.can_repair_number + "次");
                            tv_left_count.setText(data.left_repair_number + "次");
                        } else {
                            ll_unlimited.setVisibility(View.VISIBLE);
                            ll_total_count.setVisibility(View.GONE);
                            ll_left_count.setVisibility(View.GONE);
                            tv_count.setText(data.can_repair_number + "次");
                        }

                        // Statuses "1", "-1" and "0" each set an icon; any other value leaves the
                        // icon and the handle button as they were.
                        if(data.status.equals("1")){//有效
                            iv_protection_status.setBackgroundResource(R.drawable.jekun_protection_valid_icon);
                        }else if(data.status.equals("-1")){//待办理
                            iv_protection_status.setBackgroundResource(R.drawable.jekun_protection_invalid2_icon);
                            tv_handle.setText("去办理");
                        }else if(data.status.equals("0")){//失效
                            tv_handle.setVisibility(View.GONE);
                            iv_protection_status.setBackgroundResource(R.drawable.jekun_protection_invalid_icon);
                        }
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                defineProgressDialog.dismiss();
                Toast.makeText(MyJekunProtectionDetailActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        }, MyJekunProtectionDetailType.class);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.ll_desc:
                intent = new Intent(MyJekunProtectionDetailActivity.this, CommonWebViewActivity.class);
                intent.putExtra("URL", desc_url);
                intent.putExtra("name", "保障说明");
                startActivity(intent);
                break;
            case R.id.tv_handle:
            {
                // Guards taps that arrive before the record has loaded.
                if (data == null) {
                    break;
                }
                // For status "1", is_could_apply "0" only shows a toast; otherwise apply_type "1"
                // opens the native appointment screen with the whole record as an extra, and any
                // other type opens the appointment web page.
                if (data.status.equals("1")) {
                    if(data.is_could_apply.equals("0")){
                        CustomToast.toast(this, "你的次数已用完", R.drawable.operate_fail);
                    }else{
                        if(data.apply_type.equals("1")){
                            intent = new Intent(MyJekunProtectionDetailActivity.this, JekunProtectionServiceAppointActivity.class);
                            intent.putExtra("detailData", data);
                            startActivity(intent);
                        }else{
                            intent = new Intent(MyJekunProtectionDetailActivity.this, CommonWebViewActivity.class);
                            intent.putExtra("name", "保障预约");
                            intent.putExtra("URL", "http://wap.app.example/user/jekun-protection/appointment");
                            startActivity(intent);
                        }
                    }
                } else if (data.status.equals("-1")) {
                    // Status "-1" leads to the protection list so the user can take one out;
                    // status "0" does nothing, and the button is already hidden in that state.
                    startActivity(new Intent(this, JekunProtectionListActivity.class));
                } else if (data.status.equals("0")) {

                }
                break;
            }
            case R.id.tv_call:
                intent = new Intent();
                // ACTION_DIAL only fills in the dialer and places no call, so no call permission
                // is needed.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(consult_phone));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops Volley from delivering a response that would touch views after the
        // screen is gone.
        if (mRequest != null)
            mRequest.cancel();
    }
}
