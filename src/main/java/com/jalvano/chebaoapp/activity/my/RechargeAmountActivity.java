/*
 * Shows the recharge screen. onCreate injects the annotated views, sets up the title bar and help
 * link, then starts two independent requests: one for banner images and one for the user summary,
 * whose recharge amount becomes the balance text. The banner response chooses between a single
 * static ImageView and an auto-looping pager with a circle indicator, and GalleryPagerAdapter
 * supplies one ImageView per image. Tapping a banner that has a non-empty link opens
 * CommonWebViewActivity with the link as "URL" and the image title as "name". initView must run
 * before loadBanners because the banner callback reads screen_width and mOptions.
 */
package com.jalvano.chebaoapp.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.BannerImages;
import com.jalvano.chebaoapp.model.BannerType;
import com.jalvano.chebaoapp.model.UserInfoData;
import com.jalvano.chebaoapp.model.UserInfoType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.ScreenUtils;
import com.jalvano.chebaoapp.view.AutoLoopViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

/**
 * 充值金额
 */
public class RechargeAmountActivity extends BaseActivity {

	@ViewInject(R.id.tv_right)
	private TextView tv_right_title;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.iv_question)
	private RelativeLayout iv_question;
    @ViewInject(R.id.indicator)
    private CirclePageIndicator indicator;
    @ViewInject(R.id.tv_balance)
    private TextView tv_balance;
    /**
     * Help page opened by the question icon through CommonWebViewActivity.
     */
    private String desc_url = "http://wap.carapp.example/balance-activity/index/instructions";
    /**
     * Built once, when the instance is created, from the host returned by
     * CustomConfig.getServerip2() at that moment.
     */
    private String bannerUrl = CustomConfig.getServerip2() + "/v2/banners/activity-recharge";
    private DisplayImageOptions mOptions;
	
    /**
     * Both loadBanners and configAmount overwrite this, so after onCreate it refers to the
     * user-summary request.
     */
    private Request mRequest; 
    private UserInfoData userSummary;
    @ViewInject(R.id.iv_banner)
    private ImageView iv_banner;
    @ViewInject(R.id.autoLoop)
    private AutoLoopViewPager autoLoopViewPager;
    /**
     * Set in initView and used only to size the single-banner ImageView; it stays 0 until initView
     * runs.
     */
    private int screen_width = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_amount);
		// Must come before initView, which calls methods on the injected views.
		ViewUtils.inject(this);
		// Runs before loadBanners so that screen_width and mOptions are set before any banner
		// response arrives.
		initView();
		loadBanners();
		configAmount();
	}
	
	
	
	 /**
	  * Fetches the current user's summary. On success it stores the data in userSummary and shows
	  * recharge_amount prefixed with a yuan sign. A 401 status only asks the user to log in again.
	  * Any other failure shows the server message and reports it through ErrorInfoManage under the
	  * "MyFragment" tag.
	  */
	 public void configAmount() {
	        mRequest = NetRequest.getUserSummary(this, CustomConfig.getServerip()
	                + "/user-summary/mine", "", new Response.Listener<UserInfoType>() {

	                    @Override
	                    public void onResponse(UserInfoType response) {
	                        if (response.success.equals("true")) {
	                            userSummary = response.data;
	                            String str = String.valueOf(userSummary.recharge_amount);
	                            tv_balance.setText("￥" + str);
	                        } else {
	                            // The failure branch reads status and message from response.data,
	                            // so a failed response is expected to still carry a data object.
	                            if (response.data.status.equals("401")) {
	                                Toast.makeText(RechargeAmountActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
	                            } else {
	                                Toast.makeText(RechargeAmountActivity.this, response.data.message, Toast.LENGTH_SHORT).show();
	                                ErrorInfoManage.get(RechargeAmountActivity.this, "MyFragment", response.data.message, "v1/user-summary/mine", "");
	                            }
	                        }
	                    }
	                }, new Response.ErrorListener() {

	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                        // Transport or parse errors only show the generic request_error
	                        // string, and the balance text keeps its previous value.
	                        Toast.makeText(RechargeAmountActivity.this, getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
	                    }
	                }, UserInfoType.class);
	    }
	 
	 /**
	  * Requests the banners. An empty or null image list changes nothing, one image uses the
	  * static ImageView, and two or more use the looping pager. A failed response is reported
	  * through ErrorInfoManage, and transport errors are ignored.
	  */
	 private void loadBanners(){
	        mRequest = NetRequest.loadBanner(this, bannerUrl, new Response.Listener<BannerType>() {

	            @Override
	            public void onResponse(final BannerType response) {
	                if (response.success.equals("true")) {
	                    final List<BannerImages> images = response.data.images;
	                    if (images != null && images.size() > 0) {
	                        // The cast assumes iv_banner sits in a LinearLayout; any other parent
	                        // would make it throw ClassCastException.
	                        LinearLayout.LayoutParams para2 = (LinearLayout.LayoutParams) iv_banner.getLayoutParams();
	                        // Keeps a 2.32:1 aspect ratio: a 1080 px screen gives 1080 / 2.32 =
	                        // 465.5, which the cast truncates to 465.
	                        para2.height = (int) ((double) screen_width / 2.32);
	                        para2.width = screen_width;
	                        iv_banner.setLayoutParams(para2);
	                        if (images != null && images.size() > 0) {
	                            // Exactly one image uses the static view; otherwise the static
	                            // view is hidden and the pager takes the whole list.
	                            if (images.size() == 1) {
	                                iv_banner.setVisibility(View.VISIBLE);
	                                ImageLoader.getInstance().displayImage(images.get(0).src, iv_banner, mOptions);
	                                iv_banner.setOnClickListener(new View.OnClickListener() {

	                                    @Override
	                                    public void onClick(View v) {
	                                        // The link is checked at tap time, so a null or empty
	                                        // link makes the tap do nothing.
	                                        if (images.get(0).link != null && !images.get(0).link.equals("")) {
	                                            Intent intent = new Intent(RechargeAmountActivity.this, CommonWebViewActivity.class);
	                                            intent.putExtra("URL", images.get(0).link);
	                                            intent.putExtra("name", images.get(0).title);
	                                            startActivity(intent);
	                                        }
	                                    }
	                                });
	                            } else {
	                                iv_banner.setVisibility(View.GONE);
	                                autoLoopViewPager.setAdapter(new GalleryPagerAdapter(images));
	                                // Bound after setAdapter, because the indicator reads the
	                                // pager's adapter when it is attached.
	                                indicator.setViewPager(autoLoopViewPager);
	                            }
	                        }
	                    }
	                } else {
	                    ErrorInfoManage.get(RechargeAmountActivity.this, "RechargeAmountActivity", response.data.message, "v2/banners/alias", "");
	                }
	            }
	        }, new Response.ErrorListener() {

	            // Errors are ignored, so the banner area stays as the layout defines it.
	            @Override
	            public void onErrorResponse(VolleyError error) {

	            }
	        }, BannerType.class);
	    }

	/**
	 * Reads the screen width and the image options, sets the title, and wires the back button to
	 * finish the activity and the question icon to open the help page.
	 */
	private void initView() {
		screen_width = ScreenUtils.getScreenWidth(this);
		 mOptions = CustomImageOptions.getWholeOptions();
		tv_title.setText("活动充值");
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RechargeAmountActivity.this.finish();
			}
		});
		btn_back.setVisibility(View.VISIBLE);
		iv_question.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RechargeAmountActivity.this, CommonWebViewActivity.class);
				intent.putExtra("name", "活动充值");
				intent.putExtra("URL", desc_url);
				RechargeAmountActivity.this.startActivity(intent);
			}
		});
	}
	
	 /**
	  * Pages over the banner list given at construction, building a fresh ImageView for each
	  * position as it is needed. The page count is the list size.
	  */
	 public class GalleryPagerAdapter extends PagerAdapter {

	        private List<BannerImages> images;

	        public GalleryPagerAdapter(List<BannerImages> imaegs) {
	            this.images = imaegs;
	        }

	        @Override
	        public int getCount() {
	            return images.size();
	        }

	        @Override
	        public boolean isViewFromObject(View arg0, Object arg1) {
	            // instantiateItem returns the ImageView itself as the page key, so an identity
	            // check is enough.
	            return arg0 == arg1;
	        }

	        @Override
	        public Object instantiateItem(ViewGroup container, final int position) {
	            final ImageView imageView = new ImageView(RechargeAmountActivity.this);
	            ImageLoader.getInstance().displayImage(images.get(position).src, imageView, mOptions);
	            // MATCH_PARENT with FIT_XY stretches each image to fill the pager page, whatever
	            // its aspect ratio.
	            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	            container.addView(imageView);
	            imageView.setOnClickListener(new View.OnClickListener() {

	                @Override
	                public void onClick(View v) {
	                    // position is captured per page, so each click opens the link of the image
	                    // that page shows.
	                    if (images.get(position).link!=null&&!images.get(position).link.equals("")) {
	                        Intent intent = new Intent(RechargeAmountActivity.this, CommonWebViewActivity.class);
	                        intent.putExtra("URL", images.get(position).link);
	                        intent.putExtra("name", images.get(position).title);
	                        startActivity(intent);
	                    }
	                }
	            });
	            return imageView;
	        }

	        @Override
	        public void destroyItem(ViewGroup container, int position, Object object) {
	            // Removes the ImageView that instantiateItem added; views are not reused, so each
	            // revisit creates a new one.
	            container.removeView((View) object);
	        }
	    }
}
