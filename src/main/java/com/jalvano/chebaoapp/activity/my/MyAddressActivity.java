/*
 * Shows the user's saved addresses in a swipe list and loads them from the server on start.
 * Swiping a row and confirming deletes it on the server. When opened for picking (tag not 1),
 * tapping a valid row returns it to the caller with result code 111. The adapter, the load and
 * delete callbacks and a broadcast receiver all change the one list myAddresslist in place and
 * then refresh the adapter. The receiver applies adds, edits and close requests sent by other
 * screens. mRequest holds the latest request so onStop can cancel it, and onRestart reissues a
 * list load that was cancelled before any response came.
 */
package com.jalvano.chebaoapp.activity.my;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.adapter.MyAddressAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.dialog.CommonDialog2;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.MyAddressListData;
import com.jalvano.chebaoapp.model.MyAddressListType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.view.CustomToast;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressActivity extends BaseActivity implements
        View.OnClickListener {

	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.lv_my_address)
	private SwipeMenuListView listView;
	@ViewInject(R.id.top_title)
	private TextView title;
	@ViewInject(R.id.ll_none)
	private LinearLayout ll_none;
	@ViewInject(R.id.ll_add_address)
	private LinearLayout ll_add_address;
	private MyAddressAdapter mAdapter;
	/**
	 * Set in initView; delete requests append "/" plus the address id to this base.
	 */
	private String my_address_list_url = "";
	private ProgressDialog mProgressDialog;
	/**
	 * Points at whichever request ran last, list load or delete, so onStop cancels only that one.
	 */
	private Request mRequest;
	/**
	 * Remembers the list request so onRestart can tell whether the cancelled request was the list
	 * load.
	 */
	private Request mListRequest;
	private LoadingDialog myDialog;

	/**
	 * The adapter is built on this same list object, so the code clears and refills it rather than
	 * reassigning it.
	 */
	private List<MyAddressListData> myAddresslist = new ArrayList<MyAddressListData>();
	/**
	 * Starts as the caller's selected id, which may be null if the extra is absent. A swipe-delete
	 * overwrites it with the id being deleted.
	 */
	private String addressId = "";
	private int is_default;
	/**
	 * -1 when the extra is missing; 1 means plain management mode, in which taps do nothing and no
	 * selected id is given to the adapter.
	 */
	private int tag;
	/**
	 * -1 when missing; 0 adds the city check before an address can be picked.
	 */
	private int from;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_address);
		ViewUtils.inject(this);
		tag = this.getIntent().getIntExtra("tag",-1);
		from = this.getIntent().getIntExtra("from",-1);
		addressId = this.getIntent().getStringExtra("addressId");
		
		// Registered here and unregistered only in onDestroy, so broadcasts still arrive while
		// AddaddressActivity is in front and this screen is stopped.
		registerBroadcast();
		initView();
		
	}

	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("addAddress");
		filter.addAction("modifyAddress");
		filter.addAction("finishAddressActivity");
		registerReceiver(MyReceiver, filter);
	}

	

	private void initView() {
		my_address_list_url = CustomConfig.getServerip() + "/user-addresses";
		title.setText("我的地址");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		ll_add_address.setOnClickListener(this);
		mAdapter = new MyAddressAdapter(this,myAddresslist,tag);
		listView.setAdapter(mAdapter);
		if (tag != 1) {
			mAdapter.getAddressId(addressId);
		}
		
		// Runs asynchronously; the listeners below are in place long before the response arrives.
		requestMyaddressList();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// In management mode (tag 1) a tap is ignored.
				if (tag != 1) {
					
					MyAddressListData addressData = (MyAddressListData) parent.getAdapter().getItem(position);
					if (addressData != null) {
						if (from == 0) {//从取车入口来的
							// On the pickup path (from == 0) province, city and district names
							// must all be non-empty. A null area object counts as missing, like an
							// empty name.
							if(addressData.area_province != null && !(addressData.area_province.name == null || addressData.area_province.name.equals(""))
									&& addressData.area_city != null && !(addressData.area_city.name == null || addressData.area_city.name.equals(""))
									&& addressData.area_district != null && !(addressData.area_district.name == null || addressData.area_district.name.equals(""))){

								if (myAddresslist != null && myAddresslist.size() > 0) {
									// Besides complete area names, the pickup path requires the
									// city id to equal "197"; any other city gets a refusal toast
									// and nothing is returned.
									if (addressData.area_city_id.equals("197")) {

										mAdapter.getAddressId(addressData.id);

										mAdapter.notifyDataSetChanged();
										Intent intent = new Intent();
										// position indexes myAddresslist directly, which is the
										// list the adapter shows, so the extra is the tapped item.
										intent.putExtra("address", myAddresslist.get(position));
										setResult(111, intent);
										finish();
									}else {
										CustomToast.toast(MyAddressActivity.this, "仅限广州市内提供上门取车服务", R.drawable.operate_fail);
									}



								}
							}else{
								CustomToast.toast(MyAddressActivity.this, "您的取车地址有误，请重新编辑", R.drawable.operate_fail);
							}
						}else {
							// Other entry points need the same three names. If any area object is
							// null or any name is null or empty, a toast says freight cannot be
							// computed.
							if((addressData.area_province == null || addressData.area_province.name == null || addressData.area_province.name.equals(""))
									|| (addressData.area_city == null || addressData.area_city.name == null || addressData.area_city.name.equals(""))
									|| (addressData.area_district == null || addressData.area_district.name == null || addressData.area_district.name.equals(""))) {
								CustomToast.toast(MyAddressActivity.this, "没有地区信息不能计算运费，请编辑您的地址中的省市区数据", R.drawable.operate_fail);
							}else{
								if (myAddresslist != null && myAddresslist.size() > 0) {
									mAdapter.getAddressId(addressData.id);

									mAdapter.notifyDataSetChanged();
									Intent intent = new Intent();
									intent.putExtra("address", myAddresslist.get(position));
									setResult(111, intent);
									finish();
								}
							}

						}

					}

				}

			}
		});
		
		// create the menu creator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			// Each row gets a single red delete item 90dp wide, so the menu index is always 0 and
			// is not checked.
			@Override
			public void create(SwipeMenu menu) {
				// create delete item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set a background
				deleteItem.setBackground(R.color.color_f2314d);
				// set item width
				deleteItem.setWidth(DensityUtil.dp2px(MyAddressActivity.this, 90));
				deleteItem.setIcon(R.drawable.mycar_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// The row data and position are captured now, but the confirm callback passes the
				// addressId field as it stands at click time.
				addressId = myAddresslist.get(position).id;
				final MyAddressListData myAddressData = myAddresslist.get(position);
				CommonDialog2 dialog = new CommonDialog2(
						MyAddressActivity.this, "", "确定要删除地址吗?", "取消", "确定");
				dialog.setOnSureClickListener(new CommonDialog2.SureClickListener() {

					@Override
					public void onClick() {
						delAddress(myAddressData, addressId, position);
					}
				});
				dialog.show();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBroadcast in onCreate.
		unregisterReceiver(MyReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ll_add_address:
			Intent intent = new Intent(this, AddaddressActivity.class);
			intent.putExtra("tag",tag);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Shows a loading dialog and fetches the list. Non-empty data replaces the list contents. Null
	 * or empty data shows the ll_none placeholder and leaves the list untouched. A 401 returns
	 * silently. Other errors are logged through ErrorInfoManage and toasted.
	 */
	private void requestMyaddressList() {
		myDialog = LoadingDialog.show(this,"加载中...",true,null);
		// Both fields point at this request, which is what lets onRestart recognise it.
		mRequest = mListRequest = NetRequest.getMycarList(this, my_address_list_url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						myDialog.dismiss();
						Gson gson = new Gson();
						JSONObject responseJSONObject = null;
						try {
							responseJSONObject = new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
							// An unparsable body only logs the stack trace; the dialog has already
							// been dismissed.
							return;
						}
						if (responseJSONObject.optString("success").equals(
								"true")) {
							MyAddressListType addressListType = gson.fromJson(
									response, MyAddressListType.class);
							List<MyAddressListData> tempData = addressListType.data;
							if(tempData != null){
								if (tempData.size() <= 0) {
									ll_none.setVisibility(View.VISIBLE);
									listView.setVisibility(View.GONE);
								} else {
									
									ll_none.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
									myAddresslist.clear();
									myAddresslist.addAll(tempData);
									mAdapter.notifyDataSetChanged();
								}
							}else{
								ll_none.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
							

						} else {
							ErrorType errorType = gson.fromJson(response,
									ErrorType.class);
							ErrorData errorData = errorType.data;
							if (errorData.status.equals("401")) {
								return;
							} else {
								ErrorInfoManage.get(MyAddressActivity.this,"MyAddressActivity",errorData.message,"v1/user-addresses","");
								Toast.makeText(MyAddressActivity.this, errorData.message,
										Toast.LENGTH_SHORT).show();
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						myDialog.dismiss();
						Toast.makeText(
								MyAddressActivity.this,
								getResources().getString(R.string.request_error),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Deletes one address on the server. On success it removes the captured object from the list
	 * and broadcasts "deleteAll" if the list is now empty, or "delAddress" with the position and
	 * id otherwise. A 401 sends the user to LoginActivity.
	 */
	private void delAddress(final MyAddressListData myAddressData,
			String addressId, final int position) {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在删除");
		mProgressDialog.show();
		String delAddressUrl = my_address_list_url + "/" + addressId;
		mRequest = NetRequest.delAddress(this, delAddressUrl, addressId,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mProgressDialog.dismiss();
						Gson gson = new Gson();
						JSONObject responseJSONObject = null;
						try {
							responseJSONObject = new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						if (responseJSONObject.optString("success").equals(
								"true")) {
							Toast.makeText(MyAddressActivity.this, "删除成功",
									Toast.LENGTH_SHORT).show();
							// Removes by object rather than by the stored position.
							myAddresslist.remove(myAddressData);
							if(myAddresslist.size() <=0){
								Intent intent = new Intent();//删除所有数据后做的操作
								intent.setAction("deleteAll");
								sendBroadcast(intent);
							}else{
								Intent intent = new Intent();//删除某个数据后做的操作
								intent.setAction("delAddress");
								intent.putExtra("delPosition",position);
								intent.putExtra("addressId",addressId);
								sendBroadcast(intent);
							}
							
							mAdapter.notifyDataSetChanged();
							
						} else {
							ErrorType errorType = gson.fromJson(response,
									ErrorType.class);
							ErrorData errorData = errorType.data;
							if (errorData.status.equals("401")) {
								
								Toast.makeText(MyAddressActivity.this, "请重新登录",
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent( 
										MyAddressActivity.this,LoginActivity.class);
								startActivity(intent);
								return;
							} else {
								ErrorInfoManage.get(MyAddressActivity.this,"MyAddressActivity",errorData.message,"v1/user-addresses","");
								Toast.makeText(MyAddressActivity.this, errorData.message,
										Toast.LENGTH_SHORT).show();
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressDialog.dismiss();
						Toast.makeText(
								MyAddressActivity.this,
								getResources().getString(R.string.request_error),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * "addAddress" appends the new address. "modifyAddress" replaces the entry at the index the
	 * sender supplies. "finishAddressActivity" closes the screen. In both add and edit, an address
	 * flagged as default clears the flag on every existing entry first.
	 */
	private BroadcastReceiver MyReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("addAddress")){
				ll_none.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				MyAddressListData myAddressNew = (MyAddressListData) intent.getSerializableExtra("myAddressData");
				
				// The flag is read before the forcing below. For a first address with is_default
				// 0, the field stays 0, the loop is skipped over an empty list, and the new entry
				// still becomes default.
				is_default = myAddressNew.is_default;//新建地址成功后
				if(myAddresslist.size() <= 0){
					myAddressNew.is_default = 1;
				}
				
				if(is_default == 1 ){//如果新建的地址是设置为默认地址时候 将之前的默认地址恢复
					for (int i = 0; i < myAddresslist.size(); i++) {
						myAddresslist.get(i).is_default = 0;
					}
				}

				myAddresslist.add(myAddressNew);
				mAdapter.notifyDataSetChanged();
			}else if("modifyAddress".equals(intent.getAction())){
				int modifyPosition = intent.getIntExtra("modifyPosition", -1);
				MyAddressListData myAddressNew = (MyAddressListData) intent.getSerializableExtra("myAddressData");
				if(myAddressNew != null){//修改地址成功后
					if(myAddressNew.is_default == 1 ){//如果修改的地址是设置为默认地址时候 将之前的默认地址恢复
						for (int i = 0; i < myAddresslist.size(); i++) {
							myAddresslist.get(i).is_default = 0;
						}
					}
					myAddresslist.set(modifyPosition, myAddressNew);
					mAdapter.notifyDataSetChanged();
				}
				
			}else if("finishAddressActivity".equals(intent.getAction())){
				finish();
			}
		}
	};
	
	/**
	 * Cancels only the most recent request; an earlier one still in flight is not touched.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mRequest != null)
			mRequest.cancel();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads only if the last request was the list load, it was cancelled, and nothing was
		// delivered. For example, leaving during loading makes onStop cancel it, and returning
		// here dismisses the orphaned dialog and fetches again. A cancelled delete is not retried.
		if (mListRequest != null && mRequest == mListRequest && mRequest.isCanceled() && !mRequest.hasHadResponseDelivered()) {
			myDialog.dismiss();
			requestMyaddressList();
		}
	}
}
