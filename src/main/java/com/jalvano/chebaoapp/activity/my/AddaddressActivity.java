/*
 * Screen form that either adds a new shipping address or edits an existing one, depending on the
 * "tag" intent extra, where 2 means edit. onCreate reads the extras, then initView fills the form
 * from the passed address and wires the listeners. A bottom dialog picks the region, and its
 * callback stores the ids and names in fields. Confirming runs the checks, copies the inputs into
 * fields and sends an add or modify request through NetRequest. On success, a broadcast carries a
 * rebuilt MyAddressListData and the screen finishes; a "401" status opens LoginActivity instead,
 * and onStop cancels any pending request.
 */
package com.jalvano.chebaoapp.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.dialog.SelectAddressDialog;
import com.jalvano.chebaoapp.model.AddNewAddressType;
import com.jalvano.chebaoapp.model.AreaProvince;
import com.jalvano.chebaoapp.model.CityModel;
import com.jalvano.chebaoapp.model.DistrictModel;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.MyAddressListData;
import com.jalvano.chebaoapp.model.Province;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.Judgeformat;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.jalvano.chebaoapp.view.Switch;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 添加或修改收货地址
 */
public class AddaddressActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.tv_address)
	private TextView tv_address;

	@ViewInject(R.id.tv_set_default_address)
	private TextView tv_set_default_address;

	@ViewInject(R.id.top_title)
	private TextView tv_title;

	@ViewInject(R.id.back)
	private Button btn_back;

	@ViewInject(R.id.btn_sure)
	private Button btn_sure;

	@ViewInject(R.id.et_user_name)
	private EditText et_username;

	@ViewInject(R.id.et_detail_address)
	private EditText et_detail_address;

	@ViewInject(R.id.et_user_phone)
	private EditText et_userphone;

	@ViewInject(R.id.tv_select_address)
	private TextView tv_select_address;

	@ViewInject(R.id.tv_default)
	private TextView tv_default;

	@ViewInject(R.id.switchView)
	private Switch switchView;

	@ViewInject(R.id.ll_default_address)
	private LinearLayout ll_default_address;

	@ViewInject(R.id.ll_select_city)
	private LinearLayout ll_select_city;

	/**
	 * Address passed under the "addressData" extra; it is only read when tag is 2, and it may be
	 * null, in which case the form starts empty.
	 */
	private MyAddressListData myAdress;

	/**
	 * List index from the "position" extra (default -1); it is passed back unchanged as
	 * "modifyPosition" in the modify broadcast.
	 */
	private int position;

	/** 收货地址列表URL */
	private String my_address_list_url = "";

	/**
	 * Mode flag from the intent: 2 selects edit, and any other value, including the default -1,
	 * selects add.
	 */
	private int tag = -1;

	/**
	 * Submitted values. The area ids stay "" until they come from the edited address or the region
	 * dialog, and is_default is 0 or 1, kept in step with the switch by its listener.
	 */
	private String address = "";
	private String contact = "";
	private String phone = "";
	private int is_default = 0;
	private String area_province_id = "";
	private String area_city_id = "";
	private String area_district_id = "";

	/**
	 * Only set in edit mode; it becomes the last segment of the modify URL.
	 */
	private String address_id;

	private LoadingDialog loadingDialog;

	/**
	 * Holds only the most recent request, so onStop can cancel it.
	 */
	private Request mRequest;

	/**
	 * Region names kept beside the ids, because both success paths rebuild name-only AreaProvince
	 * objects from them for the broadcast.
	 */
	private String provinceName = "";
	private String cityName = "";
	private String districtName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		ViewUtils.inject(this);

		// The extras must be read before initView, which branches on tag and myAdress.
		tag = getIntent().getIntExtra("tag", -1);
		myAdress = (MyAddressListData) getIntent().getSerializableExtra(
				"addressData");
		position = getIntent().getIntExtra("position", -1);

		initView();
	}

	private void initView() {
		my_address_list_url = CustomConfig.getServerip() + "/user-addresses";

		if (tag == 2) {
			tv_title.setText("修改地址");

			if (myAdress != null) {
				address_id = myAdress.id;
				area_province_id = myAdress.area_province_id;
				area_city_id = myAdress.area_city_id;
				area_district_id = myAdress.area_district_id;

				et_username.setText(myAdress.contact);
				et_userphone.setText(myAdress.phone);
				is_default = myAdress.is_default;

				// An address that is already default has its default row hidden, so it cannot be
				// switched off here; otherwise the row shows with the switch off.
				if (myAdress.is_default == 1) {
					ll_default_address.setVisibility(View.GONE);
					switchView.setChecked(true);
				} else {
					ll_default_address.setVisibility(View.VISIBLE);
					switchView.setChecked(false);
				}

				et_detail_address.setText(myAdress.address);

				// All three names must be non-empty for the "province-city-district" label to be
				// shown and the names stored; otherwise the pick-region prompt stays visible and
				// the name fields remain "".
				if (myAdress.area_province.name != null
						&& !myAdress.area_province.name.equals("")
						&& myAdress.area_city.name != null
						&& !myAdress.area_city.name.equals("")
						&& myAdress.area_district.name != null
						&& !myAdress.area_district.name.equals("")) {
					tv_select_address.setVisibility(View.GONE);
					provinceName = myAdress.area_province.name;
					cityName = myAdress.area_city.name;
					districtName = myAdress.area_district.name;
					tv_address.setText(myAdress.area_province.name + "-"
							+ myAdress.area_city.name + "-"
							+ myAdress.area_district.name);
				} else {
					tv_select_address.setVisibility(View.VISIBLE);
				}
			}
		} else {
			tv_title.setText("添加地址");
			switchView.setChecked(false);
		}

		btn_back.setVisibility(View.VISIBLE);
		et_username.setHintTextColor(getResources().getColor(
				R.color.color_d6d6d6));
		et_userphone.setHintTextColor(getResources().getColor(
				R.color.color_d6d6d6));
		et_detail_address.setHintTextColor(getResources().getColor(
				R.color.color_d6d6d6));
		// Black at alpha 61 of 255, about 24% opacity.
		tv_default.setTextColor(Color.argb(61, 0, 0, 0));
		et_userphone.setInputType(InputType.TYPE_CLASS_NUMBER);

		btn_back.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		ll_select_city.setOnClickListener(this);

		// The switch drives is_default: checked gives 1 and the alpha_87 text colour, unchecked
		// gives 0 and alpha_54.
		switchView.setOncheckListener(new Switch.OnCheckListener() {

			@Override
			public void onCheck(Switch switchButton, boolean isChecked) {
				if (isChecked) {
					tv_set_default_address.setTextColor(getResources()
							.getColor(R.color.alpha_87));
					is_default = 1;
				} else {
					tv_set_default_address.setTextColor(getResources()
							.getColor(R.color.alpha_54));
					is_default = 0;
				}
			}
		});

		SelectAddressDialog selectAddressDialog = new SelectAddressDialog(this);
		Window dialogWindow = selectAddressDialog.getWindow();
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = selectAddressDialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值

		// The width is set to the display's pixel width so the dialog spans the screen, and the
		// change only takes effect once the attributes are written back with setAttributes.
		lp.width = d.getWidth(); // 宽度
		dialogWindow.setGravity(Gravity.BOTTOM);

		selectAddressDialog.getWindow().setAttributes(lp);

	}

	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.btn_sure:
				// The checks run in this order and stop at the first failure with a single toast:
				// name, phone not blank, phone format via Judgeformat, region label not blank,
				// then detail address not blank.
				if (et_username.getText().toString()
						.equals("")) {
					showToast("请输入联系人姓名");
				} else if (et_userphone.getText().toString().trim()
						.equals("")) {
					showToast("请输入联系人电话");
				} else if (!Judgeformat.judgePhoneNumber(et_userphone.getText()
						.toString())) {
					showToast("手机格式不正确，请重新输入");
				} else if (tv_address.getText().toString().trim()
						.equals("")) {
					showToast("请选择所在地区");
				} else if (et_detail_address.getText().toString().trim()
						.equals("")) {
					showToast("请输入小区、街道、门牌等详细信息");
				} else {
					// The inputs are copied into fields so that the response callbacks build the
					// broadcast from exactly the submitted values; they are not trimmed.
					contact = et_username.getText().toString();
					phone = et_userphone.getText().toString();
					address = et_detail_address.getText().toString();
					if (tag == 2) {
						ModifyAddress(address_id, position);
					} else {
						AddnewAddress(); // 添加新地址
					}
				}
				break;
			// Each tap creates a new dialog; it is shown first, then resized and anchored at the
			// bottom.
			case R.id.ll_select_city:
				// 省市区选择
				SelectAddressDialog selectAddressDialog = new SelectAddressDialog(
						this);
				selectAddressDialog.show();
				// 设置弹出层的位置从底部显示 pop
				Window dialogWindow = selectAddressDialog.getWindow();
				Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
				WindowManager.LayoutParams lp = selectAddressDialog.getWindow()
						.getAttributes(); // 获取对话框当前的参数值

				lp.width = d.getWidth(); // 宽度
				dialogWindow.setGravity(Gravity.BOTTOM);

				selectAddressDialog.getWindow().setAttributes(lp);
				selectAddressDialog
						.setAddresskListener(new SelectAddressDialog.OnAddressCListener() {

							@Override
							public void onClick(Province province,
									CityModel city, DistrictModel district) {
								tv_select_address.setVisibility(View.GONE);
								// Each pick overwrites the previous ids and names, so the last
								// choice wins.
								area_province_id = province.id;
								area_city_id = city.id;
								provinceName = province.name;
								cityName = city.name;
								// A city with no district yields a two-part label such as "A-B".
								// area_district_id and districtName are cleared in that case.
								if (district != null && district.name != null
										&& !district.name.equals("")) {
									area_district_id = district.id;
									districtName = district.name;
									tv_address.setText(province.name + "-"
											+ city.name + "-" + district.name);
								} else {
									area_district_id = "";
									districtName = "";
									tv_address.setText(province.name + "-"
											+ city.name);
								}
							}
						});
				break;
			default:
				break;
			}
	}

	/**
	 * @descrip 添加一个新的收货地址
	 */
	private void AddnewAddress() {
		// The loading dialog is dismissed in every callback below, on success, failure and network
		// error.
		loadingDialog = LoadingDialog.show(this, "正在提交...", true, null);
		mRequest = NetRequest.addNewaddress(this,
				my_address_list_url, address, contact, phone, is_default,
				area_province_id, area_city_id, area_district_id,
				new Response.Listener<AddNewAddressType>() {
					@Override
					public void onResponse(AddNewAddressType addressType) {

						loadingDialog.dismiss();

						// success is compared as the string "true", not as a boolean.
						if (addressType.success.equals("true")) {
							Toast.makeText(AddaddressActivity.this, "添加成功",
									Toast.LENGTH_SHORT).show();
							MyAddressListData data = addressType.data;
							// If the server returns no data object, nothing is broadcast and the
							// screen stays open after the success toast.
							if (data != null) {

								// The server's data object is reused, with its contact, phone,
								// address, default flag and area ids overwritten by the submitted
								// values.
								data.contact = contact;
								data.phone = phone;
								data.address = address;
								data.is_default = is_default;
								data.area_province_id = area_province_id;
								data.area_city_id = area_city_id;
								data.area_district_id = area_district_id;

								// These objects carry names only; the matching ids live in the
								// area_*_id fields.
								AreaProvince province = new AreaProvince();
								province.name = provinceName;
								AreaProvince city = new AreaProvince();
								city.name = cityName;
								AreaProvince district = new AreaProvince();
								district.name = districtName;

								data.area_province = province;
								data.area_city = city;
								data.area_district = district;

								Intent intent = new Intent();
								intent.setAction("addAddress");
								intent.putExtra("myAddressData", data);
								sendBroadcast(intent);
								finish();
							}
						} else {
							// On failure the status in data decides the path: "401" shows a
							// re-login toast and opens LoginActivity without finishing this
							// screen, and any other status is reported through ErrorInfoManage and
							// its message is toasted.
							if (addressType.data.status.equals("401")) {
								Toast.makeText(AddaddressActivity.this,
										"请重新登录", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(
										AddaddressActivity.this,
										LoginActivity.class);
								startActivity(intent);
							} else {
								ErrorInfoManage.get(AddaddressActivity.this,
										"AddaddressActivity",
										addressType.data.message,
										"v1/user-addresses", "");
								Toast.makeText(AddaddressActivity.this,
										addressType.data.message,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Volley-level failures, such as no connection or a timeout, only show the
						// generic request_error string and leave the form open.
						showToast(getResources().getString(
								R.string.request_error));
						loadingDialog.dismiss();
					}
				}, AddNewAddressType.class);

	}

	/**
	 * 修改收货地址
	 */
	private void ModifyAddress(final String id, final int position) {
		loadingDialog = LoadingDialog.show(AddaddressActivity.this, "正在提交...",
				true, null);

		// For example, id "15" gives the server address followed by "/user-addresses/15".
		final String MODIFY_ADDRESS = my_address_list_url + "/" + id;

		mRequest = NetRequest.modifyAddress(this, MODIFY_ADDRESS, id,
				address, contact, phone, is_default, area_province_id,
				area_city_id, area_district_id, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						loadingDialog.dismiss();

						// This request returns the raw string, so success and error bodies are
						// parsed by hand below.
						Gson gson = new Gson();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
							// Unparseable JSON is only logged; the loading dialog is already gone
							// and the form stays open with no message.
							return;
						}
						// optString yields "" when "success" is missing, so such a response takes
						// the error branch.
						String success = jsonObject.optString("success");
						if (success.equals("true")) {

							Intent intent = new Intent();
							intent.setAction("modifyAddress");
							// A new object is built because the response body is not used for the
							// address data; the id comes from the method argument.
							MyAddressListData data = new MyAddressListData();

							data.address = address;
							data.contact = contact;
							data.is_default = is_default;
							data.phone = phone;
							data.area_province_id = area_province_id;
							data.area_city_id = area_city_id;
							data.area_district_id = area_district_id;
							data.id = id;

							AreaProvince province = new AreaProvince();
							province.name = provinceName;
							AreaProvince city = new AreaProvince();
							city.name = cityName;
							AreaProvince district = new AreaProvince();
							district.name = districtName;

							data.area_province = province;
							data.area_city = city;
							data.area_district = district;

							// The index received in onCreate is echoed so a listener can replace
							// the entry at that position.
							intent.putExtra("modifyPosition", position);
							intent.putExtra("myAddressData", data);
							sendBroadcast(intent);
							finish();
						} else {
							// The failure body is parsed a second time with Gson to reach the
							// status and message in its data.
							ErrorType error = gson.fromJson(response,
									ErrorType.class);
							ErrorData data = error.data;
							if (data.status.equals("401")) {
								Toast.makeText(AddaddressActivity.this,
										"请重新登录", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(
										AddaddressActivity.this,
										LoginActivity.class);
								startActivity(intent);
							} else {
								ErrorInfoManage.get(AddaddressActivity.this,
										"AddaddessActivity", data.message,
										MODIFY_ADDRESS, "");
								Toast.makeText(AddaddressActivity.this,
										data.message, Toast.LENGTH_SHORT)
										.show();
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Unlike the add flow, network failures here show a fixed text message
						// instead of the request_error resource.
						loadingDialog.dismiss();
						Toast.makeText(AddaddressActivity.this,
								"亲，您的网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// mRequest is null if nothing was submitted; Volley's cancel stops the response callbacks
		// from running after the screen stops.
		if (mRequest != null) {
			mRequest.cancel();
		}
	}

}
