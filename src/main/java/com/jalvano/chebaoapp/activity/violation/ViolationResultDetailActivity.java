/*
 * Shows the result of a violation lookup that arrives as a BreakRulesDetailData extra. It puts the
 * total count and fee in the header and the items in a list through BreakRulesResultAdapter. The
 * consult button opens CallcenterActivity. When the screen was started with tag 1, which is how
 * ViolationAddcarActivity's lookup opens it, destroying it broadcasts "finish".
 */
package com.jalvano.chebaoapp.activity.violation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.callcenter.CallcenterActivity;
import com.jalvano.chebaoapp.adapter.BreakRulesResultAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.BreakRulesDetailData;
import com.jalvano.chebaoapp.model.BreakRulesItems;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ViolationResultDetailActivity extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.back)
	private Button btn_back;
	@ViewInject(R.id.listView)
	private ListView listView;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_break_times)
	private TextView tv_break_times;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.btn_consult)
	private Button btn_consult;
	/**
	 * Starts as an empty list and is replaced by the items from the extra when the extra is
	 * present.
	 */
	private List<BreakRulesItems> breakDatalist = new ArrayList<BreakRulesItems>();
	private BreakRulesDetailData breakRulesdetailData;
	private BreakRulesResultAdapter mAdapter;
	/**
	 * Defaults to -1 when the intent has no "tag" extra, so onDestroy sends no broadcast.
	 */
	private int tag ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inquiry_breakresults);
		ViewUtils.inject(this);
		tag = getIntent().getIntExtra("tag", -1);
		breakRulesdetailData = (BreakRulesDetailData) getIntent().getSerializableExtra("BreakRulesDetailData");
		initView();
	}

	private void initView() {
		tv_title.setText("违章查询");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		// Without the extra, the list, the totals and the consult click listener all stay unset,
		// so the consult button does nothing.
		if(breakRulesdetailData!=null){
			// The adapter gets the items list from the extra directly, without copying it.
			breakDatalist = breakRulesdetailData.items;
			tv_break_times.setText(breakRulesdetailData.total_num);
			tv_price.setText(breakRulesdetailData.total_fee);
			btn_consult.setOnClickListener(this);
			mAdapter = new BreakRulesResultAdapter(this, breakDatalist);
			listView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_consult:
			Intent intent = new Intent(this,CallcenterActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only tag 1 sends the "finish" broadcast when this screen closes.
		if(tag==1){
			Intent intent = new Intent();
			intent.setAction("finish");
			sendBroadcast(intent);
		}
	}

}
