/*
 * Shows a row of banner images in a ViewPager and opens a screen for whichever banner is tapped.
 * instantiateItem builds an ImageView for each page, loads the item's image URL through
 * ImageLoader and wires a click listener. handleClick checks the item's login requirement against
 * a persisted flag before openTarget picks an activity from the item's type string. The list size
 * is captured once in the constructor and drives both the page count and the wrap-around of pager
 * positions back onto list indices.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.jalvano.chebaoapp.activty.homepage.appointment.CommodityDetailActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.RoadRescueActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.ServiceDetailActivity;
import com.jalvano.chebaoapp.activty.homepage.appointment.TopicActivity;
import com.jalvano.chebaoapp.activity.commission.CommissionActivity;
import com.jalvano.chebaoapp.activity.insurance.InsureInquiryActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.violation.BreakRulesInquiryActivity;
import com.jalvano.chebaoapp.model.Content;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.hawk.Hawk;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
	private Context		context;
	/**
	 * List length captured once at construction and used as the modulus in instantiateItem. Later
	 * changes to the list are not seen here. With a size of 0, getCount is 0, so no page is
	 * instantiated and the modulus is never taken.
	 */
	int size;
	private List<Content>	contents;
	private boolean	loggedIn;
	private DisplayImageOptions	displayOptions;

	public ImagePagerAdapter(Context context, List<Content> contents) {
		super();
		this.context = context;
		this.contents = contents;
		// A snapshot of the size, so the supplied list should be filled before the adapter is
		// built.
		size = contents.size();
	}

	@Override
	public int getCount() {
		// An empty list gives 0 and a single item gives a count of 1 so the pager does not scroll;
		// any larger size reports Integer.MAX_VALUE so paging appears endless, and instantiateItem
		// maps positions back onto the list.
		return size <= 1?size:Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the ImageView itself as the page key, so identity comparison is
		// enough.
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView image = new ImageView(context);
		// FIT_XY stretches the image to the page bounds and ignores its aspect ratio.
		image.setScaleType(ScaleType.FIT_XY);

		// Options are fetched again for every page and kept in the field; the last fetched value
		// wins.
		displayOptions = CustomImageOptions.getWholeOptions();
		// Wraps the virtual position onto the list. For example, with 3 items, pager position 7
		// loads index 7 % 3 = 1.
		ImageLoader.getInstance().displayImage(contents.get(position % size).image, image, displayOptions);
		image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click passes the wrapped index, not the virtual pager position.
				handleClick(position % size);
			}
		});
		((ViewPager) container).addView(image, 0);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same ImageView that instantiateItem returned for this position.
		container.removeView((View) object);
	}

	/**
	 * Only a need_login value of "1" requires the stored "isLogin" flag; null or any other value
	 * opens the target directly.
	 */
	final void handleClick(int position) {
		if(contents.get(position).need_login == null || contents.get(position).equals("")){
			openTarget(position);
		} else if(contents.get(position).need_login.equals("1")){
			// Reads the persisted login flag from Hawk, falling back to false when nothing is
			// stored.
			loggedIn = Hawk.get("isLogin", false);
			if(loggedIn){
				openTarget(position);
			} else{
				// When the user is not logged in, a toast is shown and the login screen opens. The
				// banner's own target is not opened after login.
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				context.startActivity(new Intent(context, LoginActivity.class));
			}
		} else {
			openTarget(position);
		}
	}

	/**
	 * Dispatches on the item's type string. A type matching none of the branches does nothing.
	 */
	private void openTarget(int position) {
		if(contents.get(position).type.equals("topic")){ // 如果有活动
			// A topic with an empty URL only shows a toast instead of opening TopicActivity.
			if(!contents.get(position).url.equals("")){ // 正在进行的活动
				Intent intent = new Intent(context, TopicActivity.class);
				intent.putExtra("URL", contents.get(position).url);
				intent.putExtra("name", contents.get(position).name);
				context.startActivity(intent);
			} else{
				Toast.makeText(context, "该活动暂未开始，敬请期待", Toast.LENGTH_SHORT).show();
			}
		} else if(contents.get(position).type.equals("goods")){ // 如果推广商品
			Intent intent = new Intent(context, CommodityDetailActivity.class);
			intent.putExtra("id", contents.get(position).goods.id);
			// Passes tag 1 only when the goods' limit field is exactly "1"; any other value passes
			// 0.
			if(contents.get(position).goods.limit.equals("1")){
				intent.putExtra("tag", 1);
			} else{
				intent.putExtra("tag", 0);
			}
			context.startActivity(intent);
		} else if(contents.get(position).type.equals("package")){
			Intent intent;
			intent = new Intent(context, ServiceDetailActivity.class);
			// Package banners combine ids from service_data with prices, URL and name from
			// package_data, so both objects must be present. The package name is sent as both
			// title and package_name.
			intent.putExtra("service_id", contents.get(position).service_data.id);
			intent.putExtra("desc_url", contents.get(position).package_data.desc_url);
			intent.putExtra("member_price", contents.get(position).package_data.member_price);
			intent.putExtra("nonmember_price", contents.get(position).package_data.nonmember_price);
			intent.putExtra("package_id", contents.get(position).package_data.id);
			intent.putExtra("title", contents.get(position).package_data.package_name);
			intent.putExtra("package_name", contents.get(position).package_data.package_name);
			intent.putExtra("isAppoint", true);
			intent.putExtra("serviceType", contents.get(position).service_data.type);
			intent.putExtra("image", contents.get(position).package_data.image);
			intent.putExtra("tag", 0);
			context.startActivity(intent);
		} else if(contents.get(position).type.equals("insurance")){
			Intent intent = new Intent(context, InsureInquiryActivity.class);
			context.startActivity(intent);
		} else if(contents.get(position).type.equals("violation")){
			Intent intent = new Intent(context, BreakRulesInquiryActivity.class);
			context.startActivity(intent);

		} else if(contents.get(position).type.equals("vehicle_ticket")){// 验车票
			// Ticket, tax, inspection and an empty type all open CommissionActivity with no
			// extras, so that screen cannot tell them apart.
			context.startActivity(new Intent(context, CommissionActivity.class));
		} else if(contents.get(position).type.equals("vehicle_tax")){ // 车船税
			context.startActivity(new Intent(context, CommissionActivity.class));
		} else if(contents.get(position).type.equals("vehicle_inspection")){ // 年检
			context.startActivity(new Intent(context, CommissionActivity.class));
		} else if(contents.get(position).type.equals("assistance")){// 道路救援
			context.startActivity(new Intent(context, RoadRescueActivity.class));
		} else if(contents.get(position).type.equals("")){
			context.startActivity(new Intent(context, CommissionActivity.class));
		}
	}
}
