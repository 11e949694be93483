/*
 * Builds a violation lookup request for one vehicle through NetRequest.breakRules and turns its
 * reply into screen actions. When the reply succeeds and holds at least one item, it broadcasts an
 * "updateBreakrulesData" summary and then opens ViolationResultDetailActivity with the full data.
 * An empty item list, or a reply not flagged successful, shows a PromptDialog instead, and the
 * failure case is also reported through ErrorInfoManage. Both the success and error callbacks
 * first dismiss the caller's progress dialog, and the returned Request lets the caller cancel it.
 */
package com.jalvano.chebaoapp.activity.violation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.dialog.PromptDialog;
import com.jalvano.chebaoapp.model.BreakRulesDetailData;
import com.jalvano.chebaoapp.model.BreakRulesDetailType;
import com.jalvano.chebaoapp.model.BreakRulesItems;
import com.jalvano.chebaoapp.model.HistoryBreakRulesData;
import com.jalvano.chebaoapp.model.Violation;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;

import java.util.List;

public class RequestBreakRulesDetailUtils {
	/**
	 * Last request built by requestBreakrulesData, returned so the owning screen can cancel it.
	 */
	private Request mRequest;
	private String car_license;
	private String vin_tail;
	private String car_type;
	private String total_num;
	private String total_fee;
	private String total_point;
	private String VIOLATIONS;
	private Context context;
	private Violation violation;
	/**
	 * Passed through unchanged to ViolationResultDetailActivity, which broadcasts "finish" on
	 * destroy only when it is 1.
	 */
	private int tag = -1;
	private PromptDialog promptDialog;
	public RequestBreakRulesDetailUtils(Context context,int tag,String car_license,
			String vin_tail,String car_type ) {
		this.context = context;
		this.tag =tag;
		this.car_license = car_license;
		this.vin_tail = vin_tail;
		this.car_type = car_type;
	}
	/**
	 * mProgressDialog may be null; it is dismissed only if it is present and showing.
	 */
	public Request requestBreakrulesData(final ProgressDialog mProgressDialog) {
		// The URL is rebuilt from CustomConfig.getServerip on every call, so a changed server
		// address takes effect on the next lookup.
		VIOLATIONS = CustomConfig.getServerip()+"/violations?expand=items";
		mRequest = NetRequest.breakRules(context, VIOLATIONS, car_license, vin_tail, car_type,
				new Response.Listener<BreakRulesDetailType>() {

					@Override
					public void onResponse(BreakRulesDetailType response) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						// success is compared as text, so only the exact string "true" counts as
						// success and any other value takes the error branch.
						if (response.success.equals("true")) {
							BreakRulesDetailData data = response.data;
							if (data != null) {
								// The server's plate replaces the one from the constructor, so the
								// broadcast and the Violation summary carry the server's spelling.
								car_license = data.car_license;
								total_num = data.total_num;
								total_fee = data.total_fee;
								total_point = data.total_point;
							}
							// A null data object is treated the same as an empty item list and
							// ends in the "no records" prompt.
							List<BreakRulesItems> items = data != null ? data.items : null;
							if (items != null && items.size() > 0) {
								violation = new Violation();
								Intent intent = new Intent();
								intent.setAction("updateBreakrulesData");
								HistoryBreakRulesData breakdata = new HistoryBreakRulesData();
								breakdata.car_license =car_license;
								breakdata.car_type = car_type;
								breakdata.vin_tail = vin_tail;
								if (violation != null) {
									violation.total_num = total_num;
									violation.total_fee = total_fee;
									violation.total_point = total_point;
									violation.car_license = car_license;
									violation.car_type = car_type;
									violation.vin_tail = vin_tail;
								}
								breakdata.violation = violation;
								intent.putExtra("violation", breakdata);
								// The broadcast goes out before the detail screen starts, so
								// listeners for "updateBreakrulesData" get the
								// HistoryBreakRulesData summary even if the new screen fails to
								// open.
								context.sendBroadcast(intent);
								Intent intent2 = new Intent(context, ViolationResultDetailActivity.class);
								intent2.putExtra("BreakRulesDetailData", data);
								// The caller's tag is forwarded so the detail screen can decide
								// whether to broadcast on destroy.
								intent2.putExtra("tag", tag);
								context.startActivity(intent2);
							}else{
								promptDialog = new PromptDialog(context,"提示", "没有违章记录");
								promptDialog.show();
							}
						} else {
							String msg = response.data.message;
							promptDialog = new PromptDialog(context,"提示", msg);
							promptDialog.show();
							// The error report uses a fixed path label, not the URL built above.
							ErrorInfoManage.get(context, "RequestBreakRulesDetailUtils", msg,
									"v1/violations?expand=items", "");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						// Any Volley error, such as a timeout or a server error, ends in this one
						// generic network toast.
						Toast.makeText(context, "亲，您的网络不给力，请稍候再试", Toast.LENGTH_SHORT).show();
					}
				}, BreakRulesDetailType.class);
		return mRequest;
	}

}
