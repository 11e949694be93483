/*
 * Shows the account balance, first from the value cached under "account_balance" (default "0") and
 * then from the server summary at /user-summary/mine. A recharge-success broadcast triggers the
 * fetch again, so a completed recharge updates this screen. Buttons open the balance details list,
 * the recharge page, and a web page explaining the balance.
 */
package com.jalvano.chebaoapp.activity.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.UserInfoData;
import com.jalvano.chebaoapp.model.UserInfoType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.BroadcastUntil;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;

/**
 * 我的余额
 * @ClassName: MyBalanceActivity 
 */
public class MyBalanceActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.tv_right)
	private TextView tv_right_title;
	@ViewInject(R.id.tv_balance)
	private TextView tv_balance;
	@ViewInject(R.id.iv_question)
	private ImageView iv_question;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	/**
	 * Holds the last successful summary; only its amount is shown.
	 */
	private UserInfoData userSummary;
	private Request mRequest;
	
	/** 网页url  */
	private String balance_desc_url = "http://wap.carapp.example/balance/index/instructions";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_balance);
		ViewUtils.inject(this);
		// initView runs first so the cached amount is visible until the server value replaces it.
		initView();
		configAmount();
		registerBroadcast();
	}

	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastUntil.kRechargePaySuccess);
		registerReceiver(this.mReceiver, filter);
	}
	// 请求数据
	public void configAmount() {
		String url = CustomConfig.getServerip() + "/user-summary/mine";
		String postInfo = "";

		mRequest = NetRequest.getUserSummary(this, url, postInfo,
				new Response.Listener<UserInfoType>() {

					@Override
					public void onResponse(UserInfoType response) {
						if (response.success.equals("true")) {
							userSummary = response.data;
							String amount =  String.valueOf(userSummary.amount);
							tv_balance.setText("￥" + amount);
						}else {
							if (response.data.status.equals("401")) {
								
								Toast.makeText(MyBalanceActivity.this, "请重新登录",
										Toast.LENGTH_SHORT).show();
								return;
							}else {
								Toast.makeText(MyBalanceActivity.this, response.data.message,
										Toast.LENGTH_SHORT).show();
								ErrorInfoManage.get(MyBalanceActivity.this,"MyFragment",response.data.message,"v1/user-summary/mine","");
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(
								MyBalanceActivity.this,
								getResources().getString(R.string.request_error),
								Toast.LENGTH_SHORT).show();
					}
				}, UserInfoType.class);

	}
	private void initView() {
		tv_right_title.setText("余额明细");
		tv_right_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyBalanceActivity.this,BalanchDetailsActivity.class);
				startActivity(intent);
			}
		});
		tv_right_title.setVisibility(View.VISIBLE);
		tv_title.setText("我的余额");
		btn_back.setOnClickListener(this);
		btn_back.setVisibility(View.VISIBLE);
		iv_question.setOnClickListener(this);
		// Falls back to "0" when nothing is cached, so the label shows "￥0" before the fetch
		// completes.
		String amount = Hawk.get("account_balance","0");
		tv_balance.setText("￥" + amount); 
		
		this.initGotoBalanceBtn();
		
	}

	private void initGotoBalanceBtn() {
		// Not injected with the other views; it is looked up here after setContentView and inject
		// have already run.
		Button btn_balance = (Button) this.findViewById(R.id.btn_goto_balance);
		btn_balance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyBalanceActivity.this.gotoBalancePage();
			}
		});
		
	}

	private void gotoBalancePage() {
		Intent intent = new Intent(MyBalanceActivity.this,BalanceRechargeActivity.class);
		startActivity(intent);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.iv_question:
			// CommonWebViewActivity receives the page title under "name" and the address under
			// "URL".
			Intent intent = new Intent(this,CommonWebViewActivity.class);
			intent.putExtra("name","余额");
			intent.putExtra("URL", balance_desc_url);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(this.mReceiver);
	}
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so a recharge finished on another
	 * screen still refreshes the balance.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			if(BroadcastUntil.kRechargePaySuccess.equals(action)) {
				MyBalanceActivity.this.configAmount();
			}
		}
	};

}
