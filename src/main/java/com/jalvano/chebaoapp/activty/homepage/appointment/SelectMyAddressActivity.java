/*
 * Lets the user pick one of their saved addresses and returns it to the caller with result code
 * 111. onCreate registers the broadcast receivers before initViews loads the list from
 * "/user-addresses". Adds, changes, deletions and a finish request sent from the address manager
 * then keep the local list in step while this screen sits beneath it, and onDestroy unregisters
 * them. Errors appear in a tip bar: showErrorTip shows it, and a Timer hides it after 2000 ms by
 * posting to the Handler, because the timer thread may not touch views. A 401 reply opens the
 * login screen.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.my.MyAddressActivity;
import com.jalvano.chebaoapp.adapter.MyAddressAdapter;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.MyAddressListData;
import com.jalvano.chebaoapp.model.MyAddressListType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 选取地址
 *
 *
 */
public class SelectMyAddressActivity extends Activity implements View.OnClickListener{
	
	@ViewInject(R.id.top_title)
	private TextView titleView;
	@ViewInject(R.id.back)
	private Button backButton;
	// 地址管理
	@ViewInject(R.id.tv_right)
	private TextView manageView;
	@ViewInject(R.id.lv_address)
	private ListView listView;
	
	MyAddressAdapter adapter;
	
	/**
	 * Backing list of the adapter; the receivers and the success listener change it in place.
	 */
	List<MyAddressListData> addresses = new ArrayList<MyAddressListData>();
	// 请求
	private Request request;
	// 加载进度
	LoadingDialog progressDialog;
	// 错误提示
	LinearLayout errorLayout;
	private TextView errorMessage;
	private android.widget.ImageView errorIcon;
	private String url;
	// 定时器
	Timer timer;
	private TimerTask hideTipTask;
	MyAddressListData selectedAddress;
	
	/**
	 * Created with the activity on the main thread, so its messages run there; it is the only path
	 * from the timer thread back to the views.
	 */
	Handler handler = new AddressHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_myaddress);
		ViewUtils.inject(this);
		// The receivers are registered before the first load, so changes broadcast while the load
		// runs still reach the list.
		registerReceivers();
		initViews();
	}

	/**
	 * 初始化视图
	 *
	 */
	private void initViews(){
		url = CustomConfig.getServerip(this)+"/user-addresses";
		titleView.setText("我的地址");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		manageView.setVisibility(View.VISIBLE);
		manageView.setText("地址管理");
		manageView.setOnClickListener(this);
		errorLayout = (LinearLayout)findViewById(R.id.ll_error_tip);
		errorMessage = (TextView)findViewById(R.id.tv_error_message);
		errorIcon = (android.widget.ImageView)findViewById(R.id.iv_cancel_status);
		
		adapter = new MyAddressAdapter(this, addresses,1);
		listView.setAdapter(adapter);
		
		// The dialog is opened inside loadAddresses, and the replies dismiss it.
		loadAddresses();
		
		listView.setOnItemClickListener(new AddressItemClickListener(this));
	}
	
	/**
	 * 显示错误提示
	 */
	final void showErrorTip(String message){
		// Shows the message with the fail icon and restarts the 2000 ms countdown that hides it.
		errorLayout.setVisibility(View.VISIBLE);
		errorMessage.setText(message);
		errorIcon.setBackgroundResource(R.drawable.operate_fail);
		// A pending hide from an earlier tip is cancelled, so each tip gets its full time.
		// Example: tips at 0 ms and 1500 ms hide at 3500 ms, not at 2000 ms.
		if(timer != null){
			timer.cancel();
			timer = null;
			if(hideTipTask != null){
				hideTipTask.cancel();
			}
		}
		//隐藏错误提示
		timer = new Timer();
		hideTipTask = new HideTipTask();
		timer.schedule(hideTipTask, 2000);
	}
	
	/**
	 * 隐藏错误提示信息
	 */
	class HideTipTask extends TimerTask{
		@Override
		public void run() {
			// The message carries no data; the handler hides the tip for any message.
			Message message = new Message();
			handler.sendMessage(message);
		}
	}
	
	/**
	 * 地址相关广播接收器，动态注册和注销
	 */
	private BroadcastReceiver addReceiver = new AddAddressReceiver(this);
	
	private BroadcastReceiver delReceiver = new DelAddressReceiver(this);
	
	private BroadcastReceiver finishReceiver = new FinishAddressReceiver(this);
	
	private BroadcastReceiver modifyReceiver = new ModifyAddressReceiver(this);

	/**
	 * 注册接收器
	 *
	 */
	private void registerReceivers(){
		IntentFilter addFilter = new IntentFilter();
		addFilter.addAction("addAddress");
		registerReceiver(addReceiver, addFilter);
		
		IntentFilter finishFilter = new IntentFilter();
		finishFilter.addAction("finishAddressActivity");
		registerReceiver(finishReceiver, finishFilter);
		
		IntentFilter delFilter = new IntentFilter();
		delFilter.addAction("delAddress");
		registerReceiver(delReceiver, delFilter);
		
		// The same receiver is registered again for a second action; onReceive tells the two apart
		// by getAction.
		IntentFilter delAllFilter = new IntentFilter();
		delAllFilter.addAction("deleteAll");
		registerReceiver(delReceiver, delAllFilter);
		
		IntentFilter modifyFilter = new IntentFilter();
		modifyFilter.addAction("modifyAddress");
		registerReceiver(modifyReceiver, modifyFilter);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.tv_right:
			Intent manageIntent = new Intent(this,MyAddressActivity.class);
			// Opens the address manager with tag 3, whose broadcasts the receivers above handle.
			manageIntent.putExtra("tag", 3);
			startActivity(manageIntent);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(addReceiver);
		// A single unregister removes every filter this receiver was registered with, both
		// "delAddress" and "deleteAll".
		unregisterReceiver(delReceiver);
		unregisterReceiver(modifyReceiver);
		unregisterReceiver(finishReceiver);
	}

	private void loadAddresses(){
		progressDialog = LoadingDialog.show(this, "加载中...", true, null);
		//网络请求
		request = NetRequest.getMycarList(this, url, new AddressSuccessListener(this), new AddressErrorListener(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// A cancelled request gets no reply, so a load cut off by leaving keeps the list as it
		// was.
		if(request != null){
			request.cancel();
		}
	}

	/**
	 * Any message hides the error tip (sent by HideTipTask from the timer thread).
	 */
	private static class AddressHandler extends Handler {
		private final SelectMyAddressActivity activity;

		AddressHandler(SelectMyAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.errorLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The tapped address goes back to the caller under "address" (result 111, as the address
	 * manager returns it).
	 */
	private static class AddressItemClickListener implements AdapterView.OnItemClickListener {
		private final SelectMyAddressActivity activity;

		AddressItemClickListener(SelectMyAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes addresses directly.
			activity.selectedAddress = activity.addresses.get(position);
			Intent intent = new Intent();
			intent.putExtra("address", activity.selectedAddress);
			// The caller checks for 111, not RESULT_OK, to find the "address" extra.
			activity.setResult(111, intent);
			activity.finish();
		}
	}

	/**
	 * A new address ("myAddressData") joins the list; a new default clears the old one.
	 */
	private static class AddAddressReceiver extends BroadcastReceiver {
		private final SelectMyAddressActivity activity;

		AddAddressReceiver(SelectMyAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			MyAddressListData address = (MyAddressListData) intent.getSerializableExtra("myAddressData");
			// A broadcast without an address is ignored.
			if (address == null) {
				return;
			}
			// Keeps at most one default. Example: A is the default and B is not; C arrives as
			// default, so A becomes 0 and C is appended as the only default.
			if (address.is_default == 1) {
				for (MyAddressListData old : activity.addresses) {
					old.is_default = 0;
				}
			}
			activity.addresses.add(address);
			activity.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * "delAddress" removes the row at "delPosition"; "deleteAll" empties the list.
	 */
	private static class DelAddressReceiver extends BroadcastReceiver {
		private final SelectMyAddressActivity activity;

		DelAddressReceiver(SelectMyAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("deleteAll".equals(intent.getAction())) {
				activity.addresses.clear();
			} else {
				// A missing extra gives -1; that and any index outside the list leave the list
				// unchanged, so a stale position cannot throw.
				int position = intent.getIntExtra("delPosition", -1);
				if (position >= 0 && position < activity.addresses.size()) {
					activity.addresses.remove(position);
				}
			}
			activity.adapter.notifyDataSetChanged();
		}
	}

	private static class FinishAddressReceiver extends BroadcastReceiver {
		private final SelectMyAddressActivity activity;

		FinishAddressReceiver(SelectMyAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.finish();
		}
	}

	/**
	 * The changed address ("myAddressData") takes the place of the row at "modifyPosition".
	 */
	private static class ModifyAddressReceiver extends BroadcastReceiver {
		private final SelectMyAddressActivity activity;

		ModifyAddressReceiver(SelectMyAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			int position = intent.getIntExtra("modifyPosition", -1);
			MyAddressListData address = (MyAddressListData) intent.getSerializableExtra("myAddressData");
			// Nothing changes unless both a new address and an in-range position came with the
			// broadcast.
			if (address == null || position < 0 || position >= activity.addresses.size()) {
				return;
			}
			if (address.is_default == 1) {
				for (MyAddressListData old : activity.addresses) {
					old.is_default = 0;
				}
			}
			// The row is replaced in place, so it keeps its position in the list.
			activity.addresses.set(position, address);
			activity.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the user's addresses; a 401 sends the user to sign in, other errors show the tip.
	 */
	private static class AddressSuccessListener implements Response.Listener<String> {
		private final SelectMyAddressActivity activity;

		AddressSuccessListener(SelectMyAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(String response) {
			// The dialog closes before parsing, so it goes away even for a reply that is not JSON.
			activity.progressDialog.dismiss();
			JSONObject json;
			try {
				json = new JSONObject(response);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			Gson gson = new Gson();
			if (json.optString("success").equals("true")) {
				MyAddressListType result = gson.fromJson(response, MyAddressListType.class);
				// Each successful load replaces the whole list.
				activity.addresses.clear();
				if (result.data != null) {
					activity.addresses.addAll(result.data);
				}
				activity.adapter.notifyDataSetChanged();
			} else {
				ErrorType error = gson.fromJson(response, ErrorType.class);
				// status is compared as the string "401". The login screen opens on top of this
				// one, which stays open.
				if ("401".equals(error.data.status)) {
					Toast.makeText(activity, "请重新登录", Toast.LENGTH_SHORT).show();
					activity.startActivity(new Intent(activity, LoginActivity.class));
					return;
				}
				activity.showErrorTip(error.data.message);
			}
		}
	}

	private static class AddressErrorListener implements Response.ErrorListener {
		private final SelectMyAddressActivity activity;

		AddressErrorListener(SelectMyAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			activity.progressDialog.dismiss();
			// The fixed network error text comes from the string resources.
			activity.showErrorTip(activity.getResources().getString(R.string.request_error));
		}
	}
}
