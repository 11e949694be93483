/*
 * Shows one product's detail page and drives its add-to-cart and buy-now actions.
 * onActivityCreated reads the goods ids from the arguments bundle and borrows the cart badge and
 * the two bottom buttons from the host activity. It then calls goodsBasic, whose successful
 * response fills the views and the image/video carousel, loads the marketing-center data and asks
 * the presenter for the SKU list. SKU choices come back through the GoodsPropertyView callbacks
 * and the GoodsSkuDialog listener, which write goods_sku_id, number and direct_buy.
 * addToshoppingcart reads those fields, together with the marketing-center id and type, to post
 * the cart item. A broadcast receiver registered at start keeps the badge and login flag in sync
 * and is unregistered in onDestroy, where pending requests are also cancelled.
 */
package com.jalvano.chebaoapp.activity.goods;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dawn.videoplayerlibrary.JZUserAction;
import com.dawn.videoplayerlibrary.JZVideoPlayer;
import com.dawn.videoplayerlibrary.JZVideoPlayerStandard;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.callcenter.CallcenterActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.common.H5TurnToActivityUtil;
import com.jalvano.chebaoapp.activity.goods.presenter.GoodsPresenter;
import com.jalvano.chebaoapp.activity.goods.presenter.GoodsPresenterCompl;
import com.jalvano.chebaoapp.activity.goods.view.GoodsPropertyView;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.ShoppingcartSettleaccountsActivity;
import com.jalvano.chebaoapp.dialog.GoodsFullReductionDialog;
import com.jalvano.chebaoapp.dialog.GoodsSkuDialog;
import com.jalvano.chebaoapp.model.Add2CartModel;
import com.jalvano.chebaoapp.model.Add2CartModel2;
import com.jalvano.chebaoapp.model.AddToCartType;
import com.jalvano.chebaoapp.model.CartcountType;
import com.jalvano.chebaoapp.model.Content;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.GoodsBasicData;
import com.jalvano.chebaoapp.model.GoodsBasicImage;
import com.jalvano.chebaoapp.model.GoodsBasicType;
import com.jalvano.chebaoapp.model.GoodsCanBuyNumberData;
import com.jalvano.chebaoapp.model.GoodsCanBuyNumberType;
import com.jalvano.chebaoapp.model.GoodsSkuInfo;
import com.jalvano.chebaoapp.model.MarketCenterModel;
import com.jalvano.chebaoapp.model.MarketingCenterData;
import com.jalvano.chebaoapp.model.MarketingCenterType;
import com.jalvano.chebaoapp.model.SkuProperty;
import com.jalvano.chebaoapp.model.SkuProperty2;
import com.jalvano.chebaoapp.module.area.AreaDataManager;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.ArithUtil;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.utils.ScreenUtils;
import com.jalvano.chebaoapp.view.CustScrollView;
import com.jalvano.chebaoapp.view.CustomToast;
import com.jalvano.chebaoapp.view.GoodsSingleCommentView;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.hawk.Hawk;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements GoodsPropertyView so that GoodsPresenterCompl, created in initData with this as its
 * view, can report the selected SKU (onSkuInfo) and the loaded SKU groups (onSkuListResult) back
 * here.
 */
public class GoodsDetailFragment extends Fragment implements View.OnClickListener, GoodsPropertyView {

    /**
     * Shared by goodsBasic and addToshoppingcart. Each call replaces it with a new dialog, which
     * is dismissed in that request's success or error callback.
     */
    private LoadingDialog defineProgressDialog;
    private DisplayImageOptions mOption;
    private View rootView;
    /**
     * Gson type token built in addToshoppingcart for serializing the single-item cart list.
     */
    private Type type;
    private static final String TAG = "GoodsDetailFragment";

    private List<GoodsBasicImage> imgUrllist = new ArrayList<>();
    private Context context;
    /**
     * Read from the arguments bundle; getString gives null when the key is absent.
     */
    private String goods_id = "";
    /**
     * Starts as the argument value. It is replaced by onSkuInfo and by the dialog's
     * onBuy/onAddToCart before each cart post.
     */
    private String goods_sku_id = "";
    /**
     * Quantity sent to the cart. It starts at 1, is updated by every SKU dialog callback, and is
     * handed back to the next dialog so it reopens with the last chosen quantity.
     */
    private int number = 1;

    /**
     * Public so the host can read the description and share links once goodsBasic has succeeded;
     * both stay empty until then.
     */
    public String desc_link = "";
    public String share_link = "";
    private String comment_link = "";
    private boolean isLogin;
    /**
     * Filled from the bundle with a default of 0, so the -1 initial value is always replaced
     * before use; only the value 1 triggers canBuynumber.
     */
    private int limit = -1;//是否为限购商品，1为限购
    private String activity_goods_id = "";
    private String activity_id = "";
    private String activity_types = "";

    /**
     * Data of the latest goods response, assigned even when success is not "true". The carousel
     * adapter reads video_cover_url from it when it builds the video page.
     */
    private GoodsBasicData basicData;
    /**
     * Assigned by goodsBasic, canBuynumber, addToshoppingcart, getCartcount and
     * loadMarketingCenter, so each new request overwrites the previous reference.
     */
    private Request mRequest;
    private Request mBasicRequest;
    private Request mCartRequest;
    private GoodsPresenter goodsPresenter;

    @ViewInject(R.id.autoLoop)
    private ViewPager autoLoopViewPager;
    @ViewInject(R.id.indicator)
    private CirclePageIndicator indicator;

    @ViewInject(R.id.tv_package_name)
    private TextView tv_package_name;//name
    @ViewInject(R.id.tv_short_desc)
    private TextView tv_short_desc; //副标题
    @ViewInject(R.id.iv_tag)
    private ImageView iv_tag;
    @ViewInject(R.id.tv_member_price)
    private TextView tv_member_price;
    @ViewInject(R.id.tv_yuanjia)
    private TextView tv_yuanjia;
    @ViewInject(R.id.tv_nonmember_price)
    private TextView tv_nonmember_price;
    @ViewInject(R.id.tv_discount)
    private TextView tv_discount;
    @ViewInject(R.id.tv_sku_item_label)
    public  TextView tv_sku_item_label;
    @ViewInject(R.id.tv_comments)
    private TextView tv_comments;
    @ViewInject(R.id.tv_feedback_rate)
    private TextView tv_feedback_rate;
    @ViewInject(R.id.rl_select_sku)
    private RelativeLayout rl_select_sku;
    @ViewInject(R.id.tv_commodity_introduce)
    private TextView tv_commodity_introduce;

    @ViewInject(R.id.rl_comment)
    private RelativeLayout rl_comment;

    @ViewInject(R.id.ll_full_reduction)
    private LinearLayout ll_full_reduction;
    @ViewInject(R.id.tv_full_reduction_desc)
    private TextView tv_full_reduction_desc;
    @ViewInject(R.id.ll_consult)
    private LinearLayout ll_consult;

    @ViewInject(R.id.view_goods_single_comment)
    private GoodsSingleCommentView goodsSingleCommentView;

    @ViewInject(R.id.srco_load_success)
    private CustScrollView scrollView;

    private int screenHeight;
    /**
     * Not injected: these views belong to GoodsDetailActivity and are fetched from it in
     * onActivityCreated.
     */
    private TextView tv_shoppingcart_number, tv_addTo_shoppingcart, tv_buy;

    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    @ViewInject(R.id.tv_market_type)
    private TextView tv_market_type;
    @ViewInject(R.id.rl_advertise)
    private RelativeLayout rl_advertise;
    private FrameLayout mFrameLayout;

    /**
     * SKU groups from the presenter. The buy button does nothing when this is still empty and the
     * user is logged in.
     */
    private List<SkuProperty> skuPropertylist = new ArrayList<>();
    private GoodsFullReductionDialog fullReductionDialog;
    /**
     * 0 means add to cart, 1 means buy now. It is set just before addToshoppingcart and read again
     * in its response to choose between a toast and opening settlement.
     */
    private int direct_buy = 0;
    /**
     * Full marketing-center list, shown by GoodsFullReductionDialog; only its first entry drives
     * the on-page labels.
     */
    private List<MarketingCenterData> mMarketingCenterDataList = new ArrayList<>();
    /**
     * Id and type of the first marketing-center entry, attached to every cart item. They stay
     * empty when no entry has been loaded.
     */
    private String marketing_center_id = "";
    private String marketing_center_type = "";
    private List<Add2CartModel2> goodsList = new ArrayList<>();
    /**
     * SKU attributes passed in through the bundle, given to the presenter as they are.
     * sku_attribute holds a separate list with the same items, which is handed to every
     * GoodsSkuDialog.
     */
    public List<SkuProperty2> sku_property;
    private List<SkuProperty2> sku_attribute = new ArrayList<>();
    /**
     * Remaining purchasable amount for limited goods. It stays -1 unless canBuynumber succeeds and
     * is passed to the SKU dialog.
     */
    private int can_buy_number = -1;
    private int width;
    @ViewInject(R.id.label_view)
    private FlexboxLayout labelLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ViewUtils.inject fills every @ViewInject field from this view. It must run here because
        // onActivityCreated and initView use those fields at once.
        rootView = inflater.inflate(R.layout.fragment1_goods_detail, null);
        ViewUtils.inject(this, rootView);
        return rootView;
    }

    /**
     * Requires API 23 because initView calls View.setOnScrollChangeListener, which was added in
     * that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // Login state cached in Hawk under "isLogin", defaulting to false. It decides whether
        // buy-now goes to the login screen and is passed to the goods request.
        isLogin = Hawk.get("isLogin", false);
        // The fragment must be created with an arguments bundle, otherwise the getString calls
        // below throw a NullPointerException.
        Bundle bundle = getArguments();
        goods_id = bundle.getString("id");
        goods_sku_id = bundle.getString("sku_id");
        activity_goods_id = bundle.getString("activity_goods_id");
        activity_id = bundle.getString("activity_id");
        activity_types = bundle.getString("activity_types");
        limit = bundle.getInt("limit", 0);
        sku_property = (List<SkuProperty2>) bundle.getSerializable("sku_property");

        // The host must be GoodsDetailActivity; the cast fails for any other activity. The cart
        // badge and both buttons are shared with it and get this fragment as click listener.
        tv_shoppingcart_number = ((GoodsDetailActivity) getActivity()).tv_shoppingcart_number;
        tv_addTo_shoppingcart = ((GoodsDetailActivity) getActivity()).tv_addto_shoppingcart;
        tv_buy = ((GoodsDetailActivity) getActivity()).tv_buy;
        tv_addTo_shoppingcart.setOnClickListener(this);
        tv_buy.setOnClickListener(this);

        if (sku_property != null) {
            sku_attribute.addAll(sku_property);
        }

        // Order matters: the views are wired in initView before initData starts requests whose
        // callbacks write to them.
        registerBroadcast();
        initView();
        initData();

    }

    /**
     * Listens for login, cart-count, page-refresh and city-selection broadcasts. The receiver is
     * registered on the activity context and released in onDestroy.
     */
    private void registerBroadcast() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("loginSuccess");
        myIntentFilter.addAction("updateCartcount");
        myIntentFilter.addAction("tag_page_refresh");
        myIntentFilter.addAction("select_city_back_goods_detail");
        context.registerReceiver(myReceiver, myIntentFilter);
    }

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The count arrives as a string extra; "0" hides the badge and any other value is
            // shown as it is. addToshoppingcart sends this same action, so this receiver also sees
            // its own updates.
            if ("updateCartcount".equals(intent.getAction())) {
                String num = intent.getStringExtra("cartCount");
                if (num.equals("0")) {
                    tv_shoppingcart_number.setVisibility(View.GONE);
                } else {
                    tv_shoppingcart_number.setVisibility(View.VISIBLE);
                    tv_shoppingcart_number.setText(num);
                }

            } else if ("loginSuccess".equals(intent.getAction())) {
                // Only flips the flag. The next goodsBasic call and the next buy tap use the
                // logged-in state without reloading the page now.
                isLogin = true;
            } else if (intent.getAction().equals("tag_page_refresh")) {
                Log.i(TAG, "onReceive: ");
                try {
                    goodsBasic(intent.getAction());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("select_city_back_goods_detail")) {
                goodsBasic(intent.getAction());
            }

        }
    };

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initView() {
        // While any part of the carousel is on screen, scrolling resumes playback if the current
        // page is the video. When the carousel has no pages it pauses playback; once the carousel
        // is scrolled fully off screen nothing changes.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isVisible(autoLoopViewPager)) {
                    if (imgUrllist.size() > 0) {
                        if (imgUrllist.get((int) currentPosition).image_url.contains(".mp4")) {
                            JZVideoPlayer.goOnPlayOnResume();
                        }
                    } else {
                        JZVideoPlayer.goOnPlayOnPause();
                    }
                }
            }
        });

        // The carousel box keeps a 0.66 height-to-width ratio, e.g. a 1080 px screen gives a 1080
        // × 712 px box (0.66 × 1080 = 712.8, truncated).
        width = ScreenUtils.getScreenWidth(context);
        ViewGroup.LayoutParams layoutParams = rl_advertise.getLayoutParams();
        layoutParams.height = (int) (0.66 * width);
        layoutParams.width = width;
        rl_advertise.setLayoutParams(layoutParams);

        // Alpha 61 of 255 draws these prices in faint black; the non-member price is also struck
        // through to mark it as the original price.
        tv_yuanjia.setTextColor(Color.argb(61, 0, 0, 0));
        tv_nonmember_price.setTextColor(Color.argb(61, 0, 0, 0));
        tv_nonmember_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线

        rl_select_sku.setOnClickListener(this);
        ll_consult.setOnClickListener(this);

        rl_comment.setOnClickListener(this);
        ll_full_reduction.setOnClickListener(this);

        // Tapping "view all" on the single-comment block opens the full comment list for this
        // goods_id.
        goodsSingleCommentView.initViews(context, null);
        goodsSingleCommentView.callback = new GoodsSingleCommentView.GoodsSingleCommentViewCallback() {
            @Override
            public void onViewAllCommentClick() {
                Intent intent = new Intent(context, GoodsCommentListActivity.class);
                intent.putExtra("goods_id", goods_id);
                startActivity(intent);
            }
        };

    }

    private void initData() {
        // mOption must be set before goodsBasic runs, because its response uses it to load the
        // promotion tag image.
        mOption = CustomImageOptions.getWholeOptions();
        goodsPresenter = new GoodsPresenterCompl(context, sku_property, this);
        goodsBasic("");
        // 如果为限购商品，查询一下当前可购买的数量
        if (limit == 1) {
            canBuynumber();
        }

    }

    @Override
    public void onClick(View v) {
        // The product SKU row and the host's add-to-cart button open the SKU dialog with type 1;
        // the buy button opens it with type 2 or skips it entirely.
        switch (v.getId()) {
            case R.id.rl_select_sku:
                showSkuDialog(2, 1);
                break;
            case R.id.main_tv_addto_shoppingcart:
                showSkuDialog(1, 1);
                break;
            case R.id.main_tv_buy:
                // Logged-out users are sent to login. The null, empty and "not exactly one" tests
                // at the next branch all reduce to "the single group does not hold exactly one
                // item". Example: one group holding one selected item posts straight to the cart
                // with direct_buy 1, using the current goods_sku_id and number.
                if (isLogin) {
                    if (!skuPropertylist.isEmpty()) {
                        // 只有一组sku且组内只有一个已选中的sku时直接购买，否则弹出sku选择框
                        if (skuPropertylist.size() == 1) {
                            if (skuPropertylist.get(0).sku_item == null || skuPropertylist.get(0).sku_item.size() <= 0 || skuPropertylist.get(0).sku_item.size() != 1) {
                                showSkuDialog(1, 2);
                            } else if (skuPropertylist.get(0).sku_item.get(0).isSelected) {
                                direct_buy = 1;
                                addToshoppingcart();
                            } else {
                                showSkuDialog(1, 2);
                            }
                        } else {
                            showSkuDialog(1, 2);
                        }
                    }
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.ll_consult:
                startActivity(new Intent(context, CallcenterActivity.class));
                break;
            case R.id.ll_full_reduction:
                // The dialog is shown first and then resized through its window to 62% of the
                // screen height at the bottom, e.g. a 1920 px screen gives 1190 px (1920 × 0.62 =
                // 1190.4, truncated).
                fullReductionDialog = new GoodsFullReductionDialog(context,mMarketingCenterDataList);
                fullReductionDialog.show();
                screenHeight = ScreenUtils.getScreenHeight(context);
                WindowManager.LayoutParams layoutParams = fullReductionDialog.getWindow().getAttributes();
                layoutParams.height = (int) (screenHeight*0.62);
                fullReductionDialog.getWindow().setAttributes(layoutParams);
                fullReductionDialog.getWindow().setGravity(Gravity.BOTTOM);
                fullReductionDialog.getWindow().setWindowAnimations(R.style.popupwindow_anim_style);
                                break;
            default:
        }
    }

    /**
     * Sets the static AreaDataManager.IS_FORM_GOODS_DETAIL flag, then opens a bottom sheet with
     * the current quantity and purchase limit. The sheet is full display width and 75% of its
     * height, e.g. 1920 px gives 1440 px.
     */
    private void showSkuDialog(int i, int type) {
        AreaDataManager.IS_FORM_GOODS_DETAIL = true;
        GoodsSkuDialog skuDialog = new GoodsSkuDialog(context, i, goods_id, activity_goods_id, "", sku_attribute, 2, type, null, "", 0, number, can_buy_number);
        skuDialog.show();

        Window dialogWindow = skuDialog.getWindow();
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = skuDialog.getWindow().getAttributes();
        p.width = (d.getWidth());
        p.height = (int) (d.getHeight() * 0.75);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        skuDialog.getWindow().setBackgroundDrawable(dw);
        dialogWindow.setGravity(Gravity.BOTTOM);
        skuDialog.getWindow().setAttributes(p);
        skuDialog.getWindow().setWindowAnimations(R.style.dialog_anim_style);

        // Only onBuy and onAddToCart post to the cart. Each stores the chosen SKU id and quantity
        // and sets direct_buy before calling addToshoppingcart, because that method reads all
        // three fields. Dismissing only updates the label and quantity, and changes the price only
        // when the label carries the "已选择" marker.
        skuDialog.setOnSkuCallListener(new GoodsSkuDialog.SkuCallListener() {
            @Override
            public void onDialogDismiss(String goodsSkuDesc, int number, float originalPrice, float preferentialPrice) {
                tv_sku_item_label.setText(goodsSkuDesc);
                GoodsDetailFragment.this.number = number;
                if (goodsSkuDesc.contains("已选择")) {
                    // 已选择时更新价格
                    setGoodsPrice(originalPrice, preferentialPrice);
                }
            }

            @Override
            public void onBuy(String goodsSkuId, int number) {
                GoodsDetailFragment.this.goods_sku_id = goodsSkuId;
                GoodsDetailFragment.this.number = number;
                GoodsDetailFragment.this.direct_buy = 1;
                GoodsDetailFragment.this.addToshoppingcart();
            }

            @Override
            public void onAddToCart(String goodsSkuId, int number) {
                GoodsDetailFragment.this.goods_sku_id = goodsSkuId;
                GoodsDetailFragment.this.number = number;
                GoodsDetailFragment.this.direct_buy = 0;
                GoodsDetailFragment.this.addToshoppingcart();
            }
        });
    }

    //取出服务承诺的名称列表
    private ArrayList<String> getLabelList(ArrayList<GoodsBasicData.ServicePromiseModel> serviceList) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < serviceList.size(); i++) {
            list.add(serviceList.get(i).name);
            Log.i("", "getLabelList: " + serviceList.get(i).name);
        }
        return list;
    }

    /**
     * 商品基本信息
     */
    private void goodsBasic(String action) {
        defineProgressDialog = LoadingDialog.show(context, "加载中...", true, null);
        String url = "https://api.shop.example/v1/goods/" + goods_id;
        mRequest = mBasicRequest = NetRequest.goodsBasic(context, isLogin, url, goods_id, activity_goods_id, new Response.Listener<GoodsBasicType>() {
            @Override
            public void onResponse(GoodsBasicType response) {
                defineProgressDialog.dismiss();

                // Assigned before the success check because the failure branch reads status and
                // message from the same object.
                basicData = response.data;

                if (response.success.equals("true")) {

                    desc_link = basicData.desc_link;
                    share_link = basicData.share_link;
                    comment_link = basicData.comment_link;

                    tv_package_name.setText(basicData.goods_name);

                    // 服务承诺
                    labelLayout.removeAllViews();
                    // An empty promise list hides the label row; otherwise the old labels removed
                    // above are rebuilt by setLabel.
                    if (basicData.service_promise.size() == 0) {
                        labelLayout.setVisibility(View.GONE);
                    } else {
                        setLabel(basicData);
                    }

                    //非会员价（原价）
                    setGoodsPrice(basicData.original_price, basicData.preferential_price);

                    //Vip价格
                    if (basicData.is_vip_privilege == 1) {
                        tv_type.setVisibility(View.VISIBLE);
                        tv_type.setText("VIP专享");
                    } else if (basicData.is_vip_special == 1) {
                        tv_type.setVisibility(View.VISIBLE);
                        tv_type.setText("VIP特价");
                    } else {
                        tv_type.setVisibility(View.GONE);
                    }

                    // 副标题
                    if (basicData.short_desc != null && !basicData.short_desc.equals("")) {
                        tv_short_desc.setVisibility(View.VISIBLE);
                        tv_short_desc.setText(basicData.short_desc);
                    } else {
                        tv_short_desc.setVisibility(View.GONE);
                    }

                    // 已有规格
                    tv_sku_item_label.setText("选择    " + basicData.sku_item_label);

                    //评论量
                    tv_comments.setText("(" + basicData.comment_count + ")");

                    // 好评率
                    tv_feedback_rate.setText(basicData.feedback_rate+"好评率");

                    //商品介绍
                    if (basicData.goods_introduce.equals("")) {
                        tv_commodity_introduce.setText("暂无");
                    } else {
                        tv_commodity_introduce.setText(basicData.goods_introduce);
                    }

                    //轮播图
                    List<GoodsBasicImage> res = basicData.goods_image;
                    if (res != null && res.size() > 0) {
                        if (basicData.video_url != null && !basicData.video_url.equals("")) {
                            GoodsBasicImage entity = new GoodsBasicImage();
                            entity.goods_id = "100";
                            entity.id = "100";
                            entity.image_url = basicData.video_url;
                            res.add(0, entity);
                        }
                        imgUrllist.clear();
                        imgUrllist.addAll(res);
                        // An offscreen limit equal to the page count keeps every page, including
                        // the video player, alive while the user swipes.
                        autoLoopViewPager.setOffscreenPageLimit(imgUrllist.size());
                        autoLoopViewPager.setAdapter(new GalleryPagerAdapter(res));
                        autoLoopViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                currentPosition = position;
                                setVideoStuta();
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });
                        indicator.setViewPager(autoLoopViewPager);
                    }

                    if (!basicData.promotion.tag_url.equals("")) {
                        ImageLoader.getInstance().displayImage(basicData.promotion.tag_url, iv_tag, mOption);
                    }

                    //评论
                    if (basicData != null && basicData.comment != null) {
                        goodsSingleCommentView.setVisibility(View.VISIBLE);
                        goodsSingleCommentView.displayView(basicData.comment, true, true);
                    } else {
                        goodsSingleCommentView.setVisibility(View.GONE);
                    }

                    // Both follow-up loads start only after a successful goods response; a failed
                    // one leaves the marketing-center and SKU data empty.
                    loadMarketingCenter();

                    goodsPresenter.doLoadSkuList(goods_id, activity_goods_id);
                    // The host is told whether the goods can be sold (is_could_sale "1") and gets
                    // the name; nothing is sent if no callback is set.
                    if (callback != null) {
                        if (basicData.is_could_sale.equals("1")) {
                            callback.isCouldSale(true,basicData.goods_name);
                        } else {
                            callback.isCouldSale(false,basicData.goods_name);
                        }
                    }
                } else {
                    // Status "401" sends the user to login and skips the toast and error report
                    // below.
                    if (basicData.status.equals("401")) {
                        Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(context, LoginActivity.class));
                        return;
                    }
                    Toast.makeText(context, basicData.message, Toast.LENGTH_SHORT).show();
                    // Passes the server message, a screen name and the endpoint path to
                    // ErrorInfoManage.
                    ErrorInfoManage.get(context, "CommodityDetailActivity", basicData.message, "v1/goods/" + goods_id, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failure: the loading dialog is closed and a generic request-error
                // string is shown; the page keeps whatever it displayed before.
                defineProgressDialog.dismiss();
                Toast.makeText(context, context.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        }, GoodsBasicType.class);
    }

    private void setVideoPreview() {
        if (basicData.video_url != null && !basicData.video_url.equals("")) {
            rl_advertise.setVisibility(View.GONE);
            jzVideoPlayerStandard.setVisibility(View.VISIBLE);
            jzVideoPlayerStandard.setUp(basicData.video_url, 0, "");
            ImageUtil.displayImage(basicData.video_cover_url, jzVideoPlayerStandard.thumbImageView, context);
            JZVideoPlayer.setJzUserAction(new JZUserAction() {

                @Override
                public void onEvent(int type, Object url, int screen, Object... objects) {
                }
            });
        } else {
            jzVideoPlayerStandard.setVisibility(View.GONE);
            rl_advertise.setVisibility(View.VISIBLE);
        }
    }

    /**
     * getLocalVisibleRect returns true when any part of the view is currently on screen.
     */
    private boolean isVisible(View view){
        Rect rect = new Rect();
        return view.getLocalVisibleRect(rect);
    }
    /**
     * The player created by the carousel adapter for the video page. It stays null until that page
     * is built, which is what onPause and onStart test.
     */
    private JZVideoPlayerStandard jzVideoPlayerStandard;

    /**
     * temp ends as the index of the last ".mp4" entry, or -1 when there is none. Example: pages
     * [video, image, image]: selecting 1 pauses, and returning to 0 resumes. Without a video temp
     * is -1, so every page change pauses.
     */
    private void setVideoStuta() {
        int temp = -1;
        for (int i = 0; i < imgUrllist.size(); i++) {
            if (imgUrllist.get(i).image_url.contains(".mp4")) {
                temp = i;
            }
        }
        if (currentPosition != temp) {
            JZVideoPlayer.goOnPlayOnPause();
        } else {
            JZVideoPlayer.goOnPlayOnResume();
        }
    }

    /**
     * Builds one tappable TextView per service promise. Each view's tag is its index, which the
     * click handler uses to look up the promise's URL in data.service_promise.
     */
    private void setLabel(GoodsBasicData data) {
        listValue.clear();
        listValue = getLabelList(data.service_promise);
        for (int j = 0; j < listValue.size(); j++) {
            final TextView tv = new TextView(context);
            tv.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_white_rim_blue));
            tv.setText(listValue.get(j));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(10);
            tv.setTextColor(Color.WHITE);
            tv.setTag(j);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int labelPosition = (int) v.getTag();
                    gotoCustomerPromiess(data.service_promise.get(labelPosition).url, data.service_promise.get(labelPosition).name);
                    Log.i("labelPosition", "onClick: " + data.service_promise.get(labelPosition).url);
                }
            });
            tv.setPadding(6, 1, 6, 1);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 10;
            params.topMargin = 5;
            labelLayout.addView(tv, params);
        }
    }
    private ArrayList<String> listValue = new ArrayList<>();

    /**
     * Opens the promise URL in the in-app web page through H5TurnToActivityUtil, always with a
     * fixed promise title.
     */
    private void gotoCustomerPromiess(String url, String title) {
        Content con = new Content();
        con.url = url;
        con.title = "服务承诺";
        H5TurnToActivityUtil.turnToActivity2(context, null, "topic", con, "服务承诺", "", "", null,false);
    }

    //商品sku的选择
    @Override
    public void onSkuInfo(GoodsSkuInfo skuInfo) {
        tv_sku_item_label.setText(skuInfo.sku_label);
        goods_sku_id = skuInfo.goods_sku_id;
        if (skuInfo.sku_label.contains("已选择")) {
            // 已选择时更新价格
            setGoodsPrice(skuInfo.original_price,skuInfo.preferential_price);
        }
    }

    /**
     * Both prices are formatted by PriceUtils.optPrice. The discount is the preferential/original
     * ratio from ArithUtil.div with scale 2, times 10 and rounded to "#.0"; e.g. a ratio of 0.79
     * becomes 7.9 and shows as "7.9折". A zero or negative original price hides the discount
     * instead of dividing by it.
     */
    private void setGoodsPrice(float originalPrice, float preferentialPrice) {
        String preferential_price = PriceUtils.optPrice(String.valueOf(preferentialPrice));
        String original_price = PriceUtils.optPrice(String.valueOf(originalPrice));
        tv_member_price.setText(preferential_price);
        tv_nonmember_price.setText("￥" + original_price);
        if (originalPrice > 0) {
            tv_discount.setVisibility(View.VISIBLE);
            float div = ArithUtil.div(preferentialPrice, originalPrice, 2);

            float disCountPrice = 10 * div;
            disCountPrice = ArithUtil.round(disCountPrice, "#.0");

            tv_discount.setText(disCountPrice + "折");
        } else {
            tv_discount.setVisibility(View.GONE);
        }
    }

    //sku数据
    @Override
    public void onSkuAdapterNotify() {
    }

    @Override
    public void onSkuListResult(List<SkuProperty> list) {
        skuPropertylist.clear();
        skuPropertylist.addAll(list);
    }

    /**
     * 滑动轮播图的适配器
     */
    public class GalleryPagerAdapter extends PagerAdapter {
        List<GoodsBasicImage> list;

        public GalleryPagerAdapter(List<GoodsBasicImage> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GoodsBasicImage res = list.get(position);
            if (res.image_url.contains(".mp4")) {
                    jzVideoPlayerStandard = new JZVideoPlayerStandard(context);
                    jzVideoPlayerStandard.setUp(res.image_url, 0, "");
                    // The promotion tag image is hidden while the video plays and shown again when
                    // it pauses or exits.
                    jzVideoPlayerStandard.callback = new JZVideoPlayerStandard.JZVideoPlayerStandardCallback() {
                        @Override
                        public void onExitVideo() {

                            JZVideoPlayer.releaseAllVideos();
                            iv_tag.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onStatePlaying() {
                            iv_tag.setVisibility(View.GONE);
                        }

                        @Override
                        public void onStatePause() {
                            iv_tag.setVisibility(View.VISIBLE);
                        }
                    };

                    // Reads the cover from basicData, so goodsBasic must have assigned it before
                    // the adapter builds the video page.
                    ImageUtil.displayImage(basicData.video_cover_url, jzVideoPlayerStandard.thumbImageView, context);
                    JZVideoPlayer.setJzUserAction(null);
                container.addView(jzVideoPlayerStandard);
                return jzVideoPlayerStandard;
            } else {
                ImageView img = new ImageView(context);
                mOption = CustomImageOptions.getWholeOptions();
                ImageLoader.getInstance().displayImage(list.get(position).image_url, img, mOption);
                img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                container.addView(img);
                return img;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the page view itself, so removing that object removes the
            // page and isViewFromObject can compare identities.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Reloads the cart count from the server every time the fragment resumes, so changes made on
     * other screens show up on the badge.
     */
    @Override
    public void onResume() {
        super.onResume();
        getCartcount();//向服务器请求获取购物车的数量
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        System.out.println("注册");
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pauses the player whenever one exists, whether or not the video is the current page.
        super.onPause();
        if (jzVideoPlayerStandard != null) {
            JZVideoPlayer.goOnPlayOnPause();
        }
    }

    @Override
    public void onStart() {
        // Resumes only when a player exists, the carousel is on screen and the current page is the
        // video.
        super.onStart();
        if (jzVideoPlayerStandard != null) {
            if(isVisible(autoLoopViewPager)){
                if(imgUrllist.get((int)currentPosition).image_url.contains(".mp4"))
                JZVideoPlayer.goOnPlayOnResume();
            }
        }
    }

    /**
     * Index of the selected carousel page, cast to int wherever it indexes imgUrllist.
     */
    private long currentPosition = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, which is why it is wrapped.
        try {
            // 解除广播接收
            context.unregisterReceiver(myReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // mRequest holds the most recently started request. The goods-info and add-to-cart
        // requests are cancelled here as well.
        if (mRequest != null) {
            mRequest.cancel();
        }
        if (mBasicRequest != null) {
            mBasicRequest.cancel();
        }
        if (mCartRequest != null) {
            mCartRequest.cancel();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * On success stores can_buy_number for the next SKU dialog. A server failure shows and reports
     * its message, and a network error is ignored, leaving the previous value (-1 at first).
     */
    public void canBuynumber() {
        String url = "https://api.shop.example/v1/goods/can-buy-number";

        mRequest = NetRequest.canBuynumber2(context, url, goods_id, activity_goods_id, new Response.Listener<GoodsCanBuyNumberType>() {
            @Override
            public void onResponse(GoodsCanBuyNumberType responseData) {
                if (responseData.success.equals("true")) {
                    GoodsCanBuyNumberData total = responseData.data;
                    can_buy_number = total.can_buy_number;
                } else {
                    Toast.makeText(context, responseData.data.message, Toast.LENGTH_SHORT).show();
                    ErrorInfoManage.get(context, "CommodityDetailActivity", responseData.data.message, "v1/goods/can-buy-number", "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, GoodsCanBuyNumberType.class);
    }

    /**
     * 加入购物车
     */
    private void addToshoppingcart() {
        defineProgressDialog = LoadingDialog.show(context, "请稍等...", true, null);

        MarketCenterModel marketCenterModel = new MarketCenterModel();
        marketCenterModel.id = marketing_center_id;
        marketCenterModel.type = marketing_center_type;

        Add2CartModel2 add2CartModel2 = new Add2CartModel2();
        add2CartModel2.goods_id = goods_id;
        add2CartModel2.goods_sku_id = goods_sku_id;
        add2CartModel2.number = number;
        add2CartModel2.item_type = 1;
        add2CartModel2.activity_goods_id = activity_goods_id;
        add2CartModel2.activity_id = activity_id;
        add2CartModel2.direct_buy = direct_buy;
        add2CartModel2.activity_types = activity_types;
        add2CartModel2.marketing_center = marketCenterModel;

        // The list is cleared first so each post carries only the current item.
        goodsList.clear();
        goodsList.add(add2CartModel2);

        String goods = "";
        if (goodsList != null && goodsList.size() > 0) {
            type = new TypeToken<List<Add2CartModel>>() {
            }.getType();
            goods = new Gson().toJson(goodsList, type);
        }
        //返回的内容为购物车id。也就是ids
        mRequest = mCartRequest = NetRequest.addToshoppingcart2("https://api.shop.example/v1/carts", goods, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                defineProgressDialog.dismiss();
                JSONObject jsonc = null;
                try {
                    // A body that is not JSON ends the callback silently; the loading dialog is
                    // already closed.
                    jsonc = new JSONObject(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                String success = jsonc.optString("success");
                Gson gson = new Gson();
                if (success.equals("true")) {
                    AddToCartType result = gson.fromJson(response, AddToCartType.class);
                    if (result.data != null) {
                        // The new cart total is broadcast in both modes. The toast and the direct
                        // badge text happen only for add-to-cart, and settlement opens only for
                        // buy-now, with the returned cart id passed as "ids".
                        tv_shoppingcart_number.setVisibility(View.VISIBLE);
                        if (direct_buy == 0) {
                            CustomToast.showToast(context, "添加成功");
                            tv_shoppingcart_number.setText(result.data.total + "");
                        }
                        //发送广播，更新购物车数量
                        Intent intent = new Intent();
                        intent.setAction("updateCartcount");
                        intent.putExtra("cartCount", result.data.total + "");
                        context.sendBroadcast(intent);

                        if (direct_buy == 1) {
                            Intent intent2 = new Intent(context, ShoppingcartSettleaccountsActivity.class);
                            intent2.putExtra("ids", result.data.id);
                            startActivity(intent2);
                        }
                    }
                } else {
                    // Failure body: status "401" sends the user to login; any other status shows
                    // the server message with a failure icon and reports it.
                    ErrorType errorResult = gson.fromJson(response, ErrorType.class);
                    ErrorData errorData = errorResult.data;
                    if (errorData.status.equals("401")) {
                        Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(context, LoginActivity.class));
                        return;
                    }
                    CustomToast.toast(context, errorData.message, R.drawable.operate_fail);
                    ErrorInfoManage.get(context, "GoodsDetailFragment1", errorData.message, "v1/carts", "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                defineProgressDialog.dismiss();
                Toast.makeText(context, context.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A total of "" or "0" hides the badge. Any other total is cached in Hawk under "cartCount"
     * and shown. Status "401" is ignored without a message, and network errors are ignored too.
     */
    private void getCartcount() {
        mRequest = NetRequest.cartCount(context, "https://api.shop.example/v1/carts/count", new Response.Listener<CartcountType>() {
            @Override
            public void onResponse(CartcountType responseData) {
                if (responseData.success.equals("true")) {
                    String count = responseData.data.total;
                    if (count.equals("") || count.equals("0")) {
                        tv_shoppingcart_number.setText("0");
                        tv_shoppingcart_number.setVisibility(View.GONE);
                    } else {
                        Hawk.put("cartCount", count);
                        tv_shoppingcart_number.setVisibility(View.VISIBLE);
                        tv_shoppingcart_number.setText(count);
                    }

                } else {
                    if (responseData.data.status.equals("401")) {
                        return;
                    }
                    Toast.makeText(context, responseData.data.message, Toast.LENGTH_SHORT).show();
                    ErrorInfoManage.get(context, "CommodityDetailActivity", responseData.data.message, "v1/carts", "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, CartcountType.class);
    }

    //加载营销中心的数据（显示商品下是否有营销中心的信息）
    private void loadMarketingCenter() {
        String url = "https://api.shop.example/v1/marketing-center";
        mRequest = NetRequest.loadMarketingCenter(context, url, goods_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                String res = json.optString("success");
                if (res.equals("true")) {
                    Gson gsonToObject = new Gson();
                    MarketingCenterType gsonToString = gsonToObject.fromJson(response, MarketingCenterType.class);
                    final List<MarketingCenterData> mDataList = gsonToString.data;
                    if (mDataList != null && mDataList.size() > 0) {
                        marketing_center_id = mDataList.get(0).id;
                        marketing_center_type = mDataList.get(0).marketing_center_type;
                        mMarketingCenterDataList.clear();
                        mMarketingCenterDataList.addAll(mDataList);
                        if(mDataList.get(0).short_desc!=null && !mDataList.get(0).short_desc.equals("")){
                            tv_short_desc.setVisibility(View.VISIBLE);
                            tv_short_desc.setText(mDataList.get(0).short_desc);
                        }
                        if (mDataList.get(0).desc != null && !mDataList.get(0).desc.equals("")) {
                            ll_full_reduction.setVisibility(View.VISIBLE);
                            tv_full_reduction_desc.setText(mDataList.get(0).desc);
                        }else{
                            ll_full_reduction.setVisibility(View.GONE);
                        }

                        // Type codes "1" to "4" map to full-reduction, discount, bundle purchase
                        // and spend-and-get-gift labels; any other code hides the type label.
                        if (mDataList.get(0).marketing_center_type.equals("1")) {
                            tv_market_type.setText("满减");
                        } else if (mDataList.get(0).marketing_center_type.equals("2")) {
                            tv_market_type.setText("折扣");
                        } else if (mDataList.get(0).marketing_center_type.equals("3")) {
                            tv_market_type.setText("组合购买");
                        } else if (mDataList.get(0).marketing_center_type.equals("4")) {
                            tv_market_type.setText("满送");
                        } else {
                            tv_market_type.setVisibility(View.GONE);
                        }
                    } else {
                        tv_market_type.setVisibility(View.GONE);
                    }


                } else {
                    // On failure only the server message is shown as a toast; the previous
                    // marketing-center values stay in place.
                    Gson gsonToObject = new Gson();
                    ErrorType gsonToString = gsonToObject.fromJson(response, ErrorType.class);
                    ErrorData errorCode = gsonToString.data;
                    String res1 = errorCode.message;
                    Toast.makeText(context, res1, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, context.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 回调商品是否可售
    public interface GoodsDetailFragmentCallback {
        public void isCouldSale(boolean is_could_sale,String goodsName);
    }
    /**
     * Set by the host; when it is null, goodsBasic skips the notification.
     */
    public GoodsDetailFragmentCallback callback;
}
