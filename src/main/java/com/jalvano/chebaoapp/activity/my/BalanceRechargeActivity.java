/*
 * Runs the balance recharge screen: it fetches banner images and shows one as a static image or
 * several in a looping pager, fetches recharge options for groupId into a two-column grid, and,
 * once the user picks one, creates an order and opens ShoppingcartPaymentActivity with its number
 * and amount. The shared RechargeOptionsViewModel carries the state between steps: loadOptions
 * fills its items, the grid click listener records the selection, and loadCreateOrder reads that
 * selection and stores the returned order. initView must run first in onCreate because it creates
 * that view model. A broadcast receiver closes the screen when the recharge-payment-success action
 * arrives; it is registered in onCreate and unregistered in onDestroy.
 */
package com.jalvano.chebaoapp.activity.my;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.common.H5TurnToActivityUtil;
import com.jalvano.chebaoapp.activity.shoppingcart.ShoppingcartPaymentActivity;
import com.jalvano.chebaoapp.adapter.BalanceRechargeOptionsAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.BannerImages;
import com.jalvano.chebaoapp.model.BannerType;
import com.jalvano.chebaoapp.model.Content;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.BroadcastUntil;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.ScreenUtils;
import com.jalvano.chebaoapp.view.AutoLoopViewPager;
import com.jalvano.chebaoapp.viewModel.recharge.RechargeOptionsViewModel;
import com.jalvano.chebaoapp.viewModel.recharge.RechargeOptionsViewModel.RechargeOptionsDataModel;
import com.jalvano.chebaoapp.viewModel.recharge.RechargeOptionsViewModel.RechargeOrderModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

/**
 * 余额充值界面
 */
public class BalanceRechargeActivity extends BaseActivity {

    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.autoLoop)
    private AutoLoopViewPager autoLoopViewPager;
    @ViewInject(R.id.indicator)
    private CirclePageIndicator indicator;
    @ViewInject(R.id.iv_banner)
    private ImageView iv_banner;
    @ViewInject(R.id.recharge_options)
    private RecyclerView optionsView;
    @ViewInject(R.id.recharget_goto_pay)
    private Button btn_pay;
    @ViewInject(R.id.tv_lisence)
    private TextView tv_lisence;

    private Request mOptionRequest;
    private Request mCreateOrderRequest;

    private BalanceRechargeOptionsAdapter optionAdapter;

    private Request mRequest;
    /**
     * Screen width in pixels, set in initView and used only to size the banner; it stays 0 until
     * initView runs.
     */
    private int screen_width = 0;
    private DisplayImageOptions mOptions;

    /**
     * Sent as the group parameter of the options request, which is read once when loadOptions runs
     * from onCreate.
     */
    public String groupId = "0";
    /**
     * Built when the activity object is created, by appending the banner path to the configured
     * server address.
     */
    private String bannerUrl = CustomConfig.getServerip2() + "/v2/banners/charge";

    /**
     * Shared with BalanceRechargeOptionsAdapter, which is built around the same instance, so
     * selection changes made here are what the grid displays after the adapter is rebuilt.
     */
    public RechargeOptionsViewModel viewModel;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The constant is on the left so a broadcast with a null action does not throw.
            if (BroadcastUntil.kRechargePaySuccess.equals(action)) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_recharge);
        // Injection must follow setContentView because it looks the annotated views up in the
        // inflated layout, and must precede initView, which uses them.
        ViewUtils.inject(this);
        initView();
        loadBanners();
        // Volley delivers the response on the main thread after onCreate returns, so the adapter
        // built by configOptions below is in place first and is then replaced when the options
        // arrive.
        loadOptions();
        configOptions();
        configLisenceText();
        registerBroadcast();
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastUntil.kRechargePaySuccess);
        registerReceiver(mReceiver, intentFilter);
    }

    private void loadCreateOrder(){
        // Without a selected option no request is sent and no dialog is shown, only a prompt to
        // choose an amount.
        if(viewModel.getSelectedOptionId()==null){
            Toast.makeText(this,"请选择充值金额", Toast.LENGTH_LONG).show();
            return;
        }
        // 创建订单请求
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在创建订单...");
        progressDialog.show();

        mCreateOrderRequest = NetRequest.createRechargeOrder(this,viewModel.getSelectedOptionId(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                GsonBuilder gsonb = new GsonBuilder();
                Gson gson = gsonb.serializeNulls().create();
                RechargeOrderModel resp = gson.fromJson(response, RechargeOrderModel.class);
                // On success the order is stored in the view model and the payment screen is
                // opened; otherwise the server's message is shown and the user stays on this
                // screen.
                if(resp.success){
                    // Stored before building the intent because getOrderNumber reads it from the
                    // view model.
                    viewModel.orderModel = resp;
                    Intent intent = new Intent(BalanceRechargeActivity.this, ShoppingcartPaymentActivity.class);
                    intent.putExtra("order_number", viewModel.getOrderNumber());
                    intent.putExtra("total_money",viewModel.orderModel.data.need_pay_amount);
                    intent.putExtra("tag", 8);
                    intent.putExtra("is_amount_enable", false);
                    startActivity(intent);
                }else{
                    Toast.makeText(BalanceRechargeActivity.this, resp.message, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed on the error path too, so it never stays on screen after
                // a failed request.
                progressDialog.dismiss();
                Toast.makeText(BalanceRechargeActivity.this, "网络请求失败，请检查网络设置",
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 初始化View
     */
    public void initView() {
        // Every later step in onCreate and every callback reads this instance, which is why
        // initView is called before the loaders.
        viewModel = new RechargeOptionsViewModel();
        screen_width = ScreenUtils.getScreenWidth(this);
        // One set of display options is shared by the single banner image and every pager page.
        mOptions = CustomImageOptions.getWholeOptions();

        tv_title.setText("余额充值");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCreateOrder();
            }
        });

    }

    public void configOptions(){
        // 充值选项
        configOptionAdapter();
        // Two columns; the span lookup below gives every item one span, so each row holds two
        // options.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        optionsView.setLayoutManager(gridLayoutManager);
        optionsView.setAdapter(optionAdapter);
        optionsView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 10 px on each side of every cell makes a 20 px gap between neighbouring cells
                // and 10 px at the grid's outer edges.
                outRect.top = 10;
                outRect.bottom = 10;
                outRect.left = 10;
                outRect.right = 10;
            }
        });
    }

    /**
     * Builds the agreement sentence, colours the agreement title and makes it tappable.
     */
    public void configLisenceText(){
        String targetString = "充值协议";
        String desString = "点击去充值，即表示您已阅读同意 "+targetString;
        // The leading text is 16 characters including the trailing space, so startIndex is 16 and
        // endIndex 20, which is the end of the string; both spans cover exactly the last four
        // characters.
        int startIndex = desString.indexOf(targetString);
        int endIndex = startIndex+targetString.length();
        SpannableStringBuilder stringBlder = new SpannableStringBuilder(desString);
        // Colours the span with RGB 248, 123, 0, exclusive at both ends so text inserted at the
        // edges is not coloured.
        stringBlder.setSpan(new ForegroundColorSpan(Color.rgb(0xf8,0x7b,0x00)), startIndex,endIndex , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        tv_lisence.setMovementMethod(LinkMovementMethod.getInstance()) ;
        stringBlder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Content content = new Content();
                content.title = "充值协议";
                content.url = "http://wap.carservice.example/balance/recharge/instructions";
                // The Content object supplies the page title and url; the other arguments are
                // passed as null or false.
                H5TurnToActivityUtil.turnToActivity2(BalanceRechargeActivity.this,null,"topic",content,null,null,null,null,false);

            }
        }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_lisence.setText(stringBlder);
    }

    /**
     * Each call creates a new adapter bound to the current viewModel and attaches the click
     * listener, so callers must set the result on optionsView for it to take effect.
     */
    public void configOptionAdapter(){

        optionAdapter = new BalanceRechargeOptionsAdapter(this, viewModel);
        optionAdapter.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Records the tapped position in the view model, then rebuilds and reattaches the adapter so
     * the grid redraws with the new selection shown.
     */
    private BalanceRechargeOptionsAdapter.OnItemClickListener mItemClickListener = new BalanceRechargeOptionsAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int postion) {
            viewModel.selectedAOption(postion);
            configOptionAdapter();
            optionsView.setAdapter(optionAdapter);
        }
    };

    /**
     * Shows a blocking progress dialog while the options for groupId are fetched.
     */
    private void loadOptions(){
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载配置...");
        progressDialog.show();

        mOptionRequest = NetRequest.getRechargeOptions(this,groupId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                GsonBuilder gsonb = new GsonBuilder();
                Gson gson = gsonb.serializeNulls().create();
                RechargeOptionsDataModel resp = gson.fromJson(response, RechargeOptionsDataModel.class);
                // The whole parsed response is stored; the adapter built next reads the options
                // from the view model.
                viewModel.items = resp;
                configOptionAdapter();
                optionsView.setAdapter(optionAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(BalanceRechargeActivity.this, "网络请求失败，请检查网络设置",
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    //广告图
    private void loadBanners() {
        mRequest = NetRequest.loadBanner(this, bannerUrl,
                new Response.Listener<BannerType>() {
                    @Override
                    public void onResponse(final BannerType type) {
                        // success arrives as a string, so it is compared with "true".
                        if (type.success.equals("true")) {
                            final List<BannerImages> images = type.data.images;
                            if (images != null && images.size() > 0) {

                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_banner
                                        .getLayoutParams();
                                // The banner keeps a 2.32:1 aspect ratio; for example, a 1080 px
                                // wide screen gives 1080 / 2.32 = 465.5, truncated to 465 px high.
                                params.height = (int) (screen_width / 2.32);
                                params.width = screen_width;
                                iv_banner.setLayoutParams(params);

                                if (images != null && images.size() > 0) {
                                    // A single image goes into the static ImageView; two or more
                                    // hide it and go into the looping pager with its page
                                    // indicator.
                                    if (images.size() == 1) {
                                        iv_banner.setVisibility(View.VISIBLE);
                                        ImageLoader.getInstance().displayImage(images.get(0).src,
                                                iv_banner, mOptions);
                                        iv_banner.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // A null or empty link makes the tap do nothing.
                                                if (images.get(0).link != null
                                                        && !images.get(0).link.equals("")) {
                                                    Intent intent = new Intent(
                                                            BalanceRechargeActivity.this,
                                                            CommonWebViewActivity.class);
                                                    intent.putExtra("URL", images.get(0).link);
                                                    intent.putExtra("name", images.get(0).title);
                                                    startActivity(intent);
                                                }
                                            }
                                        });
                                    } else {
                                        iv_banner.setVisibility(View.GONE);
                                        autoLoopViewPager.setAdapter(new GalleryPagerAdapter(images));
                                        indicator.setViewPager(autoLoopViewPager);
                                    }
                                }

                            }
                        } else {
                            // Non-success responses are passed to ErrorInfoManage with the
                            // server's message instead of being shown here.
                            ErrorInfoManage.get(BalanceRechargeActivity.this,
                                    "BalanceRechargeActivity",
                                    type.data.message, "v2/banners/alias",
                                    "");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, BannerType.class);

    }

    // 轮播图适配器
    public class GalleryPagerAdapter extends PagerAdapter {
        private List<BannerImages> images;

        public GalleryPagerAdapter(List<BannerImages> images){
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the view that instantiateItem added for this page.
            container.removeView((View) object);

        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Pages are built on demand and stretched with FIT_XY to fill the pager.
            ImageView iv = new ImageView(BalanceRechargeActivity.this);
            ImageLoader.getInstance().displayImage(images.get(position).src, iv,
                    mOptions);
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(iv);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pages with a null or empty link ignore taps.
                    if (images.get(position).link != null
                            && !images.get(position).link.equals("")) {
                        Intent intent = new Intent(BalanceRechargeActivity.this,
                                CommonWebViewActivity.class);
                        intent.putExtra("URL", images.get(position).link);
                        intent.putExtra("name", images.get(position).title);
                        startActivity(intent);
                    }
                }
            });
            return iv;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; leaving the receiver registered after
        // destruction would leak this activity.
        unregisterReceiver(mReceiver);
    }

}
