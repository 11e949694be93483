/*
 * Lists saved addresses, showing the contact, phone, the province, city, district and street
 * joined into one line, and a default badge. A check icon marks the address whose id was passed to
 * getAddressId. The constructor's tag hides the check column when it is 1. Tapping a row's edit
 * area opens AddaddressActivity with the address object, tag 2 and the row position.
 */
package com.jalvano.chebaoapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.my.AddaddressActivity;
import com.jalvano.chebaoapp.model.MyAddressListData;

import java.util.ArrayList;
import java.util.List;

/**
 *	地址列表
 */
public class MyAddressAdapter extends BaseAdapter {
	private List<MyAddressListData> list = new ArrayList<MyAddressListData>();
	private Context context;
	/**
	 * A value of 1 hides the select icon on every row; any other value shows it.
	 */
	private int tag = -1;
	/**
	 * An empty or null id leaves the row icons as they are; getAddressId sets it.
	 */
	private String addressId = "";
	
	public MyAddressAdapter(Context context, List<MyAddressListData> list, int tag) {
		this.context = context;
		this.list = list;
		this.tag = tag;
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
		if (convertView==null) {
			holderView = new HolderView();
			convertView = View.inflate(context, R.layout.adapter_my_address,null);
			holderView.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holderView.tv_userphone = (TextView) convertView.findViewById(R.id.tv_userphone);
			holderView.tv_isDefault = (TextView) convertView.findViewById(R.id.tv_isDefault);
			holderView.tv_myAddress = (TextView) convertView.findViewById(R.id.tv_my_address);
			holderView.ll_edit_address = (LinearLayout) convertView.findViewById(R.id.ll_edit_address);
			holderView.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
			holderView.view_line = convertView.findViewById(R.id.view_line);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}
		//判断显示对号
		if (tag==1) {
			holderView.tv_select.setVisibility(View.GONE);
		}else {
			holderView.tv_select.setVisibility(View.VISIBLE);
		}
		//最后一行隐藏分割线
		if (position==list.size()-1) {
			holderView.view_line.setVisibility(View.GONE);
		}else {
			holderView.view_line.setVisibility(View.VISIBLE);
		}
		//地址是否选中
		if (addressId!=null&&!addressId.equals("")) {
			if (list.get(position).id!=null&&!list.get(position).id.equals("")) {
				if (list.get(position).id.equals(addressId)) {
					holderView.tv_select.setBackgroundResource(R.drawable.checked_icon);
				}else {
					holderView.tv_select.setBackgroundResource(R.drawable.unchecked_icon);
				}
			}
		}
		holderView.tv_username.setText(list.get(position).contact);
		holderView.tv_userphone.setText(list.get(position).phone);
		// The address text is set only when province, city and district are all present; otherwise
		// the row keeps whatever text it had.
		if(list.get(position).area_province != null && list.get(position).area_city != null && list.get(position).area_district != null)
		{
			holderView.tv_myAddress.setText(list.get(position).area_province.name+list.get(position).area_city.name+list.get(position).area_district.name+list.get(position).address);
		}
		// An is_default of 0 hides the badge, and any other value shows it.
		if (list.get(position).is_default==0) {//非默认
			holderView.tv_isDefault.setVisibility(View.GONE);
		}else {//默认
			holderView.tv_isDefault.setVisibility(View.VISIBLE);
		}
			//编辑地址列表
		holderView.ll_edit_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAddressListData data = list.get(position);
				Intent intent = new Intent(context, AddaddressActivity.class);
                // Passing the whole MyAddressListData as an extra needs it to be Serializable or
                // Parcelable.
                intent.putExtra("addressData", data);
                intent.putExtra("tag", 2);
                intent.putExtra("position", position);
                context.startActivity(intent);
			}
		});
		return convertView;
	}
	class HolderView{
		TextView tv_select,tv_username,tv_userphone,tv_isDefault,tv_myAddress;
		LinearLayout ll_edit_address;
		View view_line;
	}
	/**
	 * Stores the id that getView compares with each row's id to choose between the checked and
	 * unchecked icons; rows that are already drawn change only when getView runs again.
	 */
	public void getAddressId(String addressId) {
		this.addressId = addressId;
	}
}
