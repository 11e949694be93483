/*
 * Backs a pop-up list of the user's cars, showing at most six MyCarListData entries and
 * highlighting the car whose id matches jekun_user_car_id. Entries whose is_car is -1 form a
 * special row with a fixed label and a fork icon. That row is highlighted by its own is_selected
 * flag instead of by id.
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
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyCarPopWindowAdapter extends BaseAdapter {
	private Context context;
	private List<MyCarListData> list;
	private LayoutInflater mLayoutInflater;
    private DisplayImageOptions mOptions;
	/**
	 * Id of the currently chosen car, compared with each regular row's id to decide the highlight.
	 */
	private String jekun_user_car_id = "";

	public MyCarPopWindowAdapter(Context context, List<MyCarListData> list, String jekun_user_car_id) {
		this.context = context;
		this.list = list;
		this.jekun_user_car_id = jekun_user_car_id;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// 最多显示6条
		if (list != null && list.size() > 0) {
            // Caps the count at six, e.g. nine cars give 6 rows and a null or empty list gives 0,
            // so positions past the sixth are never bound.
            if(list.size() <= 6){
                return list.size();
            }else{
                return 6;
            }
		}
		return 0;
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
        HolderView holder;
        // Image options are fetched on each bind and are used only for the regular rows' brand
        // logos.
        mOptions = CustomImageOptions.getWholeOptions();
		if (convertView == null) {
			holder = new HolderView();
			// Inflated with no parent, so the layout params declared on the row's root in XML are
			// not applied.
			convertView = mLayoutInflater.inflate(R.layout.adapter_my_car_popwindow, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

        // Special row: highlighted when is_selected is 1, and the selected or normal fork icon
        // goes into the logo view.
        if(list.get(position).is_car == -1){
            if (list.get(position).is_selected == 1) {
                holder.ll_bg.setBackgroundResource(R.drawable.shape_3397e7_corner_line);
                holder.tv_car_license.setTextColor(context.getResources().getColor(R.color.color_3397e7));
                holder.iv_car_logo.setImageResource(R.drawable.fork_icon_selected);
            } else {
                holder.ll_bg.setBackgroundResource(R.drawable.shape_eb_solid);
                holder.tv_car_license.setTextColor(context.getResources().getColor(R.color.color_404040));
                holder.iv_car_logo.setImageResource(R.drawable.fork_icon_normal);
            }
        }else{
                // Regular row: highlighted only when its id equals jekun_user_car_id. The id must
                // be non-null or equals throws.
                if(list.get(position).id.equals(jekun_user_car_id)){
                    holder.ll_bg.setBackgroundResource(R.drawable.shape_3397e7_corner_line);
                    holder.tv_car_license.setTextColor(context.getResources().getColor(R.color.color_3397e7));
                }else{
                    holder.ll_bg.setBackgroundResource(R.drawable.shape_eb_solid);
                    holder.tv_car_license.setTextColor(context.getResources().getColor(R.color.color_404040));
                }
        }

        // Regular rows load car_brand_logo into the same image view the special row uses for its
        // fork icon, and show car_license as their text.
        if(list.get(position).is_car == -1){
            holder.tv_car_license.setText("取消匹配");
        }else{
            ImageLoader.getInstance().displayImage(list.get(position).car_brand_logo,holder.iv_car_logo,mOptions);
            holder.tv_car_license.setText(list.get(position).car_license);
        }

		return convertView;
	}

	class HolderView {
		@ViewInject(R.id.ll_bg)
		private LinearLayout ll_bg;
		@ViewInject(R.id.iv_car_logo)
		private ImageView iv_car_logo;
		@ViewInject(R.id.tv_car_license)
		private TextView tv_car_license;
	}
}
