/*
 * Hosts the app's bottom tab bar and swaps fragments in a single container. onCreate injects the
 * views, reads the login flag, and builds the cart-count and badge URLs from the configured
 * server. It also registers the broadcast receiver, creates one fragment per tab keyed by TAG,
 * shows home, checks for updates, and wires the tab clicks. switchTab and resetTabs keep icons and
 * label colours in step with the chosen tab. dispatchKeyEvent reads currentTab to decide whether
 * back returns to home or starts the two-press exit. Network calls go through NetRequest with
 * nested listener classes, and the latest call is kept in request so onStop can cancel it.
 */
package com.jalvano.chebaoapp.activty.homepage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.jalvano.chebaoapp.CheBaoApplication;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.dialog.PasswordDialog;
import com.jalvano.chebaoapp.helper.ActivityInitializer;
import com.jalvano.chebaoapp.model.BadgeType;
import com.jalvano.chebaoapp.model.CartcountType;
import com.jalvano.chebaoapp.model.SetPasswordData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CheckUpdate;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.jalvano.chebaoapp.utils.SoftKeyboardutil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class MainActivity extends FragmentActivity implements
		View.OnClickListener, MyFragment.ResultCallback, ShoppingcartFragment.Callback {

	@ViewInject(R.id.tv_badges)
	public TextView badgeView;

	@ViewInject(R.id.ll_homepage)
	private LinearLayout homeLayout;
	@ViewInject(R.id.iv_homepage)
	ImageView homeIcon;
	@ViewInject(R.id.tv_homepage)
	TextView homeText;

	@ViewInject(R.id.ll_service)
	private LinearLayout serviceLayout;
	@ViewInject(R.id.iv_service)
	private ImageView serviceIcon;
	@ViewInject(R.id.tv_service)
	private TextView serviceText;

	@ViewInject(R.id.rl_my)
	private RelativeLayout myLayout;
	@ViewInject(R.id.iv_my)
	private ImageView myIcon;
	@ViewInject(R.id.tv_my)
	private TextView myText;

	@ViewInject(R.id.rl_shoppingcart)
	private RelativeLayout cartLayout;
	@ViewInject(R.id.iv_shoppingcart)
	private ImageView cartIcon;

	@ViewInject(R.id.ll_service_center)
	private LinearLayout serviceCenterLayout;
	@ViewInject(R.id.tv_service_center)
	private TextView serviceCenterText;
	@ViewInject(R.id.iv_service_center)
	private ImageView serviceCenterIcon;
	
	@ViewInject(R.id.tv_shoppingcart)
	private TextView cartText;
	@ViewInject(R.id.tv_shoppingcart_number)
	TextView cartCountText;

	// Selected tab index: 0 home, 2 my, 3 store, 4 cart; back handling treats 0 as home.
	int currentTab;
	FragmentManager fragmentManager;

	private boolean loggedIn;

	// Keys are the fragments' TAG constants. Each fragment is created once in onCreate and reused
	// on every switch, so switchTab, onResult and the back handling need the key to be present.
	public Map<String, Fragment> fragments = new HashMap<String, Fragment>();

	int backPressCount = 0;
	private final int exitDelay = 2000;

	private int updateCode = 0;
	private String cartCountUrl = "";
	private String badgesUrl = "";

	int pendingIndex = 0;
	
	private Request request;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);

		CheBaoApplication.getInstance().addActivity(this);

		// Read from SPHelper's "login" key with a default of false; onResume reads it again on
		// every return to the foreground.
		loggedIn = SPHelper.make(getApplicationContext()).getBooleanData(
				"login", false);
		// Both URLs are built once from the configured server address plus a fixed path.
		cartCountUrl = CustomConfig.getServerip(this) + "/carts/count";
		badgesUrl = CustomConfig.getServerip(this) + "/badges/mine";

		registerActions();
		ActivityInitializer.initialize(this);
		fragmentManager = getSupportFragmentManager();

		fragments.put(HomePageFragment.TAG, new HomePageFragment());
		fragments.put(MyFragment.TAG, new MyFragment());
		fragments.put(StoreFragment.TAG, new StoreFragment());	
		fragments.put(ShoppingcartFragment.TAG, new ShoppingcartFragment());

		// Home is shown first so the container has content before the update check and the cart
		// request start.
		switchTab(0, HomePageFragment.TAG);

		new CheckUpdate(this, updateCode).checkUpdate();
		
		// The cart count is only requested when logged in; otherwise the count badge is hidden.
		if(loggedIn){
			loadCartCount();
		}else{
			cartCountText.setVisibility(View.GONE);
		}
		
		setTabClickListeners();
	}

	// All four actions are delivered to the same receiver instance, which onDestroy unregisters.
	private void registerActions() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("gotoHomePage");
		registerReceiver(receiver, filter);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("updateCartcount");
		registerReceiver(receiver, filter2);

		IntentFilter filter3 = new IntentFilter();
		filter3.addAction("loginSuccess");
		registerReceiver(receiver, filter3);

		IntentFilter filter4 = new IntentFilter();
		filter4.addAction("Hidebadge");
		registerReceiver(receiver, filter4);

	}

	private void setTabClickListeners() {
		homeLayout.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);	
		myLayout.setOnClickListener(this);
		cartLayout.setOnClickListener(this);
		serviceCenterLayout.setOnClickListener(this);
	}

	// This field initializer runs before onCreate, so receiver already exists when registerActions
	// registers it.
	private BroadcastReceiver receiver = new ActionReceiver(this);

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Re-read here so a login completed in another activity triggers a badge load when the
		// user returns.
		loggedIn = SPHelper.make(getApplicationContext()).getBooleanData(
				"login", false);
		if(loggedIn){
			loadBadges();
		}
	}

	Handler handler = new Handler();
	Runnable exitResetTask = new MainExitResetTask(this);

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isBackClick = false;
		boolean ret = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			isBackClick = true;

			SoftKeyboardutil.dissmissSoftkeyboard(this);
			if (currentTab == 0) {
				backPressCount++;
				if (backPressCount == 1) {
					Toast.makeText(getApplicationContext(), "再按一次退出示例应用",
							Toast.LENGTH_SHORT).show();
					handler.postDelayed(exitResetTask, exitDelay);
				} else {
					backPressCount = 0;
					finish();
				}
			} else {
				currentTab = 0;
				resetTabs();
				homeIcon.setImageResource(R.drawable.tab_home_selected);
				homeText.setTextColor(Color.parseColor("#3397e7"));

				Fragment targetFragment = fragments.get(HomePageFragment.TAG);

				// An added fragment is just shown. Otherwise replace swaps out whatever fragment
				// currently fills the container.
				if (targetFragment.isAdded()) {
					fragmentManager.beginTransaction().show(targetFragment)
							.commitAllowingStateLoss();
				} else {
					fragmentManager.beginTransaction()
							.replace(R.id.frame_container, targetFragment)
							.show(targetFragment).commitAllowingStateLoss();
				}

			}
		}

		if (!isBackClick) {
			ret = super.dispatchKeyEvent(event);
		} else {
			// Every back press-down is consumed, so the default back handling never runs for it.
			ret = true;
		}
		return ret;
	}

	// index picks the highlighted tab and className picks the fragment; nothing links the two, so
	// callers must pass a matching pair. Tab 4 also resets the cart fragment's source page before
	// it is shown.
	public void switchTab(int index, String className) {

		Fragment to = fragments.get(className);

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		resetTabs();
		// An index outside 0 to 4 leaves every tab in the unselected style while still showing the
		// fragment.
		switch (index) {
		case 0:
			homeIcon.setImageResource(R.drawable.tab_home_selected);
			homeText.setTextColor(Color.parseColor("#3397e7"));
			break;
		case 1:
			serviceIcon.setImageResource(R.drawable.tab_service_selected);
			serviceText.setTextColor(Color.parseColor("#3397e7"));
			break;
		case 2:
			myIcon.setImageResource(R.drawable.tab_my_selected);
			myText.setTextColor(Color.parseColor("#3397e7"));
			break;
		case 3:
			serviceCenterIcon.setImageResource(R.drawable.tab_service_center_selected);
			serviceCenterText.setTextColor(Color.parseColor("#3397e7"));
			break;
		case 4:
			cartIcon.setImageResource(R.drawable.tab_shoppingcart_selected);
			cartText.setTextColor(Color.parseColor("#3397e7"));
			((ShoppingcartFragment)to).setSourcePage(0, "");
			break;
		}

		if (to.isAdded()) {
			// commitAllowingStateLoss lets the switch go through even after the activity state has
			// been saved.
			transaction.show(to).commitAllowingStateLoss();
		} else {
			transaction.replace(R.id.frame_container, to).show(to)
					.commitAllowingStateLoss();
		}
	}

	@SuppressLint("NewApi")
	final void resetTabs() {
		homeIcon.setImageResource(R.drawable.tab_home_unselected);
		homeText.setTextColor(getResources().getColor(R.color.alpha_54));

		serviceIcon.setImageResource(R.drawable.tab_service_unselected);
		serviceText.setTextColor(getResources().getColor(R.color.alpha_54));

		myIcon.setImageResource(R.drawable.tab_my_unselected);
		myText.setTextColor(getResources().getColor(R.color.alpha_54));

		cartIcon.setImageResource(R.drawable.tab_shoppingcard_unselected);
		cartText.setTextColor(getResources().getColor(R.color.alpha_54));
		
		serviceCenterIcon.setImageResource(R.drawable.tab_service_center_unselected);
		serviceCenterText.setTextColor(getResources().getColor(R.color.alpha_54));
	}

	@Override
	public void onClick(View v) {
		// Each case sets currentTab before switching so back handling sees the new tab, and
		// records an analytics event.
		switch (v.getId()) {
		case R.id.rl_shoppingcart:		
			currentTab = 4;
			switchTab(4, ShoppingcartFragment.TAG);
			MobclickAgent.onEvent(this, "咨询");
			break;
		case R.id.ll_homepage:
			currentTab = 0;
			switchTab(0, HomePageFragment.TAG);
			MobclickAgent.onEvent(this, "导航首页");
			break;
		case R.id.ll_service_center:
			MobclickAgent.onEvent(this, "门店");
			currentTab = 3;
			switchTab(3, StoreFragment.TAG);
			break;
		case R.id.rl_my:
			currentTab = 2;
			switchTab(2, MyFragment.TAG);
			MobclickAgent.onEvent(this, "我的");
			break;
		}
	}

	private void showPasswordDialog(SetPasswordData passwordData) {
		PasswordDialog dialog = new PasswordDialog(this, passwordData);
		dialog.setCancelable(false);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog window's y offset becomes -120 (0 minus 120); with setCancelable(false), back
		// does not dismiss it.
		int x = 0;// Y 坐标
		lp.y = x - 120;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	@Override
	public void onResult(String loginStatus) {
		resetTabs();
		homeIcon.setImageResource(R.drawable.tab_home_selected);
		homeText.setTextColor(Color.parseColor("#3397e7"));

		currentTab = 0;

		Fragment targetFragment = fragments.get(HomePageFragment.TAG);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (targetFragment.isAdded()) {
			transaction.show(targetFragment).commit();
		} else {
			transaction.replace(R.id.frame_container, targetFragment).commit();
		}
	}

	final void loadCartCount(){
		// Each call overwrites request, so only the most recent call can be cancelled in onStop.
		request = NetRequest.cartCount(this, cartCountUrl, 
				 new CartCountSuccessListener(this),
				new CartCountErrorListener(this), CartcountType.class);
	}
	
	final void loadBadges(){
		// Shares the request field with loadCartCount; whichever of the two started last is the
		// one kept.
		request = NetRequest.badges(this, badgesUrl, 
				 new BadgesSuccessListener(this),
				new BadgesErrorListener(this), BadgeType.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();		
		// request stays null until a load has started; only the last started call is cancelled.
		if(request != null){
			request.cancel();
		}		
	}

	@Override
	public void onBackClicked() {
		
	}

}
