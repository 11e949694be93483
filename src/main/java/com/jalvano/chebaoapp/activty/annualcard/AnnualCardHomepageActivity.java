/*
 * Annual-card home screen with two modes, chosen by the tag extra. Mode 0 shows the purchase
 * layout, loads the total amount and the recommendation list, and keeps the car id, license and
 * logo to pass on when ordering. Mode 1 shows the owned-card layout and loads one card's details,
 * including its service items. Requests go through NetRequest and fill views in their callbacks,
 * and every callback dismisses the single loading dialog. Broadcasts from other screens can close
 * this one or reload the recommendations or the card details. Leaving through back or car
 * selection broadcasts requestCarlist with the license shown on screen.
 */
package com.jalvano.chebaoapp.activty.annualcard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.AnnualCardItemAdapter;
import com.jalvano.chebaoapp.adapter.AnnualCardRecommendAdapter;
import com.jalvano.chebaoapp.model.AnnualCardCategoriesData;
import com.jalvano.chebaoapp.model.AnnualCardInfoType;
import com.jalvano.chebaoapp.model.AnnualCardRecommend;
import com.jalvano.chebaoapp.model.AnnualCardsItems;
import com.jalvano.chebaoapp.model.AnnualcardDetailType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.parser.SuperParser;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.MyListView;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/*
 * 年卡主页面
 */
public class AnnualCardHomepageActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.top_title)
	private TextView titleView;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.btn_right)
	private Button rightButton;
	@ViewInject(R.id.swipyrefreshlayout)
	SwipyRefreshLayout refreshLayout;
	@ViewInject(R.id.mylistView)
	MyListView cardListView;
	@ViewInject(R.id.tv_buy_number)
	TextView buyNumberView;
	@ViewInject(R.id.recommend_lv)
	MyListView recommendListView;
	@ViewInject(R.id.tv_annualcard_total_money)
	TextView totalMoneyView;
	@ViewInject(R.id.iv_car_logo)
	RoundCornerImageView carLogoView;
	@ViewInject(R.id.iv_order_annualcard)
	private ImageView orderImageView;
	@ViewInject(R.id.ll_has_buy_annualcard)
	private LinearLayout hasBuyLayout;
	@ViewInject(R.id.ll_has_no_buy_annualcard)
	private LinearLayout noBuyLayout;
	@ViewInject(R.id.tv_car_license)
	TextView carLicenseView;
	@ViewInject(R.id.tv_end_time)
	TextView endTimeView;
	@ViewInject(R.id.ll_annualcard_treaty)
	private LinearLayout treatyLayout;
	@ViewInject(R.id.tv_annualcard_treaty)
	private TextView treatyView;
	@ViewInject(R.id.ll_select_car)
	private LinearLayout selectCarLayout;

	LoadingDialog progressDialog;

	AnnualCardItemAdapter cardAdapter;
	AnnualCardRecommendAdapter recommendAdapter;

	private String annualCardsUrl = "";
	private String recommendUrl = "";
	private String infoUrl = "";
	private String detailBaseUrl = "";
	private String userCarsUrl = "";
	
	List<AnnualCardCategoriesData> categories = new ArrayList<AnnualCardCategoriesData>();
	/**
	 * Items of the last loaded card detail. The card list's click handler indexes into this list
	 * by position, so it must match what cardAdapter shows.
	 */
	List<AnnualCardsItems> cardItems = new ArrayList<AnnualCardsItems>();
	
	/**
	 * Id of the card shown in mode 1; the right button passes it to the usage-notes screen. It
	 * stays empty in mode 0.
	 */
	String annualCardId = "";
	
	/**
	 * Filled from the launching intent only in mode 0, by showBuyLayout, and forwarded to the
	 * order screen.
	 */
	String carLogo = "";
	String userCarId = "";
	String carLicense = "";

	/**
	 * Mode read from the tag extra. It is -1 when the extra is absent, and then neither branch in
	 * initData runs, so no data is requested.
	 */
	int pageTag = -1;

	DisplayImageOptions displayOptions = DisplayImageOptions.createSimple();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_hasbuy_homepage);
		ViewUtils.inject(this);

		registerReceivers();
		initData();
	}
	
	private void registerReceivers() {
		// One receiver is registered once per action. The single unregisterReceiver call in
		// onDestroy removes all four registrations.
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishHome");
		registerReceiver(receiver, filter);
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("recommendAnnualcard");
		registerReceiver(receiver, filter1);
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("annualcardDetail");
		registerReceiver(receiver, filter2);
		IntentFilter filter3 = new IntentFilter();
		filter3.addAction("requestAnnualList");
		registerReceiver(receiver, filter3);
	}

	private void initData() {
		annualCardsUrl = CustomConfig.getServerip(this)
				+ "/annual-cards?expand=items";
		recommendUrl = CustomConfig.getServerip(this)
				+ "/annual-card-recommend";
		infoUrl = CustomConfig.getServerip(this)
				+ "/annual-card/info";
		detailBaseUrl = CustomConfig.getServerip(this)
				+ "/annual-cards/";
		userCarsUrl = CustomConfig.getServerip(this)
				+ "/user-cars";
		
		pageTag = getIntent().getIntExtra("tag", -1);
		// Shown once, before either mode's requests start; each response or error callback
		// dismisses it.
		progressDialog = LoadingDialog.show(this, "加载中...", true, null);

		if (pageTag == 0) {
			showBuyLayout();
			requestAnnualCardInfo();
			requestRecommendList();   //请求推荐
		} else if (pageTag == 1) {
			showHasBuyLayout();
			// 已购买年卡：加载年卡详情
			annualCardId = getIntent().getStringExtra("annualcard_id");
			requestAnnualCardDetail(annualCardId);
		}

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		treatyLayout.setOnClickListener(this);
		selectCarLayout.setOnClickListener(this);
		
		// setFlags replaces the paint's whole flag set with only the underline flag, which is why
		// anti-aliasing is switched back on in the next line.
		treatyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); //下划线
		treatyView.getPaint().setAntiAlias(true);//抗锯齿  
		
		orderImageView.setOnClickListener(this);
		rightButton.setBackgroundResource(R.drawable.annualcard_notes_selector);
		rightButton.setOnClickListener(this);
		
		// cardAdapter is made from each detail response's items; until the first one the list
		// has no adapter.
		cardListView.setAdapter(cardAdapter);
		// Opens the package detail page for the tapped item, passing the item's name and its self
		// link as the URL. The size check ignores taps when no items are loaded.
		cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(cardItems != null && cardItems.size() > 0) {
					String packageName = cardItems.get(position).getPackage_name();
					String detailUrl = cardItems.get(position).get_links().getSelf().getHref();
					Intent intent = new Intent(AnnualCardHomepageActivity.this, AnnualCardDetailActivity.class);
					intent.putExtra("package_name", packageName);
					intent.putExtra("detail_url", detailUrl);
					startActivity(intent);
				}
			}
		});
		
		// Opens the activity page for the tapped recommendation through its detail link.
		// recommendAdapter is set only after the first recommendation response, and the list has
		// no rows before then.
		recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<AnnualCardRecommend> list = recommendAdapter.getList();
				if(list != null && list.size() > 0) {
					String url = list.get(position).getLinkTo().getDetail().getHref();
					Intent intent = new Intent(AnnualCardHomepageActivity.this, AnnualCardActDetailActivity.class);
					intent.putExtra("activity_url", url);
					startActivity(intent);
				}
			}
		});
		
		// A pull in either direction reloads only the recommendation list, not the card details.
		refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection dir) {
				requestRecommendList();
			}
		});
		
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action names match the four registered filters; any other action is ignored.
			if(action.equals("finishHome")) {
				finish();
			} else if(action.equals("recommendAnnualcard")) {  //刷新推荐列表
				requestRecommendList();
			} else if(action.equals("annualcardDetail")) {  //刷新年卡详情
				// The id is read again from the intent that started this activity, not from the
				// broadcast, so a reload always fetches the card this screen was opened with.
				Intent intent2 = getIntent();
				annualCardId = intent2.getStringExtra("annualcard_id");
				requestAnnualCardDetail(annualCardId);
			} else if(action.equals("requestAnnualList")) {
				requestRecommendList();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select_car:  //选择车辆
			// Both the select-car row and the back button send the license currently on screen
			// through requestCarlist before closing. In mode 0, no code in this class sets that
			// text view.
			Intent intent = new Intent();
			intent.setAction("requestCarlist");
			intent.putExtra("car_license", carLicenseView.getText().toString());
			sendBroadcast(intent);
			finish();
			break;
		case R.id.ll_annualcard_treaty:  //年卡协议
			startActivity(new Intent(this, Card_AgreementActivity.class));
			break;
		case R.id.iv_order_annualcard:  //订购年卡
			Intent intent1 = new Intent(AnnualCardHomepageActivity.this, SelectAnnualCardServiceAcitivity.class);
			// Sends an empty recommend_id plus the car id, license and logo kept by showBuyLayout;
			// in mode 1 those car fields remain empty strings.
			intent1.putExtra("recommend_id", "");
			intent1.putExtra("jekun_user_car_id", userCarId);
			intent1.putExtra("car_license", carLicense);
			intent1.putExtra("car_logo", carLogo);
			startActivity(intent1);
			break;
		case R.id.back:
			Intent intent2 = new Intent();
			intent2.setAction("requestCarlist");
			intent2.putExtra("car_license", carLicenseView.getText().toString());
			sendBroadcast(intent2);
			finish();
			break;
		case R.id.btn_right:
			Intent intent3 = new Intent(AnnualCardHomepageActivity.this, AnnualcardUseNotesActivity.class);
			intent3.putExtra("annualcard_id", annualCardId);
			startActivity(intent3);
			break;
		}
	}
	
    /**
     * Only the latest request of each kind is kept, so onDestroy cancels only that one.
     */
    private Request recommendRequest, infoRequest, detailRequest;
    
    final void requestRecommendList() {
    	recommendRequest = NetRequest.annualCardrecommend(this, recommendUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String json) {
				Gson gson = new Gson();
				// The body is parsed twice. It is first read into SuperParser to test whether
				// success equals the string "true", and then its data array is read into a
				// recommendation list. Any other success value hands a null list to the adapter.
				List<AnnualCardRecommend> response = "true".equals(gson.fromJson(json, SuperParser.class).success) ? gson.<List<AnnualCardRecommend>>fromJson(JsonParser.parseString(json).getAsJsonObject().get("data"), new TypeToken<List<AnnualCardRecommend>>(){}.getType()) : null;
				if(progressDialog != null)  progressDialog.dismiss();

				// The adapter is created on the first response and refilled on later ones;
				// setAdapter is called again each time.
				if(recommendAdapter == null) {
					recommendAdapter = new AnnualCardRecommendAdapter(AnnualCardHomepageActivity.this, response);
				} else {
					recommendAdapter.setData(response);
				}
				recommendListView.setAdapter(recommendAdapter);
				recommendAdapter.notifyDataSetChanged(); 
				// Stops the pull-to-refresh spinner only when it is showing, which covers loads
				// started by a pull.
				if(AnnualCardHomepageActivity.this.refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(false);
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if(progressDialog != null)  progressDialog.dismiss();
				if(AnnualCardHomepageActivity.this.refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(false);
				}
			}
		});
    }

    final void requestAnnualCardInfo() {
    	infoRequest = NetRequest.annualCardinfo(infoUrl, new Response.Listener<AnnualCardInfoType>() {
    	    @Override
    	    public void onResponse(AnnualCardInfoType response) {
    			if(progressDialog != null)  progressDialog.dismiss();
    	    
    	        // Shows the amount field of the parsed info object.
    	        totalMoneyView.setText(response.getAmount());
    	    }
    	}, new Response.ErrorListener() {
	        @Override
	        public void onErrorResponse(VolleyError error) {
            	if(progressDialog != null)  progressDialog.dismiss();
            	Toast.makeText(AnnualCardHomepageActivity.this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
	        }
	    }, AnnualCardInfoType.class);

    }
    
    public void requestAnnualCardDetail(String annualCardId) {
    	// For example, detailBaseUrl ending in /annual-cards/ plus id 12 gives
    	// .../annual-cards/12?expand=items. The id is also passed to NetRequest as a separate
    	// argument.
    	detailRequest = NetRequest.annualCardDetail(this, detailBaseUrl + annualCardId
				+ "?expand=items", annualCardId, new Response.Listener<AnnualcardDetailType>() {
    	    @Override
    	    public void onResponse(AnnualcardDetailType response) {
    			if(progressDialog != null)  progressDialog.dismiss();
    			String logoUrl = response.getCar_logo();

				//设置车牌号
				carLicenseView.setText(response.getCar_license());
				// The logo loads only for a non-empty URL; otherwise the view keeps whatever image
				// it already shows.
				if(logoUrl != null && !logoUrl.equals("")) {
					//显示车标
					ImageLoader.getInstance().displayImage(logoUrl, carLogoView, displayOptions);
				}
				//设置服务有效期
				endTimeView.setText("有效期至：" + response.getService_validity());
				
				// Each response replaces the item list and builds a new adapter from it, so
				// cardItems and the rows on screen stay in step for the click handler.
				cardItems = response.data.items;
				cardAdapter = new AnnualCardItemAdapter(AnnualCardHomepageActivity.this, cardItems);
				cardListView.setAdapter(cardAdapter);
    	    }
    	}, new Response.ErrorListener() {
	        @Override
	        public void onErrorResponse(VolleyError error) {
            	if(progressDialog != null)  progressDialog.dismiss();
            	Toast.makeText(AnnualCardHomepageActivity.this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
	        }
	    }, AnnualcardDetailType.class);
    }
    
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		//监听手机自带的返回键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent();
			intent.setAction("requestCarlist");
			intent.putExtra("car_license", carLicenseView.getText().toString());
			sendBroadcast(intent);
			finish();
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Mode 0 setup. Besides switching the layout, it copies the car extras that the order button
	 * uses later; a missing extra leaves its field null.
	 */
	final void showBuyLayout() {
		titleView.setText("年卡");
		userCarId = getIntent().getStringExtra("jekun_user_car_id");
		carLicense = getIntent().getStringExtra("car_license");
		carLogo = getIntent().getStringExtra("car_logo");
		noBuyLayout.setVisibility(View.VISIBLE);
		hasBuyLayout.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
	}
	
	/**
	 * Mode 1 setup: shows the owned-card layout and the right button, which opens the usage notes
	 * for annualCardId.
	 */
	final void showHasBuyLayout() {
		titleView.setText("我的年卡");
		noBuyLayout.setVisibility(View.GONE);
		hasBuyLayout.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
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
	protected void onDestroy() {
		super.onDestroy();
		// Pending requests are cancelled so that their callbacks do not update the views of a
		// destroyed activity.
		if(recommendRequest != null)  recommendRequest.cancel();
		if(infoRequest != null)  infoRequest.cancel();
		if(detailRequest != null)  detailRequest.cancel();
		unregisterReceiver(receiver);
	}
}
