/*
 * Lets the user pick maintenance goods for an annual card on one car: it loads the card's minimum
 * spend and the list of goods groups, shows them under a collapsing header, and keeps the running
 * total and checkout button in sync. Both requests start from initView; each time the category
 * list arrives or a group comes back from onActivityResult, goodsDataChanged recomputes the count,
 * total and button state from annualcardRecommendList, which the adapter shares. Checkout passes
 * every goods item with a selected quantity to the order screen. Car edits posted on EventBus
 * update the shown car; the activity registers in onCreate and unregisters in onDestroy.
 */
package com.jalvano.chebaoapp.activity.annualcard;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CarListActivity;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.adapter.AnnualcardSelectServiceAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.AnnualCardInfoData;
import com.jalvano.chebaoapp.model.AnnualCardInfoType;
import com.jalvano.chebaoapp.model.AnnualcardRecommendData;
import com.jalvano.chebaoapp.model.AnnualcardRecommendType;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.GoodsDetailData;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.ArithUtil;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarcareServiceSelectedActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.back)
	private Button btn_back_top;
	@ViewInject(R.id.listview)
	private ListView mListView;
	@ViewInject(R.id.iv_arrow)
	private ImageView iv_arrow;//下拉箭头
	@ViewInject(R.id.ll_top_title)
	private LinearLayout ll_top_title;
	@ViewInject(R.id.tv_cart_number)
	private TextView tv_cart_number;
	@ViewInject(R.id.tv_buy)
	private TextView tv_buy;
	@ViewInject(R.id.tv_total_price)
	private TextView tv_total_price;
	@ViewInject(R.id.ll_car_license)
	private LinearLayout ll_car_license;
	@ViewInject(R.id.iv_mall)
	private ImageView iv_mall;

	@ViewInject(R.id.ll_title)
	private LinearLayout ll_title;
	private LoadingDialog defineProgressDialog;//自定义加载等待框
	private Request mRequest;

	private String annualcardCategoriesUrl = "";
	private String annualcardInfoUrl = "";
	private Button btn_back_header;
	private EditText et_car_license;
	private ImageView iv_car_logo;

	private AnnualcardSelectServiceAdapter mAdapter;
	private List<AnnualcardRecommendData> annualcardRecommendList = new ArrayList<AnnualcardRecommendData>();
	private List<GoodsDetailData> list = new ArrayList<GoodsDetailData>();


	/**
	 * Minimum order total from the card info response; it stays 0 until that response arrives, so
	 * goodsDataChanged enables checkout for any total before then.
	 */
	private float min_amount = 0;//创建年卡的限制金额
	private float totalPrice = 0;//总价格
	private String jekun_user_car_id = "";//汽车ID
	private String car_license = "";//车牌号
	private String car_logo = "";//品牌图标
	private String annual_card_recommend_id = "0";//年卡ID
	/**
	 * Sent as-is to the card info request; nothing in this class changes it.
	 */
	private int type = 1;//请求年卡详情的类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_selected);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		jekun_user_car_id = intent.getStringExtra("jekun_user_car_id");//车ID
		car_license = intent.getStringExtra("car_license");//车牌号
		car_logo = intent.getStringExtra("car_logo");//品牌图片
		// Guarded because EventBus throws if the same subscriber registers twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initView();
	}

	private void initView() {
		//请求URL
		annualcardCategoriesUrl = CustomConfig.getServerip2() + "/v2/annual-card-categories";
		annualcardInfoUrl = CustomConfig.getServerip2() + "/v2/annual-card/info";


		btn_back_top.setVisibility(View.VISIBLE);
		iv_arrow.setVisibility(View.VISIBLE);
		// The title is set but then made fully transparent below; the scroll listener fades it in
		// as the header moves off screen.
		tv_title.setText(car_license);
		tv_title.setTextColor(getResources().getColor(R.color.color_3397e7));
		btn_back_top.setOnClickListener(this);
		ll_title.setOnClickListener(this);
		ll_title.setOnClickListener(this);
		tv_buy.setOnClickListener(this);
		iv_mall.setOnClickListener(this);
		ll_title.setEnabled(false);
		btn_back_top.getBackground().mutate().setAlpha(0);
		iv_arrow.getBackground().mutate().setAlpha(0);
		ll_top_title.getBackground().mutate().setAlpha(0);
		tv_title.setTextColor(Color.argb(0, 51, 151, 231));

		final View headerView = View.inflate(this, R.layout.layout_annualcard_listview_header, null);
		et_car_license = (EditText) headerView.findViewById(R.id.et_car_license);
		ll_car_license = (LinearLayout) headerView.findViewById(R.id.ll_car_license);
		iv_car_logo = (ImageView) headerView.findViewById(R.id.iv_car_logo);
		btn_back_header = (Button) headerView.findViewById(R.id.btn_back);
		btn_back_header.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(car_logo, iv_car_logo);
		ll_car_license.setOnClickListener(this);
		et_car_license.setOnClickListener(this);
		et_car_license.setText(car_license);
		mListView.addHeaderView(headerView);

		mAdapter = new AnnualcardSelectServiceAdapter(this, tv_total_price,annualcardRecommendList);
		mListView.setAdapter(mAdapter);

		//请求商品数据
		requestAnnualcardInfo();
		requestAnnualcardCategories();

		//listview的移动监听事件
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Fade distance in pixels: alpha runs from 0 when the header's bottom edge is at
				// 380 to 255 when it reaches 0.
				int height = 230+150;//头部view的参考高度
				int scrollViewHeight = height - headerView.getBottom();//移动的位置值


				// Worked example: header bottom at 190 gives scrollViewHeight 190 and a =
				// 190/380*255 = 127, so the bar is about half opaque; a bottom of 380 or more
				// gives a <= 0 and hides the bar.
				int a  = (int)( (new Float(scrollViewHeight ) / new Float(height)) *255);
				if (a <= 0) {
					ll_top_title.setVisibility(View.GONE);
					ll_top_title.setEnabled(false);
				}else {
					ll_top_title.setVisibility(View.VISIBLE);
					// Under 130 px left of the header the bar is forced fully opaque instead of
					// using the computed alpha.
					if (headerView.getBottom() < 130) {
						ll_top_title.getBackground().mutate().setAlpha(255);
						btn_back_top.getBackground().mutate().setAlpha(255);
						iv_arrow.getBackground().mutate().setAlpha(255);
						tv_title.setTextColor(Color.argb(255, 51, 151, 231));
						ll_title.setEnabled(true);
					}else {
						btn_back_top.getBackground().mutate().setAlpha(a);
						iv_arrow.getBackground().mutate().setAlpha(a);
						ll_top_title.getBackground().mutate().setAlpha(a);
						tv_title.setTextColor(Color.argb(a, 51, 151, 231));
						// The title (which opens the car list) only accepts taps once the header
						// bottom is at 200 px or less, so the tap target works only when the bar
						// is mostly visible.
						if (headerView.getBottom() > 200) {
							ll_title.setEnabled(false);
						}else {
							ll_title.setEnabled(true);
						}
					}

				}
			}
		});
	}

	/**
	 * 保养列表
	 */
	private void requestAnnualcardCategories() {
		// This dialog is dismissed by either callback; requestAnnualcardInfo shows none.
		defineProgressDialog = LoadingDialog.show(this, "加载中...", true, null);
		// The arguments "0" and 1 are fixed here, and jekun_user_car_id is read once, so a later
		// car change from onEvent does not reload this list.
		mRequest = NetRequest.annualcardCategories(this, annualcardCategoriesUrl,"0", 1,jekun_user_car_id, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				defineProgressDialog.dismiss();
				JSONObject json = null;
				try {
					// Unparseable text leaves the list empty without any message to the user.
					json = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				if (json.optString("success").equals("true")) {
					AnnualcardRecommendType annualcardRecommendType = new Gson().fromJson(response, AnnualcardRecommendType.class);
					List<AnnualcardRecommendData> annualcardRecommendDatas = annualcardRecommendType.data;
					// Groups are appended, not replacing earlier ones; an empty or null data list
					// leaves the screen and totals unchanged.
					if (null != annualcardRecommendDatas && annualcardRecommendDatas.size() > 0) {
						annualcardRecommendList.addAll(annualcardRecommendDatas);
						mAdapter.notifyDataSetChanged();
						goodsDataChanged();
					}
				}else {
					// On failure the error message is taken from the data object of an ErrorType
					// parsed from the same response and passed to ErrorInfoManage with this
					// screen's name and endpoint.
					ErrorType mErrorType = new Gson().fromJson(response, ErrorType.class);
					ErrorInfoManage.get(CarcareServiceSelectedActivity.this, "CarcareServiceSelectedActivity", mErrorType.data.message,"v2/annual-card-categories", "");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				defineProgressDialog.dismiss();
				Toast.makeText(CarcareServiceSelectedActivity.this,  getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 获取年卡详情
	 */
	private void requestAnnualcardInfo() {
		// Parsed straight into AnnualCardInfoType; network errors are ignored, leaving min_amount
		// at 0.
		mRequest = NetRequest.annualcardInfo(this, annualcardInfoUrl, annual_card_recommend_id,type, new Response.Listener<AnnualCardInfoType>() {
			@Override
			public void onResponse(AnnualCardInfoType annualCardInfoType) {
				if (annualCardInfoType.success.equals("true")) {
					AnnualCardInfoData annualCardInfoData = annualCardInfoType.data;
					if (null != annualCardInfoData) {
						min_amount = annualCardInfoData.min_amount;
						// Until goodsDataChanged runs, the button shows the full minimum as the
						// amount still missing.
						tv_buy.setText("还差￥"+ min_amount);
					}
				}else {
					ErrorInfoManage.get(CarcareServiceSelectedActivity.this, "CarcareServiceSelectedActivity", annualCardInfoType.data.message,"v2/annual-card/info", "");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, AnnualCardInfoType.class);

	}

	/**
	 * 数据发生变化
	 */
	public void goodsDataChanged() {
		int totalNumber = 0;//添加的商品总和
		totalPrice = 0;// 算出列表选择的商品总价

		// Each group's goods list may be null and is then skipped; count and price are summed over
		// every item, including ones with quantity 0.
		for (int i = 0; i < annualcardRecommendList.size(); i++) {
			if (null != annualcardRecommendList.get(i).goods) {
				for (int j = 0; j < annualcardRecommendList.get(i).goods.size(); j++) {
					totalNumber += annualcardRecommendList.get(i).goods.get(j).user_select_number;
				}
				for (GoodsDetailData goodsDetailData : annualcardRecommendList.get(i).goods) {
					totalPrice += goodsDetailData.getTotalprice();
				}
			}

		}
		//	设置总价格
		tv_total_price.setText("￥" + totalPrice);
		// Example: min_amount 500 and totalPrice 320 show the remaining difference from
		// ArithUtil.sub(500, 320) and disable the button; a total of 500 or more shows the
		// checkout text and enables it.
		if (totalPrice < min_amount) {
			float a = ArithUtil.sub(min_amount, totalPrice);
			tv_buy.setText("还差￥"+ a);
			tv_buy.setBackgroundResource(R.color.color_a7abaf);
			tv_buy.setEnabled(false);
		}else {
			tv_buy.setText("去结算");
			tv_buy.setBackgroundResource(R.drawable.common_button_selector);
			tv_buy.setEnabled(true);
		}

		//更新界面商品数量
		if (totalNumber > 0) {
			// The badge shows the total quantity of units selected, not the number of distinct
			// goods, and hides at 0.
			tv_cart_number.setVisibility(View.VISIBLE);
			tv_cart_number.setText(""+totalNumber);
		}else {
			tv_cart_number.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.btn_back:
				finish();
				break;
			// Title bar, header plate row and plate field all open the car list; tag 4 and the
			// current car ID tell that screen where it came from.
			case R.id.ll_title:
			case R.id.ll_car_license:
			case R.id.et_car_license:
				Intent i = new Intent(this, CarListActivity.class);
				i.putExtra("tag", 4);//CarListActivity下的变量 承接上一个界面的数据
				i.putExtra("jekun_user_car_id", jekun_user_car_id);
				startActivity(i);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_down_in);
				break;
			case R.id.tv_buy:
				Intent intent = new Intent(this, AnnualcardOrderCreatedActivity.class);
				//将选中的服务项传过去
				list.clear();
				// Only items with a positive quantity are sent; each is stamped with its group's
				// id as category_id so the order screen knows which group it came from. This
				// mutates the shared objects shown in the list.
				for (int i1 = 0; i1 < annualcardRecommendList.size(); i1++) {
					if (null != annualcardRecommendList.get(i1).goods) {
						for (int j = 0; j < annualcardRecommendList.get(i1).goods.size(); j++) {
							if (annualcardRecommendList.get(i1).goods.get(j).user_select_number > 0) {
								annualcardRecommendList.get(i1).goods.get(j).category_id = annualcardRecommendList.get(i1).id;
								list.add(annualcardRecommendList.get(i1).goods.get(j));
							}
						}
					}
				}
				intent.putExtra("goodsList", (Serializable) list);
				intent.putExtra("annualcard_recommend_id", "0");//年卡类型
				// The order amount is the last total computed by goodsDataChanged.
				intent.putExtra("order_money", totalPrice);  //开卡金额
				intent.putExtra("jekun_user_car_id",jekun_user_car_id);//车的ID
				intent.putExtra("car_license",car_license);//车牌号
				intent.putExtra("car_logo",car_logo);//品牌图标
				intent.putExtra("type",1);
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//requestCode 1: 返回某一分组选中的商品列表
		if (null != data) {
			// Request code 1 returns the full replacement goods list for one group, which
			// overwrites that group's list before the totals are recomputed.
			if (requestCode == 1) {
				List<GoodsDetailData> packageList = (List<GoodsDetailData>) data.getSerializableExtra("packageList");
				int group_position = data.getIntExtra("group_position", -1);
				annualcardRecommendList.get(group_position).goods = packageList;
				mAdapter.notifyDataSetChanged();
				goodsDataChanged();
			}
		}


	}

	/**
	 * Called by EventBus for each posted MyCarListData while registered; operator_type selects the
	 * action.
	 */
	public void onEvent(MyCarListData mycarlistdata) {
		if (null != mycarlistdata) {
			if (mycarlistdata.operator_type == 1) {//编辑
				// An edit only refreshes the screen when it concerns the car currently shown.
				if (jekun_user_car_id.equals(mycarlistdata.id)) {
					jekun_user_car_id = mycarlistdata.id;
					car_license = mycarlistdata.license_province + mycarlistdata.license_letter + mycarlistdata.car_license;
					car_logo = mycarlistdata.car_brand_logo;
					tv_title.setText(car_license);
					et_car_license.setText(car_license);
					ImageLoader.getInstance().displayImage(car_logo, iv_car_logo);
				}

			} else if (mycarlistdata.operator_type == 2) {//删除
				// A delete clears the car ID whichever car was deleted; the plate and logo on
				// screen stay as they were.
				jekun_user_car_id = "";


			} else if (mycarlistdata.operator_type == 3) {//设置为默认车
				// Setting a default car switches this screen to that car regardless of the current
				// one, but the goods list is not reloaded.
				jekun_user_car_id = mycarlistdata.id;
				car_license = mycarlistdata.license_province + mycarlistdata.license_letter + mycarlistdata.car_license;
				car_logo = mycarlistdata.car_brand_logo;
				tv_title.setText(car_license);
				et_car_license.setText(car_license);
				ImageLoader.getInstance().displayImage(car_logo, iv_car_logo);
			} else if (mycarlistdata.operator_type == 4) {//添加车辆

			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only the request most recently stored in mRequest is cancelled.
		if (null != mRequest) {
			mRequest.cancel();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
