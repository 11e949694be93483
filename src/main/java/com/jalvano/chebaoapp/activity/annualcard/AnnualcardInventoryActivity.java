/*
 * Shows the goods belonging to an annual card, taking a "goods" list and an "annualList" list from
 * the launching Intent and giving both to AnnualcardInventoryAdapter. Tapping a row opens
 * CommonWebViewActivity with that item's description URL and name, but rows respond only when the
 * goods list was passed. The back button finishes the screen.
 */
package com.jalvano.chebaoapp.activity.annualcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.adapter.AnnualcardInventoryAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.AnnualcardListItems;
import com.jalvano.chebaoapp.model.GoodsDetailData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 年卡商品清单界面
 */
public class AnnualcardInventoryActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.top_title)       private TextView               tv_title;
	@ViewInject(R.id.back)            private Button                 btn_back;
	
	@ViewInject(R.id.lv_goods_inventory)  private ListView               mListView;
	private AnnualcardInventoryAdapter    mAdapter;
	private List<GoodsDetailData>             list;
	private List<AnnualcardListItems>         annualList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_inventory);
		ViewUtils.inject(this);
		// Both casts are unchecked, and each list is null when its extra is absent.
		list = (List<GoodsDetailData>) getIntent().getSerializableExtra("goods");
		annualList = (List<AnnualcardListItems>) getIntent().getSerializableExtra("annualList");
		initView();
	}
	
	private void initView() {
		tv_title.setText("商品清单");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		// The adapter is set only when at least one list arrived, so with neither the list view
		// stays empty.
		if(list != null || annualList != null){
			mAdapter = new AnnualcardInventoryAdapter(this, list, annualList);
			mListView.setAdapter(mAdapter);
			//跳转商品描述页面
			if(list != null){
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						GoodsDetailData mGoodsDetailData  = (GoodsDetailData) parent.getAdapter().getItem(position);
						// A row whose adapter item is null is ignored rather than opening an empty
						// page.
						if (mGoodsDetailData !=null) {
							Intent intent = new Intent(AnnualcardInventoryActivity.this, CommonWebViewActivity.class);
							intent.putExtra("URL", mGoodsDetailData.desc_url);
							intent.putExtra("name", mGoodsDetailData.goods_name);
							startActivity(intent);
						}
					}
				});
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
