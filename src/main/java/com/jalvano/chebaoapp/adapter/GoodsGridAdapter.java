/*
 * Binds GoodsListData to grid or list rows whose layout is chosen by the layoutId given at
 * construction. Each bind rebuilds the row's service-promise chips in a FlexboxLayout and sets the
 * promotion icons and reduction text. It also loads the thumbnail, shows the preferential price
 * and the struck-through original price, and sets a VIP tag. The package grid layout squares its
 * image to about half the screen width; any other layout shows a divider on every row except the
 * last.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.GoodsListData;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class GoodsGridAdapter extends BaseAdapter {
    private static final String TAG = "GoodsGridAdapter";
    private List<GoodsListData> list;
    private Context context;
    private DisplayImageOptions mOption;
    private String imageUrl = "";
	public GoodsGridAdapterCallback callback;
	/**
	 * Resource id of the row layout. Besides inflating it, getView compares it with
	 * adapter_package_grid and adapter_service_content to choose layout-specific steps.
	 */
	private int layoutId;
	/**
	 * Scratch buffer refilled by getLabelList on every call.
	 */
	ArrayList<String> labelList = new ArrayList<>();


	private int count = 0;
    private int initCount =0;
    public GoodsGridAdapter (Context context, List<GoodsListData> list,int layoutId){
        this.list = list ;
        this.context = context;
		this.layoutId = layoutId;
		Log.i(TAG, "GoodsGridAdapter: ");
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

    class HolderView{
        ImageView iv, iv_left_icon,iv_right_icon;
        TextView tv_type,tv_goods_name,tv_price,tv_cost_price,tv_cutprice_now;
		LinearLayout ll_divider_line;
		FlexboxLayout labelLayout;
    }

	/**
	 * Copies each promise name into the shared labelList and returns that same list, so its
	 * contents last only until the next call. Promises named A and B give [A, B].
	 */
	private ArrayList<String> getLabelList(ArrayList<GoodsListData.ServicePromiseModel> labels){
		labelList.clear();
		for (int i = 0; i < labels.size(); i++) {
			labelList.add(labels.get(i).name);
		}
		return labelList;
	}



	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        mOption = CustomImageOptions.getWholeOptions();
        if (convertView == null) {
            holderView = new HolderView();
            convertView = View.inflate(context, layoutId, null);
            holderView.iv = convertView.findViewById(R.id.iv_service_content);
            holderView.tv_goods_name = convertView.findViewById(R.id.tv_service);
            holderView.tv_price = convertView.findViewById(R.id.tv_price);
            holderView.tv_cost_price = convertView.findViewById(R.id.tv_cost_price);
            holderView.tv_type = convertView.findViewById(R.id.tv_type);
            holderView.iv_left_icon = convertView.findViewById(R.id.iv_left_icon);
            holderView.iv_right_icon = convertView.findViewById(R.id.iv_right_icon);
            holderView.tv_cutprice_now = convertView.findViewById(R.id.tv_cutpricenow);
            // Centering is applied once when the row is created and kept when the row is recycled.
            holderView.tv_cutprice_now.setGravity(Gravity.CENTER);
			holderView.labelLayout = convertView.findViewById(R.id.label_view);
			if (layoutId == R.layout.adapter_service_content) {
				holderView.ll_divider_line = convertView.findViewById(R.id.ll_divider_line);
			}
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

		// Clear the chips first: a recycled row still holds the previous item's chips, which would
		// otherwise pile up.
		holderView.labelLayout.removeAllViews();
        // A null or empty service_promise hides the chip area.
        if (list != null && list.get(position).service_promise != null){
			if (list.get(position).service_promise.size()>0) {
				ArrayList<String> labels = getLabelList(list.get(position).service_promise);
				holderView.labelLayout.setVisibility(View.VISIBLE);
				for(int i=0; i<labels.size();i++){
					Log.i(TAG, "getView: " + labels.get(i));
					// Each chip is a 10 sp white-text TextView on the rimmed background, tagged
					// with its index, padded 6,1,6,1 px and spaced 10 px right and 5 px top.
					TextView tv = new TextView(context);
					tv.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_white_rim_blue));
					tv.setText(labels.get(i));
					tv.setGravity(Gravity.CENTER);
					tv.setTextSize(10);
					tv.setTextColor(Color.WHITE);
					tv.setTag(i);
					tv.setPadding(6,1,6,1);
					FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.rightMargin = 10;
					lp.topMargin = 5;
					holderView.labelLayout.addView(tv, lp);
				}
			}else{
				holderView.labelLayout.setVisibility(View.GONE);
			}
        }else {
        	holderView.labelLayout.setVisibility(View.GONE);
		}

        if (list != null && list.get(position).promotion != null) {
            // reduction_price must be a numeric string. A value of 5.00 shows the left icon and
            // the text from PriceUtils.optPrice, while 0 hides both and clears the text.
            if (Float.parseFloat(list.get(position).promotion.reduction_price) > 0) {
                holderView.iv_left_icon.setVisibility(View.VISIBLE);
                holderView.tv_cutprice_now.setVisibility(View.VISIBLE);
                holderView.tv_cutprice_now.setText(PriceUtils.optPrice(list.get(position).promotion.reduction_price));
            } else {
                holderView.iv_left_icon.setVisibility(View.GONE);
                holderView.tv_cutprice_now.setVisibility(View.GONE);
                holderView.tv_cutprice_now.setText("");
            }

            // This later check sets iv_left_icon's final visibility. A positive reduction with a
            // null or empty reduction_url still hides the icon, while the cut price text stays
            // visible.
            if (list.get(position).promotion.reduction_url != null  && !list.get(position).promotion.reduction_url.equals("")) {
                ImageUtil.displayImage(list.get(position).promotion.reduction_url, holderView.iv_left_icon,context);
                holderView.iv_left_icon.setVisibility(View.VISIBLE);
            } else {
                holderView.iv_left_icon.setVisibility(View.GONE);
            }

            // The right tag icon depends only on tag_url being non-null and non-empty.
            if (list.get(position).promotion.tag_url != null  && !list.get(position).promotion.tag_url.equals("")) {
                ImageUtil.displayImage(list.get(position).promotion.tag_url, holderView.iv_right_icon,context);
                holderView.iv_right_icon.setVisibility(View.VISIBLE);
            } else {
                holderView.iv_right_icon.setVisibility(View.GONE);
            }
        } else {
            // Without a promotion, every promotion view is hidden and the old cut price text is
            // cleared.
            holderView.iv_left_icon.setVisibility(View.GONE);
            holderView.tv_cutprice_now.setVisibility(View.GONE);
            holderView.tv_cutprice_now.setText("");
            holderView.iv_left_icon.setVisibility(View.GONE);
            holderView.iv_right_icon.setVisibility(View.GONE);
        }
		// Square image half the screen wide, less 8 dp. On a 1080 px screen where 8 dp is 24 px,
		// 540 - 24 gives 516 × 516 px.
		if (layoutId == R.layout.adapter_package_grid) {
			// 图片宽高取半屏宽度
			int screenWidth =  ScreenUtils.getScreenWidth(context);
			ViewGroup.LayoutParams linearParam = holderView.iv.getLayoutParams();
			linearParam.height = screenWidth / 2 - DensityUtil.dp2px(context, 8);
			linearParam.width = screenWidth / 2 - DensityUtil.dp2px(context, 8);
			holderView.iv.setLayoutParams(linearParam);

		} else {
			// Hide the divider only on the last row and set it back to visible otherwise, because
			// a recycled row may carry the hidden state.
			if (position == list.size() - 1) {
				holderView.ll_divider_line.setVisibility(View.GONE);
			} else {
				holderView.ll_divider_line.setVisibility(View.VISIBLE);
			}
		}

		ImageUtil.displayImage(list.get(position).thumbnail, holderView.iv,context);
        // preferential_price is shown as given, while original_price gets a ￥ prefix.
        holderView.tv_price.setText(list.get(position).preferential_price);
        holderView.tv_cost_price.setText("￥"+list.get(position).original_price);
        holderView.tv_cost_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
        holderView.tv_goods_name.setText(list.get(position).goods_name);
        // is_vip_privilege wins over is_vip_special: an item with both set to 1 shows VIP专享, and
        // with neither set the tag is hidden.
        if(list.get(position).is_vip_privilege == 1){
            holderView.tv_type.setVisibility(View.VISIBLE);
            holderView.tv_type.setText("VIP专享");
        } else if (list.get(position).is_vip_special == 1) {
            holderView.tv_type.setVisibility(View.VISIBLE);
            holderView.tv_type.setText("VIP特价");
        } else {
            holderView.tv_type.setVisibility(View.GONE);
        }

		return convertView;
    }

	/**
	 * Callback type for label taps, receiving a key and a value; the public callback field holds
	 * one.
	 */
	public interface GoodsGridAdapterCallback{
		public void onItemLabelCilik(String key, String value);
	}
}
