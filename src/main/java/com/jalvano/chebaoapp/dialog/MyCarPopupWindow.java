/*
 * Shows a full-screen popup over CarMatcherGridActivity that lets the user choose among their
 * cars, add a first car, or log in. The constructor stores the list, a car id and the login flag.
 * It then calls init, which inflates the layout and calls setData. setData picks one of three
 * panels: a car grid when logged in with a non-empty list, an add-car panel when logged in with no
 * cars, or a login/register panel otherwise. Picking a car edits the list's is_selected flags in
 * place and passes the car to ICarDataInterface. Every action ends by dismissing the popup.
 */
package com.jalvano.chebaoapp.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CarListActivity;
import com.jalvano.chebaoapp.activity.common.ModifyCarActivity;
import com.jalvano.chebaoapp.activity.goods.CarMatcherGridActivity;
import com.jalvano.chebaoapp.activity.goods.ICarDataInterface;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.adapter.MyCarPopWindowAdapter;
import com.jalvano.chebaoapp.model.MyCarListData;

import java.util.List;

public class MyCarPopupWindow extends PopupWindow {
	/**
	 * Passed unchanged to MyCarPopWindowAdapter when the grid is built.
	 */
	private String jekun_user_car_id = "";
	private CarMatcherGridActivity activity;
	private LayoutInflater mLayoutInflater;
	private View contentView;
	private GridView gridView;
	private MyCarPopWindowAdapter myCarPopWindowAdapter;
	private List<MyCarListData> list;
	private ICarDataInterface iCarDataInterface;
	private LinearLayout ll_pop_layout;
	private LinearLayout ll_add_car;
	private LinearLayout ll_data;
	private LinearLayout ll_login;
	private TextView tv_login;
	private TextView tv_register;
	private boolean isLogin;

	public MyCarPopupWindow(CarMatcherGridActivity activity,
			List<MyCarListData> list, ICarDataInterface iCarDataInterface,
			String jekun_user_car_id, boolean isLogin) {
		this.activity = activity;
		this.list = list;
		this.jekun_user_car_id = jekun_user_car_id;
		this.iCarDataInterface = iCarDataInterface;
		this.isLogin = isLogin;
		mLayoutInflater = LayoutInflater.from(activity);
		init();
	}

	private void init() {
		contentView = mLayoutInflater.inflate(R.layout.popup_window_my_car,
				null);
		setContentView(contentView);
		gridView = (GridView) contentView.findViewById(R.id.gridView);
		ll_pop_layout = (LinearLayout) contentView
				.findViewById(R.id.ll_pop_layout);
		ll_add_car = (LinearLayout) contentView.findViewById(R.id.ll_add_car);
		ll_data = (LinearLayout) contentView.findViewById(R.id.ll_data);
		ll_login = (LinearLayout) contentView.findViewById(R.id.ll_login);
		tv_login = (TextView) contentView.findViewById(R.id.tv_login);
		tv_register = (TextView) contentView.findViewById(R.id.tv_register);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 点击空白处时，隐藏掉pop窗口
		ColorDrawable dw = new ColorDrawable();
		dw.setColor(activity.getResources().getColor(R.color.alpha80_black));
		this.setBackgroundDrawable(dw);
		// Taps that reach the root layout rather than a child that handles them close the popup.
		ll_pop_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setData();

	}

	/**
	 * Reads isLogin and list as set at construction; calling it again rebuilds the adapter and
	 * listeners from those same fields.
	 */
	public void setData() {
		if (isLogin) {
			ll_login.setVisibility(View.GONE);
			if (list != null && list.size() > 0) {
				ll_data.setVisibility(View.VISIBLE);
				ll_add_car.setVisibility(View.GONE);
				myCarPopWindowAdapter = new MyCarPopWindowAdapter(activity,
						list, jekun_user_car_id);
				gridView.setAdapter(myCarPopWindowAdapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The item comes from the adapter, while the branches below write to list
						// by position.
						MyCarListData data = (MyCarListData) parent
								.getAdapter().getItem(position);
						if (data != null) {
							// Tapping an already selected car clears its flag unless is_car is -1,
							// in which case it stays selected; either way the car is still passed
							// on and the popup closes.
							if (data.is_selected == 1) {
								// 默认车 不去勾选
								if (data.is_car != -1) {
									data.is_selected = 0;
								}

							} else {
								// Makes the tapped car the only selected one: with three cars and
								// position 1, the flags become 0, 1, 0.
								list.get(position).is_selected = 1;
								for (int i = 0; i < list.size(); i++) {
									if (i != position) {
										list.get(i).is_selected = 0;
									}
								}
							}
							myCarPopWindowAdapter.notifyDataSetChanged();
							// The listener receives the tapped item even when its flag was just
							// cleared.
							iCarDataInterface.setCarData(data);
							dismiss();
						}
					}

				});
				// A click on the ll_data container itself, rather than on a grid item, opens
				// CarListActivity with tag 1.
				ll_data.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								CarListActivity.class);
						intent.putExtra("tag", 1);
						activity.startActivity(intent);
						dismiss();
					}
				});
			} else {
				ll_data.setVisibility(View.GONE);
				ll_add_car.setVisibility(View.VISIBLE);
				ll_add_car.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								ModifyCarActivity.class);
						// This branch runs only when list is null or empty, which is why hasCar is
						// sent as false.
						intent.putExtra("tag", 3);
						intent.putExtra("status", 0);
						intent.putExtra("hasCar", false);
						activity.startActivity(intent);
						dismiss();
					}
				});
			}

		} else {
			ll_data.setVisibility(View.GONE);
			ll_add_car.setVisibility(View.GONE);
			ll_login.setVisibility(View.VISIBLE);
			// Register and login both open LoginActivity; only the "tag" extra differs: 1 for
			// register and 0 for login.
			tv_register.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, LoginActivity.class);
					intent.putExtra("tag", 1);
					activity.startActivity(intent);
					dismiss();
				}
			});
			tv_login.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, LoginActivity.class);
					intent.putExtra("tag", 0);
					activity.startActivity(intent);
					dismiss();
				}
			});

		}

	}

}
