/*
 * Shows one image per accessory item, sized to the full screen width with a height of one fifth of
 * it. Each getView call reuses or creates a single-ImageView holder. It then reads the default
 * display width from WindowManager, resizes the image view and loads the item's image URL through
 * Universal Image Loader.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.AccessoryData;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MachineAdapter extends BaseAdapter{

	private List<AccessoryData> list;
	private LayoutInflater inflater;
	private Context context;
	
	private DisplayImageOptions mOption;
	
	/**
	 * These fields are overwritten on every getView call and carry nothing from one row to the
	 * next.
	 */
	private ViewGroup.LayoutParams lp;
    private int screenWidth;
    private DisplayMetrics mDisplayMetrics;
	
	public MachineAdapter(Context context, List<AccessoryData> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(this.context);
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
		HolderView holder;
		mOption = CustomImageOptions.getWholeOptions();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_machine, null);
			holder = new HolderView();
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_image);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// Gives the default display's width in pixels. On a 720 px screen the image becomes 720
		// wide and (int)(720 * 0.20) = 144 high.
		screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
		lp = holder.iv_img.getLayoutParams();
        lp.height =  (int) (screenWidth * 0.20);
        lp.width =  screenWidth;
        // Setting the params again after editing them makes the resized view lay out with the new
        // size.
        holder.iv_img.setLayoutParams(lp);
		ImageLoader.getInstance().displayImage(list.get(position).image, holder.iv_img, mOption);
		return convertView;
	}

	/**
	 * Caches the only child view this row needs.
	 */
	class HolderView {
		ImageView iv_img;
	}
}
