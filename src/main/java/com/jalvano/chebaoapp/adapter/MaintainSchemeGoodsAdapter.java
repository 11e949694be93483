/*
 * Binds the goods of one maintenance project inside a scheme row, one row per goods item. The
 * layoutStatus value picks the mode: 1 shows ll_edit_layout and 2 shows ll_finish_layout. In mode
 * 2, tapping the row opens a web page. An item with non-empty not_match_tips shows that message
 * instead. The add and subtract buttons change default_number in the shared goods list in steps of
 * interval_number, within min_number and max_number, and then call activity.calculateTotalPrice.
 * Change and feedback taps go to MaintainView, with the project id, name and positions given to
 * the constructor.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.activity.maintenance.MaintainHomepageActivity;
import com.jalvano.chebaoapp.activity.maintenance.view.MaintainView;
import com.jalvano.chebaoapp.model.MaintainGoodsItems;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.view.CustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 保养方案商品项适配器
 */
public class MaintainSchemeGoodsAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<MaintainGoodsItems> list;
	private MaintainHomepageActivity activity;
	/**
	 * getView handles only the values 1 and 2. The default of 2 is always overwritten by the
	 * constructor.
	 */
	private int layoutStatus = 2;
	private MaintainView maintainView;
	private DisplayImageOptions mOptions;
	private String project_id = "";
	private String project_name = "";
	/**
	 * The parent project's group and child positions in the outer list, passed unchanged to
	 * changeGoods.
	 */
	private int groupPosition;
	private int childPosition;
	
	public MaintainSchemeGoodsAdapter(MaintainHomepageActivity activity, List<MaintainGoodsItems> list,int layoutStatus,String project_id,String project_name,MaintainView maintainView, int groupPosition, int childPosition) {
		this.activity = activity;
		this.list = list;
		this.layoutStatus = layoutStatus;
		this.project_id = project_id;
		this.project_name = project_name;
		this.maintainView = maintainView;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		this.mLayoutInflater = LayoutInflater.from(activity);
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
		HolderView holderView = null;
		View view = null;
		mOptions = CustomImageOptions.getWholeOptions();
		// Same holder pattern as the outer adapter: a new row is inflated and tagged, and a
		// recycled row returns its holder from the tag.
		if (convertView == null) {
			holderView = new HolderView();
			view = mLayoutInflater.inflate(R.layout.adapter_maintain_scheme_goods, null);
			ViewUtils.inject(holderView,view);
			view.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
			view = convertView;
		}
		
		// An item without not_match_tips shows its data and the layout for the current mode; an
		// item with it shows only that message.
		if (list.get(position).not_match_tips == null || list.get(position).not_match_tips.equals("")) {
			holderView.ll_no_data.setVisibility(View.GONE);
			holderView.ll_has_data.setVisibility(View.VISIBLE);
			if (layoutStatus == 1) {
				// 更换
				holderView.ll_edit_layout.setVisibility(View.VISIBLE);
				holderView.ll_finish_layout.setVisibility(View.GONE);
			} else if (layoutStatus == 2) {
				// 完成
				holderView.ll_edit_layout.setVisibility(View.GONE);
				holderView.ll_finish_layout.setVisibility(View.VISIBLE);
			}
		} else {
			holderView.ll_no_data.setVisibility(View.VISIBLE);
			holderView.ll_has_data.setVisibility(View.GONE);
			holderView.tv_no_match_content.setText(list.get(position).not_match_tips);
		}
		ImageLoader.getInstance().displayImage(list.get(position).image, holderView.iv_img, mOptions);
		holderView.tv_name.setText(list.get(position).goods_name);
		String price = PriceUtils.optPrice(String.valueOf(list.get(position).price));
		holderView.tv_price.setText("￥" + price);
		// The same default_number appears as "x"+n and as a bare number. The bare text in
		// tv_number is what the add and subtract handlers read back.
		holderView.tv_goods_number.setText("x"+list.get(position).default_number);
		holderView.tv_number.setText(""+list.get(position).default_number);
		
		// holderView is assigned in two branches, so it is not effectively final and cannot be
		// captured by the listeners; this final copy can.
		final HolderView holderView2 = holderView;
		holderView.tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current count is read from the TextView, not from the model. If it is empty,
				// the count starts at interval_number. For example, with interval 2 and max 6, a
				// count of 4 becomes 6, and a further tap shows the toast because 8 > 6.
				String numberStr = holderView2.tv_number.getText().toString();
				int interval_number = list.get(position).interval_number;
				if (numberStr == null || numberStr.equals("")) {
					holderView2.tv_number.setText(""+interval_number);
					list.get(position).default_number = interval_number;
					activity.calculateTotalPrice(); 
				} else {
					// The limit is checked against the value after adding, so the result never goes beyond max_number.
					if (Integer.valueOf(numberStr) + interval_number > list.get(position).max_number) {
						CustomToast.showToast(activity, "你已超出购买数量");
						return;
					}
					int number =  Integer.valueOf(numberStr) + interval_number;
					holderView2.tv_number.setText(""+number);
					list.get(position).default_number = number;
					activity.calculateTotalPrice(); 
				}
			}
		});
		
		holderView.tv_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens when the count text is empty. Otherwise, with interval 2 and min
				// 2, a count of 4 becomes 2, and another tap shows the toast because 0 < 2.
				if (holderView2.tv_number.getText().toString() == null || holderView2.tv_number.getText().toString().equals("")) {
					
				} else {
					int number = Integer.valueOf(holderView2.tv_number.getText().toString());
					int interval_number = list.get(position).interval_number;
					// As with the add button, the limit is checked against the value after the step,
					// so the result never goes below min_number.
					if (number - interval_number <  list.get(position).min_number) {
						CustomToast.showToast(activity, "不能低于最少购买数量");
					} else {
						String numberStr = holderView2.tv_number.getText().toString();
						if (numberStr == null || numberStr.equals("")) {
							
						} else {
							number = number - interval_number;
							holderView2.tv_number.setText(""+number);
							list.get(position).default_number = number;
						}
						// The total is recalculated only after a successful step; the min-limit
						// toast path leaves both the count and the total unchanged.
						activity.calculateTotalPrice();
					}
				}
			}
		});
		
		holderView.tv_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item's own ids are combined with this adapter's project id, name and
				// positions so the receiver can tell which goods in which project is to be
				// replaced.
				maintainView.changeGoods(list.get(position).category_property_item_id, project_id, project_name, list.get(position).service_id, list.get(position).goods_id, groupPosition, childPosition);
			}
		});
		
		holderView.tv_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The feedback uses the item's own project_id, not the adapter's project_id field,
				// together with its service_id and the constant 1.
				maintainView.maintainFeedBack(list.get(position).project_id, list.get(position).service_id, 1);
			}
		});
		
		holderView.ll_has_data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Row taps act only in mode 2, opening CommonWebViewActivity with the item's
				// page_url under "URL" and goods_name under "name".
				if (layoutStatus == 2) {
					// 完成
					Intent it = new Intent(activity,CommonWebViewActivity.class);
					it.putExtra("URL", list.get(position).page_url);
					it.putExtra("name", list.get(position).goods_name);
					activity.startActivity(it);
				}
			}
		});
		
		return view;
	}
	
	/**
	 * Switches the mode of an existing adapter and rebinds its rows. The outer adapter shown here
	 * passes the mode through the constructor instead.
	 */
	public void updateLayoutStatus(int status) {
		layoutStatus = status;
		notifyDataSetChanged();
	}

	/**
	 * Filled by ViewUtils.inject when a goods row is first inflated, then reused through the row's
	 * tag.
	 */
	class HolderView {
		@ViewInject(R.id.tv_name)
		private TextView tv_name;
		@ViewInject(R.id.tv_price)
		private TextView tv_price;
		@ViewInject(R.id.iv_img)
		private ImageView iv_img;
		@ViewInject(R.id.tv_sub)
		private TextView tv_sub;
		@ViewInject(R.id.tv_number)
		private TextView tv_number;
		@ViewInject(R.id.tv_add)
		private TextView tv_add;
		@ViewInject(R.id.tv_change)
		private TextView tv_change;
		@ViewInject(R.id.tv_feedback)
		private TextView tv_feedback;
		@ViewInject(R.id.tv_goods_number)
		private TextView tv_goods_number;
		@ViewInject(R.id.ll_edit_layout)
		private LinearLayout ll_edit_layout;
		@ViewInject(R.id.ll_finish_layout)
		private LinearLayout ll_finish_layout;
		@ViewInject(R.id.ll_no_data)
		private LinearLayout ll_no_data;
		@ViewInject(R.id.ll_has_data)
		private LinearLayout ll_has_data;
		@ViewInject(R.id.tv_no_match_content)
		private TextView tv_no_match_content;
	}

}
