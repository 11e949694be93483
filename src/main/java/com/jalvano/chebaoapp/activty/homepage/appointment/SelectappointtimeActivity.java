/*
 * Lets the user pick an appointment date and time slot for a package at a store, then returns the
 * choice to the caller. The package, store and service ids from the starting intent go into a
 * request for the store's daily schedule; the reply fills dateList and timeList, which back two
 * grids. Boolean lists parallel to those lists hold the selection and are changed only through
 * selectDate and selectTime. Weather is requested only after a non-empty schedule arrives, and its
 * icon is chosen for the first schedule date. Confirm returns the slot id, the date and an
 * "HH:mm~HH:mm" string with result code 11.
 */
package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.AppointDateAdapter;
import com.jalvano.chebaoapp.adapter.AppointTimeAdapter;
import com.jalvano.chebaoapp.model.StoreDailies;
import com.jalvano.chebaoapp.model.StoreDailiesData;
import com.jalvano.chebaoapp.model.StoreDailiesDataList;
import com.jalvano.chebaoapp.model.WeatherData;
import com.jalvano.chebaoapp.model.WeatherDataList;
import com.jalvano.chebaoapp.model.WeatherType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.DefineProgressDialog;
import com.jalvano.chebaoapp.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SelectappointtimeActivity extends Activity implements
		OnClickListener {
	@ViewInject(R.id.top_title)
	private TextView title;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.gv_date)
	private MyGridView dateGrid;
	@ViewInject(R.id.gv_time)
	private MyGridView timeGrid;
	@ViewInject(R.id.iv_weather_icon)
	private ImageView weatherIcon;
	@ViewInject(R.id.ll_sure)
	private LinearLayout sureLayout;
	@ViewInject(R.id.ll)
	LinearLayout rootLayout;

	/**
	 * Shown while the schedule request runs; both the success and the error callback cancel it.
	 */
	DefineProgressDialog progressDialog;
	AppointTimeAdapter timeAdapter;
	AppointDateAdapter dateAdapter;
	/**
	 * Index of the date whose flag is true in dateSelected; it starts at 0 to match the default
	 * selection of the first date, so the first selectDate call clears that default.
	 */
	private int selectedDateIndex;
	/**
	 * Set by the success callbacks of the two requests; the weather callback checks both before it
	 * reads dateList.
	 */
	boolean dailiesLoaded;
	boolean weatherLoaded;

	private String packageId = "";
	private String storeId = "";
	private String serviceId = "";
	private String dailiesUrl = "";
	private String weatherUrl = "";
	String placeholder = "";
	List<StoreDailiesData> dateList = new ArrayList<StoreDailiesData>();
	List<StoreDailiesDataList> timeList = new ArrayList<StoreDailiesDataList>();
	List<WeatherDataList> weatherList = new ArrayList<WeatherDataList>();
	/**
	 * One flag per entry of dateList and of timeList; selectDate and selectTime keep a single true
	 * flag in each, and clearDateSelection turns every date flag off.
	 */
	List<Boolean> dateSelected = new ArrayList<Boolean>();
	List<Boolean> timeSelected = new ArrayList<Boolean>();

	/**
	 * Points at the true flag in timeSelected, so selectTime can clear it without scanning the
	 * list.
	 */
	private int selectedTimeIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_appoint_time);
		ViewUtils.inject(this);
		// These three ids are sent unchanged as the parameters of the schedule request.
		packageId = getIntent().getStringExtra("package_id");
		storeId = getIntent().getStringExtra("store_id");
		serviceId = getIntent().getStringExtra("service_id");
		initView();
	}

	private void initView() {
		dailiesUrl = CustomConfig.getServerip(SelectappointtimeActivity.this)
				+ "/package-store-dailies";
		weatherUrl = CustomConfig.getServerip2(SelectappointtimeActivity.this)
				+ "/weathers";
		title.setText("选择时间");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		sureLayout.setOnClickListener(this);
		dateAdapter = new AppointDateAdapter(SelectappointtimeActivity.this,
				dateList);
		timeAdapter = new AppointTimeAdapter(SelectappointtimeActivity.this,
				timeList);
		dateGrid.setAdapter(dateAdapter);
		timeGrid.setAdapter(timeAdapter);

		loadStoreDailies();
		timeGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectTime(position);
			}
		});

		dateGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectDate(position);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_sure:
			// Both lookups return -1 while the flag lists are empty, for example before the
			// schedule arrives or after a failed or empty load, so confirm then does nothing.
			int date = getSelectedDate();
			int time = getSelectedTime();
			if (time != -1 && date != -1) {
				// The time list holds the selected date's slots; the chosen slot index and date
				// index are each looked up in their own list.
				String package_store_daily_id = timeList.get(time).id;
				// Only hours and minutes are kept: a start_period of "09:00:00" and an end_period
				// of "10:30:00" become "09:00~10:30".
				String[] startTime = timeList.get(time).start_period.split(":");
				String[] endTime = timeList.get(time).end_period.split(":");
				String timeStr = startTime[0] + ":" + startTime[1] + "~"
						+ endTime[0] + ":" + endTime[1];
				String dateStr = dateList.get(date).date;
				Intent data = new Intent();
				data.putExtra("package_store_daily_id", package_store_daily_id);
				data.putExtra("date", dateStr);
				data.putExtra("time", timeStr);
				// Result code 11 tells the caller that the package_store_daily_id, date and time
				// extras are filled.
				setResult(11, data);
				finish();
			}
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	private void loadStoreDailies() {
		progressDialog = DefineProgressDialog.show(
				SelectappointtimeActivity.this, "加载中...", true, null);
		progressDialog.show();
		NetRequest.packgeStoreDailies(dailiesUrl, packageId, storeId, serviceId,
				new Listener<StoreDailies>() {

					@Override
					public void onResponse(StoreDailies response) {
						// The dialog closes before the response is checked, so it also closes when
						// the reply is null or empty.
						progressDialog.cancel();
						dailiesLoaded = true;
						if (response != null && response.list != null
								&& response.list.size() > 0) {
							// The slots of the first date are loaded; picking another date
							// reloads timeList.
							timeList.addAll(response.list.get(0).list);
							dateList.addAll(response.list);
							// The first date and its first slot start selected, which matches
							// selectedDateIndex and selectedTimeIndex both starting at 0.
							for (int i = 0; i < dateList.size(); i++) {
								if (i == 0) {
									dateSelected.add(true);
								} else {
									dateSelected.add(false);
								}
							}
							for (int i = 0; i < timeList.size(); i++) {
								if (i == 0) {
									timeSelected.add(true);
								} else {
									timeSelected.add(false);
								}
							}
							dateAdapter.notifyDataSetChanged();
							timeAdapter.notifyDataSetChanged();
							if (!dateSelected.get(0) && !timeSelected.get(0)) {
								rootLayout
										.setBackgroundResource(R.drawable.bg_annualcard_more_selector);
							}
							// Weather is fetched only from here, so the weather callback always
							// finds at least one entry in dateList.
							loadWeather();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the lists stay empty and the grids stay blank; confirm then
						// finds no selection.
						progressDialog.cancel();
					}
				});
	}

	final void loadWeather() {
		try {
			// The city is fixed and percent-encoded as UTF-8 before it goes into the weather
			// request.
			String city = URLEncoder.encode("广州", "UTF-8");
			NetRequest.WeatherInfo(weatherUrl, 3, city,
					new Response.Listener<WeatherType>() {
						@Override
						public void onResponse(WeatherType response) {
							weatherLoaded = true;
							if (response != null && response.results != null
									&& response.results.size() > 0) {
								weatherList.addAll(response.results);
								// dailiesLoaded is already true here, because loadWeather is
								// reached only from the schedule success callback.
								if (dailiesLoaded && weatherLoaded) {
									String date = dateList.get(0).date;
									WeatherDataList weather = weatherList.get(0);
									// Fallback date: the cache_date of the first forecast entry is
									// used when no forecast date equals the first schedule date.
									String cache = weather.weather_data.get(0).cache_date;
									boolean done = false;
									// The first forecast entry whose date equals the first
									// schedule date is shown, and done stops later matches; if
									// nothing has matched by the last index, showWeather is called
									// with the cache date instead.
									for (int j = 0; j < weather.weather_data
											.size(); j++) {
										if (weather.weather_data.get(j).date
												.equals(date)
												&& !done) {
											done = true;
											showWeather(weather, date);
										}
										if (j == weather.weather_data.size() - 1
												&& !done) {
											showWeather(weather, cache);
										}
									}
								}
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}, WeatherType.class);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans every forecast entry for the given date and maps its weather text to an icon; text
	 * outside the seven listed values leaves the icon unchanged.
	 */
	final void showWeather(WeatherDataList weather, String date) {
		if (weather.weather_data != null && weather.weather_data.size() > 0) {
			for (int j = 0; j < weather.weather_data.size(); j++) {
				if (weather.weather_data.get(j).date.equals(date)) {
					String weatherDesc = weather.weather_data.get(j).weather;
					if (weatherDesc.equals("雨")) {
						weatherIcon.setImageResource(R.drawable.yu);
					} else if (weatherDesc.equals("雾")) {
						weatherIcon.setImageResource(R.drawable.wu);
					} else if (weatherDesc.equals("阴")) {
						weatherIcon.setImageResource(R.drawable.yin);
					} else if (weatherDesc.equals("霾")) {
						weatherIcon.setImageResource(R.drawable.mai);
					} else if (weatherDesc.equals("尘")) {
						weatherIcon.setImageResource(R.drawable.cheng);
					} else if (weatherDesc.equals("多云")) {
						weatherIcon.setImageResource(R.drawable.duoyun);
					} else if (weatherDesc.equals("晴")) {
						weatherIcon.setImageResource(R.drawable.qing);
					}
				}
			}
		}
	}

	/**
	 * Parses the stored JSON and compares its request_time with the current time; three hours is
	 * 10,800,000 ms, so a record saved 10,800,000 ms or more ago counts as expired, and so does a
	 * null parse.
	 */
	private boolean isWeatherExpired(String weatherInfo) {
		Gson gson = new Gson();
		long timeStamp = System.currentTimeMillis();
		WeatherData data = gson.fromJson(weatherInfo, WeatherData.class);
		if (data != null) {
			long saveTime = data.request_time;
			long ts = timeStamp - saveTime;
			if (ts >= 3 * 60 * 60 * 1000) { // 超过3小时视为过期;
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * Moves the single true date flag to pos, then swaps in that date's slots and selects the
	 * first slot again; selectedTimeIndex is reset so the next selectTime clears the right flag.
	 */
	private void selectDate(int pos) {
		dateSelected.set(selectedDateIndex, false);
		dateSelected.set(pos, true);
		selectedDateIndex = pos;
		timeList.clear();
		timeList.addAll(dateList.get(pos).list);
		timeSelected.clear();
		for (int i = 0; i < timeList.size(); i++) {
			timeSelected.add(i == 0);
		}
		selectedTimeIndex = 0;
		timeAdapter.notifyDataSetChanged();
	}

	/**
	 * Precondition: pos is a valid position in the time grid, and selectedTimeIndex points at the
	 * flag that is currently true.
	 */
	final void selectTime(int pos) {
		timeSelected.set(selectedTimeIndex, false);
		timeSelected.set(pos, true);
		selectedTimeIndex = pos;
	}

	/**
	 * After this call getSelectedDate returns -1, so confirm does nothing until a date is chosen
	 * again.
	 */
	final void clearDateSelection() {
		// 无选中日期;
		for (int i = 0; i < dateSelected.size(); i++) {
			dateSelected.set(i, false);
		}
	}

	/**
	 * Returns the index of the first true flag, or -1 when none is set or the list is empty.
	 */
	private int getSelectedDate() {
		int index = -1;
		for (int i = 0; i < dateSelected.size(); i++) {
			if (dateSelected.get(i)) {
				index = i;
				break;
			}
		}
		return index;
	}

	private int getSelectedTime() {
		int index = -1;
		for (int i = 0; i < timeSelected.size(); i++) {
			if (timeSelected.get(i)) {
				index = i;
				break;
			}
		}
		return index;
	}

}
