/*
 * Shows the accessory categories in a list that loads page by page. The first page is requested
 * from onCreate, and each later page is requested when the list is scrolled to its last row.
 * loadNextPage guards the requests with the loading flag and the page counters. Each good reply
 * appends its categories to the list the adapter shows. A tapped category opens
 * CarMatcherGridActivity for that category with car matching on, and the request still running is
 * cancelled when the screen is destroyed.
 */
package com.jalvano.chebaoapp.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.MachineAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.model.AccessoryData;
import com.jalvano.chebaoapp.model.AccessoryType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Accessory centre: the accessory categories as banner images, 20 a page, the next page loaded
 * when the list is scrolled to its end. Tapping a category opens its goods matched to the car.
 * The "title" extra is the screen title.
 */
public class MachineListActivity extends BaseActivity {

    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.listView)
    private ListView listView;

    private String accessoryUrl = CustomConfig.getServerip() + "/service/accessory-center";
    private List<AccessoryData> accessoryList = new ArrayList<AccessoryData>();
    private MachineAdapter mAdapter;
    /**
     * Only the most recent request is kept, for onDestroy to cancel.
     */
    private Request mRequest;
    /** The last page loaded; 0 before the first. */
    private int page = 0;
    /**
     * The page count the server last reported. Starting at 1 lets the first request through, since
     * page 0 is below it. After a reply with page_count 3, pages 1, 2 and 3 are asked for, and
     * then page 3 >= 3 stops further loads.
     */
    private int pageCount = 1;
    /**
     * True while a page request runs. onScroll fires many times while the last row is visible, and
     * this flag keeps those calls from requesting the same page twice.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_list);
        ViewUtils.inject(this);
        String title = getIntent().getStringExtra("title");
        tv_title.setText(title != null ? title : "配件中心");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdapter = new MachineAdapter(this, accessoryList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AccessoryData data = (AccessoryData) parent.getAdapter().getItem(position);
                Intent intent = new Intent(MachineListActivity.this, CarMatcherGridActivity.class);
                intent.putExtra("service_id", data.id);
                intent.putExtra("title", data.name);
                intent.putExtra("is_car_match", 1);
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires whenever the last row is on screen. An empty list is skipped here because
                // the first page is started from onCreate instead.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        loadNextPage();
    }

    /**
     * Requests the page after the last one loaded, unless a request is running or all pages
     * are in.
     */
    private void loadNextPage() {
        if (loading || page >= pageCount) {
            return;
        }
        loading = true;
        mRequest = NetRequest.getAccessory(this, accessoryUrl, page + 1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared before the reply is checked, so a bad reply also lets the next scroll
                // retry the same page.
                loading = false;
                AccessoryType type = null;
                try {
                    type = new Gson().fromJson(response, AccessoryType.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A reply that cannot be parsed, or is not marked success, leaves page unchanged.
                if (type == null || !"true".equals(type.success)) {
                    Toast.makeText(MachineListActivity.this, "返回信息有误", Toast.LENGTH_SHORT).show();
                    return;
                }
                // page moves on only here, after a good reply, so the next request asks for the
                // following page.
                page++;
                pageCount = type.page_count;
                if (type.data != null) {
                    accessoryList.addAll(type.data);
                }
                mAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // page is left as it is, so scrolling to the end again retries the same page.
                loading = false;
                Toast.makeText(MachineListActivity.this, "网络请求失败，请检查网络设置", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRequest != null) {
            mRequest.cancel();
        }
    }
}
