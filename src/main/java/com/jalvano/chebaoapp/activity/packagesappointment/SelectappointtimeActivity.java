/*
 * Lets the user pick an appointment date and time slot for a package at a store, and returns the
 * choice to the calling activity. onCreate reads the package, store, service and activity-package
 * ids from the intent and wires the two grids. It then fetches the store's daily schedule, which
 * fills the date grid, loads the first date's slots into the time grid and shows a weather icon,
 * taken from a copy cached in Hawk for up to three hours or from a fresh request. Grid taps record
 * the chosen positions in the flag lists, and the confirm button reads them back to build the
 * result.
 */
package com.jalvano.chebaoapp.activity.packagesappointment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.adapter.GvAppointDateAdapter;
import com.jalvano.chebaoapp.adapter.GvAppointTimeAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.StoreDailiesData;
import com.jalvano.chebaoapp.model.StoreDailiesDataList;
import com.jalvano.chebaoapp.model.StoreDailiesType;
import com.jalvano.chebaoapp.model.WeatherData;
import com.jalvano.chebaoapp.model.WeatherDataList;
import com.jalvano.chebaoapp.model.WeatherDataLists;
import com.jalvano.chebaoapp.model.WeatherType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.ChineseWeek;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectappointtimeActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String ACTIVITY_PACKAGE_ID = "activity_package_id";
	private String package_store_daily_url = "";
	private String weather_url = "";
	private String package_id = "";
	private String store_id = "";
	private String service_id = "";
	private String weatherJson = "";
	private GvAppointDateAdapter dateAdapter;
	private GvAppointTimeAdapter timeAdapter;
	/**
	 * One entry per bookable date. It is the list instance given to dateAdapter, so it is cleared
	 * and refilled in place rather than replaced.
	 */
	private List<StoreDailiesData> storeDailieslist = new ArrayList<StoreDailiesData>();
	/**
	 * Slots of the date shown in the time grid. At first it is the same instance timeAdapter
	 * holds, so the addAll in the schedule response shows up there. A date tap replaces the
	 * reference, and updateListdata passes the new list on.
	 */
	private List<StoreDailiesDataList> packageStoreDailies = new ArrayList<StoreDailiesDataList>();
	/**
	 * Filled by both the cached and the network weather paths, and only index 0 is ever read.
	 */
	private List<WeatherDataList> weatherDatalist = new ArrayList<WeatherDataList>();
	private int lastPosition;// 记录上次选中的位置
	/**
	 * Holds one Boolean per time-grid position, true only at the chosen slot. userChoosetime scans
	 * it for the first true.
	 */
	private List<Boolean> flag = new ArrayList<>();
	/**
	 * Same scheme as flag but for date-grid positions, scanned by userChoosedate.
	 */
	private List<Boolean> dateFlag = new ArrayList<>();
	private int datePosition = 0;// 记录上次选中的位置
	private boolean isSelectDate;// 日期是否选中
	private boolean isSelectTime;// 时间是否选中

	@ViewInject(R.id.gv_time)
	private MyGridView gvTime;
	@ViewInject(R.id.gv_date)
	private MyGridView gvDate;
	@ViewInject(R.id.ll_sure)
	private LinearLayout ll_sure;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.iv_weather_icon)
	private ImageView iv_weather_icon;
	@ViewInject(R.id.ll)
	private LinearLayout ll;

	private LoadingDialog myDialog;
	private String activity_package_id = "";// 活动id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_appoint_time);
		// 获取intent传过来的值
		Intent intent = this.getIntent();
		// Runs after setContentView so the annotated views can be found, and before initView,
		// which uses them.
		ViewUtils.inject(this);
		this.package_id = intent.getStringExtra("package_id");
		this.store_id = intent.getStringExtra("store_id");
		this.service_id = intent.getStringExtra("service_id");
		this.activity_package_id = intent.getStringExtra(ACTIVITY_PACKAGE_ID);
		initView();
		initData();

	}

	/*
	 * 初始化视图
	 */
	private void initView() {
		// Both URLs must be set here, before initData starts the schedule request.
		package_store_daily_url = CustomConfig.getServerip() + "/package-store-dailies";
		weather_url = CustomConfig.getServerip2() + "/weathers";
		tv_title.setText("选择时间");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		ll_sure.setOnClickListener(this);
		dateAdapter = new GvAppointDateAdapter(SelectappointtimeActivity.this,
				storeDailieslist);
		timeAdapter = new GvAppointTimeAdapter(SelectappointtimeActivity.this,
				packageStoreDailies);
		gvDate.setAdapter(dateAdapter);
		gvTime.setAdapter(timeAdapter);

		gvTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				StoreDailiesDataList model = (StoreDailiesDataList) parent
						.getAdapter().getItem(position);
				// Appends one false per visible slot, so that both set calls in setSelectPostion
				// have their indices in range. The list grows on every tap: with 4 slots, a third
				// tap leaves it with 12 entries.
				int listsize = timeAdapter.getCount();
				// 初始化flag
				for (int i = 0; i < listsize; i++) {
					flag.add(false);
				}
				if (model != null) {
					// A slot with service_total "0" is refused with a toast, and the previous
					// selection stays.
					if (model.service_total.equals("0")) {
						Toast.makeText(SelectappointtimeActivity.this,
								"剩余名额为0,不能选择", Toast.LENGTH_SHORT).show();

					} else {
						timeAdapter.setSelection(position);
						timeAdapter.notifyDataSetChanged();
						setSelectPostion(position);
						isSelectTime = true;
						// The confirm button is highlighted only once both a date and a slot have
						// been chosen.
						if (isSelectDate) {

							ll.setBackgroundResource(R.drawable.common_button_selector);
						}
					}

				}

			}

		});

		gvDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				int listsize = dateAdapter.getCount();
				for (int i = 0; i < listsize; i++) {
					dateFlag.add(false);
				}
				StoreDailiesData model = (StoreDailiesData) parent.getAdapter()
						.getItem(position);
				// 当用户选择日历时,清空之前已经选择的时间
				timeAdapter.setSelection(-1);
				// Any date tap, even on a full date, drops the slot choice. Confirm then stops at
				// time_index -1 until a slot is tapped again.
				clearSelecttime();

				// A date whose service_total_calc is "0" is not selected, and the time grid keeps
				// the previous date's slots.
				if (model != null && !model.service_total_calc.equals("0")) {
					isSelectDate = true;
					packageStoreDailies = model.packageStoreDailies;
					timeAdapter.updateListdata(packageStoreDailies);
					timeAdapter.notifyDataSetChanged();
					dateAdapter.setSelection(position);
					dateAdapter.notifyDataSetChanged();
					setSelectdatePosition(position);
					if (isSelectTime) {

						ll.setBackgroundResource(R.drawable.common_button_selector);
					}
				}

				// Refetches the weather once the cached copy is three hours old. Otherwise it
				// shows the icon for the tapped date from the first weather entry.
				if (checkOvertime(weatherJson)) {
					requestWeatherinfo();
				} else {
					if (weatherDatalist != null && weatherDatalist.size() > 0) {
						WeatherDataList weatherData = weatherDatalist.get(0);
						String date = storeDailieslist.get(position).date;
						weatherShow(weatherData, date);
					}

				}

			}

		});

	}

	// 初始化数据
	private void initData() {
		requestPackagestoreDaily();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;

		case R.id.ll_sure:// 用户选择预约签到时间
			int time_index = userChoosetime();
			int date_index = userChoosedate();
			// If either grid has no choice, confirm does nothing.
			if (date_index == -1) {
				return;
			}
			if (time_index == -1) {
				return;
			}
			String daily_id = packageStoreDailies.get(time_index).id;
			String[] startdate = packageStoreDailies.get(time_index).start_period
					.split(":");
			String[] enddate = packageStoreDailies.get(time_index).end_period
					.split(":");
			// Keeps only hours and minutes. For example, start "09:00:00" and end "10:30:00" give
			// "09:00~10:30". Each period needs at least two colon-separated parts.
			String time = startdate[0] + ":" + startdate[1] + "~" + enddate[0]
					+ ":" + enddate[1];
			String date = storeDailieslist.get(date_index).date;
			Intent intent = new Intent();
			intent.putExtra("package_store_daily_id", daily_id);
			intent.putExtra("date", date);
			intent.putExtra("time", time);
			// The caller receives result code 11 with the slot id, the date and the time range.
			setResult(11, intent);
			this.finish();
			break;

		default:
			break;
		}

	}

	/*
	 * 请求服务点排班信息
	 */
	private void requestPackagestoreDaily() {
		myDialog = LoadingDialog.show(this, "加载中...", true, null);
		myDialog.show();
		NetRequest.packgeStoreDailies(this, package_store_daily_url,
				package_id, store_id, service_id, activity_package_id,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						myDialog.dismiss();

						JSONObject obj;
						try {
							// For a body that is not JSON, the dialog is already gone, so the
							// request simply ends.
							obj = new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}

						String success = obj.optString("success");
						Gson gson = new Gson();
						if (success.equals("true")) {
							StoreDailiesType storeType = gson.fromJson(
									response, StoreDailiesType.class);
							List<StoreDailiesData> data = storeType.data;

							if (data != null && data.size() > 0) {
								for (int i = 0; i < data.size(); i++) {
									String date = data.get(i).date;
									if (date != null && !date.equals("")) {
										// Splits a date such as "2020-01-06" on "-" and passes the
										// parts to ChineseWeek.getWeek. The resulting week label
										// is stored on each item for the date grid.
										String[] mdate = date.split("-");
										String week = ChineseWeek
												.getWeek(mdate);
										data.get(i).week = week;
									}

								}
								storeDailieslist.clear();
								storeDailieslist.addAll(data);
								// The first date's slots are shown at start, but that date is not
								// marked chosen, so isSelectDate stays false until a tap.
								packageStoreDailies
										.addAll(storeDailieslist.get(0).packageStoreDailies);

								// The cached JSON is kept in the weatherJson field, which the
								// date-tap handler later checks for age.
								weatherJson = Hawk.get("weatherJson", "");// 从本地获取天气信息
								if (weatherJson.equals("")) {
									requestWeatherinfo();
								} else {
									if (checkOvertime(weatherJson)) {
										requestWeatherinfo();
									} else {
										WeatherData weatherData = gson
												.fromJson(weatherJson,
														WeatherData.class);
										if (weatherData != null) {
											List<WeatherDataList> datelist = weatherData.list;
											if (datelist != null
													&& datelist.size() > 0) {
												weatherDatalist
														.addAll(datelist);
												if (storeDailieslist != null && storeDailieslist.size()>0) {
													String date = storeDailieslist.get(0).date;
													weatherShow(weatherDatalist.get(0), date);
												}
											}
										}

									}
								}

								// Both grids are refreshed only after their lists are filled.
								timeAdapter.notifyDataSetChanged();
								dateAdapter.notifyDataSetChanged();
							}

						} else {
							// When success is not "true", the body is read as an error. Its
							// message is toasted and reported to ErrorInfoManage with the endpoint
							// path.
							ErrorType errorType = gson.fromJson(response,
									ErrorType.class);
							ErrorData errorData = errorType.data;
							Toast.makeText(SelectappointtimeActivity.this,
									errorData.message, Toast.LENGTH_SHORT)
									.show();
							ErrorInfoManage.get(SelectappointtimeActivity.this,
									"SelectappointtimeActivity",
									errorData.message, "v1" + "/"
									+ "package-store-dailies", "");
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						myDialog.dismiss();

						Toast.makeText(SelectappointtimeActivity.this,
								"亲，您的网络不给力，请稍后再试", Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	/*
	 * 请求服务点天气信息
	 */
	private void requestWeatherinfo() {
		try {
			// The city name is URL-encoded as UTF-8 before it goes into the weather request.
			String city = URLEncoder.encode("广州", "UTF-8");
			NetRequest.WeatherInfo(this, weather_url,3, city,
					new Response.Listener<WeatherType>() {

						@Override
						public void onResponse(WeatherType weatherType) {
							String success = weatherType.success;
							if (success.equals("true")) {
								WeatherData weatherData = weatherType.data;
								Gson gson = new Gson();
								// Stamps the fetch time into the cached copy so that checkOvertime
								// can age it later.
								weatherData.request_time = System
										.currentTimeMillis();
								String weatherJson = gson.toJson(weatherData);
								// 缓存天气信息到本地
								Hawk.put("weatherJson", weatherJson);
								List<WeatherDataList> datelist = weatherData.list;
								if (datelist != null && datelist.size() > 0) {
									// Appended after any entries already loaded from the cache, so
									// index 0 is whichever set arrived first.
									weatherDatalist.addAll(datelist);
									// The icon is shown for the first loaded date, which assumes
									// the schedule has at least one date.
									String date = storeDailieslist.get(0).date;
									WeatherDataList data = weatherDatalist
											.get(0);
									weatherShow(data,date);
								}

							} else {
								ErrorInfoManage.get(
										SelectappointtimeActivity.this,
										"SelectappointtimeActivity",
										weatherType.data.message, "v1" + "/"
												+ "violation-cars", "");
							}
						}

					}, new Response.ErrorListener() {
						// Network failures are ignored here, and the icon keeps its current image.
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					},WeatherType.class);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Looks for the weather_data entry whose date string equals the given date and sets the icon
	 * for seven known weather words. Any other word, or no matching date, leaves the icon
	 * unchanged.
	 */
	private void weatherShow(WeatherDataList weatherData,String date) {
		
		List<WeatherDataLists> lists = weatherData.weather_data;
		if (lists == null || lists.size() <= 0) {
			
		}else{
			for (int i = 0; i < weatherData.weather_data.size(); i++) {
				if (weatherData.weather_data.get(i).date.equals(date)) {
					String weather=weatherData.weather_data.get(i).weather;
					if (weather.equals("雨")) {
						iv_weather_icon.setImageResource(R.drawable.yu);
					} else if (weather.equals("雾")) {
						iv_weather_icon.setImageResource(R.drawable.wu);
					} else if (weather.equals("阴")) {
						iv_weather_icon.setImageResource(R.drawable.yin);
					} else if (weather.equals("霾")) {
						iv_weather_icon.setImageResource(R.drawable.mai);
					} else if (weather.equals("尘")) {
						iv_weather_icon.setImageResource(R.drawable.cheng);
					} else if (weather.equals("多云")) {
						iv_weather_icon.setImageResource(R.drawable.duoyun);
					} else if (weather.equals("晴")) {
						iv_weather_icon.setImageResource(R.drawable.qing);
					} 
					
				}
			}
			
		}

	}
	/*
	 * true ：天气信息已经已经超过3小时
	 * 
	 * false:天气信息还没超过3小时
	 */

	private boolean checkOvertime(String json) {
		// Converts the age limit to milliseconds: 3 × 60 × 60 × 1000 = 10,800,000. For example, a
		// copy fetched two hours ago is 7,200,000 ms old, so the method returns false and the
		// cache is kept.
		Gson gson = new Gson();
		long now_time = System.currentTimeMillis();
		WeatherData weatherData = gson.fromJson(json, WeatherData.class);
		if (weatherData != null) {
			long time = weatherData.request_time;
			long times = now_time - time;
			if (times >= 3 * 60 * 60 * 1000) {
				return true;
			}
			return false;

		}

		// JSON that yields no object counts as stale, so the caller fetches again.
		return true;
	}

	/**
	 * Clears the old position before setting the new one, so at most one entry set through here is
	 * true. This relies on flag already holding entries at both indices, which the time-tap
	 * handler ensures.
	 */
	private void setSelectPostion(int postion) {
		/*
		 * 先将之前的flag变为false
		 */
		flag.set(lastPosition, false);
		/*
		 * 选中某一项，则flag变为true
		 */
		flag.set(postion, true);
		/*
		 * 记录选中的位置，以便下次变化
		 */
		lastPosition = postion;
	}

	/**
	 * Mirrors setSelectPostion for the date grid. The date-tap handler grows dateFlag before this
	 * is called.
	 */
	private void setSelectdatePosition(int postion) {
		/*
		 * 先将之前的flag变为false
		 */
		dateFlag.set(datePosition, false);
		/*
		 * 选中某一项，则flag变为true
		 */
		dateFlag.set(postion, true);
		/*
		 * 记录选中的位置，以便下次变化
		 */
		datePosition = postion;
	}

	/**
	 * Clears every slot flag without shrinking the list, so later set calls stay in range.
	 */
	private void clearSelecttime() {
		for (int i = 0; i < flag.size(); i++) {
			flag.set(i, false);
		}
	}

	/**
	 * Returns the first chosen slot position, or -1 if none is chosen. onClick uses it to index
	 * packageStoreDailies.
	 */
	private int userChoosetime() {
		for (int i = 0; i < flag.size(); i++) {
			if (flag.get(i) == true) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the first chosen date position, or -1 if none is chosen. onClick uses it to index
	 * storeDailieslist.
	 */
	private int userChoosedate() {
		for (int i = 0; i < dateFlag.size(); i++) {
			if (dateFlag.get(i) == true) {
				return i;
			}
		}
		return -1;
	}

}
