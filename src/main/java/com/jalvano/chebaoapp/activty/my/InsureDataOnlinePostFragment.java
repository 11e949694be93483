/*
 * Lists six categories of insurance-document photos, and tapping one opens that category's upload
 * activity with the order id and the picture URLs already stored in the order data. The arguments
 * set by InsureDataActivity are read in onActivityCreated, before the receiver is registered and
 * the click targets are bound, so onClick relies on orderData being loaded there. The
 * "updateInsurancedata" receiver is registered on the host activity and unregistered from the same
 * context in onDestroy.
 */
package com.jalvano.chebaoapp.activty.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.InsuranceOrderData;

public class InsureDataOnlinePostFragment extends Fragment implements View.OnClickListener{

	public static final String TAG = InsureDataOnlinePostFragment.class.getName();
	
	private View rootView;
	private Context context;
	
	private RelativeLayout drivingLicenseLayout;
	private RelativeLayout identityLayout;
	private RelativeLayout vehicleInvoiceLayout;
	private RelativeLayout carRegisterLayout;
	private RelativeLayout businessInsureLayout;
	private RelativeLayout carCheckLayout;
	
	InsuranceOrderData orderData;
	private String orderId = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The layout is inflated without a parent and kept in rootView so onActivityCreated can
		// bind its children.
		rootView = inflater.inflate(R.layout.fragment_insuredata_onlinepost, null);
		return rootView;
		
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host activity is kept as the Context that starts the upload screens and holds the
		// receiver registration.
		context = this.getActivity();
		// Expects the arguments Bundle from InsureDataActivity, with the order id under "id" and
		// the serialized order data under "data".
		orderId = getArguments().getString("id");
		orderData = (InsuranceOrderData) getArguments()
                .getSerializable("data");
		registerUpdateReceiver();
		bindViews(rootView);
	}
	
	private void registerUpdateReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("updateInsurancedata");
		context.registerReceiver(this.updateReceiver, intentFilter);
	}
	
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	private void bindViews(View view) {
		drivingLicenseLayout = (RelativeLayout) view.findViewById(R.id.rl_driving_license_pic);
		identityLayout = (RelativeLayout) view.findViewById(R.id.rl_identity_pic);
		vehicleInvoiceLayout = (RelativeLayout) view.findViewById(R.id.rl_vehicle_invoice_pic);
		carRegisterLayout = (RelativeLayout) view.findViewById(R.id.rl_car_register_pic);
		businessInsureLayout = (RelativeLayout) view.findViewById(R.id.rl_business_insure_pic);
		carCheckLayout = (RelativeLayout) view.findViewById(R.id.rl_car_check_pic);
	
		drivingLicenseLayout.setOnClickListener(this);
		identityLayout.setOnClickListener(this);
		vehicleInvoiceLayout.setOnClickListener(this);
		carRegisterLayout.setOnClickListener(this);
		businessInsureLayout.setOnClickListener(this);
		carCheckLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.rl_driving_license_pic:
			Intent intent0 = new Intent(context,
                    PostDrivingPicActivity.class);
			intent0.putExtra("id", orderId);
			intent0.putExtra("pic_driver_card_first_url",orderData.pic_driver_card_first_url);
			intent0.putExtra("pic_driver_card_second_url",orderData.pic_driver_card_second_url);
			context.startActivity(intent0);
			break;
		case R.id.rl_identity_pic:
			Intent intent1 = new Intent(context,
                    PostIdentityPicActivity.class);
			intent1.putExtra("id", orderId);
			intent1.putExtra("pic_id_card_first_url",orderData.pic_id_card_first_url);
			intent1.putExtra("pic_id_card_second_url",orderData.pic_id_card_second_url);
			context.startActivity(intent1);
			break;
		case R.id.rl_vehicle_invoice_pic:
			Intent intent2 = new Intent(context,
                    PostVehiclePicActivity.class);
			intent2.putExtra("id", orderId);
			intent2.putExtra("pic_tax_url",orderData.pic_tax_url);
			context.startActivity(intent2);
			break;
		case R.id.rl_car_register_pic:
			Intent intent3 = new Intent(context,
                    PostCarRegisterPicActivity.class);
			intent3.putExtra("id", orderId);
			// The extra key is spelled "pic_nameplace_url" while the field is pic_nameplate_url,
			// so the receiving activity must read this exact key.
			intent3.putExtra("pic_nameplace_url",orderData.pic_nameplate_url);
			context.startActivity(intent3);
			break;
		case R.id.rl_business_insure_pic:
			Intent intent4 = new Intent(context,
                    PostBusinessInsurePicActivity.class);
			intent4.putExtra("id", orderId);
			intent4.putExtra("pic_commerce_last_url",orderData.pic_commerce_last_url);
			context.startActivity(intent4);
			break;
		case R.id.rl_car_check_pic:
			// The car-check screen gets seven photo URLs: the newspaper photo and six views of the
			// car.
			Intent intent5 = new Intent(context,
                    PostCarcheckPicActivity.class);
			intent5.putExtra("id", orderId);
			intent5.putExtra("pic_newspaper_url",orderData.pic_newspaper_url);
			intent5.putExtra("pic_car_back_left_url",orderData.pic_car_back_left_url);
			intent5.putExtra("pic_car_back_right_url",orderData.pic_car_back_right_url);
			intent5.putExtra("pic_car_front_left_url",orderData.pic_car_front_left_url);
			intent5.putExtra("pic_car_front_right_url",orderData.pic_car_front_right_url);
			intent5.putExtra("pic_car_front_url",orderData.pic_car_front_url);
			intent5.putExtra("pic_car_back_url",orderData.pic_car_back_url);
			context.startActivity(intent5);
			break;
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the same Context used for registration in registerUpdateReceiver.
		context.unregisterReceiver(updateReceiver);
	}
}
