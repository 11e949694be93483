/*
 * Shows, for one insurance order, whether each of seven photo groups has been uploaded, and opens
 * a matching upload screen when a row is tapped. Order data reaches setData in two ways: a local
 * "updateInsurancedata" broadcast carrying a serializable InsuranceDetailData, or an EventBus
 * event of that type. Both paths store the order in the data field, which onClick reads to fill
 * intent extras. onCreateView must run first to inflate and inject the status labels.
 * onActivityCreated then sets context and id, registers both listeners and wires the rows, and
 * onDestroy unregisters both listeners.
 */
package com.jalvano.chebaoapp.activity.insurance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.model.InsuranceDetailData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

public class InsureDataOnlinePostFragment extends Fragment implements View.OnClickListener {
	/**
	 * Fully qualified class name, usable as a tag when adding or finding this fragment.
	 */
	public static final String TAG = "com.jalvano.chebaoapp.activity.insurance.InsureDataOnlinePostFragment";
	private View root;
	/**
	 * The hosting activity, set in onActivityCreated; receiver registration, colour lookups and
	 * startActivity all go through it.
	 */
	private Context context;
	private RelativeLayout rlCarOwnerIDCardInfo;
	private RelativeLayout rl_driving_license_pic, rl_identity_pic,
			rl_vehicle_invoice_pic, rl_car_register_pic, rl_business_insure_pic,
			rl_car_check_pic;
	@ViewInject(R.id.tv_car_owner_post_status)
	private TextView tvCarOwnerIDCardPostStatus;

	@ViewInject(R.id.tv_driving_post_status)
	private TextView tv_driving_post_status;

	@ViewInject(R.id.tv_identity_post_status)
	private TextView tv_identity_post_status;

	@ViewInject(R.id.tv_travel_post_status)
	private TextView tv_travel_post_status;

	@ViewInject(R.id.tv_car_register_post_status)
	private TextView tv_car_register_post_status;

	@ViewInject(R.id.tv_commerce_post_status)
	private TextView tv_commerce_post_status;

	@ViewInject(R.id.tv_car_check_post_status)
	private TextView tv_car_check_post_status;

	/**
	 * Most recent order received by either path; it stays null until the first delivery, and
	 * onClick ignores taps until then.
	 */
	private InsuranceDetailData data;
	/**
	 * Order id from the fragment arguments, forwarded under "id" to every upload activity.
	 */
	private String id = "";

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflating with a null parent means layout params on the XML root are not resolved
		// against a container.
		root = inflater.inflate(R.layout.fragment_insuredata_onlinepost, null);
		// Must run before setData so the status TextViews are non-null.
		ViewUtils.inject(this, root);

		return root;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		// Requires arguments with an "id" entry; with no arguments bundle, getArguments() returns
		// null and this line throws.
		id = getArguments().getString("id");
		registerBroadcast();
		initView(root);
		// Registering the same subscriber twice makes EventBus throw, so this guard covers a
		// repeated onActivityCreated.
		if(!EventBus.getDefault().isRegistered(this)){
			  EventBus.getDefault().register(this);
			}
	}

	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("updateInsurancedata");
		// Registered on the activity context, so the same context must unregister it in onDestroy.
		context.registerReceiver(MyReceiver, intentFilter);
		
	}

	private BroadcastReceiver MyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("updateInsurancedata".equals(action)) {
				// If the extra is missing, data becomes null; setData then changes nothing and
				// later clicks are ignored.
				data = (InsuranceDetailData) intent
						.getSerializableExtra("insuranceOrderdata");
				setData(data);
			}
		}
	};

	private void initView(View root) {
		rl_driving_license_pic = (RelativeLayout) root
				.findViewById(R.id.rl_driving_license_pic);
		rl_identity_pic = (RelativeLayout) root
				.findViewById(R.id.rl_identity_pic);
		rlCarOwnerIDCardInfo = (RelativeLayout) root
				.findViewById(R.id.rl_car_owner_pic);
		rl_vehicle_invoice_pic = (RelativeLayout) root
				.findViewById(R.id.rl_vehicle_invoice_pic);
		rl_car_register_pic = (RelativeLayout) root
				.findViewById(R.id.rl_car_register_pic);
		rl_business_insure_pic = (RelativeLayout) root
				.findViewById(R.id.rl_business_insure_pic);
		rl_car_check_pic = (RelativeLayout) root
				.findViewById(R.id.rl_car_check_pic);

		rl_driving_license_pic.setOnClickListener(this);
		rl_identity_pic.setOnClickListener(this);
		rlCarOwnerIDCardInfo.setOnClickListener(this);
		rl_vehicle_invoice_pic.setOnClickListener(this);
		rl_car_register_pic.setOnClickListener(this);
		rl_business_insure_pic.setOnClickListener(this);
		rl_car_check_pic.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// No order yet means there are no URLs to pass, so the tap is dropped instead of opening
		// an empty screen.
		if (data == null) {
			return;
		}
		Intent intent = null;
		switch (v.getId()) {
		// 车主身份证信息
		case R.id.rl_car_owner_pic:
			// Each case passes the order id plus the current URLs for its group, using extra keys
			// that the target activity must read under the same names.
			intent = new Intent(context, PostCarOwnerIDCardPicActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("pic_owner_id_card_first_url",
					data.pic_owner_id_card_first_url);
			intent.putExtra("pic_owner_id_card_second_url",
					data.pic_owner_id_card_second_url);
			context.startActivity(intent);
			break;
		case R.id.rl_driving_license_pic:
			intent = new Intent(context, PostDrivingPicActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("pic_driver_card_first_url",
					data.pic_driver_card_first_url);
			intent.putExtra("pic_driver_card_second_url",
					data.pic_driver_card_second_url);
			context.startActivity(intent);
			break;
		case R.id.rl_identity_pic:
			intent = new Intent(context, PostIdentityPicActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("pic_id_card_first_url",
					data.pic_id_card_first_url);
			intent.putExtra("pic_id_card_second_url",
					data.pic_id_card_second_url);
			context.startActivity(intent);
			break;
		case R.id.rl_vehicle_invoice_pic:
			intent = new Intent(context, PostVehiclePicActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("pic_tax_url", data.pic_tax_url);
			context.startActivity(intent);
			break;
		case R.id.rl_car_register_pic:
			intent = new Intent(context, PostCarRegisterPicActivity.class);
			intent.putExtra("id", id);
			// The extra key is "pic_nameplace_url" while the field is pic_nameplate_url; the
			// receiving activity must use this exact key.
			intent.putExtra("pic_nameplace_url", data.pic_nameplate_url);
			context.startActivity(intent);
			break;
		case R.id.rl_business_insure_pic:
			intent = new Intent(context, PostBusinessInsurePicActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("pic_commerce_last_url", data.pic_commerce_last_url);
			context.startActivity(intent);
			break;
		// The car check group sends eight photo URLs, including the engine photo, and the engine
		// deduct amount under the key "is_buy_engine_insurance".
		case R.id.rl_car_check_pic:
			intent = new Intent(context, PostCarcheckPicActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("pic_newspaper_url", data.pic_newspaper_url);
			intent.putExtra("pic_car_back_left_url", data.pic_car_back_left_url);
			intent.putExtra("pic_car_back_right_url",
					data.pic_car_back_right_url);
			intent.putExtra("pic_car_front_left_url",
					data.pic_car_front_left_url);
			intent.putExtra("pic_car_front_right_url",
					data.pic_car_front_right_url);
			intent.putExtra("pic_car_front_url", data.pic_car_front_url);
			intent.putExtra("pic_car_back_url", data.pic_car_back_url);
			intent.putExtra("pic_engine_url", data.pic_engine_url);
			intent.putExtra("is_buy_engine_insurance",
					data.item_engine_deduct_amount);
			context.startActivity(intent);
			break;

		default:
			break;
		}

	}
	/**
	 * EventBus subscriber for InsuranceDetailData posts; with EventBus 2's onEvent naming it runs
	 * on the posting thread, so posts must come from the UI thread because setData touches views.
	 */
	public void onEvent(InsuranceDetailData data) {
		this.data = data;
		setData(data);
	}

	/**
	 * A group counts as uploaded only when every URL it checks is both non-null and non-empty;
	 * otherwise it gets the other text and the 999999 grey. For example, a driving licence with a
	 * first URL set but a second URL of "" shows as not uploaded.
	 */
	private void setData(InsuranceDetailData data) {
		// A null order leaves every label exactly as it was.
		if (data != null) {
			Log.e("data", String.valueOf(data.pic_driver_card_first_url));
			if (data.pic_driver_card_first_url != null
					&& !data.pic_driver_card_first_url.equals("")
					&& data.pic_driver_card_second_url != null
					&& !data.pic_driver_card_second_url.equals("")) {
				tv_driving_post_status.setText("已上传");
				tv_driving_post_status.setTextColor(context.getResources()
						.getColor(R.color.color_008de1));
			} else {
				tv_driving_post_status.setText("未上传");
				tv_driving_post_status.setTextColor(context.getResources()
						.getColor(R.color.color_999999));
			}
			if (data.pic_id_card_first_url != null
					&& !data.pic_id_card_first_url.equals("")
					&& data.pic_id_card_second_url != null
					&& !data.pic_id_card_second_url.equals("")) {
				tv_identity_post_status.setText("已上传");
				tv_identity_post_status.setTextColor(context.getResources()
						.getColor(R.color.color_008de1));
			} else {
				tv_identity_post_status.setText("未上传");
				tv_identity_post_status.setTextColor(context.getResources()
						.getColor(R.color.color_999999));
			}
			if (data.pic_owner_id_card_first_url != null
					&& !data.pic_owner_id_card_first_url.equals("")
					&& data.pic_owner_id_card_second_url != null
					&& !data.pic_owner_id_card_second_url.equals("")) {
				tvCarOwnerIDCardPostStatus.setText("已上传");
				tvCarOwnerIDCardPostStatus.setTextColor(context.getResources()
						.getColor(R.color.color_008de1));
			} else {
				tvCarOwnerIDCardPostStatus.setText("未上传");
				tvCarOwnerIDCardPostStatus.setTextColor(context.getResources()
						.getColor(R.color.color_999999));
			}
			// The tax picture URL drives the label held in tv_travel_post_status.
			if (data.pic_tax_url != null && !data.pic_tax_url.equals("")) {
				tv_travel_post_status.setText("已上传");
				tv_travel_post_status.setTextColor(context.getResources()
						.getColor(R.color.color_008de1));
			} else {
				tv_travel_post_status.setText("未上传");
				tv_travel_post_status.setTextColor(context.getResources()
						.getColor(R.color.color_999999));
			}
			// The nameplate URL drives the car register row's label.
			if (data.pic_nameplate_url != null
					&& !data.pic_nameplate_url.equals("")) {
				tv_car_register_post_status.setText("已上传");
				tv_car_register_post_status.setTextColor(context.getResources()
						.getColor(R.color.color_008de1));
			} else {
				tv_car_register_post_status.setText("未上传");
				tv_car_register_post_status.setTextColor(context.getResources()
						.getColor(R.color.color_999999));
			}
			if (data.pic_commerce_last_url != null
					&& !data.pic_commerce_last_url.equals("")) {
				tv_commerce_post_status.setText("已上传");
				tv_commerce_post_status.setTextColor(context.getResources()
						.getColor(R.color.color_008de1));
			} else {
				tv_commerce_post_status.setText("未上传");
				tv_commerce_post_status.setTextColor(context.getResources()
						.getColor(R.color.color_999999));
			}
			// Requires seven car check photos: newspaper, back, front and the four corners. The
			// engine photo URL is passed on click but plays no part in this status.
			if (data.pic_newspaper_url != null
					&& !data.pic_newspaper_url.equals("")
					&& data.pic_car_back_left_url != null
					&& !data.pic_car_back_left_url.equals("")
					&& data.pic_car_back_right_url != null
					&& !data.pic_car_back_right_url.equals("")
					&& data.pic_car_front_left_url != null
					&& !data.pic_car_front_left_url.equals("")
					&& data.pic_car_front_right_url != null
					&& !data.pic_car_front_right_url.equals("")
					&& data.pic_car_front_url != null
					&& !data.pic_car_front_url.equals("")
					&& data.pic_car_back_url != null
					&& !data.pic_car_back_url.equals("")

					) {
				tv_car_check_post_status.setText("已上传");
				tv_car_check_post_status.setTextColor(context.getResources()
						.getColor(R.color.color_008de1));
			} else {
				tv_car_check_post_status.setText("未上传");
				tv_car_check_post_status.setTextColor(context.getResources()
						.getColor(R.color.color_999999));
			}
		}

	}

	/**
	 * Unregisters both the broadcast receiver and the EventBus subscription so neither calls into
	 * the destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(MyReceiver);
		super.onDestroy();
		  EventBus.getDefault().unregister(this);
	}

}
