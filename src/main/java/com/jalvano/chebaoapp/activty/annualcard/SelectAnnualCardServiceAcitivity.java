/*
 * Loads the annual card categories for "recommend_id" from the server and lists them with
 * CategoryAdapter. It keeps an estimated total, a struck-through non-member total and a count of
 * selected items on screen. The success listener clears and refills the shared categories list,
 * and a request-code-1 result replaces one category's packages; both then call updateTotals.
 * Confirming runs validateSelection before Card_ConfirmOrderActivity opens with the list and car
 * extras. A "finishAnnualcard" broadcast closes the screen; its receiver is registered in
 * initViews and unregistered in onDestroy.
 */
package com.jalvano.chebaoapp.activty.annualcard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activty.annualcard.CategoryAdapter;
import com.jalvano.chebaoapp.model.AnnualCardCategoriesData;
import com.jalvano.chebaoapp.model.AnnualCardCategoriesType;
import com.jalvano.chebaoapp.model.AnnualCardPackage;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.parser.SuperParser;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择年卡服务界面
 */
public class SelectAnnualCardServiceAcitivity extends Activity implements
		View.OnClickListener {

	@ViewInject(R.id.top_title)
	private TextView titleText;
	@ViewInject(R.id.back)
	private Button backButton;

	@ViewInject(R.id.swipyrefreshlayout)
	SwipyRefreshLayout refreshLayout;

	@ViewInject(R.id.lv_select_annualcard)
	private ListView listView;
	@ViewInject(R.id.tv_total_price)
	private TextView totalPriceText; //预估共计
	@ViewInject(R.id.tv_save_money)
	private TextView saveMoneyText; //省下
	@ViewInject(R.id.btn_handle)
	private Button handleButton; //确认办理
	private com.android.volley.Request request;

	CategoryAdapter categoryAdapter;
	LoadingDialog progressDialog;
	/**
	 * Written only by validateSelection and read right after it in onClick.
	 */
	private boolean allRequiredChosen;//是否必选项都选中

	private String categoriesUrl = "";

	List<AnnualCardCategoriesData> categories = new ArrayList<AnnualCardCategoriesData>();

	private String recommendId = "";
	private String userCarId = "";
	private String carLicense = "";
	private String carLogo = "";

	int currentPage = 1;
	int loadedPage = 1;
	int pendingPage = 1;

	/**
	 * Created with the activity so initViews can register it and onDestroy can unregister it.
	 */
	private BroadcastReceiver finishReceiver = new FinishAnnualcardReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_annualcardservice);
		recommendId = getIntent().getStringExtra("recommend_id");
		userCarId = getIntent().getStringExtra("jekun_user_car_id"); //选择的车辆ID
		carLicense = getIntent().getStringExtra("car_license");
		carLogo = getIntent().getStringExtra("car_logo");
		ViewUtils.inject(this);
		initViews();
	}

	private void initViews() {
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("finishAnnualcard");
		registerReceiver(finishReceiver, filter1);

		categoriesUrl = CustomConfig.getServerip(this)
				+ "/annual-card-categories";
		titleText.setText("选择年卡服务");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		handleButton.setOnClickListener(this);

		categoryAdapter = new CategoryAdapter(this, categories);
		listView.setAdapter(categoryAdapter);

		// The loading dialog is shown before the first request, and either listener dismisses it.
		progressDialog = LoadingDialog.show(this, "加载中...", true, null);

		loadPage(currentPage);
		refreshLayout.setOnRefreshListener(new CategoriesRefreshListener(this));
	}

	private void loadPage(int pageIndex) { //加载套餐信息
		// Only the latest request is kept, so onDestroy cancels that one.
		request = NetRequest.annualCardcategories(this, categoriesUrl,
				recommendId, pageIndex, new CategoriesSuccessListener(this),
				new CategoriesErrorListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { //返回购买的套餐
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is handled, and the result code is not checked. The returned
		// packages replace those of the category at "group_position", then the totals are counted
		// again.
		if (requestCode == 1) {
			if (data != null) {
				//分类下的项
				List<AnnualCardPackage> packages = (List<AnnualCardPackage>) data
						.getSerializableExtra("packageList");
				int groupPosition = data.getIntExtra("group_position", -1);
				int childPosition = data.getIntExtra("child_position", -1);
				categoryAdapter.categories.get(groupPosition).packages = packages;
				categoryAdapter.notifyDataSetChanged();
				updateTotals(categoryAdapter.categories);
			}
		}
	}

	//更新预估共计和已省费用
	public void updateTotals(List<AnnualCardCategoriesData> categories) { //categories--套餐数据
		// number adds up user_select_number across all packages, skipping null, "" and "0". For
		// example, counts "2" and "1" make the button read "确认办理(3)". The price sums include every
		// package.
		int number = 0;
		float totalPrice = 0;
		float nomemberPrice = 0;
		for (int i = 0; i < categories.size(); i++) {
			for (int j = 0; j < categories.get(i).packages.size(); j++) {
				if (categories.get(i).packages.get(j).user_select_number != null
						&& !categories.get(i).packages.get(j).user_select_number
								.equals("")
						&& !categories.get(i).packages.get(j).user_select_number
								.equals("0"))
					number = number
							+ Integer
									.valueOf(categories.get(i).packages.get(j).user_select_number);
			}
			for (AnnualCardPackage a : categories.get(i).packages) {
				totalPrice = totalPrice + a.getTotalprice();
				nomemberPrice = nomemberPrice + a.getNomemberPrice();
			}
		}
		// The "#0.00" pattern keeps two decimals, for example 5 becomes "5.00" and 0.5 becomes
		// "0.50".
		DecimalFormat money = new DecimalFormat();
		money.applyPattern("#0.00");
		totalPriceText.setText(money.format(totalPrice));
		// This label shows the summed non-member price with a "￥" prefix, drawn struck through.
		saveMoneyText.setText("￥" + money.format(nomemberPrice));
		saveMoneyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		handleButton.setText("确认办理(" + number + ")");
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.btn_handle: //确认办理
			List<AnnualCardCategoriesData> list = categoryAdapter.categories;
			// Must run first: it sets allRequiredChosen and, on failure, shows a toast and scrolls
			// to the category that is missing a choice.
			validateSelection();
			if (allRequiredChosen) { //必须填写的分类已经选择

				 i = new Intent(this,Card_ConfirmOrderActivity.class);
				i.putExtra("list",(Serializable) list); //年卡列表
				i.putExtra("jekun_user_car_id", userCarId);
				i.putExtra("car_license", carLicense);
				i.putExtra("car_logo", carLogo);
				startActivity(i);
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Goes through the categories in order. In a required one, the first package with a count
	 * other than null, "" or "0" satisfies it. Reaching the last package without one fails that
	 * category and stops. For example, a required category at index 2 with counts "0" and "" shows
	 * the toast, scrolls to 2 and highlights it.
	 */
	private void validateSelection() { //验证是否选了必选的套餐项
		List<AnnualCardCategoriesData> list = categoryAdapter.categories;
		// The flag starts true, so a list with no required categories lets the order screen open.
		allRequiredChosen = true;
		for (int i = 0; i < list.size(); i++) {
			// Categories whose is_required is anything but "1" are not checked.
			if (list.get(i).is_required.equals("1")) { //1表示必须选一项或几项
				for (int j = 0; j < list.get(i).packages.size(); j++) {
					if (list.get(i).packages.get(j).user_select_number != null
							&& !list.get(i).packages.get(j).user_select_number
									.equals("0")
							&& !list.get(i).packages.get(j).user_select_number
									.equals("")) {
						allRequiredChosen = true;
						break; // 分类已经选上，跳出当前分类的套餐循环
					} else {
						if (j == list.get(i).packages.size() - 1) { //某一个必选分类下没有选择任何一项
							Toast.makeText(this,
									"请至少选择一项" + list.get(i).name + "套餐",
									Toast.LENGTH_SHORT).show();
							allRequiredChosen = false;
							listView.clearFocus();
							listView.requestFocusFromTouch(); //请求触摸焦点
							listView.smoothScrollToPosition(i);//滚动到未选择的分类
							listView.setSelected(true);
							categoryAdapter.setSelectedPosition(i);
							categoryAdapter.notifyDataSetChanged();
							return; // 分类没有选上，不再判断后面的分类
						}
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (request != null) {
			request.cancel();
		}
		// Pairs with the registerReceiver call in initViews.
		unregisterReceiver(finishReceiver);
	}

	@Override
	protected void onResume() { //友盟统计页面开始
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() { //友盟统计页面结束
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** Closes this screen on "finishAnnualcard" (the order is placed or left). */
	private class FinishAnnualcardReceiver extends BroadcastReceiver {
		private final SelectAnnualCardServiceAcitivity activity;

		FinishAnnualcardReceiver(SelectAnnualCardServiceAcitivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent is not inspected; the filter registered in initViews admits only
			// "finishAnnualcard".
			activity.finish();
		}
	}

	/** Pull to refresh loads the categories again from the first page. */
	private class CategoriesRefreshListener implements SwipyRefreshLayout.OnRefreshListener {
		private final SelectAnnualCardServiceAcitivity activity;

		CategoriesRefreshListener(SelectAnnualCardServiceAcitivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh(SwipyRefreshLayoutDirection direction) {
			// Resets to page 1, and because the success listener clears the list first, a refresh
			// replaces the list rather than appending to it.
			activity.currentPage = 1;
			activity.loadPage(activity.currentPage);
		}
	}

	/** The categories with their packages: shown, and the totals counted from them. */
	private class CategoriesSuccessListener implements Response.Listener<String> {
		private final SelectAnnualCardServiceAcitivity activity;

		CategoriesSuccessListener(SelectAnnualCardServiceAcitivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(String response) {
			// Both progress indicators are stopped before parsing, so they also close when the
			// server reports a failure.
			if (activity.progressDialog != null) activity.progressDialog.dismiss();
			if (activity.refreshLayout.isRefreshing()) {
				activity.refreshLayout.setRefreshing(false);
			}
			Gson gson = new Gson();
			// The answer is parsed once for the success flag and again as the full type. Null data
			// leaves the list empty, and the totals are recounted from the new list.
			if ("true".equals(gson.fromJson(response, SuperParser.class).success)) {
				AnnualCardCategoriesType type = gson.fromJson(response, AnnualCardCategoriesType.class);
				activity.categories.clear();
				if (type.data != null) {
					activity.categories.addAll(type.data);
				}
				activity.categoryAdapter.notifyDataSetChanged();
				activity.updateTotals(activity.categories);
			} else {
				// A non-success answer is parsed as ErrorType, and its message is shown.
				ErrorType error = gson.fromJson(response, ErrorType.class);
				Toast.makeText(activity, error.data.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class CategoriesErrorListener implements Response.ErrorListener {
		private final SelectAnnualCardServiceAcitivity activity;

		CategoriesErrorListener(SelectAnnualCardServiceAcitivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// A network error stops the indicators and shows a retry toast; the current list stays
			// as it is.
			if (activity.progressDialog != null) activity.progressDialog.dismiss();
			if (activity.refreshLayout.isRefreshing()) {
				activity.refreshLayout.setRefreshing(false);
			}
			Toast.makeText(activity, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}
}
