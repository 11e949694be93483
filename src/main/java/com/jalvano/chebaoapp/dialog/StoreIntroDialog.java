/*
 * A store summary dialog that fills its image, name, address and distance from a StoreListData. It
 * lets the user dial a fixed consult number or open a map at the store's coordinates. The
 * constructor only stores the data. onCreate inflates the layout, looks up the views and then
 * fills them, and this order matters because initData writes into those views. initData copies the
 * coordinates into fields, and the navigation click reads them later.
 */
package com.jalvano.chebaoapp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CommonWebViewActivity;
import com.jalvano.chebaoapp.model.StoreListData;
import com.jalvano.chebaoapp.utils.CustomImageOptions;
import com.jalvano.chebaoapp.utils.DistanceCalculateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class StoreIntroDialog extends AlertDialog implements View.OnClickListener{
    private Context context;
    private StoreListData storeData;

    private ImageView iv_store_pic;
    private TextView tv_store_name;
    private TextView tv_store_address;
    private TextView tv_distance;
    private TextView tv_phone;
    private TextView tv_navigation;

    private String store_detail_url = "http://wap.shop.example/store/intro?store_id=";
    /**
     * The phone button dials this number whichever store is shown.
     */
    private String consult_phone = "4000-000-000";
    /**
     * These stay 0.0 when storeData is null, so navigation then points at coordinates 0,0.
     */
    private double latitude;
    private double longitude;
    private DisplayImageOptions mOptions;

    /**
     * storeData may be null; the fields are then left empty and the navigation click uses an empty
     * address.
     */
    public StoreIntroDialog(Context context, StoreListData storeData) {
        super(context, R.style.skuDialog);
        this.context = context;
        this.storeData = storeData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_store_intro);
        initView();
        initData();
    }

    /**
     * Only looks up views; text and listeners are set in initData.
     */
    private void initView() {
        iv_store_pic = (ImageView)findViewById(R.id.iv_store_pic);
        tv_store_name = (TextView)findViewById(R.id.tv_store_name);
        tv_store_address = (TextView)findViewById(R.id.tv_store_address);
        tv_distance = (TextView)findViewById(R.id.tv_distance);
        tv_phone = (TextView)findViewById(R.id.tv_phone);
        tv_navigation = (TextView)findViewById(R.id.tv_navigation);

    }

    private void initData() {
        // The image options are fetched before the null check, though they are only used when
        // storeData is present.
        mOptions = CustomImageOptions.getWholeOptions();
        if (storeData != null) {
            latitude = storeData.latitude;
            longitude = storeData.longitude;
            ImageLoader.getInstance().displayImage(storeData.logo, iv_store_pic,mOptions);
            tv_store_name.setText(storeData.store_name);
            tv_store_address.setText(storeData.address);
            // The raw distance is formatted by DistanceCalculateUtil, and the returned string is
            // shown as is.
            String distance = DistanceCalculateUtil.calculateDis(storeData.distance);
            tv_distance.setText(distance);
        }
        // Listeners are attached even without store data, so both buttons still respond on an
        // empty dialog.
        tv_phone.setOnClickListener(this);
        tv_navigation.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 店铺详情
            case R.id.ll_store_detail:
                String store_id = storeData.store_id;
                String url = store_detail_url+store_id+"&from=app";
                Intent intent2 = new Intent(context, CommonWebViewActivity.class);
                intent2.putExtra("URL",url);
                intent2.putExtra("name", "分店概况");
                context.startActivity(intent2);
                break;
            // 一键导航
            case R.id.tv_navigation:
                // Builds a geo URI from the stored coordinates, a zoom of 15 and the address as
                // the query. For latitude 30.5, longitude 114.3 and address A it yields
                // geo:30.5,114.3?z=15?q=A. The address is appended without encoding.
                Uri gmmIntentUri = Uri.parse(new StringBuffer().append("geo:")
                        .append(latitude).append(",")
                        .append(longitude)
                        .append("?").append("z=")
                        .append(15).append("?")
                        .append("q=").append(storeData != null ? storeData.address : "")
                        .toString());

                // startActivity is called without first checking for a handler, so on a device
                // with no app for geo URIs this call throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW,gmmIntentUri);
                context.startActivity(intent);
                break;
            // 拨打电话
            case R.id.tv_phone:
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // places the call.
                Intent intent3 = new Intent();
                intent3.setAction(Intent.ACTION_DIAL);
                intent3.setData(Uri.parse("tel:"+consult_phone));
                context.startActivity(intent3);
                break;
        }
    }

    private boolean isInstallByread(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }
}
