/*
 * Lists goods that can be swapped in for one maintenance item, paged through a pull-to-refresh
 * layout, and returns the chosen one to the caller. The identifiers from the launching intent go
 * into every MaintainPresenter.doLoadMaintainGoodsList call, whose result arrives in onSuccess as
 * a raw JSON string tagged "MaintainGoodsList". page and page_count drive paging: refresh resets
 * page to 1, load-more increments it, and each successful response updates page_count and fills
 * the list shown by the adapter. Tapping an item sets result code 1 with the new and old goods ids
 * and finishes.
 */
package com.jalvano.chebaoapp.activity.maintenance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.maintenance.presenter.MaintainPresenter;
import com.jalvano.chebaoapp.activity.maintenance.presenter.MaintainPresenterCompl;
import com.jalvano.chebaoapp.adapter.MaintainChangeGoodstAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.base.BaseView;
import com.jalvano.chebaoapp.bgaRefresh.BGAMeiTuanRefreshViewHolder;
import com.jalvano.chebaoapp.bgaRefresh.BGARefreshLayout;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.MaintainGoodsListData;
import com.jalvano.chebaoapp.model.MaintainGoodsListType;
import com.jalvano.chebaoapp.net.RequestFailManager;
import com.jalvano.chebaoapp.parser.ResponseParser;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class MaintainChangeGoodsActivity extends BaseActivity implements View.OnClickListener,BaseView, BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.listview) private ListView listView;
    @ViewInject(R.id.back) private Button btn_back;
    @ViewInject(R.id.top_title) private TextView tv_title;
    @ViewInject(R.id.bgaRefresh) private BGARefreshLayout mBGARefreshLayout;

    private String title = "";
    private String jekun_user_car_id = "";
    private String project_id = "";
    private String service_id = "";
    private String goods_id = "";
    private String category_property_item_id ="";
    /**
     * Page to request next; starts at 1 and is reset to 1 by pull-to-refresh.
     */
    private int page = 1;
    /**
     * Total page count from the latest successful response; stays 1 until one arrives.
     */
    private int page_count = 1;
    private MaintainChangeGoodstAdapter mAdapter;
    /**
     * Changed only in place in onSuccess, each change followed by notifyDataSetChanged.
     */
    private List<MaintainGoodsListData> maintainGoodsList = new ArrayList<>();
    private Request mRequest;
    private LoadingDialog loadingDialog;
    private MaintainPresenter maintainPresenter;
    private boolean isLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintaingoods_list);
        ViewUtils.inject(this);
        jekun_user_car_id = getIntent().getStringExtra("jekun_user_car_id");
        project_id = getIntent().getStringExtra("project_id");
        service_id = getIntent().getStringExtra("service_id");
        goods_id = getIntent().getStringExtra("goods_id");
        category_property_item_id = getIntent().getStringExtra("category_property_item_id");
        title = getIntent().getStringExtra("title");
        // Read once at creation; false when no login has been stored.
        isLogin = Hawk.get("isLogin", false);
        initRefreshLayout();
        initView();
    }

    private void initRefreshLayout() {
        mBGARefreshLayout.setDelegate(this);
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(this, true);
        mBGARefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);

    }

    private void initView() {
        maintainPresenter = new MaintainPresenterCompl(this, this);
        tv_title.setText(title);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        mAdapter = new MaintainChangeGoodstAdapter(this, maintainGoodsList);
        listView.setAdapter(mAdapter);
        // Without a stored login no request is made, and this screen stays open with an empty list
        // behind the login screen.
        if(isLogin){
            maintainPresenter.doLoadMaintainGoodsList(jekun_user_car_id, project_id, service_id,
                    category_property_item_id,goods_id, page);
        }else{
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MaintainGoodsListData data = (MaintainGoodsListData) adapterView.getAdapter().getItem(i);
                // A null item is ignored and the screen stays open.
                if(data != null){
                    Intent intent = new Intent();
                    intent.putExtra("goods_id", data.goods_id);
                    intent.putExtra("old_goods_id", goods_id);
                    // Result code 1 returns the chosen goods_id together with the goods_id this
                    // screen was opened with.
                    setResult(1, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onSuccess(Request request, Object response, String tag) {
        // Kept so that onStop can cancel it.
        mRequest = request;
        switch (tag){
            case "MaintainGoodsList":
                // Ends whichever indicator is running: load-more if it is active, otherwise
                // refresh.
                if(mBGARefreshLayout != null){
                    if(mBGARefreshLayout.isLoadingMore()){
                        mBGARefreshLayout.endLoadingMore();
                    }else{
                        mBGARefreshLayout.endRefreshing();
                    }
                }
                String jsonResult = (String) response;
                // objectToResult pulls a result flag out of the raw JSON, and only the string
                // "true" counts as success.
                String result_code = ResponseParser.objectToResult(jsonResult);
                Gson gson = new Gson();
                if(result_code.equals("true")){
                    MaintainGoodsListType type = gson.fromJson(jsonResult, MaintainGoodsListType.class);
                    page_count = type.page_count;
                    // a fresh first page replaces the old list
                    if(page == 1){
                        // Cleared on page 1 even when the new page is empty, so a refresh that
                        // returns no goods leaves an empty list.
                        maintainGoodsList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    // Later pages append; with page_count 3, loading pages 1, 2 and then 3 holds
                    // all three pages in order.
                    if(type.data != null && type.data.size() >0){
                        maintainGoodsList.addAll(type.data);
                        mAdapter.notifyDataSetChanged();
                    }
                }else{
                    // A failed result is parsed as ErrorType and its data is handed to
                    // RequestFailManager along with this activity.
                    ErrorType returnData = gson.fromJson(jsonResult, ErrorType.class);
                    RequestFailManager.handleError(this, returnData.data);
                }
                break;
        }
    }

    @Override
    public void onFail(String tag) {

    }

    @Override
    public void onSetLoadingDialog(String msg, int code) {
        // Code 0 hides the dialog if it is showing; any other code shows a new dialog with the
        // message and replaces the stored reference.
        if(code == 0){
            if(loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }else{
            loadingDialog = LoadingDialog.show(this, msg, true,null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the most recently started request is cancelled.
        if(mRequest != null){
            mRequest.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restarting at page 1 makes onSuccess clear the list before adding the results.
        page = 1;
        maintainPresenter.doLoadMaintainGoodsList(jekun_user_car_id, project_id, service_id,
                category_property_item_id,goods_id, page);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // page is raised before the check and never rolled back: with page_count 3 and page 3, it
        // becomes 4, no request is sent, and each further attempt raises it again until a refresh
        // resets it to 1.
        page ++ ;
        if(page > page_count){
            Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
            mBGARefreshLayout.endLoadingMore();
            return false;
        }else{
            maintainPresenter.doLoadMaintainGoodsList(jekun_user_car_id, project_id, service_id,
                    category_property_item_id,goods_id, page);
            // true tells the layout that loading more has started; onSuccess ends it when the page
            // arrives.
            return true;
        }
    }
}
