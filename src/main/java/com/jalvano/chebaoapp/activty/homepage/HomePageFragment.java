/*
 * Builds the app's home screen. The layout is inflated once, and the banner and image sections are
 * sized from the screen width. Promotion data comes from the server, or from cached JSON when
 * there is no network, and fills up to four top sections plus a list. The user's cars are
 * requested when the login flag is set. The entry buttons and promotion images open other
 * activities through onClick, handleContentClick, openContent and openMaintenance. The call order
 * matters: onCreateView stores rootView, then onActivityCreated sets context, registers the
 * broadcast receiver and runs initViews, and onDestroy later unregisters that receiver.
 */
package com.jalvano.chebaoapp.activty.homepage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.annualcard.Card_SelectCarActivity;
import com.jalvano.chebaoapp.activty.annualcard.EditCarActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.BreakRulesInquiryActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.CommodityDetailActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.RoadRescueActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.SearchActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.ServiceDetailActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.TopicActivity;
import com.jalvano.chebaoapp.activty.maintenance.MaintenanceListActivity;
import com.jalvano.chebaoapp.activty.my.LoginActivity;
import com.jalvano.chebaoapp.activty.service.CommissionActivity;
import com.jalvano.chebaoapp.activty.service.InsureInquiryActivity;
import com.jalvano.chebaoapp.adapter.PromotionListAdapter;
import com.jalvano.chebaoapp.model.Content;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.model.PromotionData;
import com.jalvano.chebaoapp.model.PromotionType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.ApkInformation;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.NetworkUtils;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.jalvano.chebaoapp.view.AutoLoopViewPager;
import com.jalvano.chebaoapp.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing View.OnClickListener lets a single onClick switch serve the eight entry layouts,
 * the search icon and the car icon.
 */
public class HomePageFragment extends Fragment implements View.OnClickListener {

    private LinearLayout meirongLayout; /* 车美容 */
    private LinearLayout baoyangLayout; /* 车保养 */
    private LinearLayout gaizhuangLayout; /* 车改装 */
    private LinearLayout shoppingMallLayout; /* 商城 */
    private LinearLayout delegateLayout; /* 帮违章 */
    private LinearLayout insureLayout; /* 买保险 */
    private LinearLayout rescueLayout; /* 救援 */
    private LinearLayout sellCarLayout; /* 卖爱车 */
    
    private ImageView searchImage; /* 搜索 */
    ImageView carIconImage; /* 选择车辆 */
    
    private MyListView listView; /* 首页品牌活动 */
    private View rootView;
    SwipyRefreshLayout refreshLayout;
	private PromotionListAdapter promotionAdapter;
	/**
	 * Stays empty until initViews prefixes the server address, so loadPromotions must not run
	 * before initViews.
	 */
	private String promotionUrl = "";
	/**
	 * The adapter is given this same list instance in initViews, and showPromotions calls
	 * notifyDataSetChanged on that adapter.
	 */
	List<PromotionData> promotionList = new ArrayList<PromotionData>();
	/**
	 * Holds the last request issued; loadPromotions and loadUserCars both overwrite it, and onStop
	 * cancels whatever it holds.
	 */
	private Request request; /* 网络请求 */
	private ViewGroup.LayoutParams layoutParams;
	private RelativeLayout bannerLayout;
	private AutoLoopViewPager bannerPager; /* 广告条 */
	private CirclePageIndicator pageIndicator; /* 显示轮播图的下标 */
	private View bannerDivider; /* 隔离带 */
	
	private LinearLayout section2Layout;
	private ImageView section2Image1;
	private ImageView section2Image2;
	private View section2Divider;
	
	private LinearLayout section3Layout;
	private LinearLayout section3LeftLayout;
	private LinearLayout section3RightLayout;
	private ImageView section3Image1;
	private ImageView section3Image2;
	private ImageView section3Image3;
	private View section3Divider;
	
	private LinearLayout section4Layout;
	private LinearLayout section4LeftLayout;
	private LinearLayout section4RightLayout;
	private ImageView section4Image1;
	private ImageView section4Image2;
	private ImageView section4Image3;
	private ImageView section4Image4;
	private View section4Divider;
	
	
	private DisplayMetrics displayMetrics;
	/**
	 * Width in pixels taken from the display metrics; every section size in initViews is a
	 * fraction of screenWidth.
	 */
	int screenWidth, screenHeight;
	DisplayImageOptions imageOptions;
	
	/**
	 * Copied from the "login" preference in initViews, again on every onResume, and again in
	 * handleContentClick before a login-gated item opens.
	 */
	private boolean isLoggedIn; /* 登录标志 */
	MyCarListData myCarData;
	Context context;

	public static final String TAG = HomePageFragment.class.getSimpleName();
	public static final String SELL_CAR_TAG = "sell_car";
	
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view;
        // rootView is kept so onActivityCreated can pass it to initViews.
        rootView = inflater.inflate(R.layout.fragment_homepage, container, false);
        return rootView;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// The host activity, used as the Context everywhere and cast to Activity for window
    	// metrics and transitions, so nothing here may run before onActivityCreated.
    	context = getActivity();
    	// Receivers are registered before the views are built; onDestroy unregisters the same
    	// loginReceiver instance.
    	registerReceivers();
    	initViews(rootView);
    }

    private void initViews(View view) {
    	// Both endpoints are the configured server address plus a path, read again each time
    	// initViews runs.
    	promotionUrl = CustomConfig.getServerip(context) + "/home/promotion";
    	userCarsUrl = CustomConfig.getServerip(context) + "/user-cars";
        imageOptions = CustomImageOptions.getWholeOptions();

        displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        listView = (MyListView) view.findViewById(R.id.listView);
        meirongLayout = (LinearLayout) view.findViewById(R.id.ll_meirong);
        baoyangLayout = (LinearLayout) view.findViewById(R.id.ll_baoyang);
        gaizhuangLayout = (LinearLayout) view.findViewById(R.id.ll_gaizhuang);
        shoppingMallLayout = (LinearLayout) view.findViewById(R.id.ll_shopping_mall);
        delegateLayout = (LinearLayout) view.findViewById(R.id.ll_delegate);
        insureLayout = (LinearLayout) view.findViewById(R.id.ll_insure);
        rescueLayout = (LinearLayout) view.findViewById(R.id.ll_rescue);
        sellCarLayout = (LinearLayout) view.findViewById(R.id.ll_sell_car);

        searchImage = (ImageView) view.findViewById(R.id.imgBtn_search);
        carIconImage = (ImageView) view.findViewById(R.id.iv_car_icon);
        carIconImage.setOnClickListener(this);
        
        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipyrefreshlayout);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        
        bannerLayout = (RelativeLayout) view.findViewById(R.id.rl_advertise);
        bannerPager = (AutoLoopViewPager) view.findViewById(R.id.iv1);
        bannerDivider = (View) view.findViewById(R.id.line1);
        
        layoutParams = bannerLayout.getLayoutParams();
        // The banner is full width and 32% as tall, for example 1080 px wide gives (int)(1080 ×
        // 0.32) = 345 px high.
        layoutParams.height = (int)(screenWidth * 0.32);
        layoutParams.width = screenWidth;
        bannerLayout.setLayoutParams(layoutParams);
        
        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        
        section2Layout = (LinearLayout) view.findViewById(R.id.ll_2);
        section2Image1 = (ImageView) view.findViewById(R.id.iv_2_1);
        section2Image2 = (ImageView) view.findViewById(R.id.iv_2_2);
        section2Divider = view.findViewById(R.id.line2);
    	// The shared layoutParams field is reused, and the first section-2 image gets 20% of the
    	// width as its height, so 1080 px gives 216 px.
    	layoutParams = section2Image1.getLayoutParams();
    	layoutParams.height = (int)(screenWidth * 0.2);
    	layoutParams.width = screenWidth;
    	section2Image1.setLayoutParams(layoutParams);
        
        section3Layout = (LinearLayout) view.findViewById(R.id.ll_3);
        section3LeftLayout = (LinearLayout) view.findViewById(R.id.ll_3_1);
        section3RightLayout = (LinearLayout) view.findViewById(R.id.ll_3_2);
        section3Image1 = (ImageView) view.findViewById(R.id.iv_3_1);
        section3Image2 = (ImageView) view.findViewById(R.id.iv_3_2);
        section3Image3 = (ImageView) view.findViewById(R.id.iv_3_3);
        section3Divider = view.findViewById(R.id.line3);
    	// The left block of section 3 is a square 40% of the width, and the right block is 60%
    	// wide, so the two fill the row: 1080 px gives a 432 × 432 square and a 648 px column.
    	int height = (int)(screenWidth * 0.4);
    	ViewGroup.LayoutParams params = section3LeftLayout.getLayoutParams();
    	params.height = height;
    	params.width = height;
    	section3LeftLayout.setLayoutParams(params);
    	int width = (int)(screenWidth * 0.6);
    	params = section3RightLayout.getLayoutParams();
    	params.width = width;
    	section3RightLayout.setLayoutParams(params);
        
        section4Layout = (LinearLayout) view.findViewById(R.id.ll_4);
        section4LeftLayout = (LinearLayout) view.findViewById(R.id.ll_4_1);
        section4RightLayout = (LinearLayout) view.findViewById(R.id.ll_4_2);
        section4Image1 = (ImageView) view.findViewById(R.id.iv_4_1);
        section4Image2 = (ImageView) view.findViewById(R.id.iv_4_2);
        section4Image3 = (ImageView) view.findViewById(R.id.iv_4_3);
        section4Image4 = (ImageView) view.findViewById(R.id.iv_4_4);
        section4Divider = view.findViewById(R.id.line4);
    	layoutParams = section4Image1.getLayoutParams();
    	layoutParams.height = (int)(screenWidth * 0.2);
    	layoutParams.width = screenWidth;
    	section4Image1.setLayoutParams(layoutParams);
    	// Both images are handed the same LayoutParams object, so they share one width and height,
    	// and a later change to one affects the other.
    	section4Image3.setLayoutParams(layoutParams);
        
        contentLayout = (RelativeLayout) view.findViewById(R.id.rl);

        meirongLayout.setOnClickListener(this);
        baoyangLayout.setOnClickListener(this);
        gaizhuangLayout.setOnClickListener(this);
        shoppingMallLayout.setOnClickListener(this);
        delegateLayout.setOnClickListener(this);
        insureLayout.setOnClickListener(this);
        rescueLayout.setOnClickListener(this);
        sellCarLayout.setOnClickListener(this);
        searchImage.setOnClickListener(this);
        
        // The adapter also gets the fragment, in addition to the context and the shared promotion
        // list.
        promotionAdapter = new PromotionListAdapter(context, this, promotionList);
        listView.setAdapter(promotionAdapter);
        
        // Offline, the cached JSON under "promotion_json" decides the outcome: with nothing
        // cached, hasPromotionData stays false and a toast asks the user to check the network;
        // otherwise Gson parses it into a PromotionType and its data is rendered.
        if(!NetworkUtils.isNetConnected(context)){
        	String savedData = SPHelper.make(context).getStringData("promotion_json", "");
        	if(savedData == null || savedData.equals("")){
        		hasPromotionData = false;
        		Toast.makeText(context, "网络不可用，请检查网络", Toast.LENGTH_SHORT).show();
        	}else{
        		hasPromotionData = true;
        		PromotionType data = new Gson().fromJson(savedData, PromotionType.class);
        		showPromotions(data.data);
        	}
        }else{
            // Online, the cache is not read; the server request is made instead.
            loadPromotions();
        }
        
    	// Cars are fetched only when the login flag is set, starting from page 1 with pageSize
    	// items per page.
    	isLoggedIn = SPHelper.make(context).getBooleanData("login", false);
    	if(isLoggedIn){
    		loadUserCars(1);
    	}
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// The flag is read again on each resume, so code that reads isLoggedIn sees the latest
    	// stored value.
    	isLoggedIn = SPHelper.make(context).getBooleanData("login", false);
    }
    
	/**
	 * One HomeReceiver holding this fragment receives all four actions registered below.
	 */
	private BroadcastReceiver loginReceiver = new HomeReceiver(this);
    /**
     * Each filter carries one action string, and these strings must match exactly what the senders
     * broadcast.
     */
    private void registerReceivers(){
    	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction("loginSuccess");
    	context.registerReceiver(loginReceiver, intentFilter);
    	
    	IntentFilter intentFilter2 = new IntentFilter();
    	intentFilter2.addAction("exitLogin");
    	context.registerReceiver(loginReceiver, intentFilter2);
    	
    	IntentFilter intentFilter3 = new IntentFilter();
    	intentFilter3.addAction("modifyDefaultcar");
    	context.registerReceiver(loginReceiver, intentFilter3);
    	
    	IntentFilter intentFilter4 = new IntentFilter();
    	intentFilter4.addAction("carIsnull");
    	context.registerReceiver(loginReceiver, intentFilter4);
    }
    
    RelativeLayout contentLayout;
    
    int unusedIntA, unusedIntB, unusedIntC, unusedIntD;
    
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_car_icon: /* 跳转到选择车辆列表 */
            	intent = new Intent(context, Card_SelectCarActivity.class);
            	intent.putExtra("tag", 2);
            	// Tag 2 and the current car licence are passed to the car picker; carLicense is an
            	// empty string until it is set.
            	intent.putExtra("car_license", carLicense);
            	startActivity(intent);
            	((Activity)context).overridePendingTransition(R.anim.push_up_in, R.anim.push_down_in);
                break;
            case R.id.imgBtn_search: /* 搜索 */
                intent = new Intent(context, SearchActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(context, "首页搜索");
                break;
            case R.id.ll_meirong: /* 车美容 */
                // The four service tiles differ only in the service_name extra passed through
                // openAllServices, plus their event names.
                openAllServices("美容");
                MobclickAgent.onEvent(context, "首页美容");
                break;
            case R.id.ll_baoyang: /* 车保养 */
            	openAllServices("保养");
                MobclickAgent.onEvent(context, "首页保养");
                break;
            case R.id.ll_gaizhuang: /* 车改装 */
                openAllServices("改装");
                MobclickAgent.onEvent(context, "首页改装");
                break;
            case R.id.ll_shopping_mall: /* 车商城 */
                openAllServices("商城");
                MobclickAgent.onEvent(context, "首页商城");
                break;
            case R.id.ll_delegate: /* 帮违章 */
                intent = new Intent(context, CommissionActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(context, "首页违章");
                break;
            case R.id.ll_insure: /* 买保险 */
                intent = new Intent(context, InsureInquiryActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(context, "首页保险");
                break;
            case R.id.ll_rescue: /* 救援 */
                intent = new Intent(context, RoadRescueActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(context, "首页救援");
                break;
            case R.id.ll_sell_car:
            	// 卖爱车
            	if(hasPromotionData){
            		intent = new Intent(context, ServiceDetailActivity.class);
            		intent.putExtra("service_id", serviceId);
            		intent.putExtra("desc_url", descUrl);
            		intent.putExtra("member_price", memberPrice);
            		intent.putExtra("nonmember_price", nonmemberPrice);
            		intent.putExtra("package_id", packageId);
            		intent.putExtra("title", serviceTitle);
            		intent.putExtra("package_name", packageName);
            		intent.putExtra("isAppoint", isAppoint);
            		intent.putExtra("serviceType", serviceType);
            		intent.putExtra("image", serviceImage);
            		intent.putExtra("is_can_take_car", isCanTakeCar);
            		intent.putExtra("is_need_check_times", isNeedCheckTimes);
                    intent.putExtra("tag", 0);
                    context.startActivity(intent);
            	}else{
                    Toast.makeText(context, "获取数据失败，请重新刷新数据", Toast.LENGTH_SHORT).show();
            	}
    			// The event is recorded whether or not the detail screen was opened.
    			MobclickAgent.onEvent(context, "首页全部分类");
    			break;
            default:
                break;
        }
    }

    /**
     * Opens AllServiceActivity with the category name as the only extra.
     */
    private void openAllServices(String serviceName) {
        Intent intent;
        intent = new Intent(context, AllServiceActivity.class);
        intent.putExtra("service_name", serviceName);
        startActivity(intent);
    }
    
	/**
	 * 从服务器获取首页品牌活动等数据
	 */
	@SuppressWarnings("deprecation")
	final void loadPromotions(){
		// The app's version name is sent as the tag of the promotion request.
		String tag = ApkInformation.getVerName(context);
		// Both listeners hold a reference to this fragment; the request is kept so that onStop can
		// cancel it.
		request = NetRequest.promotion(promotionUrl, tag, new PromotionResponseListener(this), new PromotionErrorListener(this));
	}
	
	/**
	 * False by default; in the shown code only the offline branch of initViews sets it.
	 */
	boolean hasPromotionData;
	/**
	 * 请求获取车品活动等数据成功后，更新品牌活动列表
	 * @param list 首页活动数据
	 */
	@SuppressWarnings("deprecation")
	private void showPromotions(List<PromotionData> list){
		// A null or empty list changes nothing, not even the adapter. Only entries with is_at_top
		// equal to 1 are laid out, and layout_type "1" to "4" chooses the banner, or the section
		// with two, three or four images. Any other type is skipped. Each content list must hold
		// at least as many items as that section has images; for example, type "3" reads indices
		// 0, 1 and 2.
		if(list != null && list.size() > 0){
			for(int i = 0; i < list.size(); i++){
				if(list.get(i).is_at_top == 1){
					if(list.get(i).layout_type.equals("1")){
						bannerLayout.setVisibility(View.VISIBLE);
						// A new pager adapter is built over this entry's content every time,
						// replacing any earlier one.
						bannerPager.setAdapter(new GalleryPagerAdapter(list.get(i).content));
						pageIndicator.setViewPager(bannerPager);
					}else if(list.get(i).layout_type.equals("2")){
						section2Layout.setVisibility(View.VISIBLE);
                        // Each divider checks whether the section before it is visible at that
                        // moment, so the order matters: if the type "2" entry comes before the
                        // type "1" entry, the banner is still hidden and this divider is set to
                        // GONE.
                        if (bannerLayout.getVisibility() == View.VISIBLE) {
                            section2Divider.setVisibility(View.VISIBLE);
                        } else {
                            section2Divider.setVisibility(View.GONE);
                        }
						// ImageLoader loads the images asynchronously into the views using the
						// shared display options.
						ImageLoader.getInstance().displayImage(list.get(i).content.get(0).image, section2Image1, imageOptions);
						ImageLoader.getInstance().displayImage(list.get(i).content.get(1).image, section2Image2, imageOptions);
						// Each click listener keeps the whole list and the index i, so it can find
						// this entry's content when tapped.
						section2Image1.setOnClickListener(new Section2LeftClickListener(this, list, i));
						section2Image2.setOnClickListener(new Section2RightClickListener(this, list, i));
					}else if(list.get(i).layout_type.equals("3")){
						section3Layout.setVisibility(View.VISIBLE);
                        if (section2Layout.getVisibility() == View.VISIBLE) {
                        	section3Divider.setVisibility(View.VISIBLE);
                        } else {
                        	section3Divider.setVisibility(View.GONE);
                        }
						ImageLoader.getInstance().displayImage(list.get(i).content.get(0).image, section3Image1, imageOptions);
						ImageLoader.getInstance().displayImage(list.get(i).content.get(1).image, section3Image2, imageOptions);
						ImageLoader.getInstance().displayImage(list.get(i).content.get(2).image, section3Image3, imageOptions);
						section3Image1.setOnClickListener(new Section3LeftClickListener(this, list, i));
						section3Image2.setOnClickListener(new Section3MiddleClickListener(this, list, i));
						section3Image3.setOnClickListener(new Section3RightClickListener(this, list, i));
					} else if (list.get(i).layout_type.equals("4")) {
						section4Layout.setVisibility(View.VISIBLE);
                        if (section3Layout.getVisibility() == View.VISIBLE) {
                        	section4Divider.setVisibility(View.VISIBLE);
                        } else {
                        	section4Divider.setVisibility(View.GONE);
                        }
						ImageLoader.getInstance().displayImage(list.get(i).content.get(0).image, section4Image1, imageOptions);
						ImageLoader.getInstance().displayImage(list.get(i).content.get(1).image, section4Image2, imageOptions);
						ImageLoader.getInstance().displayImage(list.get(i).content.get(2).image, section4Image3, imageOptions);
						ImageLoader.getInstance().displayImage(list.get(i).content.get(3).image, section4Image4, imageOptions);
						section4Image1.setOnClickListener(new Section4LeftClickListener(this, list, i));
						section4Image2.setOnClickListener(new Section4SecondClickListener(this, list, i));
						section4Image3.setOnClickListener(new Section4ThirdClickListener(this, list, i));
						section4Image4.setOnClickListener(new Section4RightClickListener(this, list, i));
					}
				}
			}
			promotionAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Extras for the sell-car detail screen, all empty strings by default; onClick sends whatever
	 * they hold at tap time.
	 */
	String descUrl = "";
	String memberPrice = "";
	String nonmemberPrice = "";
	String packageId = ""; /* 卖车的套餐id */
	String packageName = "";
	String serviceId = "";
	String serviceType = "";
	String serviceTitle = ""; /* 卖车服务的名称 */
	String serviceImage = ""; /* 卖车服务的图片 */
    /**
     * Defaults to false, which is the value passed as isAppoint unless it is set.
     */
    boolean isAppoint;
    String isCanTakeCar = "";
    String isNeedCheckTimes = "";
    /**
     * 1. need_login 表示到达这个Activity是否需要检查登录状态，"1"表示需要
     * 2. 不需要登录检查，直接到达对应的Activity
     * 3. 需要检查登录状态，如果登录了的话，直接到达对应的Activity；如果没有登录，则需要跳转到登录界面
     * @param listCopy
     * @param position
     */
	final void handleContentClick(List<Content> listCopy, int position){
    	// A null need_login opens the item directly; "1" requires the login flag; any other value
    	// also opens directly.
    	if(listCopy.get(position).need_login == null || listCopy.get(position).equals("")){
    		/* 不需要检查登录状态 */
        	openContent(listCopy, position);
    	}else if(listCopy.get(position).need_login.equals("1")){
    		/* 需要检查登录状态 */
    		isLoggedIn = SPHelper.make(context).getBooleanData("login", false);
        	if(isLoggedIn){
        		/* 已经登录 */
            	openContent(listCopy, position);
        	}else{
        		/* 没有登录 */
        		Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
        		// Not logged in: a toast is shown and the login screen opens; the tapped item is
        		// not opened afterwards by this method.
        		context.startActivity(new Intent(context, LoginActivity.class));
        		((Activity)context).overridePendingTransition(R.anim.push_up_in, R.anim.push_down_in);
        	}
    	}else{
    		/* 不需要检查登录状态 */
        	openContent(listCopy, position);
    	}
	}
	
	/**
	 * 通过服务器返回的type值，确定点击这个内容后，到达的对应的类别
	 * @param listCopy
	 * @param position
	 */
	private void openContent(List<Content> listCopy, int position){
    	// Chooses the target screen by comparing type against fixed strings; a type that matches
    	// none does nothing, and a null type would throw at the first equals call.
    	Intent intent = null;
    	/* 根据传递过来的type值，来确定跳转的是哪个Activity */
		if(listCopy.get(position).type.equals("topic")){
			// A topic with an empty URL shows a "not started yet" toast instead of opening.
			if(!listCopy.get(position).url.equals("")){
			    intent = new Intent(context, TopicActivity.class);
			    intent.putExtra("URL", listCopy.get(position).url);
			    intent.putExtra("name", listCopy.get(position).name);
			    context.startActivity(intent);
			}else{
				Toast.makeText(context, "该活动暂未开始，敬请期待", Toast.LENGTH_SHORT).show();
			}
		}else if(listCopy.get(position).type.equals("goods")){
			intent = new Intent(context, CommodityDetailActivity.class);
			intent.putExtra("id", listCopy.get(position).goods.id);
			// A goods limit of "1" maps to tag 1; every other value maps to tag 0.
			if(listCopy.get(position).goods.limit.equals("1")){
				intent.putExtra("tag", 1);
			}else{
				intent.putExtra("tag", 0);
			}
			context.startActivity(intent);
		}else if(listCopy.get(position).type.equals("package")){
			// Packages always open with isAppoint set to true, and the package name is used as
			// both title and package_name.
			intent = new Intent(context, ServiceDetailActivity.class);
			intent.putExtra("service_id", listCopy.get(position).service_data.id);
			intent.putExtra("desc_url", listCopy.get(position).package_data.desc_url);
	        intent.putExtra("member_price", listCopy.get(position).package_data.member_price);
	        intent.putExtra("nonmember_price", listCopy.get(position).package_data.nonmember_price);
	        intent.putExtra("package_id", listCopy.get(position).package_data.id);
			intent.putExtra("title", listCopy.get(position).package_data.package_name);
	        intent.putExtra("package_name", listCopy.get(position).package_data.package_name);
	        intent.putExtra("isAppoint", true);
	        intent.putExtra("serviceType", listCopy.get(position).service_data.type);
	        intent.putExtra("image", listCopy.get(position).package_data.image);
            intent.putExtra("tag", 0);
            context.startActivity(intent);
		}else if(listCopy.get(position).type.equals("insurance")){
			intent = new Intent(context, InsureInquiryActivity.class);
			context.startActivity(intent);
		}else if(listCopy.get(position).type.equals("violation")){
			intent = new Intent(context, BreakRulesInquiryActivity.class);
			context.startActivity(intent);
		}else if(listCopy.get(position).type.equals("vehicle_ticket")){
			// 代办发票
			context.startActivity(new Intent(context, CommissionActivity.class));
		}else if(listCopy.get(position).type.equals("vehicle_tax")){
			// 代办车船税
			context.startActivity(new Intent(context, CommissionActivity.class));
		}else if(listCopy.get(position).type.equals("vehicle_inspection")){
			// 代办年检
			context.startActivity(new Intent(context, CommissionActivity.class));
		}else if(listCopy.get(position).type.equals("assistance")){
			// 救援
			context.startActivity(new Intent(context, RoadRescueActivity.class));
		}else if(listCopy.get(position).type.equals("delegate")){
			// 车辆违章
			context.startActivity(new Intent(context, CommissionActivity.class));
		}else if(listCopy.get(position).type.equals("annual_card")){
			// 年卡
			intent = new Intent(context, Card_SelectCarActivity.class);
			// Tag 0 opens the car picker for the annual card. This branch uses the fragment's
			// startActivity, while the other branches use context.startActivity.
			intent.putExtra("tag", 0);
			startActivity(intent);
		}else if(listCopy.get(position).type.equals("maintenance_helper")){
			// 车辆保养
			openMaintenance();
		}
	}
	
	/**
	 * adapter 中广告轮播部分的
	 *
	 */
	public class GalleryPagerAdapter extends PagerAdapter {
		List<Content> items;
		public GalleryPagerAdapter(List<Content> items){
			this.items = items;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the key, so this identity check is
			// enough.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(context);
			// Overwrites the fragment's imageOptions field each time an item is created.
			imageOptions = CustomImageOptions.getWholeOptions();
			ImageLoader.getInstance().displayImage(items.get(position).image, imageView, imageOptions);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// FIT_XY stretches each image to the banner box, whose height was set to 32% of the
			// screen width in initViews.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(imageView);
			// The listener gets this adapter and the position, so it can read the tapped item from
			// items.
			imageView.setOnClickListener(new PagerItemClickListener(this, position));
			return imageView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same ImageView that instantiateItem added for this position.
			container.removeView((View)object);
		}
	}
    
	ImageView unusedImage;
	private ImageView unusedPrivateImage;
	RelativeLayout.LayoutParams unusedLayoutParams;
	float unusedFloat;
	/**
	 * Number of cars requested per page by loadUserCars.
	 */
	private int pageSize = 20;
	int unusedIntE;
	private String userCarsUrl = "";
	/**
	 * Both are false by default, so until they are set, openMaintenance sends the user to the
	 * add-car screen.
	 */
	boolean hasUserCar = false;
	boolean hasCarModel = false;
	/**
	 * 获取用户车辆列表
	 * @param curPage
	 */
	private void loadUserCars(int curPage){
		// The response and error listeners hold this fragment; the request replaces any earlier
		// one in the request field.
		request = NetRequest.getUserCarList(context, userCarsUrl, curPage, pageSize, new CarListResponseListener(this), new CarListErrorListener(this));
	}
	

	int unusedIntF = 0;
	int unusedIntG = 0;
	String unusedString = "";
	String carLicense = ""; /* 车牌号 */
	String userCarId = ""; /* 用户车辆id */
    /**
     * There are three outcomes. With a car that has a model set, the maintenance list opens for
     * userCarId. With a car but no model, a toast is shown and the car editor opens with tag 2 and
     * myCarData. With no car, the editor opens with tag 3 to add one. Every editor launch also
     * passes from = 1.
     */
    public void openMaintenance() {
    	Intent intent;
    	if(hasUserCar){
            // 有车辆时，选择车辆，进入保养列表
        	if(hasCarModel){
        		// 可以保养
                intent = new Intent(context, MaintenanceListActivity.class);
                intent.putExtra("jekun_user_car_id", userCarId);
                context.startActivity(intent);
        	}else{
        		// 需要先填写车辆型号
        		Toast.makeText(context, "你的车辆还没设置车型信息，请补充完整", Toast.LENGTH_SHORT).show();
                intent = new Intent(context, EditCarActivity.class);
                intent.putExtra("tag", 2);
                intent.putExtra("from", 1);
                // myCarData is passed as the carDetail extra and is null until it is set.
                intent.putExtra("carDetail", myCarData);
                context.startActivity(intent);
        	}
        }else{
            // 没有车辆时，直接跳转到添加车辆界面
            intent = new Intent(context, EditCarActivity.class);
            intent.putExtra("from", 1);
            intent.putExtra("tag", 3);
            context.startActivity(intent);
        } 
    }

    @Override
    public void onStop() {
        super.onStop();
        // request is null until the first load, hence the check; only the last stored request is
        // cancelled.
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onActivityCreated; it relies on that method having set
        // context and registered the receiver.
        context.unregisterReceiver(loginReceiver);
    }

}
