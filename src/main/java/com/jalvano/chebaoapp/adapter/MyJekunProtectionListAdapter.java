/*
 * Shows a list of JekunProtectionListData items, each row with an image, name, formatted price,
 * start-to-end dates and a status label. Rows are reused through a HolderView filled by
 * findViewById. The last row gets a 24 bottom margin while every other row gets 0.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.JekunProtectionListData;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyJekunProtectionListAdapter extends BaseAdapter {
	private Context mContext;
    public List<JekunProtectionListData> list;
	private LayoutInflater mLayoutInflater;
    private DisplayImageOptions mOptions;
	public MyJekunProtectionListAdapter(Context context, List<JekunProtectionListData> list) {
		this.mContext = context;
        this.list = list;
		mLayoutInflater = LayoutInflater.from(context);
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
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
        // Display options are fetched anew on each bind and passed to the shared ImageLoader for
        // the row image.
        mOptions = CustomImageOptions.getWholeOptions();
		if (convertView == null) {
			holderView = new HolderView();
			// Views are looked up once per inflated row and kept in the holder stored in the view
			// tag.
			convertView = mLayoutInflater.inflate(R.layout.adapter_my_jekun_protection_list, null);
            holderView.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holderView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holderView.tv_effect_date = (TextView) convertView.findViewById(R.id.tv_effect_date);
            holderView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holderView.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holderView.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
        holderView.tv_name.setText(list.get(position).name);
        ImageLoader.getInstance().displayImage(list.get(position).image_url,holderView.iv_pic,mOptions);
        // Price text is whatever PriceUtils.optPrice returns for the item's price.
        String price = PriceUtils.optPrice(list.get(position).price);
        holderView.tv_price.setText(price);
        // Both ends are shown as given, joined by " ~ ".
        holderView.tv_effect_date.setText(list.get(position).start_time + " ~ " + list.get(position).end_time);
        holderView.tv_status.setText(list.get(position).label);
        // 最后一项加大底部边距
        if (position == (list.size() - 1)) {
            // ll_item's parent in the layout must be a LinearLayout or this cast throws. The
            // margins 15, 10, 15 and 24 each pass through DensityUtil.dp2px before use.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holderView.ll_item.getLayoutParams();
            layoutParams.setMargins(DensityUtil.dp2px(mContext, 15), DensityUtil.dp2px(mContext, 10), DensityUtil.dp2px(mContext, 15), DensityUtil.dp2px(mContext, 24));
            holderView.ll_item.setLayoutParams(layoutParams);
        }else{
            // Every other row sets a zero bottom margin explicitly because a recycled view may
            // still hold the last row's larger one.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holderView.ll_item.getLayoutParams();
            layoutParams.setMargins(DensityUtil.dp2px(mContext, 15), DensityUtil.dp2px(mContext, 10), DensityUtil.dp2px(mContext, 15), 0);
            holderView.ll_item.setLayoutParams(layoutParams);
        }

		return convertView;
	}

	/**
	 * Plain holder whose fields are assigned by hand when a row is first inflated.
	 */
	class HolderView {   
        ImageView iv_pic;
        TextView tv_name,tv_effect_date,tv_price,tv_status;
        LinearLayout ll_item;
    }
}
