/*
 * Shows the signed-in user's annual card service items for one car at a time and lets them pick
 * items to book or go buy more. loadAnnualcardList fetches every car's cards into annualcardList,
 * then picks the car to show. It uses the car id passed in, else the license saved in Hawk, else
 * the first entry. That car's items are copied into annualcardItems, the list the adapter draws. A
 * user with no cards goes through loadCarList, and cars picked or added on other screens come back
 * through onActivityResult. All of these paths end in checkHasAnnualcard, which switches between
 * the item list and the empty view. Row taps change the selection, and only items of one vendor
 * may be selected together; vendorId and carInfoPosition keep that rule per car.
 */
package com.jalvano.chebaoapp.activity.annualcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CarListActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.common.ModifyCarActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.adapter.MyAnnualcardListAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.AnnualcardListData;
import com.jalvano.chebaoapp.model.AnnualcardListItems;
import com.jalvano.chebaoapp.model.AnnualcardListType;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.model.MyCarListType;
import com.jalvano.chebaoapp.module.area.AreaDataManager;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CarManager;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.HUDUtil;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.utils.StringUtil;
import com.jalvano.chebaoapp.utils.ToastUtil;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.orhanobut.hawk.Hawk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的年卡列表
 */
public class MyAnnualcardListActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "MyAnnualcardListActivity";
	/**
	 * Request codes for startActivityForResult: ADD_CAR for the add-car screen and SELECT_CAR for
	 * the car picker. onActivityResult tells the two results apart by these codes.
	 */
	public static final int ADD_CAR = 1;
	public static final int SELECT_CAR = 11;

	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.btn_buy)
	private Button btn_buy;
	@ViewInject(R.id.listview)
	private ListView mListView;
	@ViewInject(R.id.iv_car_icon)
	private ImageView iv_car_logo;
	@ViewInject(R.id.tv_car_license)
	private TextView tv_car_license;
	@ViewInject(R.id.ll_car_info)
	private LinearLayout ll_car_info;
	@ViewInject(R.id.rl_no_data)
	private RelativeLayout rl_no_data;
	@ViewInject(R.id.tv_appoint)
	private TextView tv_appoint;

	private String annual_card_list_url = "";// 年卡列表
	private String carListUrl = "";// 车辆列表请求地址

	/**
	 * The same list instance is handed to the adapter, so it is only changed in place with
	 * clear/addAll and then notifyDataSetChanged. Assigning a new list here would leave the
	 * adapter drawing the old one.
	 */
	private List<AnnualcardListItems> annualcardItems = new ArrayList<AnnualcardListItems>();
	/**
	 * Every car's entry from the last successful list response; checkHasAnnualcard searches it by
	 * car id when the shown car changes.
	 */
	private List<AnnualcardListData> annualcardList = new ArrayList<AnnualcardListData>();
	private String car_license = "";
	private String jekun_user_car_id = "";// 我的爱车uuid
	private String car_model_id = "";// 车型id
	private String vin = "";
	private String car_engine_number = "";// 车发动机号
	private String car_logo = "";// 品牌logo
	/**
	 * Vendor of the currently selected items, or empty when nothing is selected; a tapped item
	 * from another vendor is refused while this is set.
	 */
	private String vendorId = "";// 商户ID
	/**
	 * Index into annualcardList of the car on screen, -1 until one is chosen. The current vendorId
	 * is written onto that entry so switching cars and back restores it.
	 */
	private int carInfoPosition = -1;
	
	/**
	 * Holds only the most recently started request, which onStop cancels.
	 */
	private Request mRequest;
	private boolean isLogin;
	
	private MyAnnualcardListAdapter mAdapter;

	private DisplayImageOptions mOption;

	private LoadingDialog defineProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_annualcard_list);
		ViewUtils.inject(this);
		// Null when the caller passed no car id; loadAnnualcardList treats null and empty alike.
		jekun_user_car_id = getIntent().getStringExtra("jekun_user_car_id");
		mOption = CustomImageOptions.getWholeOptions();
		// Read once here; a login that finishes later is picked up through the loginSuccess
		// broadcast rather than this flag.
		isLogin = Hawk.get("isLogin", false);
		// Registered before any request starts and unregistered in onDestroy.
		regiterBroadcast();
		initView();
	}

	/**
	 * 注册广播
	 */
	private void regiterBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("updateAnnualCardList");
		filter.addAction("loginSuccess");
		filter.addAction("loginFail");
		registerReceiver(MyReceiver, filter);
	}
	
	private void initView() {
		// The expand=items query makes each card entry carry its own item list, which is what the
		// adapter shows.
		annual_card_list_url = CustomConfig.getServerip2() + "/v2/annual-cards?expand=items";
		carListUrl = CustomConfig.getServerip()+"/user-cars";
		tv_title.setText("我的年卡");
		btn_back.setVisibility(View.VISIBLE);	
		
		btn_back.setOnClickListener(this);// 返回
		btn_buy.setOnClickListener(this);// 购买
		tv_appoint.setOnClickListener(this);//年卡商品的立即预约
		ll_car_info.setOnClickListener(this);// 选择车辆
		mAdapter = new MyAnnualcardListAdapter(MyAnnualcardListActivity.this,
				annualcardItems);
		
		// Routes a row tap to annualcarItemStatus with the tapped row index.
		mAdapter.callback = new MyAnnualcardListAdapter.MyAnnualcardListCallback() {

			@Override
			public void onItemClick(int postion) {
				annualcarItemStatus(postion);
			}

		};
		mListView.setAdapter(mAdapter);

		// Without login no request is made; the login screen opens and the loginSuccess broadcast
		// later triggers the load.
		if (isLogin) {
			loadAnnualcardList();
		} else {
			Intent intent = new Intent(MyAnnualcardListActivity.this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_up_in, R.anim.push_down_in);
		}
		// Runs whether or not the user is logged in, so the booking button state is set from the
		// start.
		isSupportSubscribe();
	}
	
	/**
	 * 判断项目状态
	 * 
	 * @param position
	 *            当前项
	 */
	private void annualcarItemStatus(int position) {
		// 判断是否可用
		AnnualcardListItems items = annualcardItems.get(position);
		// Only items whose is_valid is "1" can be toggled; taps on other items change nothing
		// except the vendor reset at the end.
		if (items.is_valid!= null) {
			if (items.is_valid.equals("1")) {
				// Takes the vendor of the first item already selected and stores it on the shown
				// car's entry.
				for (int i = 0; i < annualcardItems.size(); i++) {
					if (annualcardItems.get(i).isSelected) {
						vendorId = annualcardItems.get(i).vendor_id;
						if(carInfoPosition!=-1&&carInfoPosition<=(annualcardList.size() - 1)){
							annualcardList.get(carInfoPosition).vendorId = vendorId;
						}
						break;
					}
				}
				// Example: item A of vendor v1 is selected. Tapping item B of vendor v2 only shows
				// the toast, while tapping item C of v1 toggles C. Tapping A again deselects it.
				if (StringUtil.isNotEmpty(vendorId)) {
					if (vendorId.equals(items.vendor_id)) {
						annualcardItems.get(position).isSelected = !annualcardItems
								.get(position).isSelected;
						// The group members of the tapped item follow its new selected state.
						updateBuyStatus(position,
								annualcardItems.get(position).isSelected);
						vendorId = items.vendor_id;
						if(carInfoPosition!=-1&&carInfoPosition<=(annualcardList.size() - 1)){
							annualcardList.get(carInfoPosition).vendorId = vendorId;
						}
						mAdapter.notifyDataSetChanged();	
					} else {
						ToastUtil.show(MyAnnualcardListActivity.this, "当前商品不能同时下单，请分开预约");
					}
				} else {
					// With nothing selected yet, the tapped item is selected and its vendor
					// becomes the one every later tap must match.
					annualcardItems.get(position).isSelected = !annualcardItems
							.get(position).isSelected;
					updateBuyStatus(position,
							annualcardItems.get(position).isSelected);
					vendorId = items.vendor_id;
					if(carInfoPosition!=-1&&carInfoPosition<=(annualcardList.size() - 1)){
						annualcardList.get(carInfoPosition).vendorId = vendorId;
					}
					
					mAdapter.notifyDataSetChanged();	
				}
			}
		}
		
		//刷新商户状态
		boolean isSelected = false;
		// If the taps left no item selected, the vendor is cleared so the next tap may start with
		// any vendor.
		for (int i = 0; i < annualcardItems.size(); i++) {
			if (annualcardItems.get(i).isSelected) {
				isSelected = true;
				break;
			}
		}
		if (!isSelected) {
			vendorId = "";
		}
	
		
	}
	
	/**
	 * 判断当前地区是否有小农城市开通
	 */
	private void isSupportSubscribe() {
		// Disables and greys out the booking button when location failed, or when the stored
		// is_open flag is "0"; otherwise the button keeps its layout state.
		if (AreaDataManager.isLocationSuccess()) {
			String is_open = (String) Hawk.get("is_open");
			if (is_open.equals("0")) {
				tv_appoint.setBackgroundColor(0xffdbdbdb);
				tv_appoint.setEnabled(false);
			}
		}else{
			tv_appoint.setBackgroundColor(0xffdbdbdb);
			tv_appoint.setEnabled(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:// 返回
			finish();
			break;
		case R.id.ll_car_info:// 选择爱车
			Intent intent = new Intent(this, CarListActivity.class);
			// The picked car comes back in the "carData" extra and is handled under SELECT_CAR in
			// onActivityResult.
			intent.putExtra("tag", 8);
			intent.putExtra("jekun_user_car_id", jekun_user_car_id);
			startActivityForResult(intent, SELECT_CAR);
			break;
		case R.id.btn_buy:// 购买
			Intent intent2 = new Intent(MyAnnualcardListActivity.this,AnnualcardHomepageActivity.class);
	  		// The license is read from the displayed text, so it follows whichever car was last
	  		// shown.
	  		intent2.putExtra("car_license", tv_car_license.getText().toString());
	  		intent2.putExtra("jekun_user_car_id", jekun_user_car_id);
	  		intent2.putExtra("car_logo", car_logo);
	  		startActivity(intent2);
	  		break;
		case R.id.tv_appoint:// 预约
			// Booking needs at least one selected item; otherwise a long toast asks for one.
			int count = getSelectedAnnualCardItemCount();
			if (count > 0) {
				//装载选择的商品
				List<AnnualcardListItems> list = new ArrayList<AnnualcardListItems>();
				// Collects the selected items in display order and passes them on with the current
				// vendorId.
				for (int i = 0; i < annualcardItems.size(); i++) {
					if (annualcardItems.get(i).isSelected) {
						list.add(annualcardItems.get(i));
					}
				}
				Intent intent3 = new Intent(MyAnnualcardListActivity.this, AnnualcardServiceAppointActivity.class);
				intent3.putExtra("jekun_user_car_id", jekun_user_car_id);
				intent3.putExtra("goods_list", (Serializable) list);
				intent3.putExtra("car_license", tv_car_license.getText().toString());
				intent3.putExtra("car_logo", car_logo);
				intent3.putExtra("vendor_id", vendorId);
				intent3.putExtra("type", "annual_card");
				startActivity(intent3);
			} else {
				Toast.makeText(MyAnnualcardListActivity.this, "请选择一个项目去预约", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
	/**
	 * 加载年卡列表请求
	 */
	private void loadAnnualcardList() {
		// The waiting dialog stays up until either listener runs; errors from dismiss are
		// swallowed so the response is still handled.
		KProgressHUD hud = HUDUtil.showWaitingHUD(this, "正在获取年卡列表");
		mRequest = NetRequest.annualcardList(MyAnnualcardListActivity.this, annual_card_list_url,
				new Response.Listener<AnnualcardListType>() {
					@Override
					public void onResponse(AnnualcardListType response) {
						try {
							hud.dismiss();
						} catch (Exception e) {
						}
						// When success is not "true" nothing else happens and the screen keeps its
						// current state.
						if (response.success.equals("true")) {
							List<AnnualcardListData> data = response.data;
							if (data!=null&&data.size()>0) {
								for (int i = 0; i < data.size(); i++) {
									if (data.get(i).items!=null) {
										if (data.get(i).items.size()>0) {
											for (int j = 0; j < data.get(i).items.size(); j++) {
											}
										}
									}
								}
								// Replaces the cached entries only when the response has data; an
								// empty response goes to loadCarList instead.
								annualcardList.clear();
								annualcardList.addAll(data);
								// With no car id yet, the car is chosen here from the saved
								// license or the first entry. With an id, checkHasAnnualcard looks
								// it up.
								if (jekun_user_car_id == null || jekun_user_car_id.equals("")) {
									try {
										String license = (String)Hawk.get("car_license");
										if (license != null&&!license.equals("")) {
											//根据已选择的车辆加载信息
											boolean isSelected = false;
											// The loop does not stop at a match, so if several
											// entries share the saved license the last one is what
											// stays on screen.
											for (int i = 0; i < data.size(); i++) {
												car_license = data.get(i).car_license;
												if (car_license.equals(license)) {
													isSelected = true;
													carInfoPosition = i;
													annualcardItems.clear();
													annualcardItems.addAll(data.get(i).items);
													mAdapter.notifyDataSetChanged();
													jekun_user_car_id = data.get(i).jekun_user_car_id;
													car_logo = data.get(i).car_logo_url;
													tv_car_license.setText(car_license);
													ImageUtil.displayImage(car_logo, iv_car_logo, MyAnnualcardListActivity.this);
													tv_appoint.setVisibility(View.VISIBLE);
												}
											}
											// The saved car has no annual card entry: its saved
											// license and logo are shown with the empty view
											// instead of the list.
											if (!isSelected) {
												tv_car_license.setText(license);
												ImageUtil.displayImage((String)Hawk.get("car_logo"), iv_car_logo, MyAnnualcardListActivity.this);
												mListView.setVisibility(View.GONE);
												tv_appoint.setVisibility(View.GONE);
												rl_no_data.setVisibility(View.VISIBLE);
											}		
										}else {//默认加载第一辆车的信息
											// No saved license: the first entry is shown and
											// becomes the current car.
											carInfoPosition = 0;
											annualcardItems.clear();
											annualcardItems.addAll(data.get(0).items);
											mAdapter.notifyDataSetChanged();
											car_license = data.get(0).car_license;
											jekun_user_car_id = data.get(0).jekun_user_car_id;
											car_logo = data.get(0).car_logo_url;
											tv_car_license.setText(car_license);
											ImageUtil.displayImage(car_logo, iv_car_logo, MyAnnualcardListActivity.this);
											tv_appoint.setVisibility(View.VISIBLE);
										
										}
									} catch (Exception e) {
										// Any exception here, such as a failed cast of a Hawk
										// value, is only logged and the screen is left as it was.
										Log.d("错误是:", e.toString());
									}
									
								}else{
									checkHasAnnualcard(jekun_user_car_id);
								}
							}else{
								//没车，去添加车
								loadCarList();
							}
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							hud.dismiss();
						} catch (Exception e) {
						}
						// Network errors only show a toast; the current list and car stay as they
						// were.
						Toast.makeText(MyAnnualcardListActivity.this, getResources().getString(
								R.string.request_error), Toast.LENGTH_SHORT).show();
					}
				}, AnnualcardListType.class);
	}
	
	/**
	 * 根据已有车辆去排列有年卡的车辆
	 */
	private ArrayList<AnnualcardListData> rebuildData(List<AnnualcardListData> annualcardList2) {
		// Builds one entry per car known to CarManager, in car order, with the car whose
		// is_default is 1 moved to the front. Example: cars X and Y (default), with a card only
		// for X, give [Y placeholder, X card].
		ArrayList<AnnualcardListData> list = new ArrayList<>();
		for (int j = 0; j < CarManager.getManager().cars.size(); j++) {
			MyCarListData carListData = CarManager.getManager().cars.get(j);

			boolean findHaveAnnualCard = false;
			for (int i = 0; i < annualcardList2.size(); i++) {
				AnnualcardListData annualcarCard = annualcardList2.get(i);
				if (carListData.car_license.equals(annualcarCard.car_license)){
					findHaveAnnualCard = true;

					if (carListData.is_default == 1){
						list.add(0, annualcarCard);
					}else {
						list.add(annualcarCard);
					}
				}
			}
			if (!findHaveAnnualCard) {
				AnnualcardListData carInfo = new AnnualcardListData();
				carInfo.car_logo_url = carListData.car_brand_logo;
				carInfo.car_license = carListData.car_license;
				// Placeholders for cars without a card take default_car_id as their car id and an
				// empty item list.
				carInfo.jekun_user_car_id = carListData.default_car_id;
				carInfo.items = new ArrayList<>();
				if (carListData.is_default == 1){
					list.add(0, carInfo);
				}else {
					list.add(carInfo);
				}
			}	
		}
		return list;
	}
	
	private void loadCarList() {
		// Called when the user has no annual card entries; it finds the default car to show
		// instead.
		mRequest = NetRequest.getUserCarList(carListUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {				
				JSONObject jsonObject;
				try {
					// A response that is not valid JSON is dropped after printing the stack trace.
					jsonObject = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				String result = jsonObject.optString("success");
				Gson gson = new Gson();
				if(result.equals("true")){
					MyCarListType myCarListType = gson.fromJson(response, MyCarListType.class);
					List<MyCarListData> data = myCarListType.data;
					if (data!= null&&data.size()>0) {
						// Only the car with is_default 1 is used; if no car is default, nothing on
						// screen changes.
						for (int i = 0; i < data.size(); i++) {
							if (data.get(i).is_default == 1) {
								jekun_user_car_id = data.get(i).id;
								car_license = data.get(i).car_license;
								car_logo = data.get(i).car_brand_logo;
								tv_car_license.setText(car_license);
								ImageUtil.displayImage(car_logo, iv_car_logo, MyAnnualcardListActivity.this);
								// checkHasAnnualcard then decides between the item list and the
								// empty view for this car.
								checkHasAnnualcard(jekun_user_car_id);
								break;
							}
						}
					}else{//没有车辆，跳到添加车辆页面
						Intent intent = new Intent(MyAnnualcardListActivity.this, ModifyCarActivity.class);
						intent.putExtra("tag", 8);
						intent.putExtra("status", 0);
						intent.putExtra("hasCar", false);
						// The new car comes back in the "carData" extra under ADD_CAR.
						startActivityForResult(intent, ADD_CAR);
					}
				}else {//错误处理
					ErrorType errorType = gson.fromJson(response, ErrorType.class);
					ErrorData data = errorType.data;
					// A 401 status sends the user to log in. Other errors are stored through
					// ErrorInfoManage and their message is shown.
					if (data.status.equals("401")) {
						Toast.makeText(MyAnnualcardListActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(MyAnnualcardListActivity.this, LoginActivity.class);
						startActivity(intent);
					} else {
						// 错误日志存储
						ErrorInfoManage.get(MyAnnualcardListActivity.this,
								"MyAnnualcardListActivity",data.message, "v1/user-cars", "");
						Toast.makeText(MyAnnualcardListActivity.this, data.message, Toast.LENGTH_SHORT).show();
					}		
				}	
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(MyAnnualcardListActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that carry no data intent are ignored, leaving the current car in place.
		if (data != null) {
			if (requestCode == SELECT_CAR) {
				MyCarListData carData  = (MyCarListData) data.getSerializableExtra("carData");
				if (carData!=null) {
					car_license = carData.car_license;
					jekun_user_car_id = carData.id;
					tv_car_license.setText(car_license);
					car_logo = carData.car_brand_logo;
					ImageUtil.displayImage(car_logo, iv_car_logo, MyAnnualcardListActivity.this);
					checkHasAnnualcard(jekun_user_car_id);
				}
				
			}else if (requestCode == ADD_CAR) {// 添加爱车
				// The added car becomes the current car, and its card status is looked up the same
				// way as for a picked car.
				MyCarListData carData  = (MyCarListData) data.getSerializableExtra("carData");
				jekun_user_car_id = carData.id;
				car_license = carData.car_license;
				car_logo = carData.car_brand_logo;
				ImageUtil.displayImage(car_logo, iv_car_logo, MyAnnualcardListActivity.this);
				checkHasAnnualcard(jekun_user_car_id);
			}
		}
	}
	
	/**
	 * 检查当前车辆是否有年卡
	 */
	private void checkHasAnnualcard(String jekun_user_car_id) {
		// A linear search by car id: each non-matching entry before the match shows the empty
		// view, and the match then overrides it. Example: entries [A, B] and id B. At index 0 the
		// empty view is shown; at index 1 B's items are shown. With no match the empty view
		// remains.
		if (annualcardList != null && annualcardList.size() > 0) {
			for (int i = 0; i < annualcardList.size(); i++) {
				if (annualcardList.get(i).jekun_user_car_id.equals(jekun_user_car_id)) {
					// Set even when the matched car has no items, so vendor changes are stored on
					// that car's entry.
					carInfoPosition = i;
					if (annualcardList.get(i).items!=null) {
						if (annualcardList.get(i).items.size() > 0) {
							annualcardItems.clear();
							annualcardItems.addAll(annualcardList.get(i).items);
							mAdapter.notifyDataSetChanged();
							// Restores the vendor saved for this car, keeping the one-vendor rule
							// across car switches.
							vendorId = annualcardList.get(i).vendorId;
							car_license = annualcardList.get(i).car_license;
							car_logo = annualcardList.get(i).car_logo_url;
							tv_car_license.setText(car_license);
							ImageUtil.displayImage(car_logo, iv_car_logo, MyAnnualcardListActivity.this);
							mListView.setVisibility(View.VISIBLE);
							tv_appoint.setVisibility(View.VISIBLE);
							rl_no_data.setVisibility(View.GONE);
						}else{
							mListView.setVisibility(View.GONE);
							tv_appoint.setVisibility(View.GONE);
							rl_no_data.setVisibility(View.VISIBLE);
						}
						break;
					}else{
						mListView.setVisibility(View.GONE);
						tv_appoint.setVisibility(View.GONE);
						rl_no_data.setVisibility(View.VISIBLE);
						break;
					}
				}else{
					mListView.setVisibility(View.GONE);
					tv_appoint.setVisibility(View.GONE);
					rl_no_data.setVisibility(View.VISIBLE);
				}	
			}
		}else{
			mListView.setVisibility(View.GONE);
			tv_appoint.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 更新套餐包购买选择状态
	 * 
	 * @param clickPosition
	 * @param isClick
	 */
	public void updateBuyStatus(int clickPosition, boolean isClick) {
		// Items that share the clicked item's non-empty group code are set to its selected state.
		// Example: items 0 and 2 both have group "g", so selecting item 0 also selects item 2.
		// Items with a null or empty group code only change themselves, through the caller's
		// toggle.
		String group_code = annualcardItems.get(clickPosition).group_code;
		if (group_code != null&& !group_code.equals("")) {
			for (int i = 0; i < annualcardItems.size(); i++) {
				if (isClick) {
					if (annualcardItems.get(clickPosition).group_code.equals(annualcardItems.get(i).group_code)){
						annualcardItems.get(i).isSelected = true;
					}
				} else {
					if (annualcardItems.get(clickPosition).group_code.equals(annualcardItems.get(i).group_code)){
						annualcardItems.get(i).isSelected = false;
					}
				}
			}
		}	
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取条目被选中的数量
	 * 
	 * @return
	 */
	private int getSelectedAnnualCardItemCount() {
		// Counts selected rows; booking is allowed only when this is above zero.
		int selectedCount = 0;
		for (int i = 0; i < annualcardItems.size(); i++) {
			if (annualcardItems.get(i).isSelected) {
				selectedCount++;
			}
		}
		return selectedCount;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling keeps the listeners of the latest request from running after the screen
		// stops; earlier requests are not tracked.
		if (mRequest != null) {
			mRequest.cancel();
		}

	}
	
	private BroadcastReceiver MyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A card update and a successful login both reload the list; other actions are matched
			// here but only the registered ones reach this receiver.
			if ("finishAnnualCard".equals(intent.getAction())) {
				finish();
			} else if ("updateAnnualCardList".equals(intent.getAction())) {
				loadAnnualcardList();
			} else if ("loginSuccess".equals(intent.getAction())) {
				loadAnnualcardList();
			} else if ("reLoadUrl".equals(intent.getAction())) {
				finish();
			}
		}
	};
	
	@Override
    public void onDestroy() {
    	super.onDestroy();
       // Pairs with the registration made in onCreate, so the receiver does not outlive the
       // activity.
       unregisterReceiver(MyReceiver);
    }

}
