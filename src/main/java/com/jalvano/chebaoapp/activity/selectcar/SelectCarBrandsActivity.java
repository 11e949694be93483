/*
 * Lets the user pick a car brand and then a series. On creation it fetches the brand list. It puts
 * the group whose first_letter is "&" into a grid of hot brands shown as the header of the left
 * list. It flattens the remaining groups into an alphabetical list that a side letter bar can jump
 * through. Tapping a brand in either place fetches that brand's series and slides a layer in from
 * the right, showing the logo, the brand name and expandable series groups; tapping a series opens
 * SelectCarModelDialog. The most recently started request is kept in mRequest so onStop can cancel
 * it.
 */
package com.jalvano.chebaoapp.activity.selectcar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.adapter.CarModelAdapter;
import com.jalvano.chebaoapp.adapter.HotCarBrandAdapter;
import com.jalvano.chebaoapp.adapter.SelectDemioAdapter;
import com.jalvano.chebaoapp.adapter.SortAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.dialog.SelectCarModelDialog;
import com.jalvano.chebaoapp.model.CarBrandsData;
import com.jalvano.chebaoapp.model.CarBrandsItems;
import com.jalvano.chebaoapp.model.CarBrandsType;
import com.jalvano.chebaoapp.model.CarSerieYearsData;
import com.jalvano.chebaoapp.model.CarSerieYearsType;
import com.jalvano.chebaoapp.model.CarSeriesData;
import com.jalvano.chebaoapp.model.CarSeriesItem;
import com.jalvano.chebaoapp.model.CarSeriesList;
import com.jalvano.chebaoapp.model.CarSeriesType;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.parser.CharacterParser;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.PinyinComparator;
import com.jalvano.chebaoapp.utils.ScreenUtils;
import com.jalvano.chebaoapp.utils.SideBar;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.wunderlist.slidinglayer.SlidingLayer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择品牌页面
 */
public class SelectCarBrandsActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.back)
	private Button btn_back;

	@ViewInject(R.id.top_title)
	private TextView tv_title;

	@ViewInject(R.id.iv_car_brand_logo)
	private ImageView img_car_brand_logo;

	@ViewInject(R.id.tv_car_brand_name)
	private TextView tv_car_brand_name;

	/**
	 * Empty until initView joins the server base from CustomConfig with the endpoint path; the two
	 * fields below are filled the same way.
	 */
	private String carBrandsUrl = "";

	private String carSerieYearsUrl = "";

	private String carModelUrl = "";
	// 左侧listVew
	@ViewInject(R.id.carbrands_lv)
	private ListView sortListView;

	// 右侧listView
	@ViewInject(R.id.exListView_car_brand)
	private ExpandableListView mMyExpandableListView;

	// 右侧侧滑
	@ViewInject(R.id.slidingLayer1)
	private SlidingLayer mSlidingLayer;

	/**
	 * Shown only while the brand list loads; the series request creates its own local dialog
	 * instead.
	 */
	private LoadingDialog defindProgressDialog;

	/**
	 * Receives the whole brand response; its first group is then removed, while the response list
	 * itself keeps it.
	 */
	private List<CarBrandsData> carBrandsList = new ArrayList<CarBrandsData>();

	/**
	 * Not an owned list: it is reassigned to each group's items while the brand response is
	 * flattened.
	 */
	private List<CarBrandsItems> carBrandsItemsList = new ArrayList<CarBrandsItems>();

	/**
	 * The same instance is handed to SortAdapter and later to updateListView, so it is filled in
	 * place rather than replaced.
	 */
	private List<CarBrandsItems> sortList = new ArrayList<CarBrandsItems>();

	/**
	 * Backs the hot-brand grid; it is filled in place and followed by notifyDataSetChanged.
	 */
	private List<CarBrandsItems> HotBrandList = new ArrayList<CarBrandsItems>();

	/**
	 * Backs demioAdapter; it is cleared and refilled for each brand the user taps.
	 */
	private List<CarSeriesList> carSeriesList = new ArrayList<CarSeriesList>();
	// 右侧车型
	private SelectDemioAdapter demioAdapter;

	private CarBrandsItems sortModel;

	/**
	 * Touch-down coordinates; the move handler measures horizontal drag from these.
	 */
	private float downX, downY;

	private PinyinComparator pinyinComparator;

	private CharacterParser characterParser;

	private SortAdapter adapter;

	@ViewInject(R.id.sidebar)
	private SideBar sideBar;

	@ViewInject(R.id.dialog)
	private TextView dialog;

	private MyGridView mGridView;

	private HotCarBrandAdapter mHotCarBrandAdapter;

	/**
	 * Logo URL from the latest series response; the next series tap passes it to the model dialog.
	 */
	private String car_logo = "";

	private int screenWidth;
	private int screenHeight;
	// 图片显示配置
	private DisplayImageOptions mOption;

	/**
	 * Holds only the latest request, because each load overwrites it, so onStop cancels just that
	 * one.
	 */
	private Request mRequest;

	/**
	 * Set when a brand is tapped, before its series request, and shown as the layer title when the
	 * response arrives.
	 */
	private String brand_name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before ViewUtils.inject resolves the @ViewInject ids, and
		// initView relies on the injected fields.
		setContentView(R.layout.activity_select_car_brands);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		carBrandsUrl = CustomConfig.getServerip2() + "/v2/car-brand";
		carSerieYearsUrl = CustomConfig.getServerip2() + "/v2/car-brand/model-type";
		carModelUrl = CustomConfig.getServerip2() + "/v2/car-brand/model-name";
		// 图片显示配置
		mOption = CustomImageOptions.getWholeOptions();
		tv_title.setText("请选择品牌");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar.setTextView(dialog);

		Collections.sort(sortList, pinyinComparator);
		adapter = new SortAdapter(SelectCarBrandsActivity.this, sortList);
		View headView = View.inflate(SelectCarBrandsActivity.this,
				R.layout.header_select_car_brand, null);
		mGridView = (MyGridView) headView.findViewById(R.id.gv);
		// The header holding the hot-brand grid goes in before setAdapter; item positions in this
		// list therefore count the header as position 0.
		sortListView.addHeaderView(headView);
		// The response arrives later on the main thread, after this method has returned, so both
		// adapters are attached before any data comes in.
		loadCarbrandsData();
		sortListView.setAdapter(adapter);
		mHotCarBrandAdapter = new HotCarBrandAdapter(
				SelectCarBrandsActivity.this, HotBrandList);
		mGridView.setAdapter(mHotCarBrandAdapter);

		android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) mSlidingLayer
				.getLayoutParams();
		mSlidingLayer.setStickTo(SlidingLayer.STICK_TO_RIGHT);
		mSlidingLayer.setLayoutParams(layoutParams);
		demioAdapter = new SelectDemioAdapter(SelectCarBrandsActivity.this,
				carSeriesList);
		mMyExpandableListView.setAdapter(demioAdapter);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// parent.getAdapter() is the header-wrapping adapter, so tapping the header yields
				// null and is ignored.
				CarBrandsItems sortModel = (CarBrandsItems) parent.getAdapter()
						.getItem(position);
				if (sortModel != null) {
					brand_name = sortModel.brand_name;
					loadCarSerieYearsData(sortModel.brand_id);
				}

			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CarBrandsItems sortModel = (CarBrandsItems) parent.getAdapter()
						.getItem(position);
				if (sortModel != null) {
					brand_name = sortModel.brand_name;
					loadCarSerieYearsData(sortModel.brand_id);
				}
			}
		});

		mMyExpandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View view, int groupPosition, int childPosition,
							long l) {
						// The dialog receives the group's producer_id, the child's model_type and
						// the logo from the most recent series response.
						CarSeriesItem sortModel = ((CarSeriesItem) demioAdapter
								.getChild(groupPosition, childPosition));
						CarSeriesList mCarSeriesList = ((CarSeriesList) demioAdapter
								.getGroup(groupPosition));
						if (mCarSeriesList != null && sortModel != null) {
							SelectCarModelDialog selectCarModelDialog = new SelectCarModelDialog(
									SelectCarBrandsActivity.this,
									SelectCarBrandsActivity.this,
									mCarSeriesList.producer_id,
									sortModel.model_type, car_logo);
							selectCarModelDialog.show();
							// 拿到当前屏幕的宽度和高度
							screenWidth = ScreenUtils
									.getScreenWidth(SelectCarBrandsActivity.this);
							screenHeight = ScreenUtils
									.getScreenHeight(SelectCarBrandsActivity.this);
							WindowManager.LayoutParams mParams = selectCarModelDialog
									.getWindow().getAttributes();
							mParams.height = screenHeight
									- DensityUtil.dp2px(
											SelectCarBrandsActivity.this, 69);
							mParams.width = screenWidth;
							selectCarModelDialog.getWindow().setAttributes(
									mParams);
							selectCarModelDialog.getWindow().setGravity(
									Gravity.BOTTOM);
						}
						// Returning false leaves the click unconsumed, so default child-click
						// handling still runs.
						return false;
					}
				});

		mMyExpandableListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					downY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// A drag of more than 100 px sideways lets the layer slide; smaller drags
					// disable it so the list can scroll. For example, down at x=300 and a move to
					// x=350 (50 px) disables sliding, while a move to x=420 (120 px) enables it.
					// Lifting the finger always re-enables sliding.
					if (Math.abs(event.getX() - downX) > 100) {
						mSlidingLayer.setSlidingEnabled(true);
					} else {
						mSlidingLayer.setSlidingEnabled(false);
					}
					break;
				case MotionEvent.ACTION_UP:
					mSlidingLayer.setSlidingEnabled(true);
					break;
				default:
					break;
				}
				// The list itself still receives every event.
				return false;
			}
		});

	}

	/**
	 * 获取品牌列表
	 */
	private void loadCarbrandsData() {
		defindProgressDialog = LoadingDialog.show(this, "加载中...", true, null);
		mRequest = NetRequest.getCarbrandsData(this, carBrandsUrl,
				new Response.Listener<String>() {

					@Override
					@SuppressLint("DefaultLocale")
					public void onResponse(String response) {
						// Dismissed first so the dialog closes on every path, including the early
						// return on unparsable JSON.
						defindProgressDialog.dismiss();
						JSONObject json = null;
						try {
							// An unparsable body is logged and dropped, leaving the current lists
							// untouched.
							json = new JSONObject(response);
						} catch (JSONException e1) {
							e1.printStackTrace();
							return;
						}
						// The server's success flag is compared as the string "true".
						if (json.optString("success").equals("true")) {
							Gson gson = new Gson();
							CarBrandsType carBrandstype = gson.fromJson(
									response, CarBrandsType.class);
							List<CarBrandsData> data = carBrandstype.data;

							// With null or empty data nothing is cleared, so whatever was shown
							// before stays.
							if (data != null && data.size() > 0) {
								// All three lists are cleared before refilling so a repeated load
								// does not duplicate entries.
								carBrandsList.clear();
								HotBrandList.clear();
								sortList.clear();
								carBrandsList.addAll(data);
								for (int i = 0; i < data.size(); i++) {
									// Items from every "&" group are gathered into the hot-brand
									// grid.
									if (data.get(i).first_letter.equals("&")) {
										if (data.get(i).items != null
												&& data.get(i).items.size() > 0) {
											HotBrandList
													.addAll(data.get(i).items);
										}
									}
								}
								// The first group is dropped whatever its letter. The letter list
								// therefore covers groups from index 1 onward, which keeps hot
								// brands out of it when the "&" group comes first.
								carBrandsList.remove(0);
								for (int i = 0; i < carBrandsList.size(); i++) {
									carBrandsItemsList = carBrandsList.get(i).items;
									for (int j = 0; j < carBrandsList.get(i).items
											.size(); j++) {
										sortModel = carBrandsItemsList.get(j);
										sortList.add(sortModel);
										// 汉字转换成拼音
										String pinyin = characterParser
												.getSelling(sortModel.brand_name);
										// The index letter is the uppercased first pinyin
										// character, e.g. pinyin starting with "b" gives "B", and
										// anything outside A-Z gives "#". A null or empty pinyin
										// leaves sortLetters as it was.
										if (pinyin != null
												&& !pinyin.equals("")) {
											String sortString = pinyin
													.substring(0, 1)
													.toUpperCase();

											// 正则表达式，判断首字母是否是英文字母
											if (sortString.matches("[A-Z]")) {
												sortModel.sortLetters = sortString
														.toUpperCase();
											} else {
												sortModel.sortLetters = "#";
											}
										}
									}
									// Runs once per group with the same growing list, so the
									// adapter is refreshed after each group is appended.
									adapter.updateListView(sortList);
								}
								mHotCarBrandAdapter.notifyDataSetChanged();
							}
						} else {
							Gson gson = new Gson();
							// On a failure flag the error body is parsed for its message, shown as
							// a toast and reported through ErrorInfoManage under the
							// "v1/car-brands" label.
							ErrorType type = gson.fromJson(response,
									ErrorType.class);
							Toast.makeText(SelectCarBrandsActivity.this,
									type.data.message, Toast.LENGTH_SHORT)
									.show();
							ErrorInfoManage.get(SelectCarBrandsActivity.this,
									"SelectCarBrandsActivity",
									type.data.message, "v1/car-brands", "");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network failure the lists keep their previous contents.
						defindProgressDialog.dismiss();
						Toast.makeText(SelectCarBrandsActivity.this,
								"亲，您的网络不给力，请稍候再试", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void loadCarSerieYearsData(String brand_id) {
		// A local final dialog, so each request's callback dismisses the dialog it opened.
		final LoadingDialog defineProgressDialog = LoadingDialog.show(this,
				"加载中...", true, null);
		// The request is given CarSeriesType.class, so this listener receives the parsed object
		// rather than a string.
		mRequest = NetRequest.getCarSerieList(this, carSerieYearsUrl,
				brand_id, new Response.Listener<CarSeriesType>() {
					@Override
					public void onResponse(CarSeriesType response) {
						defineProgressDialog.dismiss();
						if (response.success.equals("true")) {
							// The layer opens only if it is closed. setEnabled(false) is separate
							// from the setSlidingEnabled calls the touch listener makes.
							if (!mSlidingLayer.isOpened()) {
								mSlidingLayer.openLayer(true);
								mSlidingLayer.setEnabled(false);
							}
							CarSeriesData data = response.data;
							if (data != null) {
								// The logo and name are updated for any non-null data, even when
								// the series list is empty.
								car_logo = data.logo;
								carSeriesList.clear();
								ImageLoader.getInstance().displayImage(
										data.logo, img_car_brand_logo, mOption);
								tv_car_brand_name.setText(brand_name);
								List<CarSeriesList> list = data.list;
								if (list != null && list.size() > 0) {
									carSeriesList.addAll(list);
									demioAdapter.notifyDataSetChanged();
									// Every group that has child items is expanded.
									for (int i = 0; i < list.size(); i++) {
										if (list.get(i).item != null
												&& list.get(i).item.size() > 0) {
											mMyExpandableListView.expandGroup(i);
										}
									}
								}
								// Consuming every group click keeps the expanded groups from
								// collapsing; the listener is reinstalled on each successful
								// response with the same effect.
								mMyExpandableListView
										.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

											@Override
											public boolean onGroupClick(
													ExpandableListView arg0,
													View arg1, int arg2,
													long arg3) {
												return true;
											}
										});
							}
						} else {
							ErrorType mErrorType = new Gson().fromJson(
									response.toString(), ErrorType.class);
							ErrorData mErrorData = mErrorType.data;
							Toast.makeText(SelectCarBrandsActivity.this,
									mErrorData.message, Toast.LENGTH_SHORT)
									.show();
							// The failure is reported under the "SelectdemioActivity" tag and the
							// "v1/car-series-brands" label.
							ErrorInfoManage.get(SelectCarBrandsActivity.this,
									"SelectdemioActivity",
									mErrorType.data.message,
									"v1/car-series-brands", "");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						defineProgressDialog.dismiss();
						Toast.makeText(SelectCarBrandsActivity.this,
								"亲，您的网络不给力，请稍候再试", Toast.LENGTH_SHORT).show();
					}
				}, CarSeriesType.class);
	}

	/**
	 * 获取车型
	 * 
	 * @param series_id
	 *            --车系id
	 * @param model_type
	 *            --车型类别
	 */
	public void loadCarModelName(String series_id, String model_type,
			final CarModelAdapter mCarModelAdapter,
			final List<CarSerieYearsData> mCarSerieYearsList,
			final ExpandableListView mExpandableListView) {
		// Both values are URL-encoded as UTF-8, a charset Java always supports. If encoding ever
		// failed, the empty defaults would be sent.
		String encore_name1 = "";
		String encore_name = "";
		try {
			encore_name1 = URLEncoder.encode(series_id, "UTF-8");
			encore_name = URLEncoder.encode(model_type, "UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		// No loading dialog is shown here. Only the caller's list, adapter and view are updated,
		// and the only field of this activity that changes is mRequest.
		mRequest = NetRequest.loadCarModelName(
				this,
				carModelUrl,
				encore_name1, encore_name,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						JSONObject json = null;
						try {
							json = new JSONObject(response);
						} catch (Exception e1) {
							e1.printStackTrace();
							return;
						}
						if (json.optString("success").equals("true")) {
							CarSerieYearsType carSerieYears = gson.fromJson(
									response, CarSerieYearsType.class);
							List<CarSerieYearsData> data = carSerieYears.data;
							// Null or empty data leaves the caller's list as it was, though the
							// group-click blocker below is still installed.
							if (data != null && data.size() > 0) {
								mCarSerieYearsList.clear();
								mCarSerieYearsList.addAll(data);
								mCarModelAdapter.notifyDataSetChanged();
								// Groups that have items are expanded after the adapter is
								// notified, so the view knows the new groups.
								for (int i = 0; i < mCarSerieYearsList.size(); i++) {
									if (mCarSerieYearsList.get(i).items != null
											&& mCarSerieYearsList.get(i).items.size() > 0) {
										mExpandableListView.expandGroup(i);
									}
								}
							}
							mExpandableListView
									.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

										@Override
										public boolean onGroupClick(
												ExpandableListView arg0,
												View arg1, int arg2, long arg3) {
											// Consuming the group click keeps model groups
											// permanently expanded.
											return true;
										}
									});
						} else {
							ErrorType mErrorType = gson.fromJson(response,
									ErrorType.class);
							ErrorData mErrorData = mErrorType.data;
							Toast.makeText(SelectCarBrandsActivity.this,
									mErrorData.message, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The network-failure text comes from the request_error string resource
						// rather than a literal.
						Toast.makeText(
								SelectCarBrandsActivity.this,
								getResources()
										.getString(R.string.request_error),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session is opened here and closed in onPause, so the two calls stay
		// paired.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only the latest request is cancelled. A cancelled Volley request skips its listeners, so
		// no callback touches views after the activity stops.
		if (null != mRequest) {
			mRequest.cancel();
		}
	}

}
