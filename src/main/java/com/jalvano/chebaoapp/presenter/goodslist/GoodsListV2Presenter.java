/*
 * Drives the goods list screen by fetching filter properties, the first page of search results,
 * further pages and the user's cars. Each result is written into GoodsListV2ViewModel, and then
 * GoodsListV2Interface is notified. Paging works through the view model: requestSearch sends empty
 * after_time and after_id, and GoodsListV2Business.getLoadMoreParameter is then given the stored
 * page. requestSearchMore later sends the view model's after_time and after_id. attachViewModel
 * and attachView must run before any request, since every method reads viewModel and the callbacks
 * call anInterface.
 */
package com.jalvano.chebaoapp.presenter.goodslist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.R;
import com.jalvano.chebaoapp.activity.common.CarListActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.business.goodslist.GoodsListV2Business;
import com.jalvano.chebaoapp.contact.publics.BaseNetworkContact;
import com.jalvano.chebaoapp.interfaces.goodslist.GoodsListV2Interface;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.model.MyCarListType;
import com.jalvano.chebaoapp.model.goodslist.GoodsListModel;
import com.jalvano.chebaoapp.model.goodslist.GoodsPropertyModel;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.network.goodslist.GoodsListV2Network;
import com.jalvano.chebaoapp.presenter.base.BasePresenter;
import com.jalvano.chebaoapp.utils.ApkInformation;
import com.jalvano.chebaoapp.utils.CarManager;
import com.jalvano.chebaoapp.utils.HUDUtil;
import com.jalvano.chebaoapp.utils.ModelUtil;
import com.jalvano.chebaoapp.utils.ToastUtil;
import com.jalvano.chebaoapp.viewModel.goods.GoodsListV2ViewModel;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListV2Presenter extends BasePresenter {
    private Context context;
    private GoodsListV2Interface anInterface;
    private GoodsListV2ViewModel viewModel;
    private GoodsListV2Network network;
    private static final String TAG = "GoodsListV2Presenter";

    public GoodsListV2Presenter(Context context) {
        this.context = context;
        network = new GoodsListV2Network(context);
    }

    public void attachViewModel(GoodsListV2ViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void requestProperty() {
        // Properties depend only on viewModel.key; no HUD is shown and both failure callbacks do
        // nothing, so on failure the view is not notified.
        network.requestProperty(viewModel.key, new BaseNetworkContact() {
            @Override
            public void success(Object response, Object extra) {
                GoodsPropertyModel goodsPropertyModel = (GoodsPropertyModel) ModelUtil.getModelFronJSONString((String) response, GoodsPropertyModel.class);
                viewModel.goodsPropertyModel = goodsPropertyModel;
                // createProperty runs after goodsPropertyModel is set, so it works on the new
                // response before the view is told.
                viewModel.createProperty();
                anInterface.requestPropertySuccess();
            }

            @Override
            public void fail(Object response, Object extra, String message) {

            }

            @Override
            public void networkFail(String message) {

            }
        });
    }

    public void requestSearch(final RefreshLayout refreshLayout) {
        final KProgressHUD hud = HUDUtil.showWaitingHUD(context, "加载中");
        // First page uses page size "20" with empty after_time and after_id; viewModel.carModel
        // must be non-null here because its id is read directly.
        network.requestSearch(viewModel.key, "20", viewModel.carModel.id, "", "", viewModel.topPrice,
                viewModel.minimumPrice, ApkInformation.getDeviceModel(context), viewModel.sort_by,
                viewModel.sort_type, viewModel.condition, new BaseNetworkContact() {
                    @Override
                    public void success(Object response, Object extra) {
                        try {
                            hud.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        GoodsListModel goodsListModel = (GoodsListModel) ModelUtil.getModelFronJSONString((String) response, GoodsListModel.class);
                        viewModel.goodsListModel = goodsListModel;
                        // Called after the new list is stored, so whatever paging values it
                        // derives come from this page; requestSearchMore sends
                        // viewModel.after_time and after_id as its cursor.
                        GoodsListV2Business.getLoadMoreParameter(viewModel);
                        anInterface.requestGoodsListSuccess();
                        // A refresh starts paging over, so load-more is switched back on and
                        // isLoardMore reset to true even if an earlier requestSearchMore reached
                        // the end.
                        refreshLayout.setEnableLoadmore(true);
                        viewModel.isLoardMore = true;
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void fail(Object response, Object extra, String message) {
                        // The refresh indicator is finished on failure too, so the pull-to-refresh
                        // gesture is not left spinning.
                        refreshLayout.finishRefresh();
                        ToastUtil.dismissNetworkHud(hud, message, context);
                    }

                    @Override
                    public void networkFail(String message) {
                        refreshLayout.finishRefresh();
                        ToastUtil.dismissNetworkHud(hud, message, context);
                    }
                });
    }

    public void requestSearchMore(final RefreshLayout refreshLayout) {
        final KProgressHUD hud = HUDUtil.showWaitingHUD(context, "加载中");
        // Same query as requestSearch, except that after_time and after_id come from the view
        // model instead of being empty.
        network.requestSearch(viewModel.key, "20", viewModel.carModel.id, viewModel.after_time,
                viewModel.after_id, viewModel.topPrice, viewModel.minimumPrice, ApkInformation.getDeviceModel(context),
                viewModel.sort_by, viewModel.sort_type, viewModel.condition, new BaseNetworkContact() {
                    @Override
                    public void success(Object response, Object extra) {
                        try {
                            hud.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        GoodsListModel goodsListModel = (GoodsListModel) ModelUtil.getModelFronJSONString((String) response, GoodsListModel.class);
                        // isCanLoadMore judges the parsed page; when it returns false nothing is
                        // appended and the layout is marked as having no more data.
                        boolean cancanload = GoodsListV2Business.isCanLoadMore(goodsListModel);
                        if (cancanload) {
                            viewModel.addGoods(goodsListModel);
                        } else {
                            refreshLayout.finishLoadmoreWithNoMoreData();
                        }
                        // isLoardMore mirrors the same decision, and finishLoadmore runs in both
                        // branches so the loading footer closes either way.
                        viewModel.isLoardMore = cancanload;
                        refreshLayout.finishLoadmore();
                        // The view is notified even when no goods were appended.
                        anInterface.requestGoodsListSuccess();
                    }

                    @Override
                    public void fail(Object response, Object extra, String message) {
                        refreshLayout.finishLoadmore();
                        ToastUtil.dismissNetworkHud(hud, message, context);
                    }

                    @Override
                    public void networkFail(String message) {
                        refreshLayout.finishLoadmore();
                        ToastUtil.dismissNetworkHud(hud, message, context);
                    }
                });
    }

    public void requestUserCar() {
        final KProgressHUD hud = HUDUtil.showWaitingHUD(context, "正在获取车辆信息");
        // Uses the Volley-based NetRequest rather than the network helper, so results arrive
        // through Response listeners instead of BaseNetworkContact.
        NetRequest.getUserCarList(viewModel.carListUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    hud.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the body is not valid JSON the method returns with the HUD already dismissed
                // and the view not notified.
                JSONObject jo = null;
                try {
                    jo = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // optString yields "" for a missing key and turns a JSON boolean into text, so
                // {"success":true} and {"success":"true"} both give "true"; any other value skips
                // the update and the callback.
                final String status = jo.optString("success");
                Gson gson = new Gson();
                if (status.equals("true")) {
                    MyCarListType carInfo = gson.fromJson(response, MyCarListType.class);
                    List<MyCarListData> carList = carInfo.data;
                    try {
                        // The list is copied into CarManager's cars; a null data list makes the
                        // copy throw, the catch below logs it, and requestUserCarSuccess still
                        // runs.
                        CarManager.getManager().cars = new ArrayList<MyCarListData>(carList);
                        if (carList != null && carList.size() > 0) {
                            // Every entry is checked, so the last one with is_default 1 wins: with
                            // flags [0, 1, 1] the car at index 2 becomes defaultCar; if none is
                            // flagged, defaultCar keeps its previous value.
                            for (int i = 0; i < carList.size(); i++) {
                                if (carList.get(i).is_default == 1) {
                                    CarManager.getManager().defaultCar = carList.get(i);
                                }
                            }
                        } else {
                            // An empty list replaces defaultCar with a blank MyCarListData instead
                            // of leaving the old car.
                            CarManager.getManager().defaultCar = new MyCarListData();
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "onResponse: " + e.getMessage());
                    }
                    anInterface.requestUserCarSuccess();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors show a fixed message instead of the error's own text.
                ToastUtil.dismissNetworkHud(hud, "获取车辆信息失败", context);
            }
        });
    }

    public void changeFilterCondition(int position, boolean isshow) {
        Log.i(TAG, "changeFilterCondition: " + position);
        // The business helper updates filter state on the view model first, and the view then
        // redraws from it.
        GoodsListV2Business.changeFilterCondition(viewModel, position, isshow);
        anInterface.changeFilterCondition();
    }

    public void carModelInfo() {
        // Login state is read from Hawk under "isLogin", defaulting to false when nothing was
        // stored.
        if (Hawk.get("isLogin", false)) {
            // A blank car model is created so carModel.id can be read for the intent extra when no
            // car has been chosen yet.
            if (viewModel.carModel == null) {
                viewModel.carModel = new MyCarListData();
            }
            Intent listintent = new Intent(context, CarListActivity.class);
            listintent.putExtra("tag", 1);
            listintent.putExtra("jekun_user_car_id", viewModel.carModel.id);
            // context must be an Activity, because the next line casts it to apply the slide-up
            // transition.
            context.startActivity(listintent);
            ((Activity) context).overridePendingTransition(R.anim.push_up_in, R.anim.push_down_in);
        } else {
            Intent loginIntent = new Intent(context, LoginActivity.class);
            context.startActivity(loginIntent);
        }
    }

    @Override
    public void attachView(Object v) {
        super.attachView(v);
        // The cast throws ClassCastException if the view does not implement GoodsListV2Interface,
        // and anInterface keeps its own reference to the view.
        anInterface = (GoodsListV2Interface) super.getView();
    }
}
