/*
 * Lists the goods of one order for review. The goods list and order number come from the intent
 * and go to GoodsEvaluateAdapter. A result with request code 22 marks one item as reviewed in
 * place.
 */
package com.jalvano.chebaoapp.activty.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.adapter.GoodsEvaluateAdapter;
import com.jalvano.chebaoapp.model.GoodsBasicData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class GoodsEvaluationActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.top_title)
	private TextView titleText;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.lv_evaluate)
	private ListView evaluateList;
	private List<GoodsBasicData> goods;

	private GoodsEvaluateAdapter evaluateAdapter;
	/**
	 * 订单号
	 */
	private String orderNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_evaluation);
		ViewUtils.inject(this);
		goods = (List<GoodsBasicData>) getIntent().getSerializableExtra(
				"goods");
		orderNumber = getIntent().getStringExtra("order_number");
		initView();

	}

	private void initView() {

		titleText.setText("评价");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		evaluateAdapter = new GoodsEvaluateAdapter(this, goods, orderNumber);
		evaluateList.setAdapter(evaluateAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The "position" extra, as EvaluateActivity returns it, indexes goods. The item is flagged
		// as no longer open for review and the list is redrawn without a reload. The result must
		// carry a valid index, since -1 is the fallback.
		if (requestCode == 22) {
			if (data != null) {
				int position = data.getIntExtra("position", -1);
				goods.get(position).is_could_create_comment = 0;
				evaluateAdapter.notifyDataSetChanged();
				
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}
}
