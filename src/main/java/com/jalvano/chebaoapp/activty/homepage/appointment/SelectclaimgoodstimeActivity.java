/*
 * Lets the user pick a pickup day within the next seven days and a morning or afternoon period,
 * then returns both to the caller. initView builds the seven dates locally, with no network
 * request, and backs the date grid with them. Taps on the grid move a single true flag in
 * dateSelected, and taps on the morning or afternoon rows set period. Confirm checks the date
 * first and the period second, and shows a toast for whichever is missing.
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
import android.widget.Toast;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.ClaimDateAdapter;
import com.jalvano.chebaoapp.model.StoreDailiesData;
import com.jalvano.chebaoapp.utils.ChineseWeek;
import com.jalvano.chebaoapp.utils.TimeRender;
import com.jalvano.chebaoapp.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SelectclaimgoodstimeActivity extends Activity implements
		OnClickListener {
	@ViewInject(R.id.top_title)
	private TextView title;
	@ViewInject(R.id.back)
	private Button backButton;

	@ViewInject(R.id.gv_date)
	private MyGridView dateGrid;

	@ViewInject(R.id.ll_am)
	private LinearLayout amLayout;
	@ViewInject(R.id.ll_pm)
	private LinearLayout pmLayout;

	@ViewInject(R.id.iv_am)
	private ImageView amIcon;
	@ViewInject(R.id.iv_pm)
	private ImageView pmIcon;

	@ViewInject(R.id.ll_sure)
	private LinearLayout sureLayout;
	ClaimDateAdapter dateAdapter;

	private int pendingIndex;
	/**
	 * An empty string means no period has been chosen; the morning and afternoon taps set the text
	 * that is returned as the time extra.
	 */
	String period = "";
	private List<StoreDailiesData> dateList = new ArrayList<StoreDailiesData>();
	List<Boolean> dateSelected = new ArrayList<Boolean>();
	/**
	 * Starts at 0, so the first selectDate clears flag 0 even though it is already false.
	 */
	private int previousDateIndex = 0;
	/**
	 * Stays -1 until getSelectedDateIndex finds a true flag; after that it keeps the last index
	 * found.
	 */
	private int selectedDateIndex = -1;

	@ViewInject(R.id.ll)
	LinearLayout rootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_claim_goods_time);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		title.setText("取货时间");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		sureLayout.setOnClickListener(this);
		amLayout.setOnClickListener(this);
		pmLayout.setOnClickListener(this);
		amIcon.setBackgroundResource(R.drawable.appoint_no_select_date);
		pmIcon.setBackgroundResource(R.drawable.appoint_no_select_date);
		long current = System.currentTimeMillis();
		// i runs from 1 to 7, giving seven days that start tomorrow: i = 1 adds 86,400,000 ms, and
		// the largest offset, 604,800,000 ms, still fits in an int before it is added to the long.
		for (int i = 1; i < 8; i++) {
			StoreDailiesData data = new StoreDailiesData();
			data.date = TimeRender.timeStamp2String3(current + (i) * 24 * 3600
					* 1000);
			String[] split = data.date.split("-");
			// The week label comes from the split year, month and day parts; the first two days
			// get fixed labels instead.
			String week = ChineseWeek.getWeek(split);
			if (i == 1) {
				data.week = "明天";
			} else if (i == 2) {
				data.week = "后天";
			} else {
				data.week = week;
			}
			dateList.add(data);
			dateSelected.add(false);
		}
		dateAdapter = new ClaimDateAdapter(SelectclaimgoodstimeActivity.this,
				dateList);
		dateGrid.setAdapter(dateAdapter);
		dateGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				selectDate(position);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_sure:
			// The date is checked before the period, so when neither is chosen only the date toast
			// appears.
			if (getSelectedDateIndex() == -1) {
				Toast.makeText(SelectclaimgoodstimeActivity.this, "请选择日期",
						Toast.LENGTH_SHORT).show();
			} else if (period.equals("")) {
				Toast.makeText(SelectclaimgoodstimeActivity.this, "请选择时间",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent data = new Intent();
				data.putExtra("date", dateList.get(selectedDateIndex).date);
				data.putExtra("time", period);
				// The caller receives result code 0 with the date and period extras.
				setResult(0, data);
				finish();
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.ll_am:
			period = "上午";
			amIcon.setBackgroundResource(R.drawable.appoint_select_date);
			pmIcon.setBackgroundResource(R.drawable.appoint_no_select_date);
			// The background changes only once a date has also been picked; picking the date alone
			// does not change it.
			if (!period.equals("") && getSelectedDateIndex() != -1) {
				rootLayout
						.setBackgroundResource(R.drawable.bg_annualcard_more_selector);
			}
			break;
		case R.id.ll_pm:
			period = "下午";
			amIcon.setBackgroundResource(R.drawable.appoint_no_select_date);
			pmIcon.setBackgroundResource(R.drawable.appoint_select_date);
			if (!period.equals("") && getSelectedDateIndex() != -1) {
				rootLayout
						.setBackgroundResource(R.drawable.bg_annualcard_more_selector);
			}
			break;
		}
	}

	/**
	 * Moves the single true flag from the previous date to pos; pos comes from the grid, so it is
	 * within the seven flags.
	 */
	final void selectDate(int pos) {
		// dateSelected holds one flag per day of dateList, filled in initView.
		dateSelected.set(previousDateIndex, false);
		dateSelected.set(pos, true);
		previousDateIndex = pos;
	}

	/**
	 * Caches the first selected index in selectedDateIndex and returns it, or -1 if no date has
	 * been tapped yet.
	 */
	final int getSelectedDateIndex() {
		for (int i = 0; i < dateSelected.size(); i++) {
			if (dateSelected.get(i)) {
				selectedDateIndex = i;
				break;
			}
		}
		return selectedDateIndex;
	}

}
