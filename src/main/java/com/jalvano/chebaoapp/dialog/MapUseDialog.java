/*
 * Action sheet that lists navigation apps by label and starts driving navigation to a destination.
 * initView adds one full-width, 45dp row per label, choosing the single, top, middle or bottom
 * background by the row's position. Tapping a row builds an app-specific intent from the user's
 * and the destination's coordinates and starts it with the stored context. Any other label shows a
 * toast asking the user to install a navigation app. The dialog then closes. The cancel text only
 * dismisses.
 */
package com.jalvano.chebaoapp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.homepage.StoreFragment;

import java.net.URISyntaxException;
import java.util.List;

public class MapUseDialog extends AlertDialog implements View.OnClickListener {

    private Context context;
    private TextView tv_cancel;
    private LinearLayout ll_content;
    private List<String> mapList;
    /**
     * address names the destination in the first app's URI; the user coordinates are used only by
     * that app, while the end coordinates are used by both.
     */
    private String address = "";
    private double user_latitude, user_longitude;
    private double endLatitude, endLongitude;
    private StoreFragment storeFragment;

    public MapUseDialog(Context context, List<String> list, String address, double user_latitude,
                        double user_longitude, double latitude, double longitude) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.mapList = list;
        this.address = address;
        this.user_latitude = user_latitude;
        this.user_longitude = user_longitude;
        this.endLatitude = latitude;
        this.endLongitude = longitude;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_map_use);

        initView();
    }

    private void initView() {
        ll_content = findViewById(R.id.ll_content);
        tv_cancel = findViewById (R.id.txt_cancel);
        tv_cancel.setOnClickListener(this);

        if (mapList != null && mapList.size() > 0) {
            for (int i = 0; i < mapList.size(); i++) {
                TextView tvMap = new TextView(context);
                tvMap.setText(mapList.get(i));
                tvMap.setTextSize(18);
                tvMap.setGravity(Gravity.CENTER);

                // A lone row gets the single-row background; otherwise the first, last and
                // in-between rows get the top, bottom and middle backgrounds, so two rows are top
                // and bottom.
                if (mapList.size() == 1) {
                    tvMap.setBackgroundResource(R.drawable.actionsheet_single_selector);
                } else if (i == 0) {
                    tvMap.setBackgroundResource(R.drawable.actionsheet_top_selector);
                } else if (i < mapList.size() - 1) {
                    tvMap.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                } else {
                    tvMap.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                }

                // Converts 45dp to pixels, rounding to nearest: at density 2.0 this is 90.5,
                // truncated to 90; at density 3.0 it is 135.5, truncated to 135.
                int height = (int) (45 * context.getResources().getDisplayMetrics().density + 0.5f);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                tvMap.setLayoutParams(lp);

                final int index = i;
                tvMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label is matched by exact text. This branch parses an intent: URI
                        // with origin "我的位置" (my location) and the user's coordinates, the
                        // destination name and coordinates, driving mode and gcj02 coordinates.
                        if (mapList.get(index).equals("百度地图导航")) {
                            Intent intent = null;
                            try {
                                intent = Intent.getIntent("intent://map/direction?" +
                                        "origin=name:我的位置|latlng:" + user_latitude + "," + user_longitude +
                                        "&destination=name:" + address + "|latlng:" + endLatitude + "," + endLongitude +
                                        "&mode=driving&coord_type=gcj02" +
                                        "&src=thirdapp.navi.yourCompanyName.yourAppName#Intent;" +
                                        "scheme=bdapp;package=com.baidu.BaiduMap;end");
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                            context.startActivity(intent);
                        } else if (mapList.get(index).equals("高德地图导航")) {
                            // This label opens a VIEW intent on a navi URI that carries only the
                            // destination coordinates; the target app starts from the device's own
                            // position.
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("androidamap://navi?sourceApplication=" + "示例应用"
                                    + "&lat=" + endLatitude + "&lon=" + endLongitude + "&dev=0&style=2"));
                            context.startActivity(intent);
                        } else {
                            // Labels that match neither navigation entry only show the install
                            // hint.
                            Toast.makeText(context, "请安装第三方导航软件", Toast.LENGTH_SHORT).show();
                        }
                        // The sheet closes after every row tap, whichever branch ran.
                        dismiss();
                    }
                });
                ll_content.addView(tvMap);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_cancel:
                dismiss();
                break;
        }
    }
}
