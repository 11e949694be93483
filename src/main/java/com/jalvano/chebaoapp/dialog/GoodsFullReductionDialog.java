/*
 * Shows a list of MarketingCenterData promotions in a styled dialog. The layout and views are set
 * up in the constructor, so they are ready without waiting for show. Tapping an item closes the
 * dialog and opens FullReductionGoodsListActivity for that promotion. The close icon only
 * dismisses.
 */
package com.jalvano.chebaoapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.goods.FullReductionGoodsListActivity;
import com.jalvano.chebaoapp.adapter.GoodsFullReductionAdapter;
import com.jalvano.chebaoapp.model.MarketingCenterData;

import java.util.List;

/**
 * 满减活动dialog
 *
 */
public class GoodsFullReductionDialog extends Dialog implements View.OnClickListener {
	/**
	 * 上下文环境
	 */
	private Context context;

	/**
	 * 关闭按钮
	 */
	private ImageView imgClose;

	/**
	 * 列表
	 */
	private ListView mListView;

	/**
	 * listview的Adapter
	 */
	private GoodsFullReductionAdapter mAdapter;

	/**
	 * 列表的数据源
	 */
	private List<MarketingCenterData> list;

	/**
	 * GoodsFullReductionDialog的构造方法
	 *
	 * @param context  上下文环境
	 * @param list     列表的数据源
	 */
	public GoodsFullReductionDialog(Context context, List<MarketingCenterData> list) {
		// The content view is set right here, so initView can look up its views during
		// construction.
		super(context, R.style.promotionDialog);
		setContentView(R.layout.popupwindow_goods_full_reduction);
		this.context = context;
		this.list = list;
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		imgClose = (ImageView) findViewById(R.id.iv_close);
		mListView = (ListView) findViewById(R.id.listview);

		imgClose.setOnClickListener(this);
		mAdapter = new GoodsFullReductionAdapter(context, list);

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read back through the parent's adapter at the tapped position. A
				// null item is ignored and leaves the dialog open.
				MarketingCenterData data = (MarketingCenterData) parent.getAdapter().getItem(position);
				if (data != null) {
					// The dialog is dismissed before the activity starts, so it is gone when the
					// user comes back.
					dismiss();
					Intent intent = new Intent(context, FullReductionGoodsListActivity.class);
					// The activity receives the promotion id and its marketing centre type as
					// extras under these keys.
					intent.putExtra("full_reduction_id", data.id);
					intent.putExtra("marketing_center_type", data.marketing_center_type);
					context.startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			dismiss();
			break;
		}
	}

}
