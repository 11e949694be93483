/*
 * Lists the items handed over by the caller in a single ListView. It uses either a goods list or a
 * shopping-cart list taken from the launching Intent's serializable extras, each with its own
 * adapter. The back button finishes the screen.
 */
package com.jalvano.chebaoapp.activty.shoppingcart;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.GoodsInventoryAdapter;
import com.jalvano.chebaoapp.adapter.ShoppingcartAdapter2;
import com.jalvano.chebaoapp.model.AbleShoppingcart;
import com.jalvano.chebaoapp.model.GoodsBasicData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class GoodsInventoryActivity extends Activity implements
		View.OnClickListener {
	@ViewInject(R.id.top_title)
	private TextView titleView;
	@ViewInject(R.id.back)
	private Button backButton;
	@ViewInject(R.id.lv_goods_inventory)
	private ListView listView;
	private GoodsInventoryAdapter inventoryAdapter;
	private List<GoodsBasicData> goodsList;
	private List<AbleShoppingcart> cartList;
	private ShoppingcartAdapter2 cartAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_inventory);
		ViewUtils.inject(this);
		// Both extras are optional; either one is null when the caller sends only the other, and
		// the unchecked casts assume lists of the named element types.
		goodsList = (List<GoodsBasicData>) getIntent().getSerializableExtra("goods");
		cartList = (List<AbleShoppingcart>) getIntent().getSerializableExtra("cartList");
		initViews();
	}

	private void initViews() {
		titleView.setText("商品清单");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		// The goods list wins when both extras are present; with neither, no adapter is set and
		// the list stays empty.
		if (goodsList != null){
			inventoryAdapter = new GoodsInventoryAdapter(this, goodsList);
			listView.setAdapter(inventoryAdapter);
		} else if (cartList != null){
			cartAdapter = new ShoppingcartAdapter2(this,cartList);
			listView.setAdapter(cartAdapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is wired to this listener, so no other id reaches this switch.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
