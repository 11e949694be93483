/*
 * Shows promotion items as cells with a rounded image and an optional name block. Each call reads
 * the screen width from the hosting Activity's display. It then sizes the image to half that width
 * minus 16 dp, with a height of 46% of the resulting width. Images load through Universal Image
 * Loader with the whole-image options. setGoodsName decides which of the name, the sub-name and
 * their container are visible.
 */
package com.jalvano.chebaoapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.homepage.HomePageFragment;
import com.jalvano.chebaoapp.model.Content;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomepagePromotionGridViewAdapter extends BaseAdapter {

	private Context context;
	private HomePageFragment homePageFragment;
	private List<Content> list;
	private DisplayImageOptions mOption;
	private int screen_width;

	public HomepagePromotionGridViewAdapter(Context context,HomePageFragment homePageFragment, List<Content> list) {
		this.context = context;
		this.list = list;
		this.homePageFragment = homePageFragment;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		DisplayMetrics dm = new DisplayMetrics();
		// Options and screen metrics are read before binding, so both are ready for the size
		// calculation and the image load below.
		mOption = CustomImageOptions.getWholeOptions();
 		((Activity) context).getWindowManager().getDefaultDisplay()
 				.getMetrics(dm);
		screen_width = dm.widthPixels;
		
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = View.inflate(context, R.layout.adapter_homepage_promotion_gridview_item, null);
			holder.img_pic = (RoundCornerImageView) convertView.findViewById(R.id.iv1);
			holder.ll_name = (LinearLayout) convertView.findViewById(R.id.ll_name1);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name1);
			holder.tv_sub_name = (TextView) convertView.findViewById(R.id.tv_sub_name1);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		
		android.view.ViewGroup.LayoutParams layoutParams = holder.img_pic.getLayoutParams();
		// On a screen 1080 px wide where dp2px returns 48 px for 16 dp, width = 540 - 48 = 492 and
		// height = (int)(492 * 0.46) = (int)226.32 = 226.
		layoutParams.width = screen_width / 2 - DensityUtil.dp2px(context, 16);
		layoutParams.height = (int)(layoutParams.width * 0.46);
		holder.img_pic.setLayoutParams(layoutParams);
		
		// The image is requested on every bind, so a recycled cell switches to the current item's
		// picture.
		ImageLoader.getInstance().displayImage(list.get(position).image, holder.img_pic,mOption);
		
		setGoodsName(list.get(position).name,list.get(position).sub_name,holder.ll_name,holder.tv_name,holder.tv_sub_name);
		
		return convertView;
	}
	
	/**
	 * Shows the container when either text is non-empty, then shows or hides each text on its own.
	 * For example, name "A" with a null sub_name shows only tv_name. When both are null or empty,
	 * only ll_name is hidden. The inner views keep their earlier text and visibility, which stay
	 * out of sight inside the hidden container.
	 */
	private void setGoodsName(String name,String sub_name,LinearLayout ll_name,TextView tv_name,TextView tv_sub_name){
		if((name != null && !name.equals("")) || (sub_name != null && !sub_name.equals(""))){
			ll_name.setVisibility(View.VISIBLE);
			if(name != null && !name.equals("")){
				tv_name.setVisibility(View.VISIBLE);
				tv_name.setText(name);
			}else{
				tv_name.setVisibility(View.GONE);
			}
			
			if(sub_name != null && !sub_name.equals("")){
				tv_sub_name.setVisibility(View.VISIBLE);
				tv_sub_name.setText(sub_name);
			}else{
				tv_sub_name.setVisibility(View.GONE);
			}
			
		}else{
			ll_name.setVisibility(View.GONE);
		}
	}

	class HolderView {
		RoundCornerImageView img_pic;
		LinearLayout ll_name;
		TextView tv_name,tv_sub_name;
	}
}
