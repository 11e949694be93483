/*
 * Annual card home screen that builds banner, beauty card and maintenance card sections from one
 * AnnualcardPageViewModel shared with a presenter and the adapters. onCreate reads the login flag,
 * registers with EventBus, builds the views, starts the presenter's banner, card and hint
 * requests, and registers a broadcast receiver. The presenter reports through
 * AnnualcardHomePageInterface callbacks, which rebuild the banner pager, refresh both adapters or
 * set the hint text from the view model. The DIY entries either open login or request the car
 * list, and the car-list callback opens MultiSelectedActivity when both AnnualcardBusiness checks
 * pass. onDestroy undoes both registrations.
 */
package com.jalvano.chebaoapp.activity.annualcard;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.adapter.annualcard.BannerViewPagerAdapter;
import com.jalvano.chebaoapp.adapter.annualcard.BeautyCardAdapter;
import com.jalvano.chebaoapp.adapter.annualcard.MaintainCardAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.business.annualcard.AnnualcardBusiness;
import com.jalvano.chebaoapp.interfaces.AnnualcardHomePageInterface;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.presenter.annualcard.AnnualcarHomePagePresenter;
import com.jalvano.chebaoapp.view.AutoLoopViewPager;
import com.jalvano.chebaoapp.viewModel.annualcard.AnnualcardPageViewModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;

import de.greenrobot.event.EventBus;

public class AnnualcardHomepageV1Activity extends BaseActivity implements AnnualcardHomePageInterface {
	
	/**
	 * At 28 characters this log tag is longer than Android's 23-character limit, hence the
	 * LongLogTag suppression on onReceive.
	 */
	private static final String                          TAG = "AnnualcardHomepageV1Activity";
	@ViewInject(R.id.top_title)                  private TextView               tvTitle;
	@ViewInject(R.id.back)                       private Button                 btBack;
	@ViewInject(R.id.tv_my_annualcard)           private TextView               tvMyAnnualcard;
	@ViewInject(R.id.viewpager)                  private AutoLoopViewPager      viewPager;
	@ViewInject(R.id.rl_diy_annualcard)          private RelativeLayout         rlDIYAnnualcard;
	@ViewInject(R.id.rv_beauty_annualcard)       private RecyclerView           rvBeautyCard;
	@ViewInject(R.id.rv_maintain_annualcard)     private RecyclerView           rvMaintainCard;
	@ViewInject(R.id.ll_botton_hint)             private LinearLayout           llBottonHint;
	@ViewInject(R.id.tv_annual_card_desc_line_1) private TextView               tvAnnualCardDescLine;
	@ViewInject(R.id.bt_diy_annualcard)          private Button                 btDIY;
	
	private MaintainCardAdapter maintainCardAdapter;
	private BeautyCardAdapter   beautyCardAdapter;
	
	/**
	 * The presenter fills this object and the adapters read from it, so a callback only has to
	 * notify the views.
	 */
	public  AnnualcardPageViewModel      viewModel = new AnnualcardPageViewModel();
	private AnnualcarHomePagePresenter   presenter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annualcard_homepage_v1);
		ViewUtils.inject(this);
		// Hawk returns false when the key was never stored, so a first launch counts as logged
		// out.
		viewModel.isLogin = Hawk.get("isLogin", false);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initView();
		// The presenter is created before the receiver is registered, because a loginSuccess
		// broadcast calls presenter.requestCarList and would otherwise find it null.
		initPresenter();
		registerBroadcast();
	}
	
	/**
	 * Five actions are subscribed, but onReceive acts only on loginSuccess and finishAnnualCard;
	 * tag_page_refresh is only logged and addCar and modifyCar match no branch.
	 */
	private void registerBroadcast(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("loginSuccess");
		myIntentFilter.addAction("addCar");
		myIntentFilter.addAction("finishAnnualCard");
		myIntentFilter.addAction("modifyCar");
		myIntentFilter.addAction("tag_page_refresh");
		registerReceiver(MyReceiver, myIntentFilter);
	}
	
	private BroadcastReceiver MyReceiver = new BroadcastReceiver() {
		@SuppressLint("LongLogTag")
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("loginSuccess")) {
				Log.i(TAG, "onReceive:loginSuccess  ");
				viewModel.isLogin = true;
				// After login the car list is requested right away, so requestUserCarListSuccess
				// can carry the user on as if the DIY entry had been tapped again.
				presenter.requestCarList();
			} else if ("tag_page_refresh".equals(intent.getAction())) {
				Log.i(TAG, "onReceive:tag_page_refresh ");
			} else if ("finishAnnualCard".equals(intent.getAction())) {
				Log.i(TAG, "onReceive:finishAnnualCard ");
				// Finishing leads to onDestroy, which unregisters this receiver and the EventBus
				// subscription.
				finish();
			}
		}
		
	};
	
	private void initView() {
		tvTitle.setText("年卡");
		btBack.setVisibility(View.VISIBLE);
		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		// The layout row and the button below both run gotoDIYCard, so the login check lives in
		// one place.
		rlDIYAnnualcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoDIYCard();
			}
		});
		
		btDIY.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoDIYCard();
			}
		});
		
		// Turning off the list's own vertical scrolling keeps it from scrolling its items
		// independently; the same is done for the maintenance list.
		LinearLayoutManager layoutManager_beauty = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		rvBeautyCard.setLayoutManager(layoutManager_beauty);
		
		// The adapter is handed the shared view model before being attached, so later
		// notifyDataSetChanged calls show whatever the presenter has written there.
		beautyCardAdapter = new BeautyCardAdapter(this);
		beautyCardAdapter.viewModel = viewModel;
		beautyCardAdapter.callBack = new BeautyCardAdapter.BeautyCardItemCallBack() {
			@Override
			public void onItemClick(int position) {
			
			}
		};
		rvBeautyCard.setAdapter(beautyCardAdapter);
		
		
		
		
		LinearLayoutManager layoutManager_maintain = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		rvMaintainCard.setLayoutManager(layoutManager_maintain);
		
		
		
		maintainCardAdapter = new MaintainCardAdapter(this);
		maintainCardAdapter.viewModel = viewModel;
		maintainCardAdapter.callBack = new MaintainCardAdapter.MaintainCardItemCallBack() {
			@Override
			public void onItemClick(int position) {
			
			}
		};
		rvMaintainCard.setAdapter(maintainCardAdapter);
		
	}
	
	/**
	 * When logged out the user goes to LoginActivity; the loginSuccess broadcast then sets the
	 * flag and requests the car list.
	 */
	private void gotoDIYCard() {
		if (viewModel.isLogin){
			presenter.requestCarList();
		}else {
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * A new adapter is built each time banner data arrives, and it reads the banner items from the
	 * shared view model.
	 */
	private void initViewPager() {
		BannerViewPagerAdapter bannerViewPagerAdapter = new BannerViewPagerAdapter(this);
		bannerViewPagerAdapter.viewModel = viewModel;
		viewPager.setAdapter(bannerViewPagerAdapter);
		
	}
	
	/**
	 * The view and view model are attached before the three requests so their success callbacks
	 * have somewhere to write and report; the requests do not depend on each other.
	 */
	private void initPresenter(){
		presenter = new AnnualcarHomePagePresenter(this);
		presenter.attachView(this);
		presenter.attchViewModel(viewModel);
		presenter.requestBanner();
		presenter.requestAnnuacard();
		presenter.requestBottonHint();
	}
	
	
	//跳转到平时用车
	private void turnToMultiHomepage(){
		// Plate, logo and user car id are taken from the view model at the moment of the jump.
		Intent intent = new Intent(this, MultiSelectedActivity.class);
		intent.putExtra("type", "平时用车");
		intent.putExtra("annualcard_recommend_id", "7");
		intent.putExtra("car_license", viewModel.car_license);
		intent.putExtra("car_logo", viewModel.car_logo);
		intent.putExtra("jekun_user_car_id", viewModel.jekun_user_car_id);
		startActivity(intent);
	}
	
	/**
	 * Gives this subscriber an onEvent method, which EventBus 2 requires before register will
	 * accept it.
	 */
	public void onEvent(MyCarListData data) {
	}
	
	@Override
	public void requstBannerSuccess() {
		initViewPager();
	}
	
	@Override
	public void requestAnnualcardInfoSuccess() {
		beautyCardAdapter.notifyDataSetChanged();
		maintainCardAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void requestUserCarListSuccess() {
		//判断用户的车辆状态，是否存在我的车辆列表
		if(AnnualcardBusiness.isHasCar(viewModel) && AnnualcardBusiness.hasCarModel(viewModel)) {
			turnToMultiHomepage();
		}else if(AnnualcardBusiness.hasCarModel(viewModel)){
			
		}
	}
	
	@Override
	public void requstBottonHintSuccess() {
		// Reads the description from the nested hint model that the presenter stored on the view
		// model.
		tvAnnualCardDescLine.setText(viewModel.bottonHintModel.data.description);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the receiver and EventBus registrations in onCreate.
		unregisterReceiver(MyReceiver);
		EventBus.getDefault().unregister(this);
	}
}
