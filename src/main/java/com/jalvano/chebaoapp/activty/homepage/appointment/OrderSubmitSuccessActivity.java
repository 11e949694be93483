package com.jalvano.chebaoapp.activty.homepage.appointment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * 订单提交成功：shows the goods order made by CommodityOrderActivity, its number ("order_no", when
 * the server gave one) and total ("total_price").
 */
public class OrderSubmitSuccessActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.top_title)
	private TextView titleText;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.tv_order_no)
	private TextView orderNoText;
	@ViewInject(R.id.tv_total_price)
	private TextView totalPriceText;
	@ViewInject(R.id.btn_finish)
	private Button finishButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_submit_success);
		ViewUtils.inject(this);
		titleText.setText("提交成功");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		String orderNo = getIntent().getStringExtra("order_no");
		// A null or empty order number hides the line instead of showing an empty label.
		if (orderNo != null && !orderNo.equals("")) {
			orderNoText.setText("订单编号：" + orderNo);
		} else {
			orderNoText.setVisibility(View.GONE);
		}
		// total_price is shown as given. If the extra is missing, string concatenation prints
		// "null".
		totalPriceText.setText("订单金额：￥" + getIntent().getStringExtra("total_price"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		// Back and the finish button both just close this screen.
		case R.id.btn_finish:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MobclickAgent onResume and onPause calls go in pairs to bound the page session, so
		// keep both.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
