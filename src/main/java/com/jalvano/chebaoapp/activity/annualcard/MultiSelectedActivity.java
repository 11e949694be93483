/*
 * Lets the user put together a custom annual maintenance card from goods shown on two tabs, one
 * with recommended items and one with all items, and keeps a running price checked against a
 * minimum spend. onCreate reads the car and card ids from the intent, and initView asks the server
 * for the minimum amount and builds a pager holding both fragments. The activity implements both
 * fragments' callback interfaces, and its public methods updateData, calculatePrice,
 * setIndicatorTab and turnToGoodsChangeList update the totals and tab titles or start a goods
 * swap. Car changes arrive as EventBus MyCarListData events and make both fragments reload their
 * categories. Swapped goods come back through onActivityResult.
 */
package com.jalvano.chebaoapp.activity.annualcard;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CarListActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.listener.ScrollViewListener;
import com.jalvano.chebaoapp.model.AnnualCardInfoData;
import com.jalvano.chebaoapp.model.AnnualCardInfoType;
import com.jalvano.chebaoapp.model.AnnualcardRecommendData;
import com.jalvano.chebaoapp.model.GoodsDetailData;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.ArithUtil;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.view.PagerSlidingTabStrip;
import com.jalvano.chebaoapp.view.StickyNavLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MultiSelectedActivity extends BaseActivity implements View.OnClickListener,ScrollViewListener,RecommandAnnualcardFragment.onCallListener,AllMainAnnualcardFragment.onCallListener{
	@ViewInject(R.id.btn_back)
	private Button btn_back2;
	@ViewInject(R.id.back)
	private Button btn_back1;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_arrow)
	private ImageView iv_arrow;
	@ViewInject(R.id.rl_top_title)
	private RelativeLayout rl_top_title;
	@ViewInject(R.id.ll_car_license)
	private LinearLayout ll_car_license;
	@ViewInject(R.id.iv_car_logo)
	private ImageView iv_car_logo;
	@ViewInject(R.id.et_car_license)
	private EditText et_car_license;
	@ViewInject(R.id.tv_total_price)
	public TextView tv_total_price;
	@ViewInject(R.id.tv_buy)
	public TextView tv_buy;
	@ViewInject(R.id.tv_amount_number)
	public TextView tv_cart_number;

	@ViewInject(R.id.tv_type)
	private TextView tv_type;
	@ViewInject(R.id.stickynavlayout)
	private StickyNavLayout stickyNavLayout;
	@ViewInject(R.id.id_stickynavlayout_indicator)
	public PagerSlidingTabStrip mIndicator;
	@ViewInject(R.id.id_stickynavlayout_viewpager)
	public ViewPager mViewPager;
	private TabPageIndicatorAdapter mAdapter;
	private String type;
	private String annualcardInfoUrl = "";

	private AllMainAnnualcardFragment allMainAnnualcardFragment;
	private RecommandAnnualcardFragment recommandAnnualcardFragment;
	/**
	 * Holds the recommended fragment at index 0 and the all-items fragment at index 1, in the same
	 * order as mTitles, so the pager index picks both the fragment and its title.
	 */
	private Fragment[] fragments;

	/**
	 * Replaced, not edited, whenever the checked count changes; the adapter reads titles and page
	 * count from this array on every call.
	 */
	private String [] mTitles = new String []{"推荐养护项(0)", "全部养护项"};
	
    private String annualcard_recommend_id = "";  // 年卡id
    private String car_license = "";
    private String jekun_user_car_id = "";
    private String car_logo = "";
    /**
     * Stays 0 until the info response arrives, so until then any total, even an empty cart, passes
     * the minimum-spend check.
     */
    private float min_amount = 0; //结算最低金额
    private String annual_card_recommend_id = "";
    /**
     * Sent with the info request to select which kind of card the minimum amount is for.
     */
    private int annual_card_type = 2;  //2普通定制商品
    private int total_number = 0;
    private float totalPrice = 0; // 总价
    private float total_labor_fee = 0; // 总人工费
    private float order_price = 0; // 总价

    /**
     * Rebuilt from scratch on each total calculation with every goods item whose
     * user_select_number is above 0; it is the list handed to the order screen.
     */
    private List<GoodsDetailData> goodsList = new ArrayList<GoodsDetailData>();
    /**
     * id and goods_id remember which category and goods item is being swapped;
     * turnToGoodsChangeList sets them and onActivityResult reads them back.
     */
    private String id = "";
    private String goods_id = "";


	static final public int CHANGE_GOODS = 0x000c;

	/**
	 * Kept only so onStop can cancel the info request if it is still pending.
	 */
	private Request mRequest;
	
	private int gotoCarlistRequestCode = 10029;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_selected);
        ViewUtils.inject(this);
        
        // These extras replace the empty-string defaults; getStringExtra returns null for any
        // extra the caller did not supply.
        type = getIntent().getStringExtra("type");
        annualcard_recommend_id = getIntent().getStringExtra("annualcard_recommend_id");
        car_license = getIntent().getStringExtra("car_license");
        jekun_user_car_id = getIntent().getStringExtra("jekun_user_car_id");
        car_logo = getIntent().getStringExtra("car_logo");
        
        initView();
		
        // Checked first because greenrobot EventBus throws if the same subscriber is registered
        // twice.
        if(!EventBus.getDefault().isRegistered(this)){
    		EventBus.getDefault().register(this);
    	}
    }
	private void initView(){
		annualcardInfoUrl    = CustomConfig.getServerip2() + "/v2/annual-card/info";
		// Fired before the views are filled in; the response comes back asynchronously and only
		// touches tv_buy.
		requestAnnualcardInfo();
		
		tv_type.setText(type);

        rl_top_title.setOnClickListener(this);
		// The floating title bar starts disabled and transparent; onScrollChanged enables it and
		// fades it in once the content scrolls.
		rl_top_title.setEnabled(false);

		tv_title.setTextColor(getResources().getColor(R.color.color_3397e7));
		tv_title.setText(car_license);
		iv_arrow.setVisibility(View.VISIBLE);
		btn_back1.setVisibility(View.VISIBLE);
		
		btn_back1.setOnClickListener(this);
		btn_back2.setOnClickListener(this);

		ll_car_license.setOnClickListener(this);

		et_car_license.setOnClickListener(this);

		tv_buy.setOnClickListener(this);
		
		et_car_license.setText(car_license);
		ImageUtil.displayImage(car_logo, iv_car_logo, getApplicationContext());

		// mutate() gives each view its own drawable state, so setting the alpha here does not also
		// fade other views that share the same drawable resource.
		btn_back1.getBackground().mutate().setAlpha(0);
		iv_arrow.getBackground().mutate().setAlpha(0);
		rl_top_title.getBackground().mutate().setAlpha(0);
		tv_title.setTextColor(Color.argb(0, 51, 151, 231));

		recommandAnnualcardFragment = new RecommandAnnualcardFragment();
		allMainAnnualcardFragment = new AllMainAnnualcardFragment();
		fragments = new Fragment[]{recommandAnnualcardFragment,allMainAnnualcardFragment};
        mAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
       
        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager);
		// Scroll offsets from the sticky layout drive the title-bar fade in onScrollChanged.
		stickyNavLayout.setScrollViewListener(this);
	}

	@Override
	public void onClick(View v) {
		// The two back buttons close the screen, and the title bar, the licence row and the
		// licence field all open the car list. The buy button passes the selected goods and the
		// two subtotals on to the order screen.
		switch (v.getId()) {
		case R.id.back :
		case R.id.btn_back :
			finish();
			break;
		case R.id.rl_top_title :
		case R.id.ll_car_license :
		case R.id.et_car_license :
			Intent intent = new Intent(this,CarListActivity.class);
			intent.putExtra("tag", 4);
			intent.putExtra("jekun_user_car_id", jekun_user_car_id);
			// Passes the current car id along with the request code; the chosen car reaches this
			// screen as a MyCarListData event handled in onEvent.
			startActivityForResult(intent, gotoCarlistRequestCode);
			overridePendingTransition(R.anim.push_up_in, R.anim.push_down_in);  
			break;
		case R.id.tv_buy :
			Intent intent2 = new Intent(this, AnnualcardOrderCreatedActivity.class);
			intent2.putExtra("goodsTitle", "定制年卡");
			// The cast works because goodsList is an ArrayList, which implements Serializable.
			intent2.putExtra("goodsList", (Serializable)goodsList);
			intent2.putExtra("annualcard_recommend_id", annualcard_recommend_id);
			// order_money is only the goods subtotal; the labour subtotal is sent on its own as
			// labor_fee, so the order screen gets the two parts separately.
			intent2.putExtra("order_money", order_price);
			intent2.putExtra("labor_fee", total_labor_fee);
			intent2.putExtra("jekun_user_car_id", jekun_user_car_id);
			intent2.putExtra("car_license", car_license);
			intent2.putExtra("car_logo", car_logo);
			intent2.putExtra("type", 2);
			startActivity(intent2);
			break;

		default:
			break;
		}
		
	}

	@Override
    public void setIndicatorTab(int index) {
        mIndicator.updateTabStyles(index);
        mViewPager.setCurrentItem(index);
    }


	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
	// Maps scroll offset to opacity over the first 300 pixels, for example t = 150 gives
	// (150/300)*255 = 127. Offsets 0 and 1 truncate to 0, which hides the bar.
	int alpha = (int) ((new Float(t) / new Float(300)) * 255);

		// Beyond 280 the bar is forced fully opaque instead of using the formula, which would give
		// only 238 at t = 280.
		if(t>280){
			rl_top_title.setVisibility(View.VISIBLE);
			rl_top_title.setEnabled(true);
			
			rl_top_title.getBackground().mutate().setAlpha(255);
			btn_back1.getBackground().mutate().setAlpha(255);
			iv_arrow.getBackground().mutate().setAlpha(255);
			tv_title.setTextColor(Color.argb(255, 51, 151, 231));
		}else{
			// When the alpha is 0 the bar is hidden and disabled, so an invisible bar cannot take
			// taps meant for the content below it.
			if (alpha==0) {
				rl_top_title.setVisibility(View.GONE);			
				rl_top_title.setEnabled(false);	
			}else{
				rl_top_title.setVisibility(View.VISIBLE);			
				rl_top_title.setEnabled(true);	
				btn_back1.getBackground().mutate().setAlpha(alpha);
				iv_arrow.getBackground().mutate().setAlpha(alpha);
				rl_top_title.getBackground().mutate().setAlpha(alpha);
				tv_title.setTextColor(Color.argb(alpha, 51, 151, 231));
			}
			
		}
		
	}
	
	/**
	 * Hands out the two fragments already built in initView instead of creating new ones.
	 * FragmentPagerAdapter calls getItem only when a page is first needed, and each call attaches
	 * that page's title, card id and car id as arguments.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter{

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f=fragments[position];
			Bundle data=new Bundle();
			data.putString("title",mTitles[position]);
			data.putString("type", type);
			data.putString("annualcard_recommend_id", annualcard_recommend_id);
			data.putString("jekun_user_car_id", jekun_user_car_id);

			f.setArguments(data);
			return f;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Reads the current mTitles, so after mTitles is replaced, notifyDataSetChanged on the
			// indicator shows the new recommended count.
			return mTitles[position];
		}

		@Override
		public int getCount() {
			return mTitles.length;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (intent == null) {
			return;
		}
		// Result code 1 carries a replacement goods item. The stored id/goods_id pair finds the
		// entry in each fragment's list, and that entry is overwritten by the same goodsData
		// object. The break leaves only the inner goods loop; the outer category loop keeps
		// scanning.
		if (resultCode == 1) {
			GoodsDetailData goodsData = (GoodsDetailData)intent.getSerializableExtra("goodsData");
			List<AnnualcardRecommendData> allAnnualcardDataList= allMainAnnualcardFragment.allAnnualcardDataList;
			List<AnnualcardRecommendData> recommendDataList = recommandAnnualcardFragment.recommendDataList;
			if (allAnnualcardDataList!=null && allAnnualcardDataList.size()>0) {
				for (int i = 0; i < allAnnualcardDataList.size(); i++) {
					if (allAnnualcardDataList.get(i).goods!=null && allAnnualcardDataList.get(i).goods.size()>0) {
						for (int j = 0; j < allAnnualcardDataList.get(i).goods.size(); j++) {
							if ((allAnnualcardDataList.get(i).id.equals(id)) && (allAnnualcardDataList.get(i).goods.get(j).id.equals(goods_id))) {
								// Copies the old entry's chosen quantity onto the replacement so
								// that a swap does not reset how many the user picked.
								goodsData.user_select_number = allAnnualcardDataList.get(i).goods.get(j).user_select_number;
				    			allAnnualcardDataList.get(i).goods.set(j, goodsData);
								break;
							}
						}
					}
				}
			}			
			if (recommendDataList!=null && recommendDataList.size()>0) {
				for (int i = 0; i < recommendDataList.size(); i++) {
					if (recommendDataList.get(i).goods!=null && recommendDataList.get(i).goods.size()>0) {
						for (int j = 0; j < recommendDataList.get(i).goods.size(); j++) {
							if ((recommendDataList.get(i).id.equals(id)) && (recommendDataList.get(i).goods.get(j).id.equals(goods_id))) {
								goodsData.user_select_number = recommendDataList.get(i).goods.get(j).user_select_number;
								recommendDataList.get(i).goods.set(j, goodsData);
								break;
							}
						}
					}
				}
			}
			
			// Totals come only from the all-items list; the recommended list is refreshed just for
			// display.
			calculateTotalPrice(allAnnualcardDataList);	
			allMainAnnualcardFragment.mAdapter.notifyDataSetChanged();
			recommandAnnualcardFragment.mAdapter.notifyDataSetChanged();
		}
		if (requestCode == gotoCarlistRequestCode) {		
		}
	}
	
	private void requestAnnualcardInfo(){
    	mRequest = NetRequest.annualcardInfo(this, annualcardInfoUrl, annualcard_recommend_id,annual_card_type, newSuccessListener(), newErrorListener(),AnnualCardInfoType.class);
	}

	private Response.Listener<AnnualCardInfoType> newSuccessListener () {
    	return new Response.Listener<AnnualCardInfoType>() {

			@Override
			public void onResponse(AnnualCardInfoType data) {
				// The server reports success as the string "true", not a boolean.
				String result = data.success;
		        if (result.equals("true")) {
		            AnnualCardInfoData infoData = data.data;
		            if (infoData!=null) {
		            	min_amount = infoData.min_amount;
		            	String price = PriceUtils.optPrice(String.valueOf(min_amount));
		            	// The buy button shows the minimum spend until the first total calculation
		            	// replaces its text with the shortfall or the checkout label.
		            	tv_buy.setText("最低消费￥"+price);
					}
		        }else{
					// On failure the error text is taken from data.data.message and passed to
					// ErrorInfoManage with this screen's name and the endpoint path.
					ErrorInfoManage.get(MultiSelectedActivity.this, "MultiSelectedActivity", data.data.message, "v2/annual-card/info", "");
				}
			}
    	};
	}
	private Response.ErrorListener newErrorListener () {
    	return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
    	};
	}
	/**
	 * Each operator_type is handled differently. With 1, the display is refreshed only when the
	 * event's id matches the current car. With 3, the screen switches to the event's car
	 * unconditionally. With 2 and 4, only the stored car id is cleared. Types 1 and 3 make both
	 * fragments reload their categories for the car id.
	 */
	public void onEvent (MyCarListData data){
		if (data!=null) {
			if (data.operator_type == 1) {
				if (jekun_user_car_id.equals(data.id)) {   	
					jekun_user_car_id = data.id;
					car_license = data.car_license;
					car_logo = data.car_brand_logo;
					tv_title.setText(car_license);
					et_car_license.setText(car_license);
					ImageUtil.displayImage(car_logo, iv_car_logo, this);
					recommandAnnualcardFragment.requestAnnualcardCategories(jekun_user_car_id);
					allMainAnnualcardFragment.requestAnnualcardCategories(jekun_user_car_id);
				}	
			}else if (data.operator_type == 2) {
				jekun_user_car_id = "";
				
				
			}else if (data.operator_type == 3) {
				jekun_user_car_id = data.id;
				car_license = data.car_license;
				car_logo = data.car_brand_logo;
				tv_title.setText(car_license);
				et_car_license.setText(car_license);
				ImageLoader.getInstance().displayImage(car_logo, iv_car_logo);
				recommandAnnualcardFragment.requestAnnualcardCategories(jekun_user_car_id);
				allMainAnnualcardFragment.requestAnnualcardCategories(jekun_user_car_id);
			}else if (data.operator_type == 4) {
				jekun_user_car_id = "";
			}	
		}    	
    }

	/**
	 * Re-posts the event for other subscribers, then counts the checked all-items entries whose id
	 * also appears in the recommended list. For example, if all = A(checked), B(checked), C and
	 * recommended = A, C, the count is 1 and the first tab reads 推荐养护项(1).
	 */
	public void updateData(AnnualcardRecommendData event) {
		EventBus.getDefault().post(event);  
		
		List<AnnualcardRecommendData> allAnnualcardDataList= allMainAnnualcardFragment.allAnnualcardDataList;
		List<AnnualcardRecommendData> recommendDataList = recommandAnnualcardFragment.recommendDataList;
		int n=0;
		if(allAnnualcardDataList!=null && allAnnualcardDataList.size()>0){
			for (int i = 0; i < allAnnualcardDataList.size(); i++) {
				for (int j = 0; j < recommendDataList.size(); j++) {
					if (allAnnualcardDataList.get(i).id.equals(recommendDataList.get(j).id)) {
						if (allAnnualcardDataList.get(i).isCheck) {
							n++;
						}	
					}		
				}		
			}
		}	
		mTitles = new String[]{"推荐养护项("+n+")", "全部养护项"};
		mIndicator.notifyDataSetChanged();
		calculateTotalPrice(allAnnualcardDataList);
	}
	
	/**
	 * Resets the totals and then calls calculateTotalPrice, which resets them again. The tab count
	 * here is every checked entry in the given list, not only the ones that are also recommended
	 * as in updateData.
	 */
	public void calculatePrice(List<AnnualcardRecommendData> allAnnualcardDataList) {
		total_labor_fee = 0;
    	total_number = 0; // 清零
        totalPrice = 0;
        order_price = 0;
    	goodsList.clear(); 
		calculateTotalPrice(allAnnualcardDataList);
		if(allAnnualcardDataList!=null && allAnnualcardDataList.size()>0){
			int n=0;
			for (int i = 0; i < allAnnualcardDataList.size(); i++) {
				if (allAnnualcardDataList.get(i).isCheck) {
					n++;
				}
			}
			mTitles = new String[]{"推荐养护项("+n+")", "全部养护项"};
			mIndicator.notifyDataSetChanged();
		}
	}  
    
    /**
     * Zeroes all totals and goodsList and then rebuilds them from the list. With a null list
     * everything is zeroed but the price, button and badge views keep their old text.
     */
    private void calculateTotalPrice(List<AnnualcardRecommendData> allAnnualcardDataList) {
    	total_labor_fee = 0;
    	total_number = 0; // 清零
        totalPrice = 0;
        order_price = 0;
    	goodsList.clear();   
        if (allAnnualcardDataList!=null) {
			for (int i = 0; i < allAnnualcardDataList.size(); i++) {
				// Only categories with labor_num above 0 add labour. Their goods' labor_fee values
				// are summed into the category and multiplied by labor_num: with labor_num 2 and
				// goods fees 30 and 20, the category fee becomes 50 and 100 is added to
				// total_labor_fee.
				if (allAnnualcardDataList.get(i).labor_num>0) {
					int labor_fee = 0;
					if (allAnnualcardDataList.get(i).goods != null && allAnnualcardDataList.get(i).goods.size() > 0) {
						for (int j = 0; j < allAnnualcardDataList.get(i).goods.size(); j++) {
							labor_fee += allAnnualcardDataList.get(i).goods.get(j).labor_fee;
						}
					}
					allAnnualcardDataList.get(i).labor_fee = labor_fee;
					total_labor_fee += ArithUtil.mul(allAnnualcardDataList.get(i).labor_num,allAnnualcardDataList.get(i).labor_fee);
				}
				
				if (allAnnualcardDataList.get(i).goods!=null && allAnnualcardDataList.get(i).goods.size()>0) {
					for (int j = 0; j < allAnnualcardDataList.get(i).goods.size(); j++) {
						// Goods are tagged with their category id so that the order screen can
						// tell which category each selected item came from.
						if (allAnnualcardDataList.get(i).goods.get(j).user_select_number>0) {
							allAnnualcardDataList.get(i).goods.get(j).category_id = allAnnualcardDataList.get(i).id;
							goodsList.add(allAnnualcardDataList.get(i).goods.get(j));
							total_number += allAnnualcardDataList.get(i).goods.get(j).user_select_number;
						}						
					}
					
					// Adds getTotalprice() for every goods entry in the category, not only the
					// selected ones.
					for (GoodsDetailData component : allAnnualcardDataList.get(i).goods) {
						order_price += component.getTotalprice();
					}
				}			
			}
			// 小计：商品小计+人工小计
			totalPrice = ArithUtil.add(total_labor_fee,order_price);
			
			String price = PriceUtils.optPrice(String.valueOf(totalPrice));
        	tv_total_price.setText("￥"+price);

        	// Below the minimum the button shows the shortfall and is disabled. With min_amount
        	// 500 and totalPrice 420 it reads 还差￥80.0, because the float difference is
        	// concatenated directly.
        	if (totalPrice<min_amount) {
				float diff = ArithUtil.sub(min_amount, totalPrice);
				tv_buy.setText("还差￥"+diff);

				tv_buy.setBackgroundResource(R.color.color_a7abaf);
				tv_buy.setEnabled(false);
			}else {				
				tv_buy.setText("去结算");
				tv_buy.setBackgroundResource(R.drawable.common_button_selector);
				tv_buy.setEnabled(true);
			}
        	// The badge shows the total quantity selected across all categories and is hidden when
        	// that total is 0.
        	if (total_number>0) {					
        		tv_cart_number.setVisibility(View.VISIBLE);
        		tv_cart_number.setText(""+total_number);
			}else {				
				tv_cart_number.setVisibility(View.GONE);
			}         	
		}    
	}

	/**
	 * Saves the category and goods ids first, because onActivityResult uses them to find the entry
	 * to replace when the swap screen returns.
	 */
	public void turnToGoodsChangeList(String id, String goods_id,String carMatchType) {
		this.id = id;
		this.goods_id = goods_id;
		Intent intent = new Intent(this, GoodsChangeListActivity.class);
		intent.putExtra("jekun_user_car_id", jekun_user_car_id);
		intent.putExtra("goods_id", goods_id);
		intent.putExtra("maintain_category_id", id);
		intent.putExtra("car_match_type", carMatchType);
		startActivityForResult(intent, CHANGE_GOODS);
	}
    @Override
	protected void onStop() {
		super.onStop();
		// Cancelling keeps a late Volley response from reaching a stopped activity. The request is
		// not sent again in onStart, so a card-info response cancelled here never arrives.
		if (mRequest!=null) {
			mRequest.cancel();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so EventBus stops delivering car events to the
		// destroyed activity.
		EventBus.getDefault().unregister(this);
	} 
}
