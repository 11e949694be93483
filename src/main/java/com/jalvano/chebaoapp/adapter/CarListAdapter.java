/*
 * Lists the user's cars. Each row shows the brand logo, the joined plate, a default-car mark,
 * status icons from the car's tags and an edit link that opens ModifyCarActivity. The int tag
 * picks the mode: 0 shows the brand text, and any other value shows a selection mark instead. The
 * selected car is chosen by jekun_user_car_id when it is non-empty, and by selectedLicense
 * otherwise. Both setters call notifyDataSetChanged so visible rows redraw. Every getView call
 * sets the visibility and background of each toggled view, so recycled rows carry nothing over
 * from earlier cars.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ModifyCarActivity;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.ImageUtil;
import com.jalvano.chebaoapp.view.RoundCornerImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.List;

public class CarListAdapter extends BaseAdapter{

	private Context context;
	private List<MyCarListData> list;
	/**
	 * Id of the selected car; null or empty makes the selection fall back to selectedLicense.
	 */
	private String jekun_user_car_id = "";
	private DisplayImageOptions mOption;
	/**
	 * Display mode, also passed on to ModifyCarActivity; 0 hides the selection mark and shows the
	 * brand text.
	 */
	private int tag;
	/**
	 * Plate (province + letter + number) of the selected car when its id is not known yet.
	 */
	private String selectedLicense;
	
	public CarListAdapter(Context context,List<MyCarListData> list, String jekun_user_car_id, int tag){
		this.context=context;
		this.list=list;
		this.jekun_user_car_id = jekun_user_car_id;
		this.tag=tag;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	/**
	 * A non-empty id here takes precedence over any plate set with setSelectedLicense.
	 */
	public void setCarId(String jekun_user_car_id){
		this.jekun_user_car_id = jekun_user_car_id;
		notifyDataSetChanged();
	}

	/**
	 * Marks the car with this plate as selected (used while no car id is set).
	 */
	public void setSelectedLicense(String license){
		this.selectedLicense = license;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		mOption=CustomImageOptions.getWholeOptions();
		HolderView holderView;
		if(view==null){
			holderView=new HolderView();
			view=View.inflate(context, R.layout.adapter_lv_my_car, null);
			holderView.iv_car_pic=(RoundCornerImageView) view.findViewById(R.id.iv_mycar_pic);
			holderView.tv_car_brand=(TextView) view.findViewById(R.id.mycar_tv_brand);
			holderView.tv_car_number=(TextView) view.findViewById(R.id.mycar_tv_carnumber);
			holderView.iv_annualcard_icon=(ImageView) view.findViewById(R.id.iv_annualcard_icon);
			holderView.iv_invalid_annualcard_icon=(ImageView) view.findViewById(R.id.iv_invalid_annualcard_icon);
			
			holderView.tv_edit_car = (TextView) view.findViewById(R.id.tv_edit_car);
			holderView.tv_select=(TextView)view.findViewById(R.id.tv_select);
			holderView.iv_default=(ImageView)view.findViewById(R.id.iv_default);
			
			holderView.divider_line1=view.findViewById(R.id.divider_line1);
			holderView.divider_line2=view.findViewById(R.id.divider_line2);
			
			holderView.iv_valid_jekun_protection_icon=(ImageView) view.findViewById(R.id.iv_jekun_protection_icon_valid);
			holderView.iv_invalid_jekun_protection_icon=(ImageView) view.findViewById(R.id.iv_jekun_protection_icon_invalid);
			
			view.setTag(holderView);
		}else{
			holderView=(HolderView) view.getTag();
		}
		
		holderView.tv_car_brand.setText("");
		// The plate is the three parts joined with no separator, for example "A" + "B" + "123"
		// gives "AB123", and selectedLicense is compared with this exact text.
		holderView.tv_car_number.setText(list.get(position).license_province+list.get(position).license_letter+list.get(position).license_number);
		// Only the last row uses divider_line2: with 3 cars, positions 0 and 1 show divider_line1
		// and position 2 shows divider_line2.
		if(position==(list.size()-1)){
			holderView.divider_line1.setVisibility(View.GONE);
			holderView.divider_line2.setVisibility(View.VISIBLE);
		}else{
			holderView.divider_line1.setVisibility(View.VISIBLE);
			holderView.divider_line2.setVisibility(View.GONE);
		}
		
		if(tag==0){
			holderView.tv_select.setVisibility(View.GONE);
			
			holderView.tv_car_brand.setVisibility(View.VISIBLE);	
		}else{
			holderView.tv_select.setVisibility(View.VISIBLE);
			
			holderView.tv_car_brand.setVisibility(View.GONE);
		}
		
		if(list.get(position).is_default == 1){
			holderView.iv_default.setVisibility(View.VISIBLE);
		}else{
			holderView.iv_default.setVisibility(View.GONE);
		}
		
		// With a non-empty car id, only the row whose id equals it gets checked_icon. With no id,
		// the row whose plate text equals selectedLicense gets it. Every other row is reset to
		// unchecked_icon so recycled rows lose an old check.
		if(jekun_user_car_id!=null&&!jekun_user_car_id.equals("")){
			if(list.get(position).id.equals(jekun_user_car_id)){
				holderView.tv_select.setBackgroundResource(R.drawable.checked_icon);	
			}else{
				holderView.tv_select.setBackgroundResource(R.drawable.unchecked_icon);
			}
		}else if(selectedLicense!=null&&selectedLicense.equals(holderView.tv_car_number.getText().toString())){
			holderView.tv_select.setBackgroundResource(R.drawable.checked_icon);
		}else{
			holderView.tv_select.setBackgroundResource(R.drawable.unchecked_icon);
		}
		
		ImageUtil.displayImage(list.get(position).car_brand_logo,holderView.iv_car_pic,context);
		// 年检
		if (list.get(position).tags != null) {
			// For each status pair the valid flag wins: when it is 1 the invalid icon is hidden
			// whatever its own flag says, and the invalid icon shows only when the valid flag is
			// not 1 and the invalid flag is 1.
			if (list.get(position).tags.annual_card_valid == 1) {
				holderView.iv_annualcard_icon.setVisibility(View.VISIBLE);
				holderView.iv_invalid_annualcard_icon.setVisibility(View.GONE);
			} else {
				holderView.iv_annualcard_icon.setVisibility(View.GONE);
				if (list.get(position).tags.annual_card_invalid == 1) {
					holderView.iv_invalid_annualcard_icon
							.setVisibility(View.VISIBLE);
				} else {
					holderView.iv_invalid_annualcard_icon
							.setVisibility(View.GONE);
				}
			}
			// 详保
			if (list.get(position).tags.jekun_protection_valid == 1) {
				holderView.iv_valid_jekun_protection_icon.setVisibility(View.VISIBLE);
				holderView.iv_invalid_jekun_protection_icon.setVisibility(View.GONE);
			} else {
				holderView.iv_valid_jekun_protection_icon.setVisibility(View.GONE);
				if (list.get(position).tags.jekun_protection_invalid == 1) {
					holderView.iv_invalid_jekun_protection_icon.setVisibility(View.VISIBLE);
				} else {
					holderView.iv_invalid_jekun_protection_icon.setVisibility(View.GONE);
				}
			}
		} else {
			// With no tags, all four icons are hidden, clearing any that were left from a recycled
			// row.
			holderView.iv_annualcard_icon.setVisibility(View.GONE);
			holderView.iv_invalid_annualcard_icon.setVisibility(View.GONE);
			holderView.iv_valid_jekun_protection_icon.setVisibility(View.GONE);
			holderView.iv_invalid_jekun_protection_icon.setVisibility(View.GONE);
		}
		
		// A new listener is set on every bind and replaces the old one, so a recycled row opens
		// the car at its current position.
		holderView.tv_edit_car.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ModifyCarActivity.class);
				// The cast needs MyCarListData to be Serializable; the activity also receives the
				// mode, status 1 and the row position.
				intent.putExtra("carDetail", (Serializable) list.get(position));
				intent.putExtra("tag", tag);
				intent.putExtra("status", 1);
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
		
		
		return view;
	}
	class HolderView{
		RoundCornerImageView iv_car_pic;
		TextView tv_car_brand;
		TextView tv_car_number;
		ImageView iv_annualcard_icon;
		ImageView iv_invalid_annualcard_icon;
		TextView tv_edit_car;
		ImageView iv_valid_jekun_protection_icon;
		ImageView iv_invalid_jekun_protection_icon;
		TextView tv_select;
		ImageView iv_default;
		View divider_line1, divider_line2;
	}

}
