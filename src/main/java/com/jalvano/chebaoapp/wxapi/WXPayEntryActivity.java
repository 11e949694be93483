/*
 * Receives payment results from the WeChat SDK and relays them as a broadcast. onCreate injects
 * the annotated text view, builds the inquiry URL from the configured server address, reads the
 * app id from Hawk storage (empty if absent), and lets the API object dispatch the launching
 * intent to onResp. For pay responses, onResp copies the recharge id, broadcasts the error code
 * under SendWXCode and finishes. requestInquiryrecharge queries that recharge's status and reports
 * the result in the text view.
 */
package com.jalvano.chebaoapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.my.RechargeActivity;
import com.jalvano.chebaoapp.model.InquiryRechargeData;
import com.jalvano.chebaoapp.model.InquiryRechargeType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI api;
	private final int ERR_OK = 0;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;

	public String rechargeId;
	private String message = "";
	private String INQUIRY_RECHARGE_URL = "";
	private String app_id = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		INQUIRY_RECHARGE_URL = CustomConfig.getServerip()+"/recharges/";
		app_id = Hawk.get("app_id","");
		api = WXAPIFactory.createWXAPI(this, app_id);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent returns the latest delivery.
		setIntent(intent);
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: pay response from WeChat
		if(resp.getType() == 5) {
			// Reads a static field on RechargeActivity, so it holds whatever that activity last
			// stored there.
			rechargeId = RechargeActivity.rechargeId;
			Intent broadcast = new Intent("SendWXCode");
			broadcast.putExtra("code",resp.errCode);
			sendBroadcast(broadcast);
			finish();
		}
	}

	private void requestInquiryrecharge() {

		// The recharge id is appended to the URL built in onCreate. success is a string compared
		// with "true", and pay_status 1 counts as paid, which also broadcasts updateMoney with the
		// paid amount.
		NetRequest.requestInquiryrecharge(WXPayEntryActivity.this,INQUIRY_RECHARGE_URL+rechargeId,rechargeId,
				new Response.Listener<InquiryRechargeType>() {
			@Override
			public void onResponse(InquiryRechargeType result) {
				if (result.success.equals("true")){
							if (result.data.pay_status==1){
								InquiryRechargeData data = result.data;
								Intent broadcast = new Intent();
								broadcast.setAction("updateMoney");
								broadcast.putExtra("rechargeMoney",data.money);
								sendBroadcast(broadcast);
								message = "支付完成";
								tv_content.setText(message);
							}else {
								message = "订单正在处理中...";
								tv_content.setText(message);
							}
				}else {
					// On failure, the server's message is shown and also handed to ErrorInfoManage
					// together with the request path.
					tv_content.setText(result.data.message);
					ErrorInfoManage.get(WXPayEntryActivity.this,"WXPayEntryActivity",
							result.data.message,"v1/recharges/"+rechargeId,"");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		},InquiryRechargeType.class);
	}

	@Override
	public void onReq(BaseReq req) {
	}
}
