/*
 * Loads and shows one insurance order's details, using the order id taken from the starting
 * Intent. The id builds the request URL, and the reply is parsed into InsuranceDetailType. On
 * success, the reply fills the text views and the item list; the "交强险" item is dropped from the
 * list because it is shown in its own row together with the tax. On failure, a toast is shown and
 * the error is logged through ErrorInfoManage. Both the back button and the back key check
 * position to decide whether to open InsuranceOrderListActivity before closing, and onDestroy
 * cancels the pending request.
 */
package com.jalvano.chebaoapp.activity.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.adapter.InsuranceOrderDetailAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.InsuranceDetailData;
import com.jalvano.chebaoapp.model.InsuranceDetailItems;
import com.jalvano.chebaoapp.model.InsuranceDetailType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.ArithUtil;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 保险订单详情
 */
public class InsuranceOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.back)
    private Button btn_back;
    /**
     * Holds the request started by insureDetail so that onDestroy can cancel it.
     */
    private Request mRequest;
    /**
     * Built in initView from the server address and id; it must be set before insureDetail runs.
     */
    private String insure_order_detail_url = "";
    private String id = "";
    private LoadingDialog mDefineProgressDialog;
    @ViewInject(R.id.tv_total_money)
    private TextView tv_total_money;
    @ViewInject(R.id.tv_log_label)
    private TextView tv_log_label;
    @ViewInject(R.id.et_car_license)
    private EditText et_car_license;
    @ViewInject(R.id.tv_force_discount)
    private TextView tv_force_discount;
    @ViewInject(R.id.tv_commerce_discount)
    private TextView tv_commerce_discount;
    @ViewInject(R.id.tv_force_start)
    private TextView tv_force_start;
    @ViewInject(R.id.tv_force_and_travel_name)
    private TextView tv_force_and_travel_name;
    @ViewInject(R.id.tv_force_and_travel_price)
    private TextView tv_force_and_traval_price;
    @ViewInject(R.id.tv_commerce_start)
    private TextView tv_commerce_start;
    @ViewInject(R.id.tv_commerce_price)
    private TextView tv_commerce_price;
    @ViewInject(R.id.tv_force_price)
    private TextView tv_force_price;
    @ViewInject(R.id.listView)
    private MyListView myListView;
    /**
     * Stays -1 when the Intent carries no "position" extra; the back button and back key then open
     * the order list before this screen closes.
     */
    private int position = -1;
    private InsuranceOrderDetailAdapter mAdapter;
    /**
     * This is the same list instance the adapter was given, so replies change it in place and then
     * call notifyDataSetChanged instead of replacing it.
     */
    public List<InsuranceDetailItems> insureItems = new ArrayList<InsuranceDetailItems>();
    private InsuranceDetailData insuranceDetaildata;
    @ViewInject(R.id.rl_commerce)
    private RelativeLayout rl_commerce;
    @ViewInject(R.id.rl_force)
    private RelativeLayout rl_force;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_order_detail);
        ViewUtils.inject(this);
        // Read before initView, because the URL and request path both include it.
        this.id = getIntent().getStringExtra("id");
        position = getIntent().getIntExtra("position", -1);
        initView();
    }

    private void initView() {
        // Builds server address + "/insurances/" + id, plus an expand query that asks for the
        // store and items with the order.
        insure_order_detail_url = CustomConfig.getServerip() + "/insurances/" + id + "?expand=store,items,store";
        tv_title.setText("详情");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        // The adapter is created before the request starts so that the response callback can
        // notify it.
        mAdapter = new InsuranceOrderDetailAdapter(this, insureItems);
        myListView.setAdapter(mAdapter);
        insureDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (position == -1) {
                    startActivity(new Intent(this, InsuranceOrderListActivity.class));
                }
                finish();
                break;
        }
    }

    private void insureDetail() {
        // The dialog is shown before the request, and both the response and the error callbacks
        // dismiss it.
        mDefineProgressDialog = LoadingDialog.show(this, "加载中", true, null);
        mRequest = NetRequest.insuranceOrderdetail(this, insure_order_detail_url, id, "v1/insurances/"+id,
                new Response.Listener<InsuranceDetailType>() {
                    @Override
                    public void onResponse(InsuranceDetailType getData) {
                        mDefineProgressDialog.dismiss();
                        // success arrives as a string, so it is compared to "true" instead of
                        // being read as a boolean.
                        if (getData.success.equals("true")) {
                            insuranceDetaildata = getData.data;
                            if (insuranceDetaildata != null) {
                                tv_log_label.setText(insuranceDetaildata.claim_log_label);
                                et_car_license.setText(insuranceDetaildata.car_license);
                                // The total shown is before_jekun_discount_price, formatted by
                                // PriceUtils.optPrice.
                                String totalPrice = PriceUtils.optPrice(insuranceDetaildata.before_jekun_discount_price);
                                tv_total_money.setText(totalPrice);
                                tv_force_discount.setText(insuranceDetaildata.force_discount);
                                tv_commerce_discount.setText(insuranceDetaildata.commerce_discount);
                                // Both start dates arrive as timestamps and are turned into text
                                // by TimeRender before the "起保日期" prefix is added.
                                String force_time = TimeRender.timeStamp2String( insuranceDetaildata.force_start);
                                String commerce_time = TimeRender.timeStamp2String( insuranceDetaildata.commerce_start);
                                // The commerce row is made visible whenever data is present;
                                // rl_force is not touched here.
                                rl_commerce.setVisibility(View.VISIBLE);
                                tv_commerce_start.setText("起保日期"+commerce_time);
                                String commerceRuiPrice = insuranceDetaildata.commerce_total_discounted;
                                String disCommerceRuiPrice = PriceUtils.optPrice(commerceRuiPrice);
                                tv_commerce_price.setText(disCommerceRuiPrice+"");
                                // The force total is item_force_price plus tax_money, added by
                                // ArithUtil.add. For example, 950 and 300 give 1250, which is
                                // formatted once and shown in two views.
                                double allForcePrice = ArithUtil.add(insuranceDetaildata.item_force_price,insuranceDetaildata.tax_money);
                                String disForcePrice = PriceUtils.optPrice2(allForcePrice);
                                tv_force_price.setText(disForcePrice+"");
                                tv_force_start.setText("起保日期"+force_time);
                                // The label shows the two parts separately as "交强险(part) +
                                // 车船税(part)", while the price views show their sum.
                                tv_force_and_travel_name.setText("交强险("+PriceUtils.optPrice2(insuranceDetaildata.item_force_price)+")"+" + "+"车船税("+PriceUtils.optPrice2(insuranceDetaildata.tax_money)+")");
                                tv_force_and_traval_price.setText("￥" + disForcePrice);
								List<InsuranceDetailItems> items = insuranceDetaildata.items;
								// When items is null or empty, insureItems keeps its earlier
								// contents and the adapter is not notified.
								if (items != null && items.size() > 0) {
									insureItems.clear();
									insureItems.addAll(items);
                                    int sizeProject = insureItems.size();
                                    // 交强险已单独展示，从列表中移除
                                    for (int i = 0; i < sizeProject; i++) {
                                        String name = insureItems.get(i).name;
                                        if (name.equals("交强险")) {
                                            // Removing index i shifts later entries down by one,
                                            // so i and the bound are both reduced and the same
                                            // index is checked again. For [交强险, 交强险, A]: i=0
                                            // removes one, i goes back to 0, the second is
                                            // removed, then A is checked and kept.
                                            insureItems.remove(i);
                                            sizeProject = sizeProject - 1;
                                            i = i - 1;
                                        }
                                    }
									// The adapter is notified only after filtering, so the removed
									// entry never reaches the list.
									mAdapter.notifyDataSetChanged();
								}
                            }
                        } else {
                            // Uses the server's message when there is one; otherwise it falls back
                            // to the request_error string.
                            String msg = getData.data != null ? getData.data.message : null;
                            if (msg == null) {
                                msg = getResources().getString(R.string.request_error);
                            }
                            Toast.makeText(InsuranceOrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                            // Logs the screen name, the message and the request path.
                            ErrorInfoManage.get(InsuranceOrderDetailActivity.this, "InsuranceOrderDetailActivity", msg, "v1/insurances/" + id + "?expand=store,items,store", "");

                        }

                    }


                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error, the dialog is dismissed and a generic toast is
                        // shown; the detail views keep whatever they held.
                        mDefineProgressDialog.dismiss();
                        Toast.makeText(InsuranceOrderDetailActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                    }
                }, InsuranceDetailType.class);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of the back key is handled, so one press acts once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // With no position passed, the order list is opened and this screen finishes; the
            // event is still passed to super afterwards.
            if (position == -1) {
                startActivity(new Intent(this, InsuranceOrderListActivity.class));
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRequest != null) {
            // Cancelling the Volley request stops its callbacks from reaching the views after the
            // activity is destroyed.
            mRequest.cancel();
        }
    }
}
