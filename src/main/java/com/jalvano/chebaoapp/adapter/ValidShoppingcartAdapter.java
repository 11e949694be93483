/*
 * Binds each cart entry to a freshly inflated row showing image, name, SKU label, price, quantity,
 * instant-reduction tips and an express-support notice, and sends row actions back to the owning
 * fragment. Quantity buttons, delete actions and checkbox changes call fragment methods
 * (changeGoodsNum, deleteCarts, setSelectedAllstatus), which carry out the update. The adapter
 * itself changes the shared list only for selection flags and SKU edits. updateStatus switches
 * every row between the normal and edit layouts, and tapping a row opens the goods detail screen
 * only in normal mode.
 */
package com.jalvano.chebaoapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.goods.GoodsDetailActivity;
import com.jalvano.chebaoapp.activity.homepage.ShoppingcartFragment;
import com.jalvano.chebaoapp.dialog.CommonDialog2;
import com.jalvano.chebaoapp.dialog.GoodsSkuDialog;
import com.jalvano.chebaoapp.interfaces.SkuUpdateListener;
import com.jalvano.chebaoapp.model.AbleShoppingcart;
import com.jalvano.chebaoapp.model.EditGoodsSkuData;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.DensityUtil;
import com.jalvano.chebaoapp.utils.PriceUtils;
import com.jalvano.chebaoapp.view.CustomToast;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class ValidShoppingcartAdapter extends BaseAdapter {

	/**
	 * Shared by reference with the caller: the adapter writes isSelected and SKU fields into its
	 * entries and may remove entries, so changes from either side show after a refresh.
	 */
	public List<AbleShoppingcart> list;

	private Context context;
	private LayoutInflater layoutInflater;
	private ShoppingcartFragment fragment;
	/**
	 * 1 shows the normal layout and any other value shows the edit layout; it is set only through
	 * updateStatus.
	 */
	private int layoutStatus = 1;
	private DisplayImageOptions mOption;
	/**
	 * Holds the dialog from the latest long press so its delete button can dismiss it; each long
	 * press replaces it.
	 */
	private AlertDialog delDialog;

	public ValidShoppingcartAdapter(Context con, ShoppingcartFragment fragment, List<AbleShoppingcart> list) {
		this.context = con;
		this.fragment = fragment;
		this.list = list;
		layoutInflater = LayoutInflater.from(con);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The position doubles as the id, so ids shift whenever an entry is removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every call inflates a new row and a new holder and ignores the recycled view, so all
	 * listeners are attached again. Each listener captures position and acts on whatever entry
	 * sits at that index when it fires.
	 */
	public View getView(final int position, View view, ViewGroup parent) {
		mOption = CustomImageOptions.getWholeOptions();// 获取相关的配置信息
		final ViewHolder holderView = new ViewHolder();
		view = layoutInflater.inflate(R.layout.adapter_shoppingcart, null);
		holderView.ll_select = (LinearLayout) view.findViewById(R.id.ll_select);
		holderView.ch_select = (CheckBox) view.findViewById(R.id.ch_select);
		holderView.iv_goods_img = (RoundCornerImageView) view.findViewById(R.id.iv_goods_img);
		holderView.tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
		holderView.tv_sku_name = (TextView) view.findViewById(R.id.tv_sku_name);
		holderView.tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
		holderView.tv_goods_number = (TextView) view.findViewById(R.id.txt_number);
		holderView.tv_edit_number = (TextView) view.findViewById(R.id.tv_goods_number);
		holderView.tv_subtraction = (TextView) view.findViewById(R.id.tv_subtraction);
		holderView.tv_add = (TextView) view.findViewById(R.id.tv_add);
		holderView.tv_cant_support_express = (TextView) view.findViewById(R.id.tv_cant_support_express);

		holderView.divider_line = view.findViewById(R.id.divider_line);

		holderView.ll_normal_layout = (LinearLayout) view.findViewById(R.id.ll_normal_layout);
		holderView.ll_edit_layout = (LinearLayout) view.findViewById(R.id.ll_edit_layout);
		holderView.txt_delete = (TextView) view.findViewById(R.id.txt_delete);
		holderView.ll_select_sku = (LinearLayout) view.findViewById(R.id.ll_select_sku);
		holderView.txt_sku = (TextView) view.findViewById(R.id.txt_sku);
		holderView.ll_item = (LinearLayout) view.findViewById(R.id.ll_item);

		ImageLoader.getInstance().displayImage(list.get(position).item_logo, holderView.iv_goods_img, mOption);
		holderView.tv_goods_name.setText(list.get(position).item_name);
		holderView.tv_sku_name.setText(list.get(position).item_sub_name);
		// The quantity appears twice: as "x3" in the normal layout and as "3" in the edit layout's
		// number field.
		holderView.tv_goods_number.setText("x" + list.get(position).item_number);
		holderView.tv_edit_number.setText(list.get(position).item_number + "");
		holderView.txt_sku.setText(list.get(position).item_sub_name);
		String price = PriceUtils.optPrice(list.get(position).goods_sku.preferential_price + "");
		holderView.tv_goods_price.setText(price);

		holderView.tv_cutpricenow = (TextView) view.findViewById(R.id.tv_cutpricenow);
		String cutpricenow = "";
		// A row with an instant reduction is 140 dp tall to make room for the tips line, and any
		// other row is 120 dp. An empty tips string leaves the text blank but keeps the taller
		// row.
		if (list.get(position).instant_reduction != null) {

			if (!list.get(position).instant_reduction.tips.equals("")) {
				cutpricenow = list.get(position).instant_reduction.tips;
			}
			holderView.ll_item.getLayoutParams().height = dip2px(context, 140);
		} else {
			holderView.ll_item.getLayoutParams().height = dip2px(context, 120);

		}
		holderView.tv_cutpricenow.setText(cutpricenow);
		holderView.ll_item.setBackgroundResource(R.color.white);
		// The notice is shown whenever is_support_express is anything other than 1.
		if (list.get(position).goods.is_support_express==1){
			holderView.tv_cant_support_express.setVisibility(View.GONE);

		}else {
			holderView.tv_cant_support_express.setVisibility(View.VISIBLE);

		}
		// 根据编辑状态切换普通布局和编辑布局
		if (layoutStatus == 1) {
			holderView.ll_normal_layout.setVisibility(View.VISIBLE);
			holderView.ll_edit_layout.setVisibility(View.GONE);
		} else {
			holderView.ll_normal_layout.setVisibility(View.GONE);
			holderView.ll_edit_layout.setVisibility(View.VISIBLE);
		}

		if (list.get(position).isSelected == 1) {
			holderView.ch_select.setChecked(true);
		} else {
			holderView.ch_select.setChecked(false);
		}

		// At quantity 1 the minus button only looks disabled and still takes clicks; its handler
		// below shows the toast instead.
		if (list.get(position).item_number == 1) {
			holderView.tv_subtraction.setBackgroundResource(R.drawable.subtract_cant);
		} else {
			holderView.tv_subtraction.setBackgroundResource(R.drawable.subtract_selector);
		}

		// 加数量
		holderView.tv_add.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int count = list.get(position).item_number;
				int add = count + 1;
				// Only the requested quantity is sent, for example 3 becomes 4. The displayed
				// number changes only after the fragment updates the list and the adapter
				// refreshes.
				fragment.changeGoodsNum(1, position, 0, list.get(position).id, add);
			}
		});

		// 减数量
		holderView.tv_subtraction.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int number = list.get(position).item_number;
				// A quantity of 1 is the minimum, so no request is sent below it.
				if (number == 1) {
					CustomToast.showToast(context, "商品数量为1，不能再减少");
				} else {
					int subtraction = number - 1;
					fragment.changeGoodsNum(1, position, 0, list.get(position).id, subtraction);
				}
			}
		});

		// 条目区的点击事件
		holderView.ll_select.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Changing the checkbox in code fires its change listener below, so tapping the
				// surrounding area has the same effect as tapping the box.
				if (holderView.ch_select.isChecked()) {
					holderView.ch_select.setChecked(false);
				} else {
					holderView.ch_select.setChecked(true);
				}

			}
		});

		// 勾选改变事件
		holderView.ch_select.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			// The flag is written back into the entry so it survives the row being rebuilt. The
			// checkbox state is set during binding before this listener is attached, so binding
			// itself does not call the fragment.
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					list.get(position).isSelected = 1;
				} else {
					list.get(position).isSelected = 0;
				}
				fragment.setSelectedAllstatus();

			}
		});

		// 删除当前条目
		holderView.txt_delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CommonDialog2 commonDialog2 = new CommonDialog2(context, "", "确定要删除选中商品吗", "取消", "确定");
				commonDialog2.show();
				commonDialog2.setOnSureClickListener(new CommonDialog2.SureClickListener() {
					public void onClick() {
						// Makes the same deleteCarts call as the long-press dialog, but only after
						// the user confirms.
						fragment.deleteCarts(list.get(position).id, 2, 1);
					}
				});

			}
		});

		// The SKU dialog calls back with the chosen SKU and the index that was passed to it. If
		// is_deleted is 1 the entry is dropped; otherwise the SKU id, prices, attributes and label
		// are copied into the entry. The list and the total price are then refreshed.
		final SkuUpdateListener skuUpdateListener = new SkuUpdateListener() {

			public void updateSkuData(EditGoodsSkuData sku_data_new, int position) {
				if (sku_data_new.is_deleted == 1){
					list.remove(position);
				}else{

				list.get(position).goods_sku.id = sku_data_new.id;
				list.get(position).goods_sku.preferential_price = sku_data_new.preferential_price;
				list.get(position).goods_sku.original_price = sku_data_new.original_price;
				list.get(position).goods_sku.sku_attribute = sku_data_new.sku_attribute;
				list.get(position).item_sub_name = sku_data_new.sku_item_lable;// 购物车显示的是sku_item_lable
				}
				notifyDataSetChanged();
				fragment.updateTotalprice();
			}
		};

		// 选择规格
		holderView.ll_select_sku.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				GoodsSkuDialog goodsSkuDialog = new GoodsSkuDialog(context, 1, list.get(position).goods.id,
						list.get(position).goods.activity_goods_id, list.get(position).id,
						list.get(position).goods_sku.sku_attribute, 1, 0, skuUpdateListener,
						list.get(position).goods_sku.id, position, 1, -1);
				goodsSkuDialog.show();
				Window dialogWindow = goodsSkuDialog.getWindow();
				// Casting context to Activity requires that the adapter was built with an Activity
				// context.
				Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
				WindowManager.LayoutParams p = goodsSkuDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
				p.width = d.getWidth();// 对话框宽度为屏幕宽度，
				// For example, a screen height of 1920 px gives a dialog height of 1440 px.
				p.height = (int) (d.getHeight() * 0.75); // 设置高度
				// A fully transparent background leaves only the dialog layout's own drawing
				// visible.
				ColorDrawable dw = new ColorDrawable(0x00000000);
				goodsSkuDialog.getWindow().setBackgroundDrawable(dw);
				dialogWindow.setGravity(Gravity.BOTTOM);// 设置此属性代表从底部弹出
				goodsSkuDialog.getWindow().setAttributes(p); // 设置生效
				goodsSkuDialog.getWindow().setWindowAnimations(R.style.dialog_anim_style);
			}
		});

		// 长按item删除事件
		holderView.ll_item.setOnLongClickListener(new OnLongClickListener() {

			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				View inflate = View.inflate(context, R.layout.dialog_shoppingcart_delete, null);
				TextView txt_del = (TextView) inflate.findViewById(R.id.txt_del);
				txt_del.setOnClickListener(new OnClickListener() {

					public void onClick(View view) {
						fragment.deleteCarts(list.get(position).id, 2, 1);
						// Dismisses the dialog stored in the field by the long press that built
						// this button.
						delDialog.dismiss();
					}
				});
				builder.setView(inflate);
				delDialog = builder.create();
				delDialog.show();
				// The dialog width is the screen width minus 50 dp, measured through the
				// fragment's activity rather than context.
				Display d = fragment.getActivity().getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams p = delDialog.getWindow().getAttributes();
				p.width = d.getWidth() - DensityUtil.dp2px(context, 50);
				delDialog.getWindow().setAttributes(p);

				ColorDrawable dw = new ColorDrawable(0x00000000);
				delDialog.getWindow().setBackgroundDrawable(dw);
				delDialog.getWindow().setGravity(Gravity.CENTER);
				// Returning true consumes the long press, so the click handler does not also fire.
				return true;
			}
		});

		// 跳转商品详情页事件
		holderView.ll_item.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// In edit mode, tapping a row does nothing.
				if (layoutStatus == 1) {
					Intent intent = new Intent(context, GoodsDetailActivity.class);
					intent.putExtra("id", list.get(position).goods.id);
					// The cast throws ClassCastException at runtime if the attribute object is not
					// Serializable.
					intent.putExtra("sku_property", (Serializable) list.get(position).goods_sku.sku_attribute);
					intent.putExtra("activity_goods_id",list.get(position).goods.activity_goods_id);
					intent.putExtra("activity_id",list.get(position).goods.activity_id);
					intent.putExtra("activity_types",list.get(position).goods.activity_types);
					context.startActivity(intent);
				}
			}
		});

		return view;
	}

	/**
	 * Holds the view references for one row. Rows are never reused, so it is only used inside
	 * getView and its listeners.
	 */
	class ViewHolder {
		private LinearLayout ll_select;
		private CheckBox ch_select;
		private RoundCornerImageView iv_goods_img;
		private TextView tv_goods_name;
		private TextView tv_sku_name;
		private TextView tv_goods_price;
		private TextView tv_cutpricenow;
		private TextView tv_goods_number;
		private View divider_line;

		private LinearLayout ll_normal_layout;
		private LinearLayout ll_edit_layout;
		private TextView txt_delete;
		private TextView txt_sku;
		private LinearLayout ll_select_sku;
		private LinearLayout ll_item;
		private TextView tv_edit_number;
		private TextView tv_subtraction;
		private TextView tv_add;
		private TextView tv_cant_support_express;
	}

	/**
	 * The argument is a layout mode, not a row index: 1 selects the normal layout and any other
	 * value the edit layout. The refresh rebuilds every row.
	 */
	public void updateStatus(int position) {
		layoutStatus = position;
		notifyDataSetChanged();

	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 rounds positive results to the nearest pixel; for example, 140 dp at density
		// 2.0 gives 280.5, which truncates to 280.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// For example, 301 px at density 2.0 gives 150.5 + 0.5 = 151.0, so 151 dp.
		return (int) (pxValue / scale + 0.5f);
	}
}
