/*
 * Store picker that loads a paged store list from one of several server endpoints, chosen by the
 * "tag" extra, and hands the chosen store back to the caller. onCreate reads the intent extras,
 * sets up the refresh layout and views, then requests page 1 while the user coordinates are still
 * 0; a later location fix stores the coordinates and requests again. Tapping a row records it as
 * the selection in shared fields, except that rows flagged is_fn "1" open a mini-program dialog
 * instead. The confirm button returns those fields with result code 11, and the search button
 * opens SearchActivity, whose result highlights a matching loaded row. Pull-to-refresh and
 * load-more share page and page_count, and both call loadStoreList.
 */
package com.jalvano.chebaoapp.activity.common;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.NaviLatLng;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.my.GotoFnStoreDialogFragment;
import com.jalvano.chebaoapp.adapter.SelectStoreAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.bgaRefresh.BGAMeiTuanRefreshViewHolder;
import com.jalvano.chebaoapp.bgaRefresh.BGARefreshLayout;
import com.jalvano.chebaoapp.business.amap.AmapLocationModule;
import com.jalvano.chebaoapp.control.TTSController;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.StoreListData;
import com.jalvano.chebaoapp.model.StoreListType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.MiniProgramUtils;
import com.jalvano.chebaoapp.utils.StartNaviConfig;
import com.jalvano.chebaoapp.utils.StringUtil;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class SelectStoreActivity extends BaseActivity implements View.OnClickListener,
        BGARefreshLayout.BGARefreshLayoutDelegate{
    private static final String TAG = "SelectStoreActivity";
	private Context context;
	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.btn_sure)
	private Button btn_sure;
	@ViewInject(R.id.btn_right)
	private Button btn_search;
	/**
	 * Request code for SearchActivity, matched again in onActivityResult.
	 */
	private final static int STORE_SEARCH=2;

	@ViewInject(R.id.lv_shop)
	private ListView listView;

	/**
	 * Left empty until initView builds it from the server base address; loadStoreList picks one of
	 * these URLs by tag.
	 */
	private String storeListUrl = "";
	private String packageStoreListUrl = "";        //体验卡商品套餐所用定制门店列表
	private String annualcardStoreListUrl = "";    //申请年卡定制门店列表
	private String annualcardOrderSelectStoreUrl = ""; //年卡服务直接进入的选择门店
	private String common_store_list_url = "";
	@ViewInject(R.id.bgaRefresh)
	private BGARefreshLayout mBGARefreshLayout;

	private Request mRequest;

	private NaviLatLng mStartPoint ;
	private NaviLatLng mEndPoint ;
	private ProgressDialog mProgressDialog;

	private List<NaviLatLng> mStartPoints=new ArrayList<NaviLatLng>();
	private List<NaviLatLng> mEndPoints=new ArrayList<NaviLatLng>();
	private AMapNavi mAmapNavi;
	private AMapNaviListener mAmapNaviListener;
	private AmapLocationModule locationModule;

	/**
	 * Stay 0 until a location fix arrives, so the first request, the search screen and the
	 * navigation dialog all receive 0,0 before that.
	 */
	private double user_longitude = 0;
	private double user_latitude = 0;

	private List<StoreListData> storeList = new ArrayList<StoreListData>();
	/**
	 * Current selection, seeded from the intent (possibly null) and overwritten by row taps or
	 * search results; the confirm button requires both id and name to be non-empty.
	 */
	private String store_id = "";
	private String store_name = "";
	private String distance = "";
	private String vendor_id = "";   //商户id
	private SelectStoreAdapter mAdapter;
	/**
	 * page is bumped by load-more and reset to 1 by refresh; a response for page 1 replaces the
	 * list, while any later page is appended.
	 */
	private int per_page = 20;    //每页加载多少条
	private int page = 1; //下拉加载多少页，默认1
	private int page_count = 1; //记录服务器返回的总页数就放在这个里边
	/**
	 * loadStoreList handles tags 0 to 5; any other value leaves the request URL empty.
	 */
	private int tag = 0;    //0 = 优惠门店列表   1 =  体验卡商品门店列表
	private String cart_ids = "";     //优惠门店列表用
	private String package_id = "";   //体验卡商品门店列表用
	private String service_id = "";   //体验卡商品门店列表用
	private String goods_list = "";   //优惠门店列表用
	/**
	 * Not reassigned in this class, so every request sends from=2 and type=1; paramsType comes
	 * from the intent and defaults to 1.
	 */
	private int from = 2;
	private int type = 1;
	private int paramsType = 1;
	private String address;
	private String annual_card_recommend_id = "";//年卡商品定制
	private String jekun_user_car_id="";//增加车辆对应的车型
	private String activity_package_id="";//从商城商品套餐对应门店列表进入所需要增加的参数
	private LoadingDialog defineProgressDialog;

	private String recommended_store_id = ""; // 指定默认选中的门店
	/**
	 * Vendor filter taken from the intent and sent with every list request and search; vendor_id,
	 * by contrast, is the selected row's vendor and is returned as the result.
	 */
	private String vendorId = ""; // 商户id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_store_list);
		ViewUtils.inject(this);
		context = this;
		store_id = getIntent().getStringExtra("store_id");
		store_name = getIntent().getStringExtra("store_name");
		tag = getIntent().getIntExtra("tag", 0);    //0 = 优惠门店列表   1 =  体验卡商品门店列表
		cart_ids = getIntent().getStringExtra("cart_ids");
		package_id = getIntent().getStringExtra("package_id");
		service_id = getIntent().getStringExtra("service_id");
		activity_package_id = getIntent().getStringExtra("activity_package_id");
		goods_list = getIntent().getStringExtra("goods_list");
		paramsType=getIntent().getIntExtra("paramsType",1);
		annual_card_recommend_id = getIntent().getStringExtra("annual_card_recommend_id");
		jekun_user_car_id = getIntent().getStringExtra("jekun_user_car_id");
		recommended_store_id = getIntent().getStringExtra("recommended_store_id");

		vendorId = getIntent().getStringExtra("vendor_id");
		// A missing or empty extra becomes "", so the request and the search intent always get a
		// non-null value.
		if(!StringUtil.isNotEmpty(vendorId)) {
			vendorId = "";
		}
		Log.i(TAG, "onCreate: "+vendorId);

		// initView must run before loadStoreList because it builds the endpoint URLs; otherwise
		// the first request would go to an empty URL.
		initRefreshLayout();
		initView();

		loadStoreList();
	}

	/**
	 * 初始化BGARefreshLayout
	 */
	private void initRefreshLayout() {
		mBGARefreshLayout.setDelegate(this);
		// 设置刷新样式
		BGAMeiTuanRefreshViewHolder bgaMeiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(this, true);
		// 设置下拉刷新和上拉加载更多的样式
		mBGARefreshLayout.setRefreshViewHolder(bgaMeiTuanRefreshViewHolder);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {

		locationModule = new AmapLocationModule(context);
		locationModule.callback = new AmapLocationModule.AmapLocationModuleCallback() {

			@Override
			public void onRequestLocationSuccess(double longitude, double latitude) {
				// NaviLatLng takes latitude first, so the callback's (longitude, latitude) order
				// is swapped here.
				mStartPoint = new NaviLatLng(latitude,longitude);
				mStartPoints.clear();
				mStartPoints.add(mStartPoint);
				user_latitude = latitude;
				user_longitude = longitude;
				// Requests again with the same page value, now sending the real coordinates
				// instead of 0,0.
				loadStoreList();
			}

			@Override
			public void onRequestLocationFail() {
				// With fine-location permission granted, a failed fix falls back to the module's
				// alternative locating; without it, the user only sees a toast.
				if (EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
					locationModule.alternativeLocation();
				} else {
					Toast.makeText(context, "无法获取您的位置信息", Toast.LENGTH_SHORT).show();
				}
			}
		};
		locationModule.setAlternativeLocationCallBack(new AmapLocationModule.AlternativeLocationCallBack() {
			@Override
			public void AlternativeLocationFial() {
				Toast.makeText(context, "无法获取您的位置信息", Toast.LENGTH_SHORT).show();
			}
		});

		storeListUrl = CustomConfig.getServerip() + "/stores";
		packageStoreListUrl = CustomConfig.getServerip() + "/package-store-daily/store-count";
		annualcardStoreListUrl = CustomConfig.getServerip() + "/order/annual-card-apply-store-list";
		annualcardOrderSelectStoreUrl = CustomConfig.getServerip2() + "/v2/order-stores";
		common_store_list_url = CustomConfig.getServerip2() + "/v2/order/store";
		tv_title.setText("选择门店");
		btn_back.setVisibility(View.VISIBLE);
		btn_search.setBackgroundResource(R.drawable.store_search_selector);
		btn_search.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		btn_search.setOnClickListener(this);

		// The adapter is given the same storeList instance that the response handler clears and
		// fills, so notifyDataSetChanged is enough to show new rows.
		mAdapter = new SelectStoreAdapter(this, storeList, store_id, recommended_store_id);
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View viewe, int position, long id) {
				StoreListData storeListData = (StoreListData) parent.getAdapter().getItem(position);
				if(storeListData != null) {
					// 对于 副牛门店需要特殊处理
					if(StringUtil.isNotEmpty(storeListData.is_fn) && storeListData.is_fn.equals("1")) {
						gotoMiniProgram(storeListData);
					}else {
						onSelectStore(parent, storeListData);
					}
				}
			}
		});
	}

	/**
	 * Shows the dialog at once through showNow; only its confirm callback opens the mini program,
	 * using the row's app id and path, and then closes the dialog.
	 */
	private void gotoMiniProgram(StoreListData data) {
		GotoFnStoreDialogFragment gotoFnStoreDialogFragment = new GotoFnStoreDialogFragment();
		gotoFnStoreDialogFragment.callback = new GotoFnStoreDialogFragment.GotoFnStoreCallback() {
			@Override
			public void onGotoFnStore() {
				// 跳转到副牛小程序
				MiniProgramUtils.gotoFnStore(SelectStoreActivity.this, data.mini_origin_appid, data.mini_path);
				gotoFnStoreDialogFragment.dismiss();
			}
		};
		gotoFnStoreDialogFragment.showNow(getSupportFragmentManager(), "goto_fn");
	}

	private void onSelectStore(AdapterView<?> parent, StoreListData storeListData) {
		// For tag 1, a row with service_total_calc of 0 or less disables the confirm button and
		// returns before the selection fields change. The fields therefore still hold any earlier
		// pick, but it cannot be confirmed until an open store is tapped, which re-enables the
		// button.
		if (tag == 1 && storeListData.service_total_calc <= 0) {
			Toast.makeText(this, "预约已满", Toast.LENGTH_SHORT).show();
			btn_sure.setBackgroundResource(R.drawable.btn_cant_appoint);
			btn_sure.setEnabled(false);
			btn_sure.setClickable(false);
			return;
		} else {
			btn_sure.setBackgroundResource(R.drawable.common_button_selector);
			btn_sure.setEnabled(true);
			btn_sure.setClickable(true);
		}

		// The same adapter as mAdapter; setStoreId marks the tapped row and the notify call
		// redraws the highlight.
		SelectStoreAdapter adapter = (SelectStoreAdapter) parent.getAdapter();
		adapter.setStoreId(storeListData.store_id);
		mAdapter.notifyDataSetChanged();
		store_id = storeListData.store_id;
		vendor_id = storeListData.vendor_id;
		store_name = storeListData.store_name;
		// Stored as text because it is returned as a string extra.
		distance = String.valueOf(storeListData.distance);
		address = storeListData.address;
	}

	/**
	 * 初始化高德导航。
	 */
	private void initVideo() {
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mAmapNavi = AMapNavi.getInstance(this);
		TTSController mTtsManager = TTSController.getInstance(getApplicationContext());
		mTtsManager.init();
		AMapNavi.getInstance(getApplicationContext()).setAMapNaviListener(mTtsManager);
	}

	/**
	 * 请求门店列表
	 */
	private void loadStoreList() {
		String url = "";
		String includes = "";
		// Wraps the comma-separated ids in brackets, so "12,15" is sent as "[12,15]"; a null or
		// empty value sends "".
		if (cart_ids != null && !cart_ids.equals("")) {
			includes = "[" + cart_ids + "]";
		}
		if (tag == 0) {			//优惠门店列表
			url = storeListUrl;

		} else if (tag == 1) {    //体验卡商品列表
			url = packageStoreListUrl;

		} else if (tag == 2) {  //优惠券选择子服务时，进入门店列表时所用
			url = common_store_list_url;

		} else if (tag == 3) {  //年卡订单进入
			// Tag 3 rebuilds this URL on every load, so it points at the same /v2/order/store path
			// as common_store_list_url rather than the /v2/order-stores value set in initView.
			annualcardOrderSelectStoreUrl = CustomConfig.getServerip2() + "/v2/order/store";
			url = annualcardOrderSelectStoreUrl;
		} else if (tag == 4) { //申请年卡服务选择门店

			url = annualcardStoreListUrl;
		} else if (tag == 5) { //指定门店小程序进入的

			url = common_store_list_url;
		}

		// loading框已显示时不再重复弹出
		if (defineProgressDialog == null || !defineProgressDialog.isShowing()) {
			defineProgressDialog = LoadingDialog.show(this, "加载中...", true, null);
		}

		mRequest = NetRequest.storeList(this, url, tag, user_longitude, user_latitude,
				includes, package_id, service_id, goods_list, from, type, jekun_user_car_id, annual_card_recommend_id,
				paramsType, activity_package_id, vendorId, page, per_page,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Stops whichever indicator is active, load-more or pull-to-refresh,
						// before the body is parsed, so both stop even when parsing fails.
						if(mBGARefreshLayout != null) {
							if (mBGARefreshLayout.isLoadingMore()) {
								mBGARefreshLayout.endLoadingMore();
							} else {
								mBGARefreshLayout.endRefreshing();
							}
						}
						if (defineProgressDialog != null && defineProgressDialog.isShowing()) {
							defineProgressDialog.dismiss();
						}

						JSONObject res;
						Gson gson = new Gson();
						// A body that is not JSON is logged and dropped, leaving the list
						// unchanged.
						try {
							res = new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						// optString yields "" for a missing key and "true" for a JSON boolean
						// true, so only a success value of true reaches the list-update branch.
						if (res.optString("success").equals("true")) {
							StoreListType storeListType = gson.fromJson(response, StoreListType.class);
							List<StoreListData> storeLists = storeListType.data;
							// Saved for onBGARefreshLayoutBeginLoadingMore, which stops paging
							// once page exceeds this value.
							page_count = storeListType.page_count;

							// An empty or null page changes nothing, so even a page-1 refresh with
							// no results keeps the rows that were already shown.
							if (storeLists != null && storeLists.size() > 0) {
								if (page == 1) {//重置列表
									storeList.clear();
								}
								storeList.addAll(storeLists);

								mAdapter.notifyDataSetChanged();
							}
						} else {
							// Error bodies are parsed as ErrorType; the message is shown as a
							// toast and then reported with an endpoint label chosen by tag, and
							// tag 5 reports an empty label.
							String url1="";
							ErrorType type2 = gson.fromJson(response, ErrorType.class);
							ErrorData errorData = type2.data;
							Toast.makeText(SelectStoreActivity.this, errorData.message, Toast.LENGTH_SHORT).show();
							if (tag==0) {//优惠门店
								url1 = "v1/stores";
							} else if (tag == 1) {
								url1 = "v1/order/store_list";
							} else if (tag == 2) {
								url1 = "v2/order-stores";
							} else if (tag == 3) {
								url1 = "v1/order/annual-card-apply-store-list";
							} else if (tag == 4) {
								url1 = "v2/order-stores";
							}
							ErrorInfoManage.get(SelectStoreActivity.this, TAG, errorData.message, url1, "");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Transport failures close the loading dialog, stop the refresh indicators
						// and show the generic request-error string.
						if (defineProgressDialog != null && defineProgressDialog.isShowing()) {
							defineProgressDialog.dismiss();
						}
						if(mBGARefreshLayout != null) {
							if (mBGARefreshLayout.isLoadingMore()) {
								mBGARefreshLayout.endLoadingMore();
							} else {
								mBGARefreshLayout.endRefreshing();
							}
						}
						showToast(getResources().getString(R.string.request_error));
					}
				});
	}


	public void startNavi(double lat, double lnt, String endKey){
		// Starts the navigation dialog from the user's last known position, which is 0,0 before
		// any location fix, to the given target.
		StartNaviConfig.getInstance().showNaviDialog(context,endKey,user_latitude,user_longitude,lat,lnt);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.btn_sure:
				if (store_id == null || store_id.equals("") || store_name == null || store_name.equals("")) {
					showToast("请选择门店");
					return;
				}

				Intent intent = new Intent();
				intent.putExtra("store_id", store_id);
				intent.putExtra("vendor_id", vendor_id);  //商户id
				intent.putExtra("store_name", store_name);
				intent.putExtra("distance", distance);
				intent.putExtra("address", address);
				// The caller reads result code 11 along with the five extras above; distance and
				// address are set only by a row tap.
				setResult(11, intent);
				finish();
				break;
			case R.id.btn_right:
				Intent it = new Intent(this, SearchActivity.class);
				it.putExtra("tag", 1);
				it.putExtra("latitude",user_latitude);
				it.putExtra("longitude",user_longitude);
				it.putExtra("vendor_id",vendorId);
				// Tag 0 is sent to the search screen as type 1 and every other tag is passed
				// through as it is, so tag 3 becomes type 3.
				it.putExtra("type", tag == 0 ? 1:tag);
				it.putExtra("goods_list", goods_list);
				it.putExtra("cart_ids", cart_ids);
				startActivityForResult(it, STORE_SEARCH);
				break;

			default:
				break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Back-navigating out of the search screen delivers no data, and then nothing changes.
		if (data==null) return;

		switch (requestCode) {
			case STORE_SEARCH:
				// A search result is applied only if the same store id is among the rows already
				// loaded; it then updates only store_id and store_name, while vendor_id, distance
				// and address keep the values from the last row tap.
				StoreListData storeData=(StoreListData)data.getSerializableExtra("storeData");
				if (storeData!=null && storeList!=null && storeList.size()>0){
					for (int i=0;i<storeList.size();i++){
						if (storeData.store_id.equals(storeList.get(i).store_id)){
							store_id=storeData.store_id;
							store_name=storeData.store_name;
							listView.smoothScrollToPosition(i);
							mAdapter.setStoreId(storeData.store_id);
							mAdapter.notifyDataSetChanged();
							break;
						}
					}

				}
				break;


		}
	}

	private void dissmissProgressDialog(){
		if (mProgressDialog != null){
			mProgressDialog.dismiss();
		}
	}

	/**
	 * One dialog instance is reused across calls and reconfigured each time before it is shown.
	 */
	public void showProgressDialog(){

		if (mProgressDialog == null)
			mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setMessage("线路规划中");
		mProgressDialog.show();

	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling the pending Volley request when the screen stops keeps its listeners from
		// firing after the user leaves.
		if(mRequest != null) {
			mRequest.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the shared navigation instance that initVideo obtains.
		AMapNavi.getInstance(this).destroy();
		if(mAmapNavi != null) {
			mAmapNavi = null;
		}
		if (defineProgressDialog != null && defineProgressDialog.isShowing()) {
			defineProgressDialog.dismiss();
			defineProgressDialog = null;
		}
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Resetting to page 1 makes the next successful response clear the list before adding
		// rows.
		page = 1;
		loadStoreList();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// page is bumped before the check: with page_count 3 and page 3, page becomes 4, a toast
		// appears and false is returned. page then stays past page_count, so later attempts stop
		// here as well until a refresh resets it.
		page++;
		if (page > page_count) {
			Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
			mBGARefreshLayout.endLoadingMore();
			return false;
		}
		loadStoreList();
		return true;
	}

	/**
	 * Intent key for the package id read in onCreate.
	 */
	public static final String ACTIVITY_PACKAGE_ID = "activity_package_id"; // 礼包ID

	/**
	 * 用于判断Activity 是否可用
	 */
	private boolean isValidContext(Context c) {
		// The cast throws for a Context that is not an Activity; for an Activity, false is
		// returned only while it is finishing.
		Activity a = (Activity) c;
		if (a.isFinishing()) {
			return false;
		}
		return true;
	}
}
