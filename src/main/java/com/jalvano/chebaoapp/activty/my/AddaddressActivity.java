/*
 * Form screen that creates an address or edits an existing one, depending on the "tag" intent
 * extra, where 2 means edit. In edit mode the passed MyAddressListData fills the inputs and the
 * region IDs. The region picker dialog and the default switch update the shared key fields that
 * both submit methods send. The confirm button checks the inputs in a fixed order, copies the text
 * into those keys, then posts either a new address or a change. Only a successful change returns
 * the edited address and its list position through setResult. onStop cancels any pending request.
 */
package com.jalvano.chebaoapp.activty.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.dialog.SelectAddressDialog;
import com.jalvano.chebaoapp.model.AddNewAddressType;
import com.jalvano.chebaoapp.model.MyAddressListData;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.utils.Judgeformat;
import com.jalvano.chebaoapp.view.Switch;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
 * @description 编辑或新建地址
 */
public class AddaddressActivity extends Activity implements OnClickListener {

    @ViewInject(R.id.top_title)
    private TextView titleView;
    @ViewInject(R.id.back)
    private Button backButton;

    @ViewInject(R.id.et_user_name)
    private EditText nameEditText;// 姓名
    @ViewInject(R.id.et_user_phone)
    private EditText phoneEditText;// 电话

    @ViewInject(R.id.ll_select_city)
    private LinearLayout selectCityLayout;
    @ViewInject(R.id.tv_address)
    TextView addressTextView;// 选择的地址

    @ViewInject(R.id.et_detail_address)
    private EditText detailAddressEditText;// 详细地址

    @ViewInject(R.id.switchView)
    private Switch defaultSwitch;
    @ViewInject(R.id.btn_sure)
    private Button confirmButton;
    @ViewInject(R.id.tv_set_default_address)
    TextView setDefaultTextView;
    @ViewInject(R.id.tv_default)
    private TextView defaultTextView;
    @ViewInject(R.id.tv_select_address)
    TextView selectAddressTextView;
    @ViewInject(R.id.ll_default_address)
    private LinearLayout defaultAddressLayout;
    ProgressDialog progressDialog;

    /**
     * Holds -1 when the extra is missing; every value other than 2, including -1, is handled as
     * creating a new address.
     */
    private int mode = -1;// 添加或修改模式
    private Request request;
    private String serverUrl = "";
    /**
     * Read only in edit mode. A successful edit overwrites its fields, and it is sent back as the
     * result.
     */
    private MyAddressListData addressData;
    private String addressId;
    /**
     * Taken from the intent and echoed back unchanged in the edit result.
     */
    private int position;

    // 添加地址用到的key值
    String detailAddress = ""; // 详细地址
    /**
     * The submit methods send these key fields. The three text values are copied from the inputs
     * only after confirm passes every check.
     */
    String contactName = "";// 姓名
    String contactPhone = "";// 电话
    /**
     * 1 means default and 0 means not; the switch's check listener keeps it in step with the
     * switch.
     */
    int isDefault = 0;// 是否设为默认
    String provinceId = "";// 省id
    String cityId = "";// 市id
    String districtId = "";// 区id

    /**
     * The names only feed the address text and the edit result; the requests send the IDs.
     */
    String provinceName = "";
    String cityName = "";
    String districtName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_address);
        ViewUtils.inject(this);

        mode = getIntent().getIntExtra("tag", -1);

        // A missing extra gives null, and in edit mode that skips all pre-filling.
        addressData = (MyAddressListData) getIntent().getSerializableExtra("addressData");

        position = getIntent().getIntExtra("position", -1);

        initViews();
    }

    /**
     * @description 初始化视图
     */
    private void initViews() {

        serverUrl = CustomConfig.getServerip(this) + "/user-addresses";
        // Edit mode copies the stored IDs first, so resubmitting without using the picker sends
        // the original region.
        if (mode == 2) {// 编辑地址
            titleView.setText("修改地址");
            if (addressData != null) {
                addressId = addressData.id;
                provinceId = addressData.area_province_id;
                cityId = addressData.area_city_id;
                districtId = addressData.area_district_id;
                nameEditText.setText(addressData.contact);
                phoneEditText.setText(addressData.phone);
                isDefault = addressData.is_default;
                // A default address hides the row that sets the default and turns the switch on; a
                // non-default address shows that row with the switch off.
                if (addressData.is_default == 1) {
                    // 默认地址
                    defaultAddressLayout.setVisibility(View.GONE);
                    defaultSwitch.setChecked(true);
                } else {
                    defaultAddressLayout.setVisibility(View.VISIBLE);
                    defaultSwitch.setChecked(false);
                }
                detailAddressEditText.setText(addressData.address);
                // 只有在省市不为空的情况下，才显示地址，否则需要手动选择
                if (addressData.area_province.name == null || addressData.area_province.name.equals("")
                        || addressData.area_city.name == null || addressData.area_city.name.equals("")
                        || addressData.area_district.name == null || addressData.area_district.name.equals("")) {
                    // If any of the three names is null or empty, the prompt is shown and the
                    // address text stays empty, so confirm will ask for a region; the IDs copied
                    // above are still kept.
                    selectAddressTextView.setVisibility(View.VISIBLE);
                } else {
                    selectAddressTextView.setVisibility(View.GONE);

                    provinceName = addressData.area_province.name;
                    cityName = addressData.area_city.name;
                    districtName = addressData.area_district.name;
                    addressTextView.setText(addressData.area_province.name + "-" + addressData.area_city.name + "-"
                            + addressData.area_district.name);
                }

            }
        } else {// 新建地址
            titleView.setText("添加地址");
            defaultSwitch.setChecked(false);
        }
        backButton.setVisibility(View.VISIBLE);

        // 改变提示颜色
        nameEditText.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
        phoneEditText.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));
        detailAddressEditText.setHintTextColor(getResources().getColor(R.color.color_d6d6d6));

        defaultTextView.setTextColor(Color.argb(61, 0, 0, 0));

        // Limits the keyboard to digits; the actual phone format check is done at confirm.
        phoneEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        selectCityLayout.setOnClickListener(this);
        defaultSwitch.setOncheckListener(new Switch.OnCheckListener() {

            @Override
            public void onCheckChanged(Switch s, boolean isa) {
                if (isa) {
                    defaultTextView.setTextColor(Color.BLACK);
                    isDefault = 1;
                } else {
                    defaultTextView.setTextColor(Color.argb(61, 0, 0, 0));
                    isDefault = 0;

                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.ll_select_city:// 选择地区
            // The window attributes are changed after show(), stretching the dialog to the display
            // width and anchoring it to the bottom of the screen.
            SelectAddressDialog dialog = new SelectAddressDialog(this);
            dialog.show();
            // 调节dialog的宽度
            Window dialogWindow = dialog.getWindow();
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lParams = dialog.getWindow().getAttributes();
            lParams.width = display.getWidth();
            dialogWindow.setGravity(Gravity.BOTTOM);

            dialog.getWindow().setAttributes(lParams);

            // A pick replaces all six names and IDs, so a region changed while editing is sent
            // with its new IDs.
            dialog.setOnSelectListener(new SelectAddressDialog.OnSelectListener() {

                @Override
                public void onSelectListener(String provinceNameStr, String cityNameStr, String districtNameStr,
                        String provinceIdStr, String cityIdStr, String districtIdStr) {
                    selectAddressTextView.setVisibility(View.GONE);
                    addressTextView.setText(provinceNameStr + "-" + cityNameStr + "-" + districtNameStr);

                    provinceName = provinceNameStr;
                    cityName = cityNameStr;
                    districtName = districtNameStr;
                    provinceId = provinceIdStr;
                    cityId = cityIdStr;
                    districtId = districtIdStr;
                }
            });

            break;
        case R.id.btn_sure:
            // The checks stop at the first failure and show a toast, in this order: name, phone,
            // region, detail address, and finally phone format.
            if (nameEditText.getText().toString().equals("")) {
                Toast.makeText(this, "请输入联系人姓名", Toast.LENGTH_SHORT).show();
                break;
            }
            if (phoneEditText.getText().toString().trim().equals("")) {
                Toast.makeText(this, "请输入联系人电话", Toast.LENGTH_SHORT).show();
                break;
            }

            // The region counts as chosen when the summary text is non-empty, and only the edit
            // pre-fill or the picker sets that text.
            if (addressTextView.getText().toString().trim().equals("")) {
                Toast.makeText(this, "请选择所在地区", Toast.LENGTH_SHORT).show();
                break;
            }

            if (detailAddressEditText.getText().toString().trim().equals("")) {
                Toast.makeText(this, "请输入小区、街道、门牌等详细信息", Toast.LENGTH_SHORT).show();
                break;
            }

            // The format check comes after the empty checks, so an empty phone gets the "enter a
            // phone" message rather than the format one.
            if (Judgeformat.judgePhoneNumber(phoneEditText.getText().toString()) == false) {
                Toast.makeText(this, "手机格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
                break;
            }

            // The key fields are filled only here, after every check has passed, right before the
            // request is sent.
            contactName = nameEditText.getText().toString();
            contactPhone = phoneEditText.getText().toString();
            detailAddress = detailAddressEditText.getText().toString();
            if (mode == 2) {
                modifyAddress(addressId, position);
            } else {
                submitNewAddress();

            }

            break;
        case R.id.back:// 返回
            finish();
            break;
        default:
            break;
        }

    }

    /**
     * @description 新建地址
     */

    private void submitNewAddress() {

        // A new dialog is made for each submit, and either callback dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交...");
        progressDialog.show();

        request = NetRequest.addNewaddress(this, serverUrl, detailAddress, contactName, contactPhone, isDefault,
                provinceId, cityId, districtId, new Listener<AddNewAddressType>() {

                    @Override
                    public void onResponse(AddNewAddressType response) {

                        progressDialog.dismiss();
                        // A new address closes the screen without setting a result.
                        finish();

                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(AddaddressActivity.this, "提交出错", Toast.LENGTH_SHORT).show();
                    }
                }, AddNewAddressType.class);

    }

    /**
     * @description 修改地址
     */
    private void modifyAddress(final String addressId, final int position) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交...");
        progressDialog.show();
        // The id goes both in the URL path and as a parameter; for example, id 42 gives serverUrl
        // + "/42".
        request = NetRequest.modifyAddress(this, serverUrl + "/" + addressId, addressId, detailAddress, contactName,
                contactPhone, isDefault, provinceId, cityId, districtId,
                new Listener<AddNewAddressType>() {

                    @Override
                    public void onResponse(AddNewAddressType response) {

                        progressDialog.dismiss();
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("mode", 2);
                        // Copies the submitted values, including the region names kept from the
                        // pre-fill or the picker, into the passed object so the returned copy
                        // matches what was sent.
                        addressData.contact = contactName;
                        addressData.phone = contactPhone;
                        addressData.id = addressId;
                        addressData.area_province_id = provinceId;
                        addressData.area_city_id = cityId;
                        addressData.area_district_id = districtId;
                        addressData.area_province.name = provinceName;
                        addressData.area_city.name = cityName;
                        addressData.area_district.name = districtName;
                        addressData.address = detailAddress;
                        addressData.is_default = isDefault;
                        bundle.putSerializable("addressData", addressData);
                        bundle.putInt("position", position);

                        intent.putExtras(bundle);
                        // The result carries mode 2, the updated addressData and the original
                        // position.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(AddaddressActivity.this, "提交出错", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // request stays null until a submit starts. Cancelling it means Volley delivers no
        // callback once the screen has stopped.
        if (request != null)
            request.cancel();
    }

}
