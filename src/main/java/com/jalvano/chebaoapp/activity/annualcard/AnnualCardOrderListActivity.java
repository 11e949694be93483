/*
 * Shows the user's annual-card orders a page at a time, with pull-to-refresh and load-more driven
 * by BGARefreshLayout. loadAnnualCardList fetches the page held in page. Page 1 replaces the list
 * and later pages append to it, and each order's count is the sum of its sub items' total_num.
 * Tapping a row opens the order detail screen. An OrderListData posted on EventBus then replaces
 * the row at its position. cancleOrder sends a cancel request and puts the returned order in place
 * of the row. A 401 status from either request opens the login screen.
 */
package com.jalvano.chebaoapp.activity.annualcard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.ErrorInfoManage;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.adapter.AnnualCardOrderAdapter;
import com.jalvano.chebaoapp.base.BaseActivity;
import com.jalvano.chebaoapp.bgaRefresh.BGAMeiTuanRefreshViewHolder;
import com.jalvano.chebaoapp.bgaRefresh.BGARefreshLayout;
import com.jalvano.chebaoapp.model.ErrorData;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.OrderCancelType;
import com.jalvano.chebaoapp.model.OrderListData;
import com.jalvano.chebaoapp.model.OrderListType;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.CustomConfig;
import com.jalvano.chebaoapp.view.CustomToast;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 年卡订单列表
 */
public class AnnualCardOrderListActivity extends BaseActivity implements View.OnClickListener,BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * These views are filled by ViewUtils.inject in onCreate and are null before that call.
     */
    @ViewInject(R.id.bgaRefresh)
    private BGARefreshLayout mBGARefreshLayout;
   
    @ViewInject(R.id.back)
    private Button btn_back;

    @ViewInject(R.id.top_title)
    private TextView tv_title;
   
    @ViewInject(R.id.lv_appointment_order)
    private ListView mListView;
   
    @ViewInject(R.id.ll_none)
    private LinearLayout ll_none;
   
    private ProgressDialog delProgressDialog;
    /**
     * Holds only the most recent list or cancel request; that one alone is cancelled in onDestroy.
     */
    private Request mRequest;
    private AnnualCardOrderAdapter mAdapter;
   

    /**
     * Base for the cancel URL; the order number and "/cancel?expand=sub" are appended per request.
     */
    public String annual_card_order_cancel = "";
    private String annual_card_order_list = "";
    /**
     * page is 1-based and is the page the next load asks for; page_count is refreshed from each
     * successful response and starts at 1, so load-more stops until the server reports more pages.
     */
    private int page = 1;
    private int page_count = 1;
    private LoadingDialog defineProgressdialog;
    private List<OrderListData> orderList = new ArrayList<OrderListData>();;
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_order);
        // Injection must happen before initRefreshLayout and initView touch the annotated fields.
        ViewUtils.inject(this);
        // EventBus rejects a second registration of the same subscriber, so the check avoids that
        // exception.
        if(!EventBus.getDefault().isRegistered(this)){//加上判断
            EventBus.getDefault().register(this);
        }
        initRefreshLayout();//初始化刷新
        initView();
    }

    private void initRefreshLayout() {
        mBGARefreshLayout.setDelegate(this);
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(this, true);
        mBGARefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
       
    }

    private void initView() {
        tv_title.setText("年卡订单");
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        // The loading dialog is dismissed in both the success and the error callback of the list
        // request.
        defineProgressdialog = LoadingDialog.show(this, "加载中...", true, null);
        annual_card_order_list = CustomConfig.getServerip2()+"/v2/orders?expand=sub";
        annual_card_order_cancel = CustomConfig.getServerip2()+"/v2/orders/";
        mAdapter = new AnnualCardOrderAdapter(this,orderList);
        mListView.setAdapter(mAdapter);
        loadAnnualCardList();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // 获取点击项的对象
                OrderListData orderListData = (OrderListData) parent.getAdapter().getItem(position);
                // The row position is passed along with the order. onEvent later writes an
                // incoming order back at the position it carries.
                Intent intent = new Intent(AnnualCardOrderListActivity.this,AnnualcardOrderDetailActivity.class);
                intent.putExtra("order_number", orderListData.order_number);
                intent.putExtra("count", orderListData.count);
                intent.putExtra("position", position);//订单点击某一条在listview所在位置
                intent.putExtra("tag", 1);//1表示从订单列表点击进入
                startActivity(intent);
            }
        });
    }

    /*
     * 加载所有年卡列表
     */
    private void loadAnnualCardList() {
        mRequest = NetRequest.loadAnnualcardList(AnnualCardOrderListActivity.this, annual_card_order_list, page, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stops whichever indicator is running, load-more or pull-to-refresh, before the
                // body is parsed.
                if (mBGARefreshLayout != null) {
                    if (mBGARefreshLayout.isLoadingMore()) {
                        mBGARefreshLayout.endLoadingMore();
                    } else {
                        mBGARefreshLayout.endRefreshing();
                    }
                }
                defineProgressdialog.dismiss();
                JSONObject obj = null;
                try {
                    // An unparseable body returns here, after the spinner and dialog have already
                    // been cleared.
                    obj = new JSONObject(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
               
                // Catches runtime failures while reading the model, such as an order whose sub is
                // null, so one bad response does not crash the screen.
                try {
                if(obj.optString("success").equals("true")){
                    OrderListType orderListType = new Gson().fromJson(response, OrderListType.class);
                    List<OrderListData> pageOrders = orderListType.data;
                    page_count = orderListType.page_count;
                    if(pageOrders !=null && pageOrders.size()>0){
                        mListView.setVisibility(View.VISIBLE);
                        ll_none.setVisibility(View.GONE);
                        // count is the sum of total_num over the order's sub items, e.g. items
                        // with 2 and 3 give 5; an order with no items gets 0.
                        for (int i = 0; i <pageOrders.size(); i++) {
                            if(pageOrders.get(i).sub.items != null && pageOrders.get(i).sub.items.size()>0){
                                int count = 0;
                                for (int j = 0; j < pageOrders.get(i).sub.items.size(); j++) {
                                    count=count+pageOrders.get(i).sub.items.get(j).total_num;
                                }
                                pageOrders.get(i).count = count;
                            }else{
                                pageOrders.get(i).count = 0;
                            }
                        }
                        // Page 1, from the first load or a pull-to-refresh, replaces the list; any
                        // later page is appended.
                        if(page==1){//如果是第一次或刷新数据，把数据列表先清空再添加数据
                            orderList.clear();
                        }
                        orderList.addAll(pageOrders);
                        mAdapter.notifyDataSetChanged();
                    }else{
                        // An empty or missing page hides the list and shows the empty view,
                        // whatever page number was requested.
                        ll_none.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                    
                }else{
                    ErrorType errorType = new Gson().fromJson(response, ErrorType.class);
                    ErrorData errorData = errorType.data;
                    // Status "401" opens the login screen; any other failure shows the generic
                    // request error and is reported through ErrorInfoManage.
                    if(errorData.status.equals("401")){
                        Toast.makeText(AnnualCardOrderListActivity.this,
                                "请重新登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(AnnualCardOrderListActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }else{
                        Toast.makeText(AnnualCardOrderListActivity.this,
                                AnnualCardOrderListActivity.this.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                        ErrorInfoManage.get(AnnualCardOrderListActivity.this, "AnnualCardOrderListActivity",errorData.message, "v2/orders?expand=sub","");
                    }
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (mBGARefreshLayout != null) {
                            if (mBGARefreshLayout.isLoadingMore()) {
                                // A failed load-more steps page back, so the next load-more asks
                                // for the same page again; e.g. a failure on page 3 leaves page at
                                // 2.
                                page = page - 1;
                                mBGARefreshLayout.endLoadingMore();
                            } else {
                                mBGARefreshLayout.endRefreshing();
                            }
                        }
                        defineProgressdialog.dismiss();
                        Toast.makeText(AnnualCardOrderListActivity.this,
                                AnnualCardOrderListActivity.this.getResources().getString(R.string.request_error), Toast.LENGTH_SHORT).show();

                    }
                });

    }
   
    /**
     * 取消订单
     * mOrderListData  要取消的订单
     * position  订单在列表中的位置
     */
    public void cancleOrder(final OrderListData mOrderListData,final int position) {
        // Shows a blocking progress dialog that both cancel callbacks dismiss.
        delProgressDialog = new ProgressDialog(this);
        delProgressDialog.setMessage("正在取消...");
        delProgressDialog.show();
        // The URL is the orders base plus the order number plus "/cancel?expand=sub"; the order
        // number is also passed to the request separately.
        mRequest =  NetRequest.annualcardCancelOrder(this,annual_card_order_cancel+mOrderListData.order_number+"/cancel?expand=sub",mOrderListData.order_number, new Response.Listener<OrderCancelType>() {
            @Override
            public void onResponse(OrderCancelType response) {
                delProgressDialog.dismiss();
                    OrderCancelType orderconfirmtype = response;
                    boolean success = orderconfirmtype.success.equals("true");
                    if (success) {
                        Toast.makeText(AnnualCardOrderListActivity.this,"取消成功", Toast.LENGTH_SHORT).show();
                        OrderListData orderCancelData = orderconfirmtype.data;
                        // On success the returned order gets a recomputed count and replaces the
                        // row at position; if data, sub or items is missing, the list is left
                        // unchanged.
                        if(orderCancelData!=null && orderCancelData.sub !=null && orderCancelData.sub.items!=null){
                            int count = 0;
                            for (int i = 0; i < orderCancelData.sub.items.size(); i++) {
                                count=count+orderCancelData.sub.items.get(i).total_num;
                            }
                            orderCancelData.count =count;
                            if(orderCancelData!=null){
                                orderList.set(position, orderCancelData);
                            }
                           
                            mAdapter.notifyDataSetChanged();
                        }
                        
                    } else {
                        // On failure the response data carries status and message: "401" opens
                        // login, other statuses toast and report the message, and missing data
                        // gives a generic network message.
                        OrderListData orderCancelData = orderconfirmtype.data;
                        if(orderCancelData!=null){
                            if(orderCancelData.status.equals("401")){
                                Toast.makeText(AnnualCardOrderListActivity.this,
                                        "请登录", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(AnnualCardOrderListActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }else{
                                Toast.makeText(AnnualCardOrderListActivity.this,
                                        orderCancelData.message, Toast.LENGTH_SHORT).show();
                                ErrorInfoManage.get(AnnualCardOrderListActivity.this, "AnnualCardOrderListActivity",orderCancelData.message, "/v2/orders/"+orderCancelData.order_number+"/cancel?expand=sub","");
                            }
                        }else{
                            Toast.makeText(AnnualCardOrderListActivity.this,
                                    "网络错误，请稍候再试", Toast.LENGTH_SHORT).show();
                        }
                    }
            }
        }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                       // A transport failure only closes the dialog and shows the generic request
                       // error.
                       delProgressDialog.dismiss();
                       Toast.makeText(AnnualCardOrderListActivity.this,
                               AnnualCardOrderListActivity.this.getResources().getString(R.string.request_error),
                               Toast.LENGTH_SHORT).show();
                    }
                },OrderCancelType.class);
    }
   

    /**由EventBus回调，更新列表中对应位置的订单
     */
    public void onEvent(OrderListData orderListData) {
        // The event must not be null and its position must be a valid index into orderList;
        // otherwise set throws. Count is recomputed only when sub and items are present.
        if(orderList !=null){
            if(orderListData!=null && orderListData.sub !=null && orderListData.sub.items!=null){
                int count = 0;
                for (int i = 0; i < orderListData.sub.items.size(); i++) {
                    count=count+orderListData.sub.items.get(i).total_num;
                }
                orderListData.count =count;
            }
            orderList.set(orderListData.position, orderListData);
           
            mAdapter.notifyDataSetChanged();
        }
    }

   
    @Override
    public void onStop() {
        super.onStop();
    }

    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequest != null)
        {
            // Cancelled only on destroy, so a load or cancel request still completes and
            // dismisses its dialog while the activity is merely stopped.
            mRequest.cancel();
        }
        // Unregistering here pairs with the registration in onCreate, so no events reach a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            // The back button simply closes the screen.
            finish();
            break;
        default:
            break;
        }
    }

    /**下拉刷新
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resetting to page 1 makes the response replace the list rather than append to it.
        page = 1;
        loadAnnualCardList();
    }


    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // page is increased before the check. With page_count 3 and page 3 it becomes 4, the toast
        // shows, and false stops loading. page then stays above page_count until a refresh sets it
        // back to 1.
        page=page+1;
        if(page>page_count){
            CustomToast.showToast(AnnualCardOrderListActivity.this, "没有更多数据");
            mBGARefreshLayout.endLoadingMore();
            return false;
        }else{
            loadAnnualCardList();
            return true;
        }
    }
}
