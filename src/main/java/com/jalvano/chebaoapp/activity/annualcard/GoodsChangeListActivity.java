/*
 * Shows the replacement goods offered for one goods item and returns the one the user taps.
 * onCreate reads the car, goods, category, group and match type from the Intent, then sets up
 * pull-to-refresh and loads the list; each refresh repeats the same request. A tap ends the screen
 * with result code 1 and the chosen item under "goodsData". mLoading tracks an unfinished request
 * so onStop can tear down the dialog and refresh state and onRestart can issue the request again.
 */
package com.jalvano.chebaoapp.activity.annualcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.adapter.GoodsChangeListAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.bgaRefresh.BGAMeiTuanRefreshViewHolder;
import com.jalvano.chebaoapp.bgaRefresh.BGARefreshLayout;
import com.jalvano.chebaoapp.model.GoodsDetailData;
import com.jalvano.chebaoapp.model.GoodsDetailType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class GoodsChangeListActivity extends BaseActivity implements View.OnClickListener,BGARefreshLayout.BGARefreshLayoutDelegate {


    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.back)
    private Button btn_back;
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.bgaRefresh)
    private BGARefreshLayout mBGARefreshLayout;//刷新控件

    private LoadingDialog defineProgressDialog;//自定义加载等待框
    private Request mRequest;
    /**
     * True from the start of loadGoodsChangeList until either callback runs; onStop and onRestart
     * use it to detect a request interrupted by leaving the screen.
     */
    private boolean mLoading = false;//请求未完成
    private String annual_card_goods_change_list = "";

    private String jekun_user_car_id = "";//汽车ID
    private String goods_id = "";//要替换的商品ID
    private String maintain_category_id = "";
    private String car_match_type = "";
    /**
     * Passed as the group argument of the request; defaults to 0 when the Intent has no "group".
     */
    private int group = 0;//索引
    private GoodsChangeListAdapter mAdapter;
    private List<GoodsDetailData> goodsList = new ArrayList<GoodsDetailData>();//列表数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintaingoods_list);
        ViewUtils.inject(this);

        Intent intent = getIntent();
        jekun_user_car_id = intent.getStringExtra("jekun_user_car_id");
        goods_id = intent.getStringExtra("goods_id");
        maintain_category_id = intent.getStringExtra("maintain_category_id");
        car_match_type = intent.getStringExtra("car_match_type");
        group = intent.getIntExtra("group",0);
		// The refresh layout gets its delegate before initView starts the first load.
		initRefreshLayout();
        initView();
    }

    private void initView() {
        //请求URL
        annual_card_goods_change_list = CustomConfig.getServerip2() + "/v2/annual-card-category/goods-change-list";

        tv_title.setText("我的年卡");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);


        mAdapter = new GoodsChangeListAdapter(this, goodsList);
        listview.setAdapter(mAdapter);

        loadGoodsChangeList();


        //点击监听
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header view, so position maps straight to an adapter item.
                GoodsDetailData goodsData = (GoodsDetailData) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.putExtra("goodsData", goodsData);
                // The caller reads "goodsData" from the result; pressing back instead ends without
                // setting a result.
                setResult(1, intent);
                finish();
            }
        });
    }

    /**
     * 初始化刷新框架
     */
    private void initRefreshLayout() {
        mBGARefreshLayout.setDelegate(this);
        // The false argument is passed to the holder's constructor unchanged.
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(this, false);
        mBGARefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }


    /**
     * 车辆的更换项目
     */
    private void loadGoodsChangeList() {
        // A new dialog is created on every load, including pull-to-refresh and reloads after
        // onRestart.
        defineProgressDialog = LoadingDialog.show(this, "加载中...", true, null);
        mLoading = true;
        mRequest = NetRequest.goodsChangeList(this, annual_card_goods_change_list,jekun_user_car_id, goods_id, maintain_category_id, group,car_match_type, new Response.Listener<GoodsDetailType>() {
            @Override
            public void onResponse(GoodsDetailType mGoodsDetailType) {
                mLoading = false;
                defineProgressDialog.dismiss();
                if (null != mBGARefreshLayout) {
                    mBGARefreshLayout.endRefreshing();
                }
                // A response with success other than "true" leaves the list unchanged and shows
                // nothing.
                if (mGoodsDetailType.success.equals("true")) {
                    List<GoodsDetailData> list = mGoodsDetailType.data;
                    // Old items are replaced only when new ones arrive; an empty result keeps the
                    // previous list and just shows a toast.
                    if (null != list && list.size() > 0) {
                        goodsList.clear();
                        goodsList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }else {
                        Toast.makeText(GoodsChangeListActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoading = false;
                defineProgressDialog.dismiss();
                if (null != mBGARefreshLayout) {
                    mBGARefreshLayout.endRefreshing();
                }
            }
        }, GoodsDetailType.class);

    }


    @Override
    protected void onStop() {
        super.onStop();
        if (null != mRequest) {
            mRequest.cancel();
        }
        // A cancelled request never calls back, so the dialog and refresh spinner are closed here;
        // mLoading stays true so onRestart reloads.
        if (mLoading) {
            defineProgressDialog.dismiss();
            if (null != mBGARefreshLayout) {
                mBGARefreshLayout.endRefreshing();
            }
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only when the previous load was cut off by onStop before a response came.
        if (mLoading) {
            loadGoodsChangeList();
        }
    }


	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {//请求网络
		loadGoodsChangeList();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returning false tells the layout there is no load-more step; the list is fetched in one
		// request.
		return false;
	}

}
