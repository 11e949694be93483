/*
 * Builds one row per SkuProperty in a goods SKU dialog, each with the property name and a
 * SingleSelectCheckBoxs holding that property's SkuItem values keyed by index. Choosing a value
 * marks it selected in the model and notifies the owning GoodsSkuDialog: a choice in any property
 * except the last makes it reload SKU info, and a choice in the last property passes the chosen
 * index to setGoodsData. Rows are inflated fresh on every getView call, with no view reuse.
 */
package com.jalvano.chebaoapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.dialog.GoodsSkuDialog;
import com.jalvano.chebaoapp.model.SkuItem;
import com.jalvano.chebaoapp.model.SkuProperty;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.view.SingleSelectCheckBoxs;

import java.util.HashMap;
import java.util.List;

public class SkuAdapter extends BaseAdapter {

	private List<SkuProperty> list;
	private Context context;
	private GoodsSkuDialog goodsSkuDialog;
	private List<SkuItem> skuItem;
	private HashMap<Integer, SkuItem> mSkuData;
	/**
	 * Public and replaced on every getView call, so it refers to the most recently built row's
	 * selector.
	 */
	public SingleSelectCheckBoxs sscb_sku_list;
	
	public SkuAdapter(Context context, List<SkuProperty> list,GoodsSkuDialog gsd) {
		this.context = context;
		this.list = list;
		this.goodsSkuDialog = gsd;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "UseSparseArrays" })
	@Override
	public View getView(final int viewPosition, View convertView, ViewGroup parent) {		
		convertView = View.inflate(context, R.layout.adapter_dialog_select_sku, null);
		LinearLayout ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
		TextView tv_sku_name = (TextView) convertView.findViewById(R.id.tv_sku_name);
		sscb_sku_list = (SingleSelectCheckBoxs) convertView.findViewById(R.id.sscb);
		// The first row gets a 15dp top margin, the last a 15dp bottom margin, and middle rows
		// none.
		if (viewPosition==0) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
			layoutParams.setMargins(0, DensityUtil.dp2px(context, 15), 0, 0);
			ll_item.setLayoutParams(layoutParams);
		}else {
			if (viewPosition==list.size()-1) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(context, 15));
				ll_item.setLayoutParams(layoutParams);
			}else {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, 0);
				ll_item.setLayoutParams(layoutParams);
			}
		}
		// With a single property, index 0 is also the last, so the first branch set only the top
		// margin and this one sets both; e.g. list size 1 gives 15dp above and below.
		if (viewPosition==0&&viewPosition==list.size()-1) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
			layoutParams.setMargins(0, DensityUtil.dp2px(context, 15), 0, DensityUtil.dp2px(context, 15));
			ll_item.setLayoutParams(layoutParams);
		}
		skuItem = list.get(viewPosition).sku_item;
		// Keys are the item indexes 0 to n-1, matching the position the selector reports back
		// through onSelect.
		mSkuData = new HashMap<>();
		for (int i = 0; i < skuItem.size(); i++) {
			mSkuData.put(i, skuItem.get(i));
		}
		tv_sku_name.setText(list.get(viewPosition).sku_name);
		// 传入hashmap数据
		sscb_sku_list.setData(mSkuData);
		// 设置选择监听
		sscb_sku_list.setOnSelectListener(new SingleSelectCheckBoxs.OnSelectListener() {
			@Override
			public void onSelect(int position) {
				skuSelect(position,viewPosition);
			}
		});
		return convertView;
	}

	private void skuSelect(int position,int totalPosition) {
		// -1 is treated as no choice and leaves the model untouched.
		if (position != -1) {
			for (int i = 0; i < list.get(totalPosition).sku_item.size(); i++) {
				if (i != position) {
					list.get(totalPosition).sku_item.get(i).isSelected = false;
				}else {
					list.get(totalPosition).sku_item.get(i).isSelected = true;
					// The dialog call runs inside the loop at the chosen index, so items after it
					// are cleared only after the dialog has been notified.
					if (totalPosition!=list.size()-1) {
						goodsSkuDialog.loadSkuInfoList();
					}else {
						goodsSkuDialog.setGoodsData(position);
					}
				}
			}
		}
	}
}
