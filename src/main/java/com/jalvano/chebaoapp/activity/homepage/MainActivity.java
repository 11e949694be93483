/*
 * Runs the app's main screen: a bottom bar of four tabs whose fragments share one container, with
 * a ViewFlipper in place of the home tab label while home is selected. onCreate injects views,
 * registers a receiver for in-app broadcasts, shows the home tab and asks MainPresenter for app
 * config and app init data. Results come back through onSuccess, keyed by a command string. Config
 * results relabel the tabs and swap their icons. Init results fill Hawk storage and the cart
 * badge, run an init command once and may open pop, information or update dialogs. clickTab, the
 * selected tab index, is shared by tab switching, icon refresh, back-key handling and the
 * information dialog check.
 */
package com.jalvano.chebaoapp.activity.homepage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.allenliu.floatview.library.FloatView;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.AllServiceFragment;
import com.jalvano.chebaoapp.activity.common.H5TurnToActivityUtil;
import com.jalvano.chebaoapp.activity.homepage.presenter.MainPresenter;
import com.jalvano.chebaoapp.activity.homepage.presenter.MainPresenterCompl;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.base.BaseView;
import com.jalvano.chebaoapp.business.amap.AmapLocationModule;
import com.jalvano.chebaoapp.business.home.HomeInitDataManager;
import com.jalvano.chebaoapp.constants.BroadcastTag;
import com.jalvano.chebaoapp.dialog.HomePagePopDialog;
import com.jalvano.chebaoapp.dialog.HomepageInfomationDialog;
import com.jalvano.chebaoapp.interfaces.home.HomeContact;
import com.jalvano.chebaoapp.model.AdvertismentData;
import com.jalvano.chebaoapp.model.AppConfigType;
import com.jalvano.chebaoapp.model.AppInitData;
import com.jalvano.chebaoapp.model.AppInitType;
import com.jalvano.chebaoapp.model.AppVersionData;
import com.jalvano.chebaoapp.model.BadgeData;
import com.jalvano.chebaoapp.model.CartcountData;
import com.jalvano.chebaoapp.model.CommandData;
import com.jalvano.chebaoapp.model.Content;
import com.jalvano.chebaoapp.model.HomeInitAnnualCardData;
import com.jalvano.chebaoapp.model.HomeInitCommandData;
import com.jalvano.chebaoapp.model.HomeNav;
import com.jalvano.chebaoapp.model.InfomationDetailData;
import com.jalvano.chebaoapp.model.InfomationDetailType;
import com.jalvano.chebaoapp.model.SetPasswordData;
import com.jalvano.chebaoapp.module.area.AreaDataManager;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.presenter.home.HomePresenter;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.FileUtil;
import com.jalvano.chebaoapp.utils.H5StartConfig;
import com.jalvano.chebaoapp.utils.HomeInitCommandUtil;
import com.jalvano.chebaoapp.utils.JSONUtil;
import com.jalvano.chebaoapp.utils.NetworkUtils;
import com.jalvano.chebaoapp.utils.SoftKeyboardutil;
import com.jalvano.chebaoapp.utils.TinkerUtil;
import com.jalvano.chebaoapp.utils.ToastUtil;
import com.jalvano.chebaoapp.viewModel.home.HomeViewModel;
import com.jalvano.libs.jekunmodule.update.JMUpdate;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.meituan.android.walle.WalleChannelReader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseActivity implements View.OnClickListener, MyFragment.onMyCallListener,
		ShoppingcartFragment.onCartCallListener, HomePageFragment.onHomepageCallListener, BaseView, HomeContact {
	private static final String TAG = "MainActivity";
	/**
	 * Query string for the init request; initData chooses it by login state, and logged-in users
	 * also get badge and cart-count.
	 */
	private String expand = "";
	/**
	 * Each fragment stays null until its tab is first chosen in setTabSelection, which then adds
	 * it to the container; afterwards it is only shown or hidden.
	 */
	private HomePageFragment homepageFragment;// 主页
	private MyFragment myFragment;
	private ShoppingcartFragment shoppingcartFragment;
	private AllServiceFragment allServiceFragment;
	@ViewInject(R.id.tv_homepage)
	private TextView tv_homepage;
	@ViewInject(R.id.tv_my)
	private TextView tv_my;
	@ViewInject(R.id.tv_shoppingcart)
	private TextView tv_shoppingcart;
	@ViewInject(R.id.tv_service_center)
	private TextView tv_service_center;
	@ViewInject(R.id.iv_homepage)
	private ImageView iv_homepage;
	@ViewInject(R.id.iv_my)
	private ImageView iv_my;
	@ViewInject(R.id.iv_shoppingcart)
	private ImageView iv_shoppingcart;
	@ViewInject(R.id.iv_service_center)
	private ImageView iv_service_center;
	@ViewInject(R.id.ll_homepage)
	private LinearLayout ll_homepage;
	@ViewInject(R.id.ll_service_center)
	private LinearLayout ll_service_center;
	@ViewInject(R.id.rl_my)
	private RelativeLayout rl_my;
	@ViewInject(R.id.rl_shoppingcart)
	private RelativeLayout rl_shoppingcart;
	@ViewInject(R.id.viewFlipper_homepage)
	private ViewFlipper viewFlipper;
	@ViewInject(R.id.ll_home_tab)
	private LinearLayout ll_home_tab;
	/**
	 * Assigned in initView before the first setTabSelection call, which needs it to begin a
	 * transaction.
	 */
	public FragmentManager fragmentManager;
	@ViewInject(R.id.tv_shoppingcart_number)
	private TextView tv_shoppingcart_number;
	@ViewInject(R.id.tv_badges)
	public TextView tv_badges;
	/**
	 * Passed to JMUpdate.start when the update dialog opens.
	 */
	@ViewInject(R.id.wb_main)
	private WebView webView;

	/**
	 * Selected tab, 0 home, 1 service, 2 cart, 3 my; updateTabIcon, the back key and the
	 * information dialog all read it.
	 */
	public int clickTab;
	/**
	 * Tab icon URLs taken from app config; while a URL is null or empty, the built-in drawable for
	 * that state is used.
	 */
	private String homepage_tab_icon_url = "";
	private String homepage_tab_icon_selected_url = "";
	private String service_tab_icon_url = "";
	private String service_tab_icon_selected_url = "";
	private String shoppingcart_tab_icon_url = "";
	private String shoppingcart_tab_icon_selected_url = "";
	private String my_tab_icon_url = "";
	private String my_tab_icon_selected_url = "";
	/**
	 * Selected label colour; every set*TabSelected call passes it to Color.parseColor, so it must
	 * stay a parseable colour string.
	 */
	private String text_selected_color = "#3397e7";
	private HomePresenter presenter = new HomePresenter();
	/**
	 * Holds appVersionData from the init response, which popUpdateDialog reads later.
	 */
	private HomeViewModel viewModel = new HomeViewModel();
	private HomePagePopDialog popDialog;

	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.code)
	private TextView code;

	/**
	 * Re-read from Hawk in initData and on every onResume, with false when no value is stored.
	 */
	private boolean isLogin;
	private HomepageInfomationDialog infoDialog;
	private Bitmap bitmap;
	/**
	 * Last request reported to onSuccess; onStop cancels it.
	 */
	private Request mRequest;
	/**
	 * Command keys matched in onSuccess; the "appinit" and "activity_detail" cases there use the
	 * same literal strings.
	 */
	public static final String APP_CONFIG = "appconfig";
	public static final String APP_INIT = "appinit";
	public static final String ACTIVITY_DETAIL = "activity_detail";
	private MainPresenter mainPresenter;
	/**
	 * Counts back presses on the home tab; exitHintRunnable resets it EXIT_HINT_INTERVAL
	 * milliseconds (2000) after the first press.
	 */
	private int backCount = 0;
	private final int EXIT_HINT_INTERVAL = 2000;
	private Context context;
	private AmapLocationModule locationModule;
	/**
	 * Index of the homepage container child to scroll to when the home tab is tapped again; set by
	 * the "layoutGotoValue" broadcast.
	 */
	private int layoutGoTo;

	public static final String MESSAGE_RECEIVER = "MESSAGE_RECEIVED_ACTION";
	/**
	 * Each action handled here must also be added in registerBroadcast, or the receiver never gets
	 * it.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
			case "gotoHomePage":
				// The tab switches first, and the promotion dialog follows only when the
				// registration data carries a non-empty promotion list.
				SetPasswordData registerSuccessData = (SetPasswordData) intent
						.getSerializableExtra("registerData");
				setTabSelection(0);
				if (registerSuccessData != null && registerSuccessData.promotion != null
						&& registerSuccessData.promotion.size() > 0) {
					mainPresenter.registerSuccessDialog(registerSuccessData);
				}
				break;
			case "updateCartcount":
				// 刷新购物车的数量
				String cartcount = intent.getStringExtra("cartCount");
				// A count of "0" hides the badge; any other string is shown exactly as received.
				if (cartcount.equals("0")) {
					tv_shoppingcart_number.setVisibility(View.GONE);
				} else {
					tv_shoppingcart_number.setVisibility(View.VISIBLE);
					tv_shoppingcart_number.setText(cartcount);
				}
				break;
			case "finish_all":
				try {
					// Returns to the home tab and broadcasts "tag_page_refresh"; exceptions are
					// caught so the receiver keeps running.
					setTabSelection(0);
					intent = new Intent();
					intent.setAction("tag_page_refresh");
					sendBroadcast(intent); // 发送广播
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case "loginSuccess":
				// After login the init request asks again for the login-only parts (badge,
				// cart-count) plus activity, command, annual card and pop, but not app-version,
				// advertisement or smscode-verify.
				mainPresenter.doAppInit("expand=badge,cart-count,activity-newest,init-command,annual-card,pop");
				break;
			case "layoutGotoValue":
				// Falls back to child 0 when the extra is missing.
				layoutGoTo = intent.getIntExtra("value", 0);
				break;
			case "MESSAGE_RECEIVED_ACTION":
				String activity_id = intent.getStringExtra("id");
				// Loads the activity detail only for a non-null, non-empty id; the result arrives
				// in onSuccess as "activity_detail".
				if (activity_id != null && !activity_id.equals("")) {
						mainPresenter.doActivityDetail(activity_id);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before ViewUtils.inject so the @ViewInject fields find their
		// views. initView and initData then use those fields. Receiver callbacks run on the main
		// thread after onCreate returns, so mainPresenter is set by the time any broadcast
		// arrives.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		context = MainActivity.this;
		registerBroadcast();
		initView();
		initData();
		H5StartConfig.getH5Single().configH5start(MainActivity.this, getIntent());
		printChannel();
		TinkerUtil.setupTinker(this);
		printPatch();
		setup();
	}

	private void setup() {
		// Passes this activity both as the view and as the HomeContact callback, together with the
		// shared viewModel.
		presenter.setup(this, this, viewModel);
	}

	private void printChannel() {
		final String channel = WalleChannelReader.getChannel(getApplicationContext());
	}

	private void printPatch() {
	}

	/**
	 * On API 33 and later the receiver is registered as not exported, so other apps cannot reach
	 * it. On older versions a sender must hold BroadcastTag.APP_BROADCAST_PERMISSION.
	 */
	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("gotoHomePage");
		intentFilter.addAction("updateCartcount");
		intentFilter.addAction("loginSuccess");
		intentFilter.addAction("layoutGotoValue");
		intentFilter.addAction("MESSAGE_RECEIVED_ACTION");
		intentFilter.addAction("finish_all");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(myReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(myReceiver, intentFilter, BroadcastTag.APP_BROADCAST_PERMISSION, null);
		}
	}

	private void initView() {
		// 添加图片视图
		viewFlipper.addView(addImageView(R.drawable.home_tab_logo));
		viewFlipper.addView(addImageView(R.drawable.home_to_top_icon));
		// fragmentManager has to be set before setTabSelection(0) below begins a transaction.
		fragmentManager = getSupportFragmentManager();
		setTabSelection(0);
		ll_homepage.setOnClickListener(this);
		rl_my.setOnClickListener(this);
		rl_shoppingcart.setOnClickListener(this);
		ll_service_center.setOnClickListener(this);
	}

	/**
	 * Builds a 35 dp square image converted to pixels through DensityUtil, with layout weight 17.
	 */
	private View addImageView(int resid) {
		ImageView iv = new ImageView(this);
		iv.setImageResource(resid);
		iv.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px(this, 35), DensityUtil.dp2px(this, 35),
				17.0F));
		return iv;
	}

	private void initData() {
		mainPresenter = new MainPresenterCompl(this, this);
		// Logged-in users get badge and cart-count added to the expand list; logged-out users get
		// the cart badge hidden straight away, since no count will arrive.
		isLogin = Hawk.get("isLogin", false);
		if (isLogin) {
			expand = "expand=app-version,advertisement,badge,cart-count,activity-newest," +
					"init-command,annual-card,pop,smscode-verify";
		} else {
			expand = "expand=app-version,advertisement,activity-newest,init-command,annual-card," +
					"pop,smscode-verify";
			tv_shoppingcart_number.setVisibility(View.GONE);
		}
		// mainPresenter must be created above before these calls; config and init results both
		// come back through onSuccess.
		mainPresenter.registerXgAndJpush();
		mainPresenter.doAppConfig();
		mainPresenter.doAppInit(expand);
		getUserLocation();


		Log.i(TAG, "initData: "+sHA1(this));
		Log.i(TAG, "initData: "+context.getApplicationInfo().processName);
	}

	/*
	* 获取应用签名的SHA1值
	* */
	public static String sHA1(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			byte[] cert = info.signatures[0].toByteArray();
			MessageDigest md = MessageDigest.getInstance("SHA1");
			byte[] publicKey = md.digest(cert);
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < publicKey.length; i++) {
				// Masking with 0xFF turns a signed byte into 0..255, e.g. -1 becomes 255, which
				// prints as "FF"; a value such as 10 prints as "A" and is padded to "0A".
				String appendString = Integer.toHexString(0xFF & publicKey[i])
						.toUpperCase(Locale.US);
				if (appendString.length() == 1)
					hexString.append("0");
				hexString.append(appendString);
				hexString.append(":");
			}
			String result = hexString.toString();
			return result.substring(0, result.length()-1);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isLogin = Hawk.get("isLogin", false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent delivered to the running instance gets the same H5 start handling as the one
		// given to onCreate.
		H5StartConfig.getH5Single().configH5start(MainActivity.this, intent);
	}

	private TimerTask task;
	public final static int All_PERMISSION = 1;

	/**
	 * 切换tab
	 * 
	 * @param index
	 */
	public void setTabSelection(int index) {
		try {
			// 每次选中之前先清楚掉上次的选中状态
			clearSelection();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
			hideFragments(transaction);
			switch (index) {
			case 0:
				ll_home_tab.setVisibility(View.GONE);
				viewFlipper.setVisibility(View.VISIBLE);
				if (homepageFragment == null) {
					// 如果homepageFragment为空，则创建一个并添加到界面上
					homepageFragment = new HomePageFragment();
					transaction.add(R.id.frame_container, homepageFragment);
				} else {
					// 如果homepageFragment不为空，则直接将它显示出来
					transaction.show(homepageFragment);
					// Tapping home while home is already selected toggles the flipper. From the
					// logo it flips to the back-to-top icon and scrolls to layoutGoTo; from that
					// icon it flips back and scrolls to the top. Arriving from another tab only
					// restores the selected icon. isFirstShow skips the toggle on the first show.
					homepageFragment.showDepreciateLayoutLogic();
					if(clickTab == 0){
						if(!isFirstShow){
							if (viewFlipper.getDisplayedChild() == 0) {
								Animation rInAnim = AnimationUtils.loadAnimation(this, R.anim.anim_marquee_in);
								viewFlipper.setInAnimation(rInAnim);
								Animation rOutAnim = AnimationUtils.loadAnimation(this, R.anim.anim_marquee_out);
								viewFlipper.setOutAnimation(rOutAnim);
								viewFlipper.showNext();
								try{
									// getChildAt returns null for an index out of range, and the
									// exception that follows is caught, so the scroll position
									// stays as it was.
									int viewTop = homepageFragment.ll_container.getChildAt(layoutGoTo).getTop();
									homepageFragment.scrollView_homepage.scrollTo(0, viewTop);
								}catch (Exception e){
									e.printStackTrace();
								}

							} else {
								Animation rInAnim = AnimationUtils.loadAnimation(this, R.anim.anim_home_tab_in);
								viewFlipper.setInAnimation(rInAnim);
								Animation rOutAnim = AnimationUtils.loadAnimation(this, R.anim.anim_home_tab_out);
								viewFlipper.setOutAnimation(rOutAnim);
								viewFlipper.showPrevious();
								homepageFragment.scrollView_homepage.scrollTo(0, 0);

							}
						}
					}else{
						setHomeTabSelected();
					}
				}

				// clickTab is updated only after the branch above, so that branch still sees the
				// tab that was selected before.
				clickTab = 0;
				isFirstShow = false;
				break;
			case 1:
				clickTab = 1;
				setStoreTabSelected();
				if (allServiceFragment == null) {
					allServiceFragment = new AllServiceFragment();
					// service_name is set to empty before the fragment is added.
					allServiceFragment.service_name = "";
					transaction.add(R.id.frame_container, allServiceFragment);
				} else {
					transaction.show(allServiceFragment);
				}
				break;
			case 2:
				clickTab = 2;
				setShoppingCartTabSelected();
				// The cart fragment is reused only while it is still added to the manager;
				// otherwise a new one replaces it.
				if (shoppingcartFragment != null && shoppingcartFragment.isAdded()) {
					transaction.show(shoppingcartFragment);
				} else {
					shoppingcartFragment = new ShoppingcartFragment();
					transaction.add(R.id.frame_container, shoppingcartFragment);
				}
				break;
			case 3:
				clickTab = 3;
				setMyTabSelected();
				if (myFragment == null) {
					myFragment = new MyFragment();
					transaction.add(R.id.frame_container, myFragment);
				} else {
					transaction.show(myFragment);
				}
				break;
			}
			// Allows committing after the activity's state is saved (e.g. from a broadcast)
			// instead of throwing, at the cost of losing that change on restore.
			transaction.commitAllowingStateLoss();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	private boolean isFirstShow = true;
	/**
	 * 图片设置
	 */
	private DisplayImageOptions getOptions() {
		return new DisplayImageOptions.Builder()
				.showStubImage(0)
				.showImageForEmptyUri(0)
				.showImageOnFail(0)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		ll_home_tab.setVisibility(View.VISIBLE);
		viewFlipper.setVisibility(View.GONE);
		if(homepage_tab_icon_url != null && !homepage_tab_icon_url.equals("")){
			DisplayImageOptions options = getOptions();
			ImageLoader.getInstance().displayImage(homepage_tab_icon_url, iv_homepage, options);
		}else {
			iv_homepage.setImageResource(R.drawable.tab_home_unselected);
		}
		if(service_tab_icon_url != null && !service_tab_icon_url.equals("")){
			DisplayImageOptions options = getOptions();
			ImageLoader.getInstance().displayImage(service_tab_icon_url, iv_service_center, options);
		} else {
			iv_service_center.setImageResource(R.drawable.tab_service_center_unselected);
		}
		if(shoppingcart_tab_icon_url != null && !shoppingcart_tab_icon_url.equals("")){
			DisplayImageOptions options = getOptions();
			ImageLoader.getInstance().displayImage(shoppingcart_tab_icon_url, iv_shoppingcart, options);
		} else {
			iv_shoppingcart.setImageResource(R.drawable.tab_shoppingcard_unselected);
		}
		if(my_tab_icon_url != null && !my_tab_icon_url.equals("")){
			DisplayImageOptions options = getOptions();
			ImageLoader.getInstance().displayImage(my_tab_icon_url, iv_my, options);
		} else {
			iv_my.setImageResource(R.drawable.tab_my_unselected);
		}

		tv_homepage.setTextColor(getResources().getColor(R.color.alpha_54));
		tv_my.setTextColor(getResources().getColor(R.color.alpha_54));
		tv_service_center.setTextColor(getResources().getColor(R.color.alpha_54));
		tv_shoppingcart.setTextColor(getResources().getColor(R.color.alpha_54));
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	@SuppressLint("CommitTransaction")
	private void hideFragments(FragmentTransaction transaction) {
		if (homepageFragment != null) {
			transaction.hide(homepageFragment);
		}
		if(myFragment !=null){
			transaction.hide(myFragment);
		}
		if(allServiceFragment != null){
			transaction.hide(allServiceFragment);
		}
		if(shoppingcartFragment != null){
			transaction.hide(shoppingcartFragment);
		}
	}

	@Override
	public void onClick(View v) {
		String cityId = Hawk.get("city_id");
		if (cityId == null || cityId.equals("")) {
		}
		switch (v.getId()) {
		case R.id.ll_homepage:
			setTabSelection(0);
			MobclickAgent.onEvent(this,"导航首页");
			// AreaDataManager.currentPage is set to 0 for the home tab and 2 for the service tab;
			// the cart and my tabs leave it unchanged.
			AreaDataManager.currentPage=0;
			break;
		case R.id.rl_my:
			setTabSelection(3);
			MobclickAgent.onEvent(this,"我的");
			break;
		case R.id.rl_shoppingcart:
			MobclickAgent.onEvent(this,"咨询");
			setTabSelection(2);
			break;
			case R.id.ll_service_center:
				MobclickAgent.onEvent(this,"门店");
				setTabSelection(1);
				AreaDataManager.currentPage=2;
				break;
		}
	}

	@Override
	public void setShowTab() {
		setTabSelection(0);
		clickTab = 0;
	}

	@Override
	public void setShowShoppingCartTab() {
		setTabSelection(2);
		clickTab = 2;
	}

	@Override
	public void onSuccess(Request request, Object object, String cmd) {
		mRequest = request;
		switch (cmd) {
		case APP_CONFIG:
			AppConfigType appConfigData = (AppConfigType) object;
			// Entries 0..3 map to the home, service, cart and my tabs. Home takes its icons and
			// colour only when its name is non-empty, while the others take icons whatever their
			// names. A two-entry list updates home and service; cart and my keep their defaults.
			List<HomeNav> nav = appConfigData.data.home.nav;
			if (nav != null && nav.size() > 0) {
				if (nav.get(0).name != null && !nav.get(0).name.equals("")) {
					tv_homepage.setText(nav.get(0).name);
					homepage_tab_icon_url = nav.get(0).icon;
					homepage_tab_icon_selected_url = nav.get(0).icon_selected;
					// A missing or empty selected_hex_color keeps the default; a given value later
					// goes to Color.parseColor, which throws on a string it cannot parse.
					if (nav.get(0).selected_hex_color != null && !nav.get(0).selected_hex_color.equals("")) {
						text_selected_color = nav.get(0).selected_hex_color;
					}
				}
				if (nav.size() > 1) {
					if (nav.get(1).name != null && !nav.get(1).name.equals("")) {
						tv_service_center.setText(nav.get(1).name);
					}
					service_tab_icon_url = nav.get(1).icon;
					service_tab_icon_selected_url = nav.get(1).icon_selected;
				}
				if (nav.size() > 2) {
					if (nav.get(2).name != null && !nav.get(2).name.equals("")) {
						tv_shoppingcart.setText(nav.get(2).name);
					}
					shoppingcart_tab_icon_url = nav.get(2).icon;
					shoppingcart_tab_icon_selected_url = nav.get(2).icon_selected;
				}
				if (nav.size() > 3) {
					if (nav.get(3).name != null && !nav.get(3).name.equals("")) {
						tv_my.setText(nav.get(3).name);
					}
					my_tab_icon_url = nav.get(3).icon;
					my_tab_icon_selected_url = nav.get(3).icon_selected;
				}
				// Redraws all tabs so the new icons and colour apply to whichever tab is selected
				// now.
				updateTabIcon();
			}
			break;
		case "appinit":
			AppInitType appInitData = (AppInitType) object;
			if (appInitData.data != null) {
				List<AdvertismentData> advertismentDataList = appInitData.data.advertisement;
				// annual_card may be absent; the exception from reading its field is swallowed so
				// the rest of the init data is still handled.
				try {
					HomeInitAnnualCardData annualCardData = appInitData.data.annual_card;
					if(annualCardData.expiry != null){
						HomeInitDataManager.getInstance().annualCardExpire = annualCardData.expiry;
					}
				}catch (Exception e){
				}
				BadgeData badgeData = appInitData.data.badge;
				AppVersionData appVersionData = appInitData.data.app_version;
				// Stored even when null; popUpdateDialog reads it when a new version is reported.
				viewModel.appVersionData = appVersionData;
				CartcountData cartcountData = appInitData.data.cart_count;
				InfomationDetailData activityDetailData = appInitData.data.activity_newest;
				CommandData commandData = appInitData.data.init_command;
				if(commandData != null){
					// The singleton flag is set before navigating, so the init command runs at
					// most once even though the login broadcast requests init again.
					boolean isExecute = HomeInitCommandUtil.getInitCommandUtil().isExecute;
					if(!isExecute){
						HomeInitCommandUtil.getInitCommandUtil().isExecute = true;
						H5TurnToActivityUtil.turnToActivity2(MainActivity.this,null,commandData.command_name,
								commandData.data,"","","",null,false);
					}
				}
				if (badgeData != null) {
					int coupon = badgeData.coupon;
					int redpacket = badgeData.red_packet;
					Hawk.put("badge_coupon", coupon);
					Hawk.put("badge_redpacket", redpacket);
				}

				if (cartcountData != null) {
					String cartCount = cartcountData.total;
					// An empty or "0" total hides the badge without saving; any other total is
					// saved to Hawk and shown.
					if (!cartCount.equals("") && !cartCount.equals("0")) {
						Hawk.put("cartCount", cartCount);
						tv_shoppingcart_number.setVisibility(View.VISIBLE);
						tv_shoppingcart_number.setText(cartCount);
					} else {
						tv_shoppingcart_number.setVisibility(View.GONE);
					}
				}
				if (appVersionData != null) {
					// 检测版本更新,有新版本发布时，进行更新
					presenter.detectVersion();
				}
				if (activityDetailData != null) {
					String handled_number = Hawk.get("handle_activity_id", "");
					// The dialog is offered only for a push_number different from the last one
					// handled; handleMessageDialog saves the new one when the dialog actually
					// shows.
					if (!activityDetailData.push_number.equals(handled_number)) {
						handleMessageDialog(activityDetailData);
					}
				}
				// Saves the first advertisement's link and its JSON form; an empty or missing list
				// clears both keys to "".
				if (advertismentDataList != null && advertismentDataList.size() > 0) {
					Hawk.put("advertisement", advertismentDataList.get(0).link);
					Hawk.put("advertisement_new", JSONUtil.getJsonString(appInitData.data.advertisement.get(0)));
				} else {
					Hawk.put("advertisement", "");
					Hawk.put("advertisement_new", "");
				}
				if (appInitData.data.pop != null && appInitData.data.pop.size() > 0) {
					// Only the first pop item is shown, and need_login "1" means login is
					// required.
					AppInitData.AppInitDataPopItem popItem = appInitData.data.pop.get(0);
					handlePopDialog(popItem.image,popItem.type,popItem.data,
							popItem.need_login.equals("1"));
				}
				if (appInitData.data.smscode_verify != null){
					if (appInitData.data.smscode_verify.hashKey != null) {
						Hawk.put("hashKey", appInitData.data.smscode_verify.hashKey);
					}
					if (appInitData.data.smscode_verify.hashToken != null) {
						Hawk.put("hashToken", appInitData.data.smscode_verify.hashToken);
					}
				}
			}
			break;
		case "activity_detail":
			// The result is a raw JSON string parsed here; the command opens with the detail's
			// title.
			String infoListJson = (String) object;
			InfomationDetailData infoListData = new Gson().fromJson(infoListJson, InfomationDetailType.class).data;
			if(infoListData !=null && infoListData.command != null){
				H5TurnToActivityUtil.turnToActivity2(MainActivity.this,null,infoListData.command.command_name,
						infoListData.command.data,infoListData.title,"","",null,false);
			}
			break;
		}
	}

	/**
	 * Does nothing while a pop dialog is already showing or when the image URL is empty. Otherwise
	 * Glide loads the image with full disk caching and opens the dialog once it is ready;
	 * exceptions raised while starting the load are swallowed.
	 */
	private void handlePopDialog(final String image, final String insideType, final Content insideData,
								 final boolean needLogin) {
		boolean popIsShow;
		if (popDialog != null) {
			popIsShow = popDialog.isShowing();
		} else {
			popIsShow = false;
		}
		if (!popIsShow) {
			if(image == null || image.equals("")){
				return;
			}
			try{
				Glide.with(this).load(image).apply(new RequestOptions()
						.diskCacheStrategy(DiskCacheStrategy.ALL)).into(new SimpleTarget<Drawable>() {
					@Override
					public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
						BitmapDrawable bd = (BitmapDrawable) resource;
						bitmapForPop = bd.getBitmap();
						popWindow(image,insideType,insideData,needLogin,bitmapForPop);
					}
				});
			}catch (Exception e){
			}
		}
	}

	private Bitmap bitmapForPop;
	/**
	 * Each call creates a new dialog and replaces popDialog; it ignores outside touches and the
	 * back key.
	 */
	private void popWindow(String image, String insideType, Content insideData, boolean needLogin, Bitmap bitmap) {
		popDialog = new HomePagePopDialog(0, this, null, image, insideType, insideData, needLogin, bitmap);
		popDialog.setCanceledOnTouchOutside(false);
		popDialog.setCancelable(false);
		popDialog.show();
	}

	private void handleInitCommand(HomeInitCommandData data) {
		H5TurnToActivityUtil.turnToActivity2(MainActivity.this, null, data.command_name, data.data, "", "", "", null,
				false);
	}

	/**
	 * 根据当前选中的tab刷新底部图标
	 */
	private void updateTabIcon() {
		clearSelection();
		switch (clickTab) {
		case 0:
			ll_home_tab.setVisibility(View.GONE);
			viewFlipper.setVisibility(View.VISIBLE);
			setHomeTabSelected();
			break;
		case 1:
			setStoreTabSelected();
			break;
		case 2:
			setShoppingCartTabSelected();
			break;
		case 3:
			setMyTabSelected();
			break;
		}
	}

	/**
	 * Each set*TabSelected uses the selected icon URL from config when present, otherwise a
	 * built-in selected image, and colours the label with text_selected_color, e.g. the default
	 * "#3397e7".
	 */
	private void setHomeTabSelected() {
		if(homepage_tab_icon_selected_url != null && !homepage_tab_icon_selected_url.equals("")){
			DisplayImageOptions options = getOptions();
			ImageLoader.getInstance().displayImage(homepage_tab_icon_selected_url, iv_homepage, options);
		} else {
			iv_homepage.setImageResource(R.drawable.tab_home_selected);
		}
		tv_homepage.setTextColor(Color.parseColor(text_selected_color));
	}

	private void setStoreTabSelected() {
		if(service_tab_icon_selected_url != null && !service_tab_icon_selected_url.equals("")){
			DisplayImageOptions options = getOptions();
			ImageLoader.getInstance().displayImage(service_tab_icon_selected_url, iv_service_center, options);
			Log.i(TAG, "setStoreTabSelected: " + service_tab_icon_selected_url);
		} else {
			iv_service_center.setImageResource(R.mipmap.ic_all_service);
		}
		tv_service_center.setTextColor(Color.parseColor(text_selected_color));
	}

	private void setShoppingCartTabSelected() {
		if(shoppingcart_tab_icon_selected_url != null && !shoppingcart_tab_icon_selected_url.equals("")){
			DisplayImageOptions options = getOptions();
			ImageLoader.getInstance().displayImage(shoppingcart_tab_icon_selected_url, iv_shoppingcart, options);
		} else {
			iv_shoppingcart.setImageResource(R.drawable.tab_shoppingcart_selected);
		}
		tv_shoppingcart.setTextColor(Color.parseColor(text_selected_color));
	}

	private void setMyTabSelected() {
		if(my_tab_icon_selected_url != null && !my_tab_icon_selected_url.equals("")){
			DisplayImageOptions options = getOptions();
			ImageLoader.getInstance().displayImage(my_tab_icon_selected_url, iv_my, options);
		} else {
			iv_my.setImageResource(R.drawable.tab_my_selected);
		}
		tv_my.setTextColor(Color.parseColor(text_selected_color));
	}

	/**
	 * Returns early when the data is null, popup_status is not "1", an information dialog is
	 * showing or there is no thumbnail URL. After the image loads, the dialog opens only if the
	 * home tab is still selected. The push_number is saved only then, so a skipped dialog is
	 * offered again on the next init.
	 */
	private void handleMessageDialog(final InfomationDetailData infoData) {
		boolean infoIsShow;
		if (infoData == null) {
			return;
		}
		if (!infoData.popup_status.equals("1")) {
			return;
		}
		if (infoDialog != null) {

			infoIsShow = infoDialog.isShowing();
		} else {
			infoIsShow = false;
		}
		if (!infoIsShow) {
			String messageImageUrl = infoData.thumb_url;
			if (messageImageUrl != null && !messageImageUrl.equals("")) {
				ImageLoader.getInstance().loadImage(messageImageUrl, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// Kept in a field because showInfomationDialog reads the bitmap later,
						// when its timer fires.
						bitmap = loadedImage;
						if (clickTab == 0) {
							showInfomationDialog(infoData);
							Hawk.put("handle_activity_id", infoData.push_number);
						}
					}
				});
			} else {
				return;
			}

		} else {
			return;
		}
	}

	private void showInfomationDialog(final InfomationDetailData infoData) {
		// The dialog opens after a 500 ms delay; onNext is handed to the main thread, which alone
		// may create and show it.
		Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(Schedulers.from(this::runOnUiThread)).subscribe(new Observer<Long>() {
			@Override
			public void onSubscribe(Disposable d) {
			}

			@Override
			public void onNext(Long aLong) {
				// bitmap is read when the timer fires, not when the dialog was requested, so a
				// load finishing in between supplies the image.
				infoDialog = new HomepageInfomationDialog(0, MainActivity.this, null, infoData, bitmap);
				infoDialog.setCanceledOnTouchOutside(false);
				infoDialog.setCancelable(false);
				infoDialog.show();
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onComplete() {
			}
		});
	}

	@SuppressLint("RestrictedApi")
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only back-key presses are handled here, and other events go to super. A press on any
		// other tab returns to home. On home, the first press shows the exit hint and arms the
		// reset; a second press within 2000 ms finishes the activity. A press after the reset
		// counts as a first press again.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			SoftKeyboardutil.dissmissSoftkeyboard(this);
			if (clickTab != 0) {
				setTabSelection(0);
				return true;
			} else {
				backCount++;
				if (backCount == 1) {
					showToast("再按一次退出集群车宝");
					exitHintHandler.postDelayed(exitHintRunnable, EXIT_HINT_INTERVAL);
					return true;
				} else {
					backCount = 0;
					getUserLocation();
					finish();
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Created during construction on the main thread, so exitHintRunnable runs there and backCount
	 * is touched only on that thread.
	 */
	private Handler exitHintHandler = new Handler();
	Runnable exitHintRunnable = new Runnable() {
		@Override
		public void run() {
			backCount = 0;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered before the field is cleared, since unregisterReceiver needs
		// the same instance. Cancelling the timer stops the error-report task, and every JMUpdate
		// created by popUpdateDialog is released.
		unregisterReceiver(myReceiver);
		if (myReceiver != null) {
			myReceiver = null;
		}
		if (timer != null) {
			timer.cancel();
		}
		presenter.cancelDownloadModule();
		for (JMUpdate update : updates) {
			update.release();
		}
	}

	private final Timer timer = new Timer();

	/**
	 * popUpdateDialog adds one entry per dialog; onDestroy releases them all.
	 */
	private List<JMUpdate> updates = new ArrayList<>();

	private int activityIndex = 0;

	private FloatView floatView;

	@Override
	protected void onStop() {
		// Cancels the last request seen in onSuccess so its response is dropped after the screen
		// stops.
		super.onStop();
		if (mRequest != null)
			mRequest.cancel();
	}

	@Override
	public void finishActivity() {

	}

	@Override
	public void onSetLoadingDialog(String msg, int type) {

	}

	@Override
	public void onGetVersionInfo() {

	}

	@Override
	public void onFail(String error) {

	}

	/**
	 * Runs only when errorInfo.txt exists and is non-empty and the network type is WIFI or 4G. The
	 * upload is then scheduled at once and every 60 seconds on the timer thread. A non-null report
	 * result deletes the file and recreates it empty, so the next run finds nothing to send.
	 */
	private void sendErrorfile() {
		final File file = new File(CustomConfig.SDPATH + "/JalvaNo/", "errorInfo.txt");
		if (file.exists() && file.length() > 0) {
			String type = NetworkUtils.GetNetworkType(this);
			if (type.equals("WIFI") || type.equals("4G")) {
				task = new TimerTask() {
					@Override
					public void run() {
						String serverip = CustomConfig.getServerip() + "/error-report";
						if (NetRequest.errorReport(MainActivity.this, serverip, file) != null) {
							file.delete();
							FileUtil.createFile("errorInfo.txt", "JalvaNo/");
						}
					}
				};
				timer.schedule(task, 0, 60 * 1000);
			}
		}
	}

	/**
	 * number 1 makes sure child 1 (the back-to-top icon) shows, and any other value brings back
	 * child 0. It does nothing when the wanted child is already displayed, so repeated calls
	 * replay no animation.
	 */
	public void updateHomeTabIcon(int number){
		int index = viewFlipper.getDisplayedChild();
		if(number == 1){
			if (index == 0) {
				Animation rInAnim = AnimationUtils.loadAnimation(this, R.anim.anim_marquee_in);
				viewFlipper.setInAnimation(rInAnim);
				Animation rOutAnim = AnimationUtils.loadAnimation(this, R.anim.anim_marquee_out);
				viewFlipper.setOutAnimation(rOutAnim);
				viewFlipper.showNext();
			}
		}else{
			if (index == 1) {
				Animation rInAnim = AnimationUtils.loadAnimation(this, R.anim.anim_home_tab_in);
				viewFlipper.setInAnimation(rInAnim);
				Animation rOutAnim = AnimationUtils.loadAnimation(this, R.anim.anim_home_tab_out);
				viewFlipper.setOutAnimation(rOutAnim);
				viewFlipper.showPrevious();
			}
		}
	}


	/**
	 * Adds a floating image at position 0,0 to the window; tapping it finishes this activity.
	 */
	private void createCoverPanel(){
		ImageView view = new ImageView(this);
		view.setImageResource(R.drawable.tab_my_selected);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.this.finish();
			}
		});
		floatView = new FloatView(MainActivity.this, 0, 0, view);
		floatView.setIsAllowTouch(true);
		floatView.addToWindow();
	}

	private void popUpdateDialog(String updateContext){
		// A size of 14 px converted to dp is used for both the dialog title and message fonts.
		float textSize = DensityUtil.px2dp(context, 14);
		JMUpdate update = JMUpdate.with(context);
		updates.add(update);
		// Needs viewModel.appVersionData.android to be non-null, since version, description and
		// download URL come from it; the update is not forced.
		update.setAppENName("chebaoapp").setAppCNName("集群车宝").setNotifyTitle("集群车宝").
				setNotifySubtitle("v" + viewModel.appVersionData.android.version).setUpdateDialogTitle("升级提示").setUseProgressStyle(false).
				setUpdateDialogMessage(viewModel.appVersionData.android.desc).setDialogTitleFontSize(textSize).
				setDialogMessageFontSize(textSize).setLineWidth(0.5f).setDialogWidthToScreenForDialogWidthvalue(4).
				setDialogWidthToScreenForScreenValue(5).setNewVersion(viewModel.appVersionData.android.version).
				setIsforce(false).setDownloadUrl(viewModel.appVersionData.android.app_url).setCallback(new JMUpdate.JMUpdateCallback() {
			@Override
			public void onDownloadFail(String failString) {
			}

			@Override
			public void onStartToDownload() {
			}

			@Override
			public void onDownloadSuccess() {
				ToastUtil.show(MainActivity.this, "安装包下载完成");
			}

			@Override
			public void onDownloadProgressChange(int progress) {
			}
		}).start(webView, getFragmentManager());
	}

	@Override
	public void onDetectVersionComplete(boolean hasNewVersion, String updateContext) {
		// Opens the update dialog only when a new version exists; its message comes from
		// viewModel, not from updateContext.
		if (hasNewVersion) {
			popUpdateDialog(updateContext);
		}
	}

	private void getUserLocation(){
	}
}
