/*
 * Lists red packets. onCreate finds the title bar and list views, attaches an empty
 * RedPacketAdapter, and then requests the data. The response string is parsed into RedPacketModel,
 * and its data list is assigned directly to the adapter's redPacketList before the list is
 * refreshed.
 */
package com.jalvano.chebaoapp.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.my.RedPacketAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.my.RedPacketModel;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.ModelUtil;

import java.util.ArrayList;

/**
 * 红包活动
 */
public class RedPacketActivity extends BaseActivity {

    private TextView tv_title;
    private Button btn_back;
    private ListView lvRedPacket;
    /**
     * The same list reference is handed to the adapter, so both point at the latest response's
     * data.
     */
    private ArrayList<RedPacketModel.RedPaketItem> redPacketList;
    private RedPacketAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet);
        initUI();
        requestRedPacket();
    }

    private void initUI() {
        tv_title = (TextView) findViewById(R.id.top_title);
        btn_back = (Button) findViewById(R.id.back);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText("红包列表");
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvRedPacket = (ListView) findViewById(R.id.lv_data);
        // The adapter is attached before any data arrives, so the list shows nothing until the
        // response is parsed.
        adapter = new RedPacketAdapter(this);
        lvRedPacket.setAdapter(adapter);

    }

    private void requestRedPacket() {
        NetRequest.getRedPacket(this,new Response.Listener<String> (){

            @Override
            public void onResponse(String response) {
                try {
                    RedPacketModel model = (RedPacketModel) ModelUtil.getModelFronJSONString(response, RedPacketModel.class);
                    // A null model leaves the current list untouched, and parse exceptions are
                    // caught and only printed.
                    if (model != null) {
                        redPacketList=model.data;
                        adapter.redPacketList=redPacketList;
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, so the list simply stays as it was.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }
}
