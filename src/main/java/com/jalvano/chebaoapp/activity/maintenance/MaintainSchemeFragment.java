/*
 * Shows a vehicle's maintenance scheme as an always-expanded list, lets the user swap the goods in
 * one project, and sends the selected projects to checkout. The category list and car id come from
 * the fragment arguments, and the adapter calls back into this fragment through MaintainView. A
 * goods change goes through changeGoods, which stores the row position, then onActivityResult,
 * which asks the presenter for the new project, then onSuccess, which replaces the row at that
 * stored position. The settle button collects the goods of every selected project into cart
 * entries, and a successful "AddToCarts" reply opens the settlement screen. The host must be a
 * MaintainHomepageActivity, which also reloads the data on pull-to-refresh.
 */
package com.jalvano.chebaoapp.activity.maintenance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.maintenance.presenter.MaintainPresenter;
import com.jalvano.chebaoapp.activity.maintenance.presenter.MaintainPresenterCompl;
import com.jalvano.chebaoapp.activity.maintenance.view.MaintainView;
import com.jalvano.chebaoapp.activity.shoppingcart.ShoppingcartSettleaccountsActivity;
import com.jalvano.chebaoapp.adapter.MaintainSchemeAdapter;
import com.jalvano.chebaoapp.bgaRefresh.BGAMeiTuanRefreshViewHolder;
import com.jalvano.chebaoapp.bgaRefresh.BGARefreshLayout;
import com.jalvano.chebaoapp.model.Add2CartModel;
import com.jalvano.chebaoapp.model.Add2CartModel2;
import com.jalvano.chebaoapp.model.AddToCartType;
import com.jalvano.chebaoapp.model.ErrorType;
import com.jalvano.chebaoapp.model.MaintainCategoryData;
import com.jalvano.chebaoapp.model.MaintainGoodsModel;
import com.jalvano.chebaoapp.model.MaintainProjectItem;
import com.jalvano.chebaoapp.model.MaintainProjectType;
import com.jalvano.chebaoapp.net.RequestFailManager;
import com.jalvano.chebaoapp.parser.ResponseParser;
import com.jalvano.chebaoapp.utils.ArithUtil;
import com.jalvano.chebaoapp.view.CustomToast;
import com.jalvano.chebaoapp.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保养方案
 */
public class MaintainSchemeFragment extends Fragment implements MaintainView, View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    //可展开的保养项目列表
    @ViewInject(R.id.exListView)
    private ExpandableListView expandableListView;
    // 保养项目列表，从Fragment参数中接收
    private List<MaintainCategoryData> maintainCategoryList;
    //maintainCategoryList的可展开列表适配器
    public MaintainSchemeAdapter maintainSchemeAdapter;

    //下拉刷新控件
    @ViewInject(R.id.bgaRefresh)
    public BGARefreshLayout mBGARefreshLayout;
    /**
     * Settle button; its click runs the collection loop in onClick that builds the cart request.
     */
    @ViewInject(R.id.tv_settle_accounts)
    public TextView tv_settle_accounts;
    /**
     * Injected total-price label; nothing in this class sets its text.
     */
    @ViewInject(R.id.tv_total_price)
    public TextView tv_total_price;
    //当前车辆的ID
    private String jekun_user_car_id = "";
    /**
     * Project id of the row being changed; changeGoods sets it and onActivityResult sends it with
     * the replacement request.
     */
    private String project_id = "";
    /**
     * Reused buffer of cart entries, cleared and refilled on every settle click.
     */
    private List<Add2CartModel2> goodsList = new ArrayList<>();
    /**
     * Sum of getTotalprice() over the goods collected on a settle click; it is reset to 0 on each
     * click and only decides whether the order is empty.
     */
    private float goods_price = 0;
    private Context context;
    //所依托的MaintainHomepageActivity
    private MaintainHomepageActivity maintainHomepageActivity;
    //是否为此Fragment最初的载入
    private boolean isFirst = true;
    public String categoryid = "";
    /**
     * Only the most recent request reported to onSuccess is kept, so onStop can cancel just that
     * one.
     */
    private Request mRequest;
    private LoadingDialog loadingDialog;
    /**
     * Created in onActivityCreated; every network call goes through it, and its results come back
     * in onSuccess and onSetLoadingDialog.
     */
    private MaintainPresenter maintainPresenter;
    //更换商品时，同一项目中除被更换商品外的其余商品
    private List<MaintainGoodsModel> maintainGoodsModelList=new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflateView = inflater.inflate(R.layout.fragment_maintain_scheme, container, false);
        // Injection must follow inflation so the @ViewInject fields are bound before
        // initRefreshLayout and initView use them.
        ViewUtils.inject(this, inflateView);
        // The fragment must be created with arguments holding "maintainList" and
        // "jekun_user_car_id"; without arguments this line has nothing to read from.
        Bundle extras = getArguments();
        //直接使用getSerializable接收整个列表
        maintainCategoryList = (List<MaintainCategoryData>) extras.getSerializable("maintainList");
        jekun_user_car_id = extras.getString("jekun_user_car_id");

        return inflateView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Context is taken here, once the activity exists, and is then used by the presenter,
        // dialogs, toasts and intents.
        context = getActivity();
        //获取所依托的Activity对象
        maintainHomepageActivity = (MaintainHomepageActivity) getActivity();
        //实例化控制器，用于访问接口。
        maintainPresenter = new MaintainPresenterCompl(context, this);

        // Both setup steps rely on the views injected in onCreateView and on the context and host
        // set just above.
        initRefreshLayout();
        //设置可展开列表和适配器
        initView();
    }

    private void initRefreshLayout() {
        //设置下拉刷新，刷新动作在onBGARefreshLayoutBeginRefreshing回调中实现。
        mBGARefreshLayout.setDelegate(this);
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(context, false);
        mBGARefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
    }

    private void initView() {
        tv_settle_accounts.setOnClickListener(this);
        // The adapter receives this fragment as its MaintainView, which is how list rows reach
        // changeGoods and maintainFeedBack.
        maintainSchemeAdapter = new MaintainSchemeAdapter(maintainHomepageActivity, maintainCategoryList, this);
        //不显示组指示图标
        expandableListView.setGroupIndicator(null);
        //设置expandableListView控件的适配器
        expandableListView.setAdapter(maintainSchemeAdapter);
        //设置列表展开
        setExpand();
    }

    /**
     * 更换保养项目中的商品
     *
     * @param categoryPropertyItemId 类别属性项id
     * @param project_id 项目id
     * @param title 标题
     * @param service_id 服务id
     * @param goods_id 原有商品id
     * @param groupPosition 项目所在组的位置
     * @param childPosition 项目在组内的位置
     */
    @Override
    public void changeGoods(String categoryPropertyItemId, String project_id, String title,
                            String service_id, String goods_id, int groupPosition, int childPosition) {
        //获取项目id
        this.project_id = project_id;
        //记录位置，返回时用于替换该项目
        this.groupPosition = groupPosition;
        // These positions live in fields and are read later by onActivityResult and onSuccess, so
        // only one change can be in progress; a second changeGoods call before the reply
        // overwrites them.
        this.childPosition = childPosition;
        Intent intent = new Intent(context, MaintainChangeGoodsActivity.class);
        //jekun_user_car_id: 车辆ID
        intent.putExtra("jekun_user_car_id", jekun_user_car_id);
        intent.putExtra("project_id", project_id);
        intent.putExtra("service_id", service_id);
        //goods_id：原有商品ID
        intent.putExtra("goods_id", goods_id);
        intent.putExtra("title", title);
        intent.putExtra("category_property_item_id", categoryPropertyItemId);
        //结果在onActivityResult()中处理
        startActivityForResult(intent, CHANGE_GOODS);
    }

    /**
     * 反馈问题
     */
    @Override
    public void maintainFeedBack(String project_id, String service_id, int type) {
        // The reply arrives in onSuccess under the type "MaintainFeedBack".
        maintainPresenter.doLoadFeedBack(jekun_user_car_id, project_id, service_id, type);
    }

    /**
     * 回调数据处理函数
     * @param request
     * @param data
     * @param type
     */
    @Override
    public void onSuccess(Request request, Object data, String type) {
        // Stored so that onStop can cancel it.
        mRequest = request;
        String result = "";
        switch (type) {
            // Here data is an already parsed object, and success is compared as the string "true".
            // For example, after changeGoods(…, 1, 2) the reply replaces child 2 of group 1.
            case "MaintainProject":  //单个保养项目更换详情
                MaintainProjectType maintainProject = (MaintainProjectType) data;
                MaintainProjectItem maintainItem = maintainProject.data;
                if (maintainProject.success.equals("true")) {
                    if (maintainItem != null) {
                        //标记为选中，并替换原项目
                        maintainItem.is_selected=1;
                        maintainCategoryList.get(groupPosition).items.set(childPosition, maintainItem);
                        //项目已变更，重新计算总价
                        maintainHomepageActivity.calculateTotalPrice();
                    }
                } else {
                    // On failure the item's data field is handed to the shared error handler.
                    RequestFailManager.handleError(context, maintainProject.data);
                }
                break;
            case "MaintainFeedBack":  //保养反馈
                result = (String) data;
                // In this branch data is the raw JSON string, and objectToResult pulls out its
                // success flag as text.
                String result_feedBack = ResponseParser.objectToResult(result);
                if (result_feedBack.equals("true")) {
                    CustomToast.toast(context, "尊敬的车主，稍后我们将有专人与你联系，感谢你的支持！", R.drawable.operate_success);
                } else {
                    ErrorType errorType = ResponseParser.parserErrorData(result);
                    RequestFailManager.handleError(context, errorType.data);
                }
                break;
            case "AddToCarts":  //批量添加商品到购物车
                result = (String) data;
                String result_addtocart = ResponseParser.objectToResult(result);
                if (result_addtocart.equals("true")) {
                    // On success the same string is parsed again into the full AddToCartType to
                    // read the created ids.
                    AddToCartType addToCartType = new Gson().fromJson(result, AddToCartType.class);
                    if (addToCartType.data != null) {
                        //去掉id两侧的方括号
                        String id = addToCartType.data.id;
                        // If the string contains "[" anywhere, its first and last characters are
                        // cut off: "[12,15]" becomes "12,15". Ids without a bracket pass through
                        // unchanged.
                        if (id.contains("[")) {
                            id = id.substring(1, id.length() - 1);
                        }
                        //去结算界面
                        Intent i = new Intent(context, ShoppingcartSettleaccountsActivity.class);
                        i.putExtra("ids", id);
                        i.putExtra("tag", 2);
                        i.putExtra("is_selected_car_deny", 0);
                        startActivity(i);
                    }
                } else {
                    ErrorType errorType = ResponseParser.parserErrorData(result);
                    RequestFailManager.handleError(context, errorType.data);
                }
                break;
        }
    }

    private int groupPosition;
    /**
     * Request code shared by changeGoods and onActivityResult.
     */
    public static final int CHANGE_GOODS = 1;
    private int childPosition;

    /**
     * 更换车辆时更新当前车辆id
     */
    public void updateCarData(String jekun_user_car_id) {
        //只更新车辆id，不刷新列表
        this.jekun_user_car_id = jekun_user_car_id;
    }

    /**
     * 设置列表展开
     */
    public void setExpand() {
        // With a null or empty list, expanding, click blocking and the initial selection are all
        // skipped, and isFirst stays true, so a later call with data still selects a row.
        if (maintainCategoryList != null && maintainCategoryList.size() > 0) {
            //展开所有组
            for (int i = 0; i < maintainSchemeAdapter.getGroupCount(); i++) {
                // The loop is bounded by the adapter's group count, not the list size.
                expandableListView.expandGroup(i);
            }
            //组标题不可点击
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    //返回true表示消费事件，组不会收起
                    return true;
                }
            });
            //展开后设置选中项
            setSelection();
        }
    }

    /**
     * Returns "section" and "item" indices as strings. The first item with is_selected == 1, in
     * list order, wins at once. Otherwise the result is item 0 of the last group with category_id
     * "3" that has items, and if there is no such group the map is empty. For example, with groups
     * [A (id "3", none selected), B (item 1 selected)] the map first holds 0/0, then 1/1 is
     * returned.
     */
    private Map<String, String> getWantToSelectedValue() {
        Map<String, String> map = new HashMap<>();
        //section是1级结点索引，item是2级结点索引
        if (maintainCategoryList.isEmpty()) {
            return new HashMap<>(); // 返回空的Map
        }
        for (int i = 0; i < maintainCategoryList.size(); i++) {
            // Groups with null or empty items are skipped entirely, even when their category_id is
            // "3".
            if (maintainCategoryList.get(i).items == null || maintainCategoryList.get(i).items.size()<=0) {
                continue;
            }
            if ("3".equals(maintainCategoryList.get(i).category_id)) {//默认选中category_id为"3"的分类的第一项
                map.put("section", String.valueOf(i));
                map.put("item", "0");
            }
            for (int j = 0; j < maintainCategoryList.get(i).items.size(); j++) {
                //is_selected==1代表这个项目已选中
                if (maintainCategoryList.get(i).items.get(j).is_selected == 1) {
                    // A selected item replaces any category "3" default recorded earlier.
                    map.clear();//第一个已选中的项目优先
                    map.put("section", String.valueOf(i));
                    map.put("item", String.valueOf(j));
                    return map; // 返回 section 和 item
                }
            }
        }
        return map;
    }
    /**
     * 设置列表选中，只在首次载入时执行
     */
    private void setSelection() {
        // isFirst is cleared before the lookup, so an empty result is never retried later.
        if (isFirst) {
            isFirst = false;
            Map<String, String> map = getWantToSelectedValue();
            if (map != null && map.get("section") != null && map.get("item") != null) {
                // These parse the strings that getWantToSelectedValue wrote back into indices.
                int index_section = Integer.parseInt(map.get("section"));
                int index_item = Integer.parseInt(map.get("item"));
                // The third argument also expands the group that holds the child.
                expandableListView.setSelectedChild(index_section,index_item, true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the presence of data decides whether to proceed; resultCode is not consulted.
        if (data != null) {
            switch (requestCode) {
                case CHANGE_GOODS:
                    //更换保养项目
                    String goods_id = data.getStringExtra("goods_id");
                    String old_goods_id = data.getStringExtra("old_goods_id");
                    maintainGoodsModelList.clear();
                    String json = "";
                    //项目包含多个商品时，把其余商品一并提交
                    if (maintainCategoryList.get(groupPosition).items.get(childPosition).items.size() > 1) { //被更换商品对应的项目
                        //组织数据
                        for (int i = 0; i < maintainCategoryList.get(groupPosition).items.get(childPosition).items.size(); i++) {
                            // The goods being replaced is left out by matching old_goods_id.
                            if (!maintainCategoryList.get(groupPosition).items.get(childPosition).items.get(i).goods_id.equals(old_goods_id)) {
                                // Only goods whose not_match_tips is null or empty are kept. For
                                // example, goods A (old), B (no tips) and C (tips "x") give the
                                // list [B].
                                if (maintainCategoryList.get(groupPosition).items.get(childPosition).items.get(i).not_match_tips == null
                                        || maintainCategoryList.get(groupPosition).items.get(childPosition).items.get(i).not_match_tips.equals("")) {
                                    MaintainGoodsModel maintainGoodsModel = new MaintainGoodsModel();
                                    maintainGoodsModel.goods_id = maintainCategoryList.get(groupPosition).items.get(childPosition).items.get(i).goods_id;
                                    maintainGoodsModel.default_number = maintainCategoryList.get(groupPosition).items.get(childPosition).items.get(i).default_number;
                                    maintainGoodsModelList.add(maintainGoodsModel);
                                }
                            }
                        }
                        if (maintainGoodsModelList != null && maintainGoodsModelList.size() > 0) {
                            Type t = new TypeToken<List<MaintainGoodsModel>>() {
                            }.getType();
                            // Serialises goods_id and default_number of the remaining goods into a
                            // JSON array.
                            json = new Gson().toJson(maintainGoodsModelList, t);
                        }
                    }

                    // json stays "" when the project had a single goods or none remained; the
                    // reply returns to onSuccess as "MaintainProject".
                    maintainPresenter.doLoadMaintainProject(jekun_user_car_id, project_id, goods_id,json);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSetLoadingDialog(String message, int action) {
        // Action 0 closes the dialog only if one exists and is showing.
        if (action == 0) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else {
            // Any nonzero action shows a new dialog and replaces the stored reference. action 0
            // dismisses the current one if it is showing.
            loadingDialog = LoadingDialog.show(context, message, true, null);
        }
    }

    /**
     * Failures reported through this callback have no effect here.
     */
    @Override
    public void onFail(String error) {
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the last stored request is cancelled; any earlier request still in flight is not.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive the fragment's host window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_settle_accounts://结算
                // Both the buffer and the running total are reset, so repeated taps do not add up.
                goodsList.clear();
                goods_price = 0f;
                // With an empty list nothing is sent and no message is shown.
                if (!maintainCategoryList.isEmpty()) {
                    for (int i = 0; i < maintainCategoryList.size(); i++) {
                        // Groups with null items are skipped, and empty ones simply loop zero
                        // times.
                        if (maintainCategoryList.get(i).items == null) {
                            continue;
                        }
                        for (int j = 0; j < maintainCategoryList.get(i).items.size(); j++) {
                            //只结算选中的项目
                            if (maintainCategoryList.get(i).items.get(j).is_selected != 1) {
                                continue;
                            }
                            // Selected projects with null or empty goods add nothing to the order.
                            if (maintainCategoryList.get(i).items.get(j).items != null
                                    && maintainCategoryList.get(i).items.get(j).items.size() > 0) {
                                for (int k = 0; k < maintainCategoryList.get(i).items.get(j).items.size(); k++) {
                                        // This uses the same not_match_tips filter as
                                        // onActivityResult, so goods flagged as not matching are
                                        // neither ordered nor priced.
                                        if (maintainCategoryList.get(i).items.get(j).items.get(k).not_match_tips == null ||
                                                maintainCategoryList.get(i).items.get(j).items.get(k).not_match_tips.equals("")) {
                                            Add2CartModel2 add2CartModel2 = new Add2CartModel2();
                                            add2CartModel2.goods_id = maintainCategoryList.get(i).items.get(j).items.get(k).goods_id;
                                            add2CartModel2.goods_sku_id = maintainCategoryList.get(i).items.get(j).items.get(k).goods_sku_id;
                                            add2CartModel2.number = maintainCategoryList.get(i).items.get(j).items.get(k).default_number;
                                            add2CartModel2.item_type = 3;
                                            add2CartModel2.direct_buy = 1;
                                            goodsList.add(add2CartModel2);
                                            //累加总价
                                            goods_price = ArithUtil.add(goods_price, maintainCategoryList.get(i).items.get(j).items.get(k).getTotalprice());
                                    }
                                }
                            }
                        }
                    }
                    String json = "";
                    if (goodsList != null && goodsList.size() > 0) {
                        Type t = new TypeToken<List<Add2CartModel>>() {
                        }.getType();
                        json = new Gson().toJson(goodsList, t);
                    }
                    // The guard tests the price, not the count: when nothing was collected, or all
                    // collected goods total 0, a message is shown and no request is sent.
                    if (goods_price <= 0) {
                        CustomToast.toast(context, "你当前选择购买商品数为0，请重新选择", R.drawable.operate_fail);
                        return;
                    }
                    // The reply comes back to onSuccess as "AddToCarts", which then opens the
                    // settlement screen.
                    maintainPresenter.doAddToCarts(json);
                }
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The host activity does the reload; this fragment does nothing more here.
        maintainHomepageActivity.loadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false means load-more never starts.
        return false;
    }

}
