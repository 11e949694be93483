/*
 * Lets the user top up an account balance by picking one of a fixed set of amounts and paying
 * through WeChat Pay or Alipay, after the server has created a recharge order. The WeChat path
 * passes the server's signed prepay fields to the WeChat SDK. The Alipay path turns the server's
 * payment fields into an order string, runs the Alipay SDK on a worker thread and posts its result
 * to a main-thread handler, which on success asks the server for the order status. Both paths
 * store the order id in rechargeId, and the shown balance is raised either by that status check or
 * by an "updateMoney" broadcast.
 */
package com.jalvano.chebaoapp.activity.my;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.adapter.GvRechargeAdapter;
import com.jalvano.chebaoapp.alipay.Result;
import com.jalvano.chebaoapp.alipay.SignUtils;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.constants.BroadcastTag;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.InquiryRechargeType;
import com.jalvano.chebaoapp.model.RechargeData;
import com.jalvano.chebaoapp.model.RechargeType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.JsontoMapUtils;
import com.jalvano.chebaoapp.utils.PaymentUtil;
import com.jalvano.chebaoapp.utils.SortmapUtils;
import com.jalvano.chebaoapp.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 充值
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_balance)
	private TextView tv_balance;
	@ViewInject(R.id.tv_account)
	private TextView tv_account;
	@ViewInject(R.id.gridView)
	private MyGridView gridView; 
	@ViewInject(R.id.rl_alipay)
	private RelativeLayout ll_alipay;
	@ViewInject(R.id.rl_weixin)
	private RelativeLayout ll_weixin;

	private ProgressDialog mProgressDilaog;
	private Request mRequest;
	private String recharge_url = "";
	private String inquiry_recharge_url = "";
	private int userChooseMoney;
	/**
	 * Static and public, so it is shared by every instance and visible to other classes; it holds
	 * the id of the latest recharge order created by either payment path and is used to build the
	 * status-query URL.
	 */
	public static String rechargeId = "";
	private double user_balance;
	private IWXAPI api;

	private GvRechargeAdapter mAdapter;
	/**
	 * One entry per grid position, with at most one true at a time; the index of the true entry is
	 * the chosen amount.
	 */
	private List<Boolean> flag = new ArrayList<Boolean>();
	/**
	 * Starts at 0, so the first selection clears index 0 before marking the tapped position.
	 */
	private int lastPosition;
	private String pay_method;
	private int money;
	private List<String> keyList = new ArrayList<String>();
	private List<String> valList = new ArrayList<String>();
	private String sign = "";
	private String sign_type = "";
	private String account="";
	/**
	 * Grid amounts in display order; a selected position indexes straight into this array, and the
	 * value is sent to the server as the recharge amount.
	 */
	private int[] rechargeMoney = {20000,15000,10000,5000,3000,1500,800,500,300};
	/**
	 * Sent unchanged with every recharge request on both payment paths.
	 */
	private int payFrom = 2;
	
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		ViewUtils.inject(this);
		// Falls back to 0 when the caller gives no balance; the value also seeds the balance text
		// that updateBalance later parses.
		user_balance = getIntent().getDoubleExtra("user_balance", 0);
		account=getIntent().getStringExtra("account");
		// 创建微信API实例
		api = WXAPIFactory.createWXAPI(this, null);
		registerBroadcast();
		initView();
	}
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as the
	 * activity.
	 */
	private void registerBroadcast() {
		
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("updateMoney");
		// On Android 13 and later the receiver is not exported, so only this app's own broadcasts
		// reach it; on older versions a sender must hold APP_BROADCAST_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(updateMoneyReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(updateMoneyReceiver, mFilter, BroadcastTag.APP_BROADCAST_PERMISSION, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateMoneyReceiver);
	}

	/**
	 * 	初始化视图
	 */
	private void initView() {
		// Both URLs are built once from the configured server address; the inquiry URL ends in a
		// slash because the order id is appended when the status is queried.
		recharge_url = CustomConfig.getServerip() + "/recharge";
		inquiry_recharge_url = CustomConfig.getServerip() + "/recharges/";
		tv_title.setText("充值");
		btn_back.setVisibility(View.VISIBLE);
		// Writes the balance as Double.toString output, such as "100.0", which updateBalance must
		// be able to parse back with Double.parseDouble.
		tv_balance.setText(user_balance + "");
		tv_account.setText(account);
		
		btn_back.setOnClickListener(this);
		ll_alipay.setOnClickListener(this);
		ll_weixin.setOnClickListener(this);
		
		//init adapter
		mAdapter = new GvRechargeAdapter(this, rechargeMoney);
		gridView.setAdapter(mAdapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Appends count false entries on every click, so the list is always long enough
				// for setSelectPostion to set any valid position.
				int count = mAdapter.getCount();
				for(int i=0; i<count; i++) {
					flag.add(false);// 为每一项追加未选中标记
				}
				mAdapter.setSelection(position);
				mAdapter.notifyDataSetChanged();
				// Updates the flag list so that userChooseMoney sees the same selection the
				// adapter now highlights.
				setSelectPostion(count, position);
				 
			}
		});
		
	}
	
	/**
	 * 	更新余额
	 */
	private void updateBalance(TextView view,double money) {
		
		// Depends on the view holding a plain number; for example, "100.0" plus 50 becomes
		// "150.0".
		String result = view.getText().toString();
		double bal = Double.parseDouble(result);
		bal += money;
		view.setText(bal+"");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rl_weixin:// 微信
			userChooseMoney = userChooseMoney();
			if(userChooseMoney == -1) {
				Toast.makeText(this, "请选择充值金额", Toast.LENGTH_SHORT).show();
			} else {
				// The WeChat order is only requested when the WeChat app is present, so no server
				// order is created otherwise.
				boolean isWXAppInstalledAndSupported = api.isWXAppInstalled();
				if (isWXAppInstalledAndSupported) {
					pay_method = "wxpay_appv3";
					// Maps the grid position to its amount; for example, position 3 gives 5000.
					money = rechargeMoney[userChooseMoney];
				 	requestRecharge(money,pay_method);
				} else {
					Toast.makeText(getApplicationContext(), "您尚未安装微信，请安装后再支付", Toast.LENGTH_SHORT).show();// 微信
				}
			} 
			break;
		case R.id.rl_alipay:// 支付宝
			userChooseMoney = userChooseMoney();
			if(userChooseMoney == -1) {
				Toast.makeText(this, "请选择充值金额", Toast.LENGTH_SHORT).show();
			} else {
				pay_method = "alipay_mobile";
				money = rechargeMoney[userChooseMoney];
				requestAlipay(money,pay_method);
			} 
			break;
		default:
			break;
		}
	}
	
	/**
	 * 	选择的充值金额
	 */
	private int userChooseMoney() {
		// Returns the index of the first true flag, or -1 when nothing has been tapped yet, which
		// onClick turns into a prompt to choose an amount.
		int chooseMoney = -1;
		for (int i=0; i<flag.size(); i++) {
			if (flag.get(i)) {
				chooseMoney = i;
				break;
			}
		}
		return chooseMoney;
	}
	
	/**
	 * 	充值
	 * @param money 充值金额
	 * @param payMethod 付款方式
	 */
	private void requestRecharge(int money, String payMethod) {
		mProgressDilaog = new ProgressDialog(this);
		mProgressDilaog.setMessage("正在支付...");
		// The dialog can be dismissed by touching outside it, but this does not cancel the
		// request; the listeners still dismiss it when a reply arrives.
		mProgressDilaog.setCanceledOnTouchOutside(true);
		mProgressDilaog.show();
		mRequest = NetRequest.requestRecharge(this, recharge_url, money, payMethod, payFrom, new Response.Listener<RechargeType>() {

			@Override
			public void onResponse(RechargeType rechargeType) {
				mProgressDilaog.dismiss();
				// A successful reply carries the order and the WeChat prepay fields; any other
				// reply is passed to ErrorInfoManage with the server message.
				if (rechargeType.success.equals("true")) {
					RechargeData data = rechargeType.data;
					if(data != null) {
						rechargeId = data.recharge.id;
						if (data.recharge.pay_method.equals("wxpay_appv3")) {
							
							String appId = data.payment.appid;
							// The app is registered with the appid returned by the server before
							// sendReq, and that appid is kept in Hawk under "app_id" for later
							// reads.
							api.registerApp(data.payment.appid);
							Hawk.put("app_id", appId);
							
							PayReq request = new PayReq();
							request.appId = data.payment.appid;
							request.partnerId = data.payment.partnerid;
							request.prepayId = data.payment.prepayid;
							request.packageValue = data.payment.packagename;
							request.nonceStr = data.payment.noncestr;
							request.timeStamp = data.payment.timestamp;
							request.sign = data.payment.sign;
							api.sendReq(request);
							
						}
						
					}
				} else {
					ErrorInfoManage.get(RechargeActivity.this, "RechargeActivity", rechargeType.data.message, "v1/recharge", "");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
				mProgressDilaog.dismiss();
				Toast.makeText(RechargeActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
				
			}
		}, RechargeType.class);
	}
	
	/**
	 * 	支付宝
	 */
	private void requestAlipay(int money, String payMethod) {
		
		mProgressDilaog = new ProgressDialog(this);
		mProgressDilaog.setMessage("正在支付...");
		mProgressDilaog.setCanceledOnTouchOutside(true);
		mProgressDilaog.show();
		mRequest = NetRequest.requestAlipay(this, recharge_url, money, payMethod, payFrom,  new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				mProgressDilaog.dismiss();
				JSONObject json;
				try {
					// A reply that is not valid JSON ends the handler silently after the dialog
					// has already been closed.
					json = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
					return ;
				}
				if(json.optString("success").equals("true")) {
					Map<String, String> jsonMap = JsontoMapUtils.toMap(response);
					// The reply is unpacked in layers: the top-level "data" string, then its
					// "recharge" object for the order id, then its "payment" object for the Alipay
					// fields.
					Map<String, String> dataMap = JsontoMapUtils.toMap(jsonMap.get("data"));
					for (Map.Entry<String, String> entry : JsontoMapUtils.toMap(dataMap.get("recharge")).entrySet()) {
						String key = entry.getKey();
						if(key.equals("id")) {
							rechargeId = entry.getValue();
						}
					}
					
					Map<String, String> paymentMap = JsontoMapUtils.toMap(dataMap.get("payment"));
					SortmapUtils util = new SortmapUtils();
					// The iteration order of the returned map decides the order of the key=value
					// pairs in the order string that pay builds.
					Map<String, String> map = util.sortMapByKey(paymentMap);
					// Cleared first because these are fields reused across payments, so fields
					// from an earlier order do not carry over.
					keyList.clear();
					valList.clear();
					for (Map.Entry<String, String> entry : map.entrySet()) {
						String key = entry.getKey();
						String val = entry.getValue();
						// The "sign" and "sign_type" fields are kept out of the key and value
						// lists and appended separately by pay, so they are not part of the field
						// list passed to PaymentUtil.getOrderInfo.
						if (key.equals("sign") || key.equals("sign_type")) {
							if (key.equals("sign")) {
								sign = entry.getValue();
							} else if (key.equals("sign_type")) {
								sign_type = entry.getValue();
							}
						} else {
							keyList.add(key);
							valList.add(val);
						}
					}
					pay(keyList, valList, sign, sign_type);
				} else {
					// On failure the reply is parsed as ErrorType, and its message is both shown
					// to the user and reported through ErrorInfoManage.
					Gson gson = new Gson();
					ErrorType errType = gson.fromJson(response, ErrorType.class);
					Toast.makeText(RechargeActivity.this, errType.data.message, Toast.LENGTH_SHORT).show();
					ErrorInfoManage.get(RechargeActivity.this, "RechargeActivity", errType.data.message, "v1/recharge", "");
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
				mProgressDilaog.dismiss();
				Toast.makeText(RechargeActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
				
			}
		});
		
	}
	
	/**
	 * 	查询充值订单
	 */
	private void requestInquiryrecharge() {
		
		// Uses the order id stored by the last recharge call; the query URL is the inquiry base
		// plus that id, for example ".../recharges/" followed by the id.
		mRequest = NetRequest.requestInquiryrecharge(this, inquiry_recharge_url + rechargeId, rechargeId, new Response.Listener<InquiryRechargeType>() {

			@Override
			public void onResponse(InquiryRechargeType inquiryrecharge) {
				if(inquiryrecharge.success.equals("true")) {
					// Only a pay_status of 1 adds the order's money to the shown balance; any
					// other status leaves the balance unchanged and reports that the order is
					// still being processed.
					if(inquiryrecharge.data.pay_status == 1) {
						double balance = inquiryrecharge.data.money;
						updateBalance(tv_balance, balance);
						Toast.makeText(RechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(RechargeActivity.this, "订单正在处理中...", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(RechargeActivity.this, inquiryrecharge.data.message, Toast.LENGTH_SHORT).show();
					ErrorInfoManage.get(RechargeActivity.this, "RechargeActivity", inquiryrecharge.data.message, "v1/recharges/" + rechargeId, "");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				Toast.makeText(RechargeActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
				
			}
		}, InquiryRechargeType.class);
	}
	
	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay(List<String> keyList, List<String> valList, String sign, String sign_type) {
		
		// Builds the order string as the joined fields, then sign="...", then sign_type="RSA" from
		// getSignType; the sign_type argument is not used here.
		String info = PaymentUtil.getOrderInfo(keyList, valList) + "&sign=\"" + sign + "\"&"
				+ getSignType();
		String payInfo = info;
		Runnable payRunnable = new Runnable() {
			
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask aliPay = new PayTask(RechargeActivity.this);
				// 调用支付接口，获取支付结果
				String result = aliPay.pay(payInfo);
				
				// PayTask.pay blocks until the Alipay flow ends, so its result string is handed to
				// mHandler, which runs on the main thread where Toasts and view updates are
				// allowed.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the activity,
	 * which is the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				Result resultObj = new Result((String) msg.obj);
				// Result parses the raw Alipay result string; only resultStatus is read here to
				// choose between a server check, a pending notice or a failure notice.
				String resultStatus = resultObj.resultStatus;

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 向服务端查询该笔订单的支付结果
					requestInquiryrecharge();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(RechargeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
				break;
			case SDK_CHECK_FLAG: {
				Toast.makeText(RechargeActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Always returns sign_type="RSA" in quotes, the form appended as the last pair of the order
	 * string.
	 */
	public String getSignType() {
		String sign_type = "sign_type=\"" + "RSA" + "\"";
		return sign_type;
	}

	
	/**
	 * 	签名字符串
	 * 
	 * @param content
	 *            需要签名的字符串
	 * @return 签名值
	 */
	public String sign(String content) {
		return SignUtils.sign(content, "YOUR_RSA_PRIVATE_KEY");
	}

	
	/**
	 * Adds the broadcast's "rechargeMoney" extra, default 0, to the shown balance, so a broadcast
	 * without that extra leaves the balance unchanged.
	 */
	private BroadcastReceiver updateMoneyReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("updateMoney".equals(action)) {
				double money = intent.getDoubleExtra("rechargeMoney", 0);
				updateBalance(tv_balance, money);
			}
		}
	};
	
	/**
	 * 	修改充值item选中背景
	 * @param size
	 * @param position
	 */
	private void setSelectPostion(int size, int position) {

		// Clears the previous selection before marking the new one, which keeps at most one true
		// entry in the list.
		flag.set(lastPosition, false);
		flag.set(position, true);
		lastPosition = position;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Only the most recently started request is held in mRequest, so only that one is
		// cancelled when the activity stops.
		if (mRequest != null) {
			mRequest.cancel();
		}
	}
		
}
