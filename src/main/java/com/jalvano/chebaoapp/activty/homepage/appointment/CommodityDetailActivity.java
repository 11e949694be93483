/*
 * Shows one goods item, whose id comes from the starting intent, lets the user choose its sku
 * items and a quantity, and adds that choice to the server cart. The requests run as a chain. The
 * goods reply fills the page and calls updateGoodsView, which asks for the sku list. Choosing
 * items calls refreshSkuSelection, whose sku-info reply supplies the cart item id, price and
 * stock. Adding to the cart reads the selection state that collectSelectedSkus gathers, and when
 * the screen was opened with tag 1 it checks the buyable number first. Each reply goes to a static
 * listener class that holds the activity and writes into its fields and views.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.callcenter.CallcenterActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.ShoppingcartListActivity;
import com.jalvano.chebaoapp.adapter.pagerAdapter;
import com.jalvano.chebaoapp.adapter.SkuPropertyAdapter;
import com.jalvano.chebaoapp.model.AddToCartType;
import com.jalvano.chebaoapp.model.CartcountType;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.GoodsBasicData;
import com.jalvano.chebaoapp.model.GoodsBasicImage;
import com.jalvano.chebaoapp.model.GoodsBasicType;
import com.jalvano.chebaoapp.model.GoodsCanBuyNumberType;
import com.jalvano.chebaoapp.model.SkuInfoData;
import com.jalvano.chebaoapp.model.SkuInfoType;
import com.jalvano.chebaoapp.model.SkuProperty;
import com.jalvano.chebaoapp.model.SkuType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.ShareUtils;
import com.jalvano.chebaoapp.view.AutoPlayViewPager;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.MyListView;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/*
 * 需解释的变量：skuItemSelections，记录用户对skuItem的选择，刷新产生效果，
 * SkuPropertyAdapter的数据源，skuAdapter.selections skuItemSelections至skuAdapter的数据源
 * skuListView的Adatper = skuAdapter
 * */
@SuppressWarnings("deprecation")
@SuppressLint("ClickableViewAccessibility")
public class CommodityDetailActivity extends Activity implements OnClickListener {
	/**
	 * Base of the goods endpoint; loadGoodsBasic appends goodsId, giving the server address +
	 * "/goods/" + id.
	 */
	private String goodsUrl = "";
	// 库存get
	private String canBuyNumberUrl = "";
	/**
	 * Endpoint used by addToCart.
	 */
	private String cartUrl = "";
	String goodsImageUrl = "";

	/**
	 * Taken from the "id" extra and sent with every goods, sku and can-buy request; a missing
	 * extra leaves it null, which would be appended as "null" to the goods url.
	 */
	private String goodsId = "";
	/**
	 * Overwritten by each new request, so it only ever holds the latest one.
	 */
	private Request currentRequest;
	private Request goodsRequest;

	List<GoodsBasicImage> goodsImages = new ArrayList<GoodsBasicImage>();
	/**
	 * cartItemId and cartItemType are filled by a successful sku-info reply, which always sets the
	 * type to "1", and are sent by addToCart; until then both stay empty.
	 */
	String cartItemId = "";
	String cartItemType = "";
	// 详情中预约的url
	String reservedUrl = "";
	// 限购数量
	String purchaseLimit = "";
	/**
	 * detailUrl and commentUrl come from the goods reply and are handed to the web page screen;
	 * detailUrl is also the link passed to every share target.
	 */
	String detailUrl = "";
	String commentUrl = "";
	String reservedText = "";
	
	/**
	 * From the "tag" extra. A value of 1 makes the screen listen for logins and check the buyable
	 * number before adding; any other value adds directly.
	 */
	private int entryTag = -1;

	private DisplayImageOptions displayOptions = DisplayImageOptions.createSimple();
	// 规格get
	private String skuListUrl = "";
	// 根据已加载的goodsid和选择的skuitemId请求sku信息
	private String skuInfoUrl = "";
	// 购物车数量get
	private String cartCountUrl = "";

	/**
	 * One entry per sku property, in server order; skuSelectionMatrix and skuItemSelections are
	 * rebuilt alongside it, so index i means the same property in all three.
	 */
	List<SkuProperty> skuProperties = new ArrayList<SkuProperty>();
	/**
	 * Row i holds one flag per item of property i, copied from the items' own selected state by
	 * syncSelectionMatrix.
	 */
	List<List<Boolean>> skuSelectionMatrix = new ArrayList<List<Boolean>>();
	/**
	 * Snapshot of the all-false selections, taken when the sku list arrives.
	 */
	List<Boolean> rawSelections;
	/**
	 * One flag per property, not per item, initialised to false; the sku list reply clears and
	 * refills this same list object before notifying the adapter.
	 */
	List<Boolean> skuItemSelections = new ArrayList<Boolean>();
	/**
	 * Shown by the goods and add-to-cart requests and dismissed by their listeners.
	 */
	LoadingDialog progressDialog;
	/**
	 * Read from Hawk at start. The login receiver sets it true, which switches checkCanBuyNumber
	 * to the signed-in listener.
	 */
	boolean loggedIn;
	// syncSelectionMatrix将sku选择信息存储到skuSelectionMatrix中
	private String selectedSkuIds = "";
	/**
	 * selectedSkuIds with its trailing comma removed, so "3,7," becomes "3,7"; it is sent as the
	 * item ids of the sku-info request.
	 */
	private String selectedSkuIdsTrimmed = "";
	/**
	 * 0 while sku info is pending or not yet asked for, 1 after a successful sku-info reply, and 2
	 * after a failed one. The add-to-cart path refuses to go on at 0 and at 2.
	 */
	int stockStatus = 0;

	private int selectedCount = 0; // 选择sku属性标识，非选择下标，与sku属性下标比较

	/**
	 * Comma-terminated names of the chosen items, shown after refreshSkuSelection trims the last
	 * comma.
	 */
	private String selectedSkuNames = "";
	/**
	 * Comma-terminated indexes of the properties the adapter marks unselected; for example,
	 * properties 1 and 2 unselected give "1,2,".
	 */
	private String unselectedIndexes = "";
	private String defaultQuantity = "1";

	/**
	 * Index of the picture last selected in the pager.
	 */
	int pageIndex;
	// 屏幕宽度
	private int screenWidth;

	/**
	 * Registered for both "finishActivity" and "updateCartcount"; the single unregister in
	 * onDestroy removes it from both filters.
	 */
	private BroadcastReceiver finishReceiver = new FinishBroadcastReceiver(this);
	/**
	 * Registered only when entryTag is 1.
	 */
	private BroadcastReceiver loginReceiver = new LoginBroadcastReceiver(this);
	/**
	 * drawerLayoutMain and drawerLayoutSku are bound to the same view id, so both fields name one
	 * drawer.
	 */
	@ViewInject(R.id.drawerlayout)
	DrawerLayout drawerLayoutMain;

	@ViewInject(R.id.iv_goods_pic)
	private RoundCornerImageView goodsPicView;

	@ViewInject(R.id.tv_goods_price)
	TextView goodsPriceText;

	@ViewInject(R.id.tv_goods_stock)
	TextView goodsStockText;

	@ViewInject(R.id.top_title)
	private TextView topTitleText;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.tv_right)
	private TextView rightActionText;

	@ViewInject(R.id.tv_package_name)
	TextView packageNameText;

	@ViewInject(R.id.tv_member_price)
	TextView memberPriceText;

	@ViewInject(R.id.tv_nonmember_price)
	TextView nonMemberPriceText;
	@ViewInject(R.id.tv_yuanjia)
	private TextView originalPriceText;
	@ViewInject(R.id.rl_select_sku)
	private RelativeLayout selectSkuLayout;
	@ViewInject(R.id.tv_select_sku)
	private TextView selectSkuText;
	@ViewInject(R.id.ll_consult)
	private LinearLayout consultLayout;
	@ViewInject(R.id.rl_comment)
	private RelativeLayout commentLayout;
	@ViewInject(R.id.rl_detail)
	private RelativeLayout detailLayout;

	@ViewInject(R.id.mylistview)
	private MyListView skuListView;
	// 底部sku选择属性的文本
	@ViewInject(R.id.tv_sku_item_label)
	TextView skuItemLabelText;

	@ViewInject(R.id.tv_comments)
	TextView commentsCountText;

	@ViewInject(R.id.tv_feedback_rate)
	TextView feedbackRateText;
	@ViewInject(R.id.tv_commodity_introduce)
	TextView introduceText;

	@ViewInject(R.id.rl_advertise)
	private RelativeLayout advertiseLayout;

	@ViewInject(R.id.vPager_image_swap)
	AutoPlayViewPager imagePager;

	@ViewInject(R.id.rGroup_navigation_circle)
	RadioGroup navigationCircleGroup;

	@ViewInject(R.id.rl_shoppingcart)
	private RelativeLayout shoppingCartLayout;

	// 主侧拉加入购物车
	@ViewInject(R.id.main_tv_addto_shoppingcart)
	private TextView mainAddToCartText;

	// 购物车数量
	@ViewInject(R.id.tv_shoppingcart_number)
	TextView shoppingCartCountText;

	// 选择规格
	@ViewInject(R.id.drawerlayout)
	private DrawerLayout drawerLayoutSku;

	@ViewInject(R.id.tv_subtraction)
	private TextView subtractButton;

	@ViewInject(R.id.tv_add)
	TextView addButton;

	/**
	 * Holds the chosen quantity as text; the plus and minus buttons parse and rewrite it, and
	 * addToCart and the signed-in buy check read it.
	 */
	@ViewInject(R.id.tv_goods_number)
	TextView goodsNumberText;

	@ViewInject(R.id.right_tv_addto_shoppingcart)
	TextView addToCartRightText;
	/**
	 * Rebuilt on each showShareDialog call; the share and cancel handlers dismiss whichever dialog
	 * was built last.
	 */
	private AlertDialog shareDialog;

	private LinearLayout shareFriendCircleLayout;

	private LinearLayout shareWeixinLayout;

	private LinearLayout shareWeiboLayout;

	private TextView shareCancelView;
	/**
	 * Created in updateGoodsView after the goods reply and null before that, which the add-to-cart
	 * branch checks.
	 */
	SkuPropertyAdapter skuAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commodity_detail);
		ViewUtils.inject(this);
		// Login state at launch; later logins reach this field only through the login receiver.
		loggedIn = Hawk.get("isLogin", false);
		// Every endpoint is built on the configured server address.
		goodsUrl = CustomConfig.getServerip(this) + "/goods/";
		canBuyNumberUrl = CustomConfig.getServerip(this) + "/goods/can-buy-number";
		skuListUrl = CustomConfig.getServerip(this) + "/goods/sku-list";
		skuInfoUrl = CustomConfig.getServerip(this) + "/goods/sku-info";
		canBuyNumberUrl = CustomConfig.getServerip(this) + "/goods/can-buy-number";
		cartUrl = CustomConfig.getServerip(this) + "/carts";
		cartCountUrl = CustomConfig.getServerip(this) + "/carts/count";
		goodsId = getIntent().getStringExtra("id");
		// 已登陆与未登陆使用情况不同
		entryTag = getIntent().getIntExtra("tag", -1);
		// Must come after entryTag is read, since entryTag decides whether the login receiver is
		// registered.
		registerReceivers();
		// Views are injected and set up before the requests whose listeners write into them.
		initViews();
		
		// The goods reply later starts the sku list request; the cart count request runs on its
		// own.
		loadGoodsBasic();
		//检验购物车商品的数量
		loadCartCount();
	}

	private void registerReceivers() {
		// 注册消息广播
		IntentFilter myIntentFilter = new IntentFilter();
		// Two filters share finishReceiver, and its onReceive tells them apart by action.
		myIntentFilter.addAction("finishActivity");
		registerReceiver(finishReceiver, myIntentFilter);
		// 当使用场景下为登录时，要在界面显示时捕获登录消息
		if (entryTag == 1) {
			IntentFilter loginFilter = new IntentFilter();
			loginFilter.addAction("loginSuccess");
			registerReceiver(loginReceiver, loginFilter);
		}
		// Cart count updates, including the one this screen broadcasts after adding, reach the
		// badge through finishReceiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("updateCartcount");
		registerReceiver(finishReceiver, intentFilter);
	}

	private void initViews() {
		// 获取屏幕尺寸，计算控件宽度
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		// The advert area is sized to 0.66 of the screen width; for example, 1080 px wide gives
		// (int) 712.8 = 712 px high.
		ViewGroup.LayoutParams params = advertiseLayout.getLayoutParams();
		params.height = (int) (0.66 * screenWidth);
		params.width = screenWidth;
		advertiseLayout.setLayoutParams(params);
		topTitleText.setText("详情页");
		backButton.setVisibility(TextView.VISIBLE);
		backButton.setOnClickListener(this);
		rightActionText.setVisibility(TextView.VISIBLE);
		rightActionText.setText("分享");
		rightActionText.setOnClickListener(this);
		// Both old prices are drawn black at alpha 61 of 255, and the non-member price is struck
		// through.
		originalPriceText.setTextColor(Color.argb(61, 0, 0, 0));
		nonMemberPriceText.setTextColor(Color.argb(61, 0, 0, 0));
		nonMemberPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		selectSkuLayout.setOnClickListener(this);
		consultLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
		// 购物车和主侧拉的加入购物车按钮
		addToCartRightText.setOnClickListener(this);
		mainAddToCartText.setOnClickListener(this);
		shoppingCartLayout.setOnClickListener(this);
		addButton.setOnClickListener(this);
		subtractButton.setOnClickListener(this);
		// The page listener keeps the dots in step with the pictures, and the touch listener
		// pauses auto flipping.
		imagePager.setOnPageChangeListener(new ImagePageChangeListener(this));
		// viewPager的触摸事件
		imagePager.setOnTouchListener(new ImageTouchListener(this));

	}

	/*
	 * 更新商品页展示信息
	 */

	final void updateGoodsView() {
		// goodsImageUrl is the first picture set by the goods reply, or empty when there was none.
		ImageLoader.getInstance().displayImage(goodsImageUrl, goodsPicView, displayOptions);
		// The request is only queued here. Its reply arrives later on the main thread and calls
		// skuAdapter.notifyDataSetChanged, so the adapter assigned on the next lines exists by
		// then.
		loadSkuList();
		skuAdapter = new SkuPropertyAdapter(this, skuProperties, skuItemSelections);
		skuListView.setAdapter(skuAdapter);
	}

	@Override
	public void onClick(View view) {
		// One handler serves both the page buttons and the share dialog's buttons; a break inside
		// the nested checks below leaves the whole switch.
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_right:
			showShareDialog();
			break;
		
		case R.id.ll_consult:
			Intent iCall = new Intent(this, CallcenterActivity.class);
			startActivity(iCall);
			break;
		case R.id.rl_select_sku:
			drawerLayoutSku.openDrawer(Gravity.END);
			break;
		case R.id.rl_comment:
			// Tag 0 makes the web screen title the page as comments, and tag 1 as details.
			Intent iComment = new Intent(this, CommodityImageTextDetailActivity.class);
			iComment.putExtra("desc_link", commentUrl);
			iComment.putExtra("tag", 0);
			startActivity(iComment);
			break;
		case R.id.rl_detail:
			Intent iDetail = new Intent(this, CommodityImageTextDetailActivity.class);
			iDetail.putExtra("desc_link", detailUrl);
			iDetail.putExtra("tag", 1);
			startActivity(iDetail);
			break;
		case R.id.rl_shoppingcart:
			Intent iCart = new Intent(this, ShoppingcartListActivity.class);
			iCart.putExtra("ids", "");
			startActivity(iCart);
			break;
		// 主侧拉加入购物车按钮
		case R.id.main_tv_addto_shoppingcart:
		case R.id.right_tv_addto_shoppingcart:
			// Rebuilds selectedSkuIds, selectedSkuNames and selectedCount from the items' current
			// selected state before anything is checked.
			collectSelectedSkus();
			// 要根据是否有sku
			if (skuAdapter != null) {
				// The adapter's per-property flags. With no properties nothing below runs, and the
				// click does nothing.
				List<Boolean> selections = skuAdapter.selections;
				if (selections != null && selections.size() > 0) {
					// 未选择的
					unselectedIndexes = "";
					// Collects the index of every property still unselected; for example, flags
					// [true, false, false] give "1,2,".
					for (int i = 0; i < selections.size(); i++) {
						if (!selections.get(i)) {
							unselectedIndexes += i + ",";
						}
					}
					
						// At least one item is chosen.
						if (selectedSkuIds.length() > 0) {
	
							selectedSkuIdsTrimmed = selectedSkuIds.substring(0, selectedSkuIds.length() - 1);
	
							// Fewer chosen items than properties means some property still lacks a
							// choice, such as one item chosen for two properties; the user is told
							// the name of the first unselected property.
							if (selectedCount < skuProperties.size()) {
	
								String[] unselectedList = unselectedIndexes.split(",");
	
								if (unselectedList != null && unselectedList.length > 0) {
	
									int k = Integer.valueOf(unselectedList[0]);
	
									Toast.makeText(CommodityDetailActivity.this, "请选择" + skuProperties.get(k).sku_name, Toast.LENGTH_SHORT).show();
	
								} else {
	
									if (skuProperties != null && skuProperties.size() > 0) {
	
										Toast.makeText(this, "请选择" + skuProperties.get(0).sku_name, Toast.LENGTH_SHORT).show();
	
									}
	
								}
	
								// The main button also opens the drawer so the choice can be
								// finished there.
								if (view.getId() == R.id.main_tv_addto_shoppingcart) {
	
									drawerLayoutMain.openDrawer(Gravity.END);
	
								}
	
							} else {
	
								// Every property has a choice, so adding waits for the sku-info
								// reply started by refreshSkuSelection.
								if (stockStatus == 0) {
									Toast.makeText(this, "正在获取商品库存信息，请稍后", Toast.LENGTH_SHORT).show();
									break;
								} else if (stockStatus == 2) {
									Toast.makeText(this, "未能获取商品库存信息，请稍后再试", Toast.LENGTH_SHORT).show();
									break;
								}
								// purchaseLimit holds the sku's stock, so "0" means none is left.
								if (purchaseLimit.equals("0")) {
									Toast.makeText(this, "库存不足", Toast.LENGTH_SHORT).show();
								} else {
									// Tag 1 checks the buyable number first; its listener then
									// either adds or sends the user to login.
									if (entryTag == 1) {
										// 如果选择的sku数量正确，检查产品是否能购买
										checkCanBuyNumber();
									} else {
										addToCart();
									}
								}
	
							}
	
						} else {
	
							// Nothing is chosen yet, so the main button opens the drawer instead
							// of warning.
							if (view.getId() == R.id.main_tv_addto_shoppingcart) {
	
								drawerLayoutMain.openDrawer(Gravity.END);
								break;
	
							}
	
							if (skuProperties != null && skuProperties.size() > 0) {
	
								Toast.makeText(this, "请选择" + skuProperties.get(0).sku_name, Toast.LENGTH_SHORT).show();
	
							}
	
						}
					
				}
			}
			break;
		case R.id.tv_subtraction:
			// The quantity never drops below 1: at "1" the minus button is disabled and restyled
			// instead of decrementing.
			String number = goodsNumberText.getText().toString();
			if (number.equals("1")) {
				Toast.makeText(this, "商品数量为1，不能再减少", Toast.LENGTH_SHORT).show();
				//禁用减号按钮
				subtractButton.setEnabled(false);
				subtractButton.setClickable(false);
				//设置不可点击的图片
				subtractButton.setBackgroundResource(R.drawable.subtract_cant);
			} else {
				// Decrementing from 2 leaves the text at "1", so the next press takes the branch
				// above.
				int n = Integer.valueOf(goodsNumberText.getText().toString());
				n--;
				goodsNumberText.setText(n + "");
				//当不等于1时，再设置成可点击的图片
				subtractButton.setBackgroundResource(R.drawable.subtract_selector);
			}
			//在减号监听中再设置一下加号
			addButton.setBackgroundResource(R.drawable.add_selector);
			break;
		case R.id.tv_add:
			// purchaseLimit stays empty until sku info arrives, so the quantity can't grow before
			// a sku is resolved. With limit "3" and text "3", n becomes 4 and is refused.
			int n = Integer.valueOf(goodsNumberText.getText().toString());
			n++;
			if(!purchaseLimit.equals("")){
				if (n > Integer.valueOf(purchaseLimit)) {
					Toast.makeText(this, "最多只能买" + purchaseLimit + "件", Toast.LENGTH_SHORT).show();
				} else {
					goodsNumberText.setText(n + "");
				}
			}else{
				Toast.makeText(this, "请先选择商品属性", Toast.LENGTH_SHORT).show();
			}
			//点击加号后，再激活减号
			subtractButton.setBackgroundResource(R.drawable.subtract_selector);
			subtractButton.setClickable(true);
			subtractButton.setEnabled(true);
			break;
		case R.id.tv_cancle:
			shareDialog.dismiss();
			break;
		
		// Each share target gets detailUrl, and then the dialog closes.
		case R.id.ll_friend_circle_share:
			ShareUtils.wechatMomentshare(this, detailUrl);
			shareDialog.dismiss();
			break;
		case R.id.ll_weixin_share:
			ShareUtils.wechatShare(this, detailUrl);
			shareDialog.dismiss();
			break;
		case R.id.ll_weibo_share:
			ShareUtils.weiboShare(this, detailUrl);
			shareDialog.dismiss();
			break;
		default:
			break;
		}
	}

	private void showShareDialog(){
		// Inflates a fresh dialog view on each call and routes its three share rows and its cancel
		// button through this activity's onClick.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_share, null);
		shareFriendCircleLayout = (LinearLayout) view.findViewById(R.id.ll_friend_circle_share);
		shareWeixinLayout = (LinearLayout) view.findViewById(R.id.ll_weixin_share);
		shareWeiboLayout = (LinearLayout) view.findViewById(R.id.ll_weibo_share);
		shareCancelView = (TextView) view.findViewById(R.id.tv_cancle);
		shareFriendCircleLayout.setOnClickListener(this);
		shareWeixinLayout.setOnClickListener(this);
		shareWeiboLayout.setOnClickListener(this);
		shareCancelView.setOnClickListener(this);
		builder.setView(view);
		shareDialog = builder.create();
		shareDialog.show();
	}
	/*
	 * 加载基本商品信息
	 */
	private void loadGoodsBasic() {
		// Either goods listener dismisses this dialog. goodsRequest keeps the request so onDestroy
		// can cancel it even after currentRequest has moved on.
		progressDialog = LoadingDialog.show(this, "正在加载...", true, null);
		currentRequest = goodsRequest = NetRequest.goodsBasic(this, loggedIn, goodsUrl+goodsId, goodsId, "", new GoodsBasicSuccessListener(this), new GoodsBasicErrorListener(this), GoodsBasicType.class);
	}
	
	/*
	 * 加载商品属性
	 */
	
	private void loadSkuList(){
				// The reply goes to SkuListSuccessListener, which rebuilds the three parallel sku
				// lists.
				currentRequest = NetRequest.skuList(skuListUrl, goodsId, "", new SkuListSuccessListener(this), new SkuListErrorListener(this), SkuType.class);
	}

	/*
	 * SKU选择后更新
	 */
	public void refreshSkuSelection() {
		// 此处应得到sku_item_ids、sku_item_names
		collectSelectedSkus();
		// Needs at least one chosen item, because the trim drops the trailing comma and must have
		// a non-empty string; for example, "A,B," becomes "A,B".
		selectedSkuNames = selectedSkuNames.substring(0, selectedSkuNames.length() - 1);
		selectSkuText.setText("已选择  " + selectedSkuNames);
		skuItemLabelText.setText("已选择  " + selectedSkuNames);
		selectedSkuIdsTrimmed = selectedSkuIds.substring(0, selectedSkuIds.length() - 1);
		// Reset to pending, so an add-to-cart press waits for this request's reply rather than
		// using the previous sku's stock.
		stockStatus = 0;
		// 根据选择属性去拿取CartItemType和cartItemId，以便处理后面
		currentRequest = NetRequest.skuInfo(this, loggedIn, skuInfoUrl, goodsId, "", selectedSkuIdsTrimmed, new SkuInfoSuccessListener(this), new SkuInfoErrorListener(
				this), SkuInfoType.class);
	}

	/*
	 * 在选择的时候更新所有skuItem的选择信息
	 */
	public void syncSelectionMatrix() {

		// 为每个skuItem追加选择位
		if (skuProperties != null && skuProperties.size() > 0) {

			// Appends one false per item to each row so that every index j below the item count
			// exists before set is called. Rows must already exist, one per property, as the sku
			// list reply creates them.
			for (int i = 0; i < skuProperties.size(); i++) {

				for (int j = 0; j < skuProperties.get(i).sku_item.size(); j++) {
					skuSelectionMatrix.get(i).add(false);
				}

			}
		}
		// 更新行列选择情况
		if (skuProperties != null && skuProperties.size() > 0) {

			// Each entry is overwritten with the item's own selected flag.
			for (int i = 0; i < skuProperties.size(); i++) {
				for (int j = 0; j < skuProperties.get(i).sku_item.size(); j++) {
					if (skuProperties.get(i).sku_item.get(j).getNameIsSelect()) {
						skuSelectionMatrix.get(i).set(j, true);
					} else {
						skuSelectionMatrix.get(i).set(j, false);
					}
				}
			}

		}

	}

	/*
	 * 统计选择的sku，判断当下是否可以拿去请求规格信息
	 */
	private void collectSelectedSkus() {

		// Syncs the matrix first, then walks it in property and item order, so ids and names come
		// out in that order with a comma after each; for example, items 3 and 7 give "3,7," and a
		// count of 2.
		syncSelectionMatrix();
		// All three outputs are reset, so a call with nothing selected leaves empty strings and a
		// count of 0.
		selectedSkuIds = "";
		selectedSkuNames = "";
		selectedCount = 0;
		if (skuProperties != null && skuProperties.size() > 0) {
			for (int i = 0; i < skuProperties.size(); i++) {
				for (int j = 0; j < skuProperties.get(i).sku_item.size(); j++) {
					if (skuSelectionMatrix.get(i).get(j)) {
						selectedSkuIds += skuProperties.get(i).sku_item.get(j).sku_item_id + ",";
						selectedSkuNames += skuProperties.get(i).sku_item.get(j).sku_item_name + ",";
						selectedCount++;
					}
				}
			}
		}

	}

	/*
	 * 展示图片导航
	 */
	final void showImageIndicators(List<GoodsBasicImage> goodsImages) {
		// Old dots are removed, so a repeated goods reply doesn't double them.
		if (navigationCircleGroup.getChildCount() > 0) {
			navigationCircleGroup.removeAllViews();
		}
		RadioGroup.LayoutParams params = null;
		int circle_radius_px = 0;
		RadioButton circle = null;
		circle_radius_px = getResources().getDimensionPixelOffset(R.dimen.circle_radius);
		// One params object, sized to the circle_radius dimension in pixels, is shared by every
		// dot; the margins are raw pixels.
		params = new RadioGroup.LayoutParams(circle_radius_px, circle_radius_px);
		// 设置指示点间距，控制指示点的位置,控件的长和宽的px
		params.setMargins(8, 8, 8, 8);
		for (int i = 0; i < goodsImages.size(); i++) {
			// RadioGroup gives each added child an id, which the page listener and the goods reply
			// later pass to check().
			circle = new RadioButton(this);
			circle.setLayoutParams(params);
			circle.setButtonDrawable(null);
			circle.setGravity(Gravity.CENTER);
			circle.setBackgroundResource(R.drawable.tip_navigation_circle);
			navigationCircleGroup.addView(circle);
		}
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(CommodityDetailActivity.this);
		// Auto flipping runs only while the screen is in the foreground.
		if (imagePager != null) {
			imagePager.startFlipper();
		}
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(CommodityDetailActivity.this);
		if (imagePager != null) {
			imagePager.stopFlipper();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// loginReceiver is registered only for tag 1, so unregistering it can throw for other tags
		// and the catch swallows that. finishReceiver is unregistered first, so it is removed
		// either way.
		try {
			unregisterReceiver(finishReceiver);
			unregisterReceiver(loginReceiver);
		} catch (Exception e) {
		}
		// The goods request and the last request are held, so only those are cancelled; other
		// earlier ones may still reply after destroy.
		if (goodsRequest != null) {
			goodsRequest.cancel();
		}
		if (currentRequest != null) {
			currentRequest.cancel();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		// Back on key down closes an open end drawer and is consumed; otherwise the key is handled
		// as usual, so back finishes the screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && drawerLayoutMain.isDrawerOpen(Gravity.END)) {
			drawerLayoutMain.closeDrawers();
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	// ---------------------------------------------------------------------
	// 检查可购买状态
	public void checkCanBuyNumber() {
		// 若为登录用户则调用下面的接口
		if (loggedIn) {
			currentRequest = NetRequest.canBuynumber2(this, canBuyNumberUrl, goodsId, "", new CanBuyNumberLoginSuccessListener(this),
					new CanBuyNumberLoginErrorListener(this), GoodsCanBuyNumberType.class);
		} else {
			currentRequest = NetRequest.canBuynumber2(this, canBuyNumberUrl, goodsId, "", new CanBuyNumberSuccessListener(this), new CanBuyNumberErrorListener(this),
					GoodsCanBuyNumberType.class);
			// 若未登录,调用此接口
		}

	}

	/*
	 * 加到购物车(不验证库存)，请求server
	 */
	final void addToCart() {

		// cartItemId and cartItemType come from the last successful sku-info reply; the quantity
		// is the text between the plus and minus buttons.
		String quantity = goodsNumberText.getText().toString();
		progressDialog = LoadingDialog.show(this, "正在添加...", true, null);
		currentRequest = NetRequest.addToshoppingcart(this, cartUrl, goodsId, cartItemId, quantity, "", "", "", cartItemType, 0, "", "", "", "", new AddToCartSuccessListener(this),
				new AddToCartErrorListener(this));
	}
	
	// 购物车数量获取
	private void loadCartCount() {
		// A failed count request leaves the badge as it is, because its error listener does
		// nothing.
		currentRequest = NetRequest.cartCount(this, cartCountUrl, new CartCountSuccessListener(this), new CartCountErrorListener(this), CartcountType.class);
	}

	/**
	 * "finishActivity" closes the screen; "updateCartcount" shows the cart count it carries.
	 */
	private static class FinishBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Keeps only a reference to the activity, through which the static class reaches its
		 * views.
		 */
		private final CommodityDetailActivity activity;

		FinishBroadcastReceiver(CommodityDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("finishActivity".equals(intent.getAction())) {
				activity.finish();
			} else if ("updateCartcount".equals(intent.getAction())) {
				// The count arrives as a string; null, empty and "0" all hide the badge.
				String count = intent.getStringExtra("cartCount");
				if (count == null || count.equals("") || count.equals("0")) {
					activity.shoppingCartCountText.setVisibility(View.GONE);
				} else {
					activity.shoppingCartCountText.setVisibility(View.VISIBLE);
					activity.shoppingCartCountText.setText(count);
				}
			}
		}
	}

	/**
	 * A login made from this screen counts from then on.
	 */
	private static class LoginBroadcastReceiver extends BroadcastReceiver {
		private final CommodityDetailActivity activity;

		LoginBroadcastReceiver(CommodityDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the flag changes; the page is not reloaded.
			activity.loggedIn = true;
		}
	}

	/**
	 * Keeps the indicator dots in step with the picture shown.
	 */
	private static class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
		private final CommodityDetailActivity activity;

		ImagePageChangeListener(CommodityDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageSelected(int position) {
			activity.pageIndex = position;
			// getChildAt returns null when there are fewer dots than pages, and then no dot is
			// checked.
			View dot = activity.navigationCircleGroup.getChildAt(position);
			if (dot != null) {
				activity.navigationCircleGroup.check(dot.getId());
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * The pictures stop turning while the user touches them and go on when the finger lifts.
	 */
	private static class ImageTouchListener implements View.OnTouchListener {
		private final CommodityDetailActivity activity;

		ImageTouchListener(CommodityDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				activity.imagePager.stopFlipper();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				activity.imagePager.startFlipper();
				break;
			default:
				break;
			}
			// Returning false lets the pager still handle the swipe itself.
			return false;
		}
	}

	/**
	 * Shows the goods: name, prices, comments, introduction and pictures, then loads its skus.
	 */
	private static class GoodsBasicSuccessListener implements Response.Listener<GoodsBasicType> {
		private final CommodityDetailActivity activity;

		GoodsBasicSuccessListener(CommodityDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(GoodsBasicType response) {
			// Dismissed first, so the dialog closes on every outcome.
			activity.progressDialog.dismiss();
			GoodsBasicData data = response.data;
			if ("true".equals(response.success)) {
				activity.packageNameText.setText(data.goods_name);
				activity.memberPriceText.setText("¥" + data.preferential_price);
				activity.nonMemberPriceText.setText("¥" + data.original_price);
				activity.skuItemLabelText.setText("选择    " + data.sku_item_label);
				activity.commentsCountText.setText("(" + data.comment_count + ")");
				activity.feedbackRateText.setText(data.feedback_rate + "好评率");
				// A null or empty introduction shows a placeholder instead.
				if (data.goods_introduce == null || data.goods_introduce.equals("")) {
					activity.introduceText.setText("暂无");
				} else {
					activity.introduceText.setText(data.goods_introduce);
				}
				activity.detailUrl = data.desc_link;
				activity.commentUrl = data.comment_link;
				// The list is cleared and refilled in place, and a null image list leaves it
				// empty, giving no pages and no dots.
				activity.goodsImages.clear();
				if (data.goods_image != null) {
					activity.goodsImages.addAll(data.goods_image);
				}
				ArrayList<View> pages = new ArrayList<View>();
				for (GoodsBasicImage image : activity.goodsImages) {
					ImageView imageView = new ImageView(activity);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					ImageLoader.getInstance().displayImage(image.image_url, imageView, activity.displayOptions);
					pages.add(imageView);
				}
				activity.imagePager.setAdapter(new pagerAdapter(pages));
				activity.showImageIndicators(activity.goodsImages);
				// With at least one dot, the first is checked and the first picture becomes the
				// main image; with none, goodsImageUrl keeps its earlier value.
				if (activity.navigationCircleGroup.getChildCount() > 0) {
					activity.navigationCircleGroup.check(activity.navigationCircleGroup.getChildAt(0).getId());
					activity.goodsImageUrl = activity.goodsImages.get(0).image_url;
				}
				// Must come after goodsImageUrl is set, because updateGoodsView shows that picture
				// and starts the sku list request.
				activity.updateGoodsView();
			} else {
				// A 401 status opens the login screen instead of showing the server message.
				if ("401".equals(data.status)) {
					Toast.makeText(activity, "请重新登录", Toast.LENGTH_SHORT).show();
					activity.startActivity(new Intent(activity, LoginActivity.class));
					return;
				}
				Toast.makeText(activity, data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private static class GoodsBasicErrorListener implements Response.ErrorListener {
		private final CommodityDetailActivity activity;

		GoodsBasicErrorListener(CommodityDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			activity.progressDialog.dismiss();
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fills the sku properties, one unselected row each, and shows them.
	 */
	private static class SkuListSuccessListener implements Response.Listener<SkuType> {
		private final CommodityDetailActivity activity;

		SkuListSuccessListener(CommodityDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(SkuType response) {
			if ("true".equals(response.success)) {
				// Clearing all three lists together keeps property index i aligned across them;
				// null data or a null property list leaves them all empty.
				activity.skuProperties.clear();
				activity.skuSelectionMatrix.clear();
				activity.skuItemSelections.clear();
				if (response.data != null && response.data.sku_property != null) {
					for (SkuProperty property : response.data.sku_property) {
						activity.skuProperties.add(property);
						activity.skuSelectionMatrix.add(new ArrayList<Boolean>());
						activity.skuItemSelections.add(false);
					}
				}
				activity.rawSelections = new ArrayList<Boolean>(activity.skuItemSelections);
				activity.skuAdapter.notifyDataSetChanged();
			} else if (response.data != null) {
				Toast.makeText(activity, response.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private static class SkuListErrorListener implements Response.ErrorListener {
		private final CommodityDetailActivity activity;

		SkuListErrorListener(CommodityDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The chosen sku: its id for the cart, its price, stock (the purchase limit) and picture.
	 */
	private static class SkuInfoSuccessListener implements Response.Listener<SkuInfoType> {
		private final CommodityDetailActivity activity;

		SkuInfoSuccessListener(CommodityDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(SkuInfoType response) {
			SkuInfoData info = response.data;
			if ("true".equals(response.success)) {
				// cartItemType is fixed at "1" whenever a sku is resolved.
				activity.cartItemId = info.id;
				activity.cartItemType = "1";
				// The stock string also serves as the purchase limit, checked by the plus button
				// and by the "0" check before adding.
				activity.purchaseLimit = info.stock;
				// Marks sku info as loaded, so the add-to-cart path may go on.
				activity.stockStatus = 1;
				activity.goodsPriceText.setText("¥" + info.preferential_price);
				activity.goodsStockText.setText("库存" + info.stock + "件");
				// A sku thumbnail, when given, replaces the main picture.
				if (info.thumb_url != null && !info.thumb_url.equals("")) {
					activity.goodsImageUrl = info.thumb_url;
					ImageLoader.getInstance().displayImage(activity.goodsImageUrl, activity.goodsPicView, activity.displayOptions);
				}
			} else {
				// A failed reply marks stock as unavailable, which blocks adding until another
				// selection succeeds.
				activity.stockStatus = 2;
				Toast.makeText(activity, info.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private static class SkuInfoErrorListener implements Response.ErrorListener {
		private final CommodityDetailActivity activity;

		SkuInfoErrorListener(CommodityDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Network errors also set state 2, blocking adding in the same way.
			activity.stockStatus = 2;
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Signed in: adds to the cart when the user may still buy the chosen quantity.
	 */
	private static class CanBuyNumberLoginSuccessListener implements Response.Listener<GoodsCanBuyNumberType> {
		private final CommodityDetailActivity activity;

		CanBuyNumberLoginSuccessListener(CommodityDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(GoodsCanBuyNumberType response) {
			if ("true".equals(response.success)) {
				// For example, can_buy_number 2 with quantity 3 is refused and shows the limit,
				// while 3 or more adds to the cart.
				int quantity = Integer.valueOf(activity.goodsNumberText.getText().toString());
				if (response.data.can_buy_number >= quantity) {
					activity.addToCart();
				} else {
					Toast.makeText(activity, "最多只能买" + response.data.can_buy_number + "件", Toast.LENGTH_SHORT).show();
				}
			} else {
				// A 401 status sends the user to login; any other failure shows the server
				// message.
				if ("401".equals(response.data.status)) {
					Toast.makeText(activity, "请重新登录", Toast.LENGTH_SHORT).show();
					activity.startActivity(new Intent(activity, LoginActivity.class));
					return;
				}
				Toast.makeText(activity, response.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private static class CanBuyNumberLoginErrorListener implements Response.ErrorListener {
		private final CommodityDetailActivity activity;

		CanBuyNumberLoginErrorListener(CommodityDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Not signed in: when the goods can be bought, the user signs in first (the login receiver
	 * then counts the login).
	 */
	private static class CanBuyNumberSuccessListener implements Response.Listener<GoodsCanBuyNumberType> {
		private final CommodityDetailActivity activity;

		CanBuyNumberSuccessListener(CommodityDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(GoodsCanBuyNumberType response) {
			if ("true".equals(response.success)) {
				// Any buyable amount above 0 leads to login rather than adding; 0 reports that no
				// stock is left.
				if (response.data.can_buy_number > 0) {
					Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
					activity.startActivity(new Intent(activity, LoginActivity.class));
				} else {
					Toast.makeText(activity, "库存不足", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity, response.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private static class CanBuyNumberErrorListener implements Response.ErrorListener {
		private final CommodityDetailActivity activity;

		CanBuyNumberErrorListener(CommodityDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Added: closes the drawer and tells the screens the new cart count.
	 */
	private static class AddToCartSuccessListener implements Response.Listener<String> {
		private final CommodityDetailActivity activity;

		AddToCartSuccessListener(CommodityDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(String response) {
			// The dialog closes first, and a reply that isn't JSON is only logged.
			activity.progressDialog.dismiss();
			JSONObject json;
			try {
				json = new JSONObject(response);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			Gson gson = new Gson();
			// The success flag is read from the raw JSON to choose which type Gson fills,
			// AddToCartType or ErrorType.
			if (json.optString("success").equals("true")) {
				AddToCartType result = gson.fromJson(response, AddToCartType.class);
				Toast.makeText(activity, "添加成功", Toast.LENGTH_SHORT).show();
				activity.drawerLayoutMain.closeDrawers();
				if (result.data != null) {
					// The broadcast also reaches this screen's own finishReceiver, which updates
					// its badge.
					Intent intent = new Intent();
					intent.setAction("updateCartcount");
					intent.putExtra("cartCount", result.data.total + "");
					activity.sendBroadcast(intent);
				}
			} else {
				ErrorType errorResult = gson.fromJson(response, ErrorType.class);
				if ("401".equals(errorResult.data.status)) {
					Toast.makeText(activity, "请重新登录", Toast.LENGTH_SHORT).show();
					activity.startActivity(new Intent(activity, LoginActivity.class));
					return;
				}
				Toast.makeText(activity, errorResult.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private static class AddToCartErrorListener implements Response.ErrorListener {
		private final CommodityDetailActivity activity;

		AddToCartErrorListener(CommodityDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			activity.progressDialog.dismiss();
			Toast.makeText(activity, activity.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the cart count on the cart icon; none or 0 hides it. A 401 (not signed in) shows
	 * nothing.
	 */
	private static class CartCountSuccessListener implements Response.Listener<CartcountType> {
		private final CommodityDetailActivity activity;

		CartCountSuccessListener(CommodityDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(CartcountType response) {
			if ("true".equals(response.success)) {
				String count = response.data.total;
				if (count == null || count.equals("") || count.equals("0")) {
					activity.shoppingCartCountText.setVisibility(View.GONE);
				} else {
					activity.shoppingCartCountText.setVisibility(View.VISIBLE);
					activity.shoppingCartCountText.setText(count);
				}
			} else if (!"401".equals(response.data.status)) {
				Toast.makeText(activity, response.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private static class CartCountErrorListener implements Response.ErrorListener {
		/**
		 * Keeps no reference to the activity; a failed count request changes nothing on screen.
		 */
		CartCountErrorListener(CommodityDetailActivity activity) {
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}
	}

}
