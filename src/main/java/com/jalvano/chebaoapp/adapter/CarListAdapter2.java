/*
 * Lists the user's cars for choosing one for an annual card. getView ticks the row whose
 * car_license equals selectedLicense. A tap saves that car's license through SPHelper under
 * "select_annualcard_car", then opens AnnualCardHomepageActivity. It passes tag 1 and the first
 * card's id when the car has a card, or tag 0 with the car's id, license and logo when it has
 * none. setSelectedLicense only replaces the field, so the caller must call notifyDataSetChanged
 * for the tick to move.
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
import com.jalvano.chebaoapp.activty.annualcard.AnnualCardHomepageActivity;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.utils.SPHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 年卡选择车辆: one row a car of the user (logo, license, brand and series, its annual card);
 * the car of the given license is ticked. Tapping a car opens the annual card home for it: its
 * card when it holds one, else the card to buy.
 */
public class CarListAdapter2 extends BaseAdapter {

	private Context context;
	private List<MyCarListData> cars;
	private String selectedLicense;
	private int fromTag;

	public CarListAdapter2(Context context, List<MyCarListData> cars, String selectedLicense, int fromTag) {
		this.context = context;
		this.cars = cars;
		this.selectedLicense = selectedLicense;
		this.fromTag = fromTag;
	}

	/**
	 * Changes which row is ticked on the next bind; visible rows keep their old tick until
	 * notifyDataSetChanged.
	 */
	public void setSelectedLicense(String selectedLicense) {
		this.selectedLicense = selectedLicense;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before the cars have loaded.
		return cars == null ? 0 : cars.size();
	}

	@Override
	public Object getItem(int position) {
		return cars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = View.inflate(context, R.layout.adapter_card_select_car, null);
			holder.iv_car_logo = (ImageView) convertView.findViewById(R.id.iv_car_logo);
			holder.tv_car_license = (TextView) convertView.findViewById(R.id.tv_car_license);
			holder.tv_car_type = (TextView) convertView.findViewById(R.id.tv_car_type);
			holder.tv_annualcard = (TextView) convertView.findViewById(R.id.tv_annualcard);
			holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		final MyCarListData car = cars.get(position);
		// The image load is skipped when the logo URL is null or empty.
		if (car.car_brand_logo != null && !car.car_brand_logo.equals("")) {
			ImageLoader.getInstance().displayImage(car.car_brand_logo, holder.iv_car_logo);
		}
		holder.tv_car_license.setText(car.car_license);
		holder.tv_car_type.setText(car.car_brand_name + " " + car.car_serie_name);
		// A car has a card when annualCard is non-null and non-empty. Only the first card, index
		// 0, is used for both the end date and the id.
		final boolean hasCard = car.annualCard != null && car.annualCard.size() > 0;
		holder.tv_annualcard.setText(hasCard ? "年卡有效期至" + car.annualCard.get(0).end_time : "未办理年卡");
		// The tick shows only when the license is non-null and equal to selectedLicense, so a null
		// selectedLicense ticks no row. INVISIBLE, unlike GONE, keeps the icon's space so the row
		// layout does not shift.
		holder.iv_selected.setVisibility(car.car_license != null && car.car_license.equals(selectedLicense) ? View.VISIBLE : View.INVISIBLE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The license is saved before the new screen starts, and for both branches,
				// whether or not the car has a card.
				SPHelper.make(context.getApplicationContext()).setStringData("select_annualcard_car", car.car_license);
				Intent intent = new Intent(context, AnnualCardHomepageActivity.class);
				if (hasCard) {
					intent.putExtra("tag", 1);
					intent.putExtra("annualcard_id", car.annualCard.get(0).annual_card_id);
				} else {
					intent.putExtra("tag", 0);
					intent.putExtra("jekun_user_car_id", car.id);
					intent.putExtra("car_license", car.car_license);
					intent.putExtra("car_logo", car.car_brand_logo);
				}
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class HolderView {
		ImageView iv_car_logo, iv_selected;
		TextView tv_car_license, tv_car_type, tv_annualcard;
	}
}
