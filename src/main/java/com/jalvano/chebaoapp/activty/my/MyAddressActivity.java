/*
 * Lists the user's saved addresses in a swipe-menu list, loaded from "/user-addresses" when the
 * screen is created. A swipe opens a confirm dialog, and confirming calls deleteAddress. The add
 * button opens AddaddressActivity. One receiver handles the "addAddress", "modifyAddress" and
 * "finishAddressActivity" broadcasts. The listener objects get this activity and work on its
 * package-private fields: addresses, addressAdapter and the dialogs. showErrorTip shows a failure
 * banner and uses a Timer to post a message to the handler 2000 ms later.
 */
package com.jalvano.chebaoapp.activty.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.AddressListAdapter;
import com.jalvano.chebaoapp.model.MyAddressListData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.DefineProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的地址
 */
public class MyAddressActivity extends Activity implements View.OnClickListener {

	private static final int MODE_NORMAL = 0;
	private static final int MODE_SELECT = 1;

	private static final int STATE_IDLE = 0;
	private static final int STATE_ACTIVE = 1;

	// 返回按钮
	@ViewInject(R.id.back)
	private Button backButton;

	// 标题
	@ViewInject(R.id.top_title)
	private TextView titleView;

	// 地址列表
	@ViewInject(R.id.lv_my_address)
	SwipeMenuListView addressList;

	// 地址为空
	@ViewInject(R.id.ll_none)
	LinearLayout emptyLayout;

	@ViewInject(R.id.ll_add_address)
	private LinearLayout addAddressLayout;

	@ViewInject(R.id.ll_error_tip)
	LinearLayout errorTipLayout;
	@ViewInject(R.id.tv_error_message)
	private TextView errorMessage;

	@ViewInject(R.id.iv_cancel_status)
	private ImageView cancelStatusIcon;

	AddressListAdapter addressAdapter;

	int lastIndex;

	DefineProgressDialog loadingDialog;

	AlertDialog deleteDialog;

	/**
	 * Comes from the "tag" extra and is -1 when missing. It goes to the adapter and is forwarded
	 * to AddaddressActivity. When it is not 1, the adapter is told which addressId is selected.
	 */
	int pageTag;
	int fromSource;

	List<MyAddressListData> addresses = new ArrayList<MyAddressListData>();

	/**
	 * Comes from the "addressId" extra, so it is null when the caller leaves that extra out.
	 */
	String addressId = "";

	/**
	 * Holds only the most recent request. The list load and each delete overwrite it, so onStop
	 * cancels the latest one.
	 */
	private Request request;

	private String baseUrl = "";

	Timer hideErrorTimer;
	private TimerTask hideErrorTask;
	ProgressDialog deleteProgressDialog;

	/**
	 * This one instance is registered under three filters. The single unregisterReceiver in
	 * onDestroy removes all three registrations.
	 */
	private BroadcastReceiver receiver = new AddressActionReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_address);
		ViewUtils.inject(this);
		pageTag = getIntent().getIntExtra("tag", -1);
		fromSource = getIntent().getIntExtra("from", -1);
		addressId = getIntent().getStringExtra("addressId");
		registerReceivers();
		initViews();
	}

	private void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("addAddress");
		registerReceiver(receiver, filter);

		IntentFilter modifyFilter = new IntentFilter();
		modifyFilter.addAction("modifyAddress");
		registerReceiver(receiver, modifyFilter);

		IntentFilter finishAddressFilter = new IntentFilter();
		finishAddressFilter.addAction("finishAddressActivity");
		registerReceiver(receiver, finishAddressFilter);
	}

	private void initViews() {
		baseUrl = CustomConfig.getServerip(this) + "/user-addresses";
		titleView.setText("我的地址");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		addAddressLayout.setOnClickListener(this);
		addressAdapter = new AddressListAdapter(MyAddressActivity.this,
				addresses, pageTag);
		addressList.setAdapter(addressAdapter);
		if (pageTag != 1) {
			// The adapter shares the addresses list, so the listeners can fill that list and then
			// refresh the adapter.
			addressAdapter.setSelectedAddressId(addressId);
		}
		loadAddressList();
		// The list request is already sent here, but its response is delivered asynchronously,
		// after the click and menu listeners below are attached.
		addressList.setOnItemClickListener(new AddressItemClickListener(this));

		AddressSwipeMenuCreator creator = new AddressSwipeMenuCreator(this);
		addressList.setMenuCreator(creator);

		addressList
				.setOnMenuItemClickListener(new AddressSwipeMenuItemListener(
						this));
	}

	/**
	 * Shows the failure banner and restarts the countdown. Any pending timer and task are
	 * cancelled first, so only the newest task stays scheduled, 2000 ms after the latest call. For
	 * example, calls at 0 ms and 1500 ms leave one message, sent at 3500 ms.
	 */
	final void showErrorTip(String msg) {
		errorTipLayout.setVisibility(View.VISIBLE);
		errorMessage.setText(msg);
		cancelStatusIcon.setBackgroundResource(R.drawable.operate_fail);
		if (hideErrorTimer != null) {
			hideErrorTimer.cancel();
			hideErrorTimer = null;
			if (hideErrorTask != null) {
				hideErrorTask.cancel();
			}
		}
		hideErrorTimer = new Timer();
		hideErrorTask = new HideErrorTask();
		hideErrorTimer.schedule(hideErrorTask, 2000);

	}

	/**
	 * Runs on the Timer's own thread, so it does not touch views. It only sends an empty Message
	 * to the handler.
	 */
	class HideErrorTask extends TimerTask {

		@Override
		public void run() {
			Message message = new Message();
			handler.sendMessage(message);
		}

	}

	/**
	 * Created when the activity object is constructed, so it exists before any timer task can send
	 * to it.
	 */
	Handler handler = new ErrorTipHandler(this);

	/**
	 * activity的声明周期
	 */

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
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_add_address:

			Intent addAddress = new Intent(this, AddaddressActivity.class);
			addAddress.putExtra("tag", pageTag);

			startActivity(addAddress);

			break;
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

	private void loadAddressList() {
		// Shows the loading dialog, then requests the address list from baseUrl.
		loadingDialog = DefineProgressDialog.show(MyAddressActivity.this,
				"加载中...", true, null);
		request = NetRequest.getMycarList(this, baseUrl,
				new AddressListResponseListener(this),
				new AddressListErrorListener(this));
	}

	final void showDeleteConfirm(final MyAddressListData deleteData,
			final String deleteAddressId, final int position) {
		AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(this);
		View deleteConfirmView = View.inflate(this,
				R.layout.dialog_rescue_cancle_warnning, null);
		TextView deleteMessage = (TextView) deleteConfirmView
				.findViewById(R.id.tv_dialog_message);
		deleteMessage.setText("确定要删除地址吗?");
		TextView ensureDelete = (TextView) deleteConfirmView
				.findViewById(R.id.tv_cancle); // 复用了view,msg表示确定
		TextView cancelDelete = (TextView) deleteConfirmView
				.findViewById(R.id.tv_waiting); // 复用了view,waiting表示取消
		ensureDelete.setText("确定");
		cancelDelete.setText("取消");

		cancelDelete.setOnClickListener(new CancelDeleteClickListener(this));

		ensureDelete.setOnClickListener(new ConfirmDeleteClickListener(this,
				deleteData, deleteAddressId, position));

		deleteBuilder.setView(deleteConfirmView);
		deleteDialog = deleteBuilder.create();
		deleteDialog.show();
	}

	final void deleteAddress(MyAddressListData deleteData,
			String deleteAddressId, int position) {
		// Each call creates a new progress dialog and overwrites the field.
		deleteProgressDialog = new ProgressDialog(MyAddressActivity.this);
		deleteProgressDialog.setMessage("正在删除");
		deleteProgressDialog.show();

		// The id is appended to the base path: id "42" gives ".../user-addresses/42". The response
		// listener keeps the data, position and id it needs to update the list.
		request = NetRequest.delAddress(this, baseUrl + "/" + deleteAddressId,
				deleteAddressId, new DeleteAddressResponseListener(this,
						deleteData, position, deleteAddressId),
				new DeleteAddressErrorListener(this));

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels only the request stored last, which is either the list load or the latest
		// delete.
		if (request != null) {
			request.cancel();
		}
	}
	
	
	
}
