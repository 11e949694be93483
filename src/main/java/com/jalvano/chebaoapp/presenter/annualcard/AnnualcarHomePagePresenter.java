/*
 * Loads the four parts of the annual card home page over the network and hands each result to the
 * attached view model and view interface. Each request shows a waiting HUD. On success it
 * dismisses the HUD, parses the JSON string into a model, stores it on AnnualcardPageViewModel and
 * calls the matching success method on the view. On a server or network failure,
 * ToastUtil.dismissNetworkHud receives the HUD and the message instead. attchViewModel and
 * attachView must both run before any response comes back, because the callbacks write to
 * viewModel and call anInterface.
 */
package com.jalvano.chebaoapp.presenter.annualcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.jalvano.chebaoapp.business.annualcard.AnnualcardBusiness;
import com.jalvano.chebaoapp.contact.publics.BaseNetworkContact;
import com.jalvano.chebaoapp.interfaces.AnnualcardHomePageInterface;
import com.jalvano.chebaoapp.model.annualcard.AnnualcardBannerModel;
import com.jalvano.chebaoapp.model.annualcard.AnnualcardBottonHintModel;
import com.jalvano.chebaoapp.model.annualcard.AnnualcardDataModel;
import com.jalvano.chebaoapp.model.carmodel.UserCarModel;
import com.jalvano.chebaoapp.network.AnnualcardV2Network;
import com.jalvano.chebaoapp.presenter.base.BasePresenter;
import com.jalvano.chebaoapp.utils.HUDUtil;
import com.jalvano.chebaoapp.utils.ModelUtil;
import com.jalvano.chebaoapp.utils.ToastUtil;
import com.jalvano.chebaoapp.viewModel.annualcard.AnnualcardPageViewModel;
import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * BasePresenter is used without a type argument, so attachView receives an Object and the cast to
 * the page interface happens in the override below.
 */
public class AnnualcarHomePagePresenter extends BasePresenter {
    private Context context;
    private AnnualcardV2Network v2Network;
    private AnnualcardHomePageInterface anInterface;
    private AnnualcardPageViewModel viewModel;

    private static final String TAG = "AnnualcarHomePagePresenter";
    public AnnualcarHomePagePresenter(Context context) {
        this.context = context;
        // The network helper is built once here and reused by every request method.
        v2Network = new AnnualcardV2Network(context);
    }

    public void attchViewModel(AnnualcardPageViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * 请求年卡首页banner
     */
    public void requestBanner() {
        // The HUD reference is final so the anonymous callback can dismiss it on whichever outcome
        // arrives.
        final KProgressHUD hud = HUDUtil.showWaitingHUD(context, "正在加载");
        v2Network.requestAnnucardBanner(new BaseNetworkContact() {
            @Override
            @SuppressLint("LongLogTag")
            public void success(Object response, Object extra) {
                // Dismissal is wrapped in try/catch so an exception from the HUD is only printed
                // and does not stop the parsed banner from reaching the view.
                try {
                    hud.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The response is expected to be the raw JSON string; the cast throws
                // ClassCastException if another type is delivered.
                AnnualcardBannerModel annualcardBannerModel = (AnnualcardBannerModel) ModelUtil.getModelFronJSONString((String) response, AnnualcardBannerModel.class);
                viewModel.bannerModel = annualcardBannerModel;
                // The view is notified only after bannerModel is set, so it can read the new
                // banner from the view model.
                anInterface.requstBannerSuccess();
            }

            @Override
            public void fail(Object response, Object extra, String message) {
                ToastUtil.dismissNetworkHud(hud, message, context);
            }

            @Override
            public void networkFail(String message) {
                ToastUtil.dismissNetworkHud(hud, message, context);
            }
        });
    }


    @SuppressLint("LongLogTag")
    public void requestAnnuacard() {
        Log.i(TAG, "requestAnnuacard: ");
        final KProgressHUD hud = HUDUtil.showWaitingHUD(context, "正在加载年卡");
        // The three string arguments are fixed values passed through unchanged to the network
        // layer.
        v2Network.requestAnnualcardData("1","231942", "goods" ,  new BaseNetworkContact() {
            @Override
            @SuppressLint("LongLogTag")
            public void success(Object response, Object extra) {
                try{
                    hud.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
                AnnualcardDataModel annualcardDataModel = (AnnualcardDataModel) ModelUtil.getModelFronJSONString((String) response, AnnualcardDataModel.class);
                viewModel.annualcarDataModel = annualcardDataModel;
                // Both lists are built from the view model after annualcarDataModel is stored, so
                // moving these lines above that store would build them from the previous data; the
                // "bottom" section fills beautyList and "top" fills maintainList.
                viewModel.beautyList = AnnualcardBusiness.createAnnualcarList("bottom" , viewModel);
                viewModel.maintainList = AnnualcardBusiness.createAnnualcarList("top" , viewModel);
                // Fires only once the data model and both derived lists are in place.
                anInterface.requestAnnualcardInfoSuccess();

            }
            @Override
            public void fail(Object response, Object extra, String message) {
                ToastUtil.dismissNetworkHud(hud, message, context);
            }

            @Override
            public void networkFail(String message) {
                ToastUtil.dismissNetworkHud(hud, message, context);
            }
        });
    }

    /**
     * 请求页面底部提示文案
     */
    public void requestBottonHint() {
        final KProgressHUD hud = HUDUtil.showWaitingHUD(context, "正在加载");
        v2Network.requestAnnualcardHint(new BaseNetworkContact() {
            @Override
            @SuppressLint("LongLogTag")
            public void success(Object response, Object extra) {
                try {
                    hud.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The parsed hint model replaces the previous one on the view model before the
                // view is told.
                AnnualcardBottonHintModel bottonHintModel = (AnnualcardBottonHintModel) ModelUtil.getModelFronJSONString((String) response, AnnualcardBottonHintModel.class);
                viewModel.bottonHintModel = bottonHintModel;
                anInterface.requstBottonHintSuccess();

            }

            @Override
            public void fail(Object response, Object extra, String message) {
                ToastUtil.dismissNetworkHud(hud, message, context);
            }

            @Override
            public void networkFail(String message) {
                ToastUtil.dismissNetworkHud(hud, message, context);
            }
        });
    }


    public void requestCarList() {
        final KProgressHUD hud = HUDUtil.showWaitingHUD(context, "正在加载");
        v2Network.requestCarList(new BaseNetworkContact() {
            @Override
            public void success(Object response, Object extra) {
                try {
                    hud.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The parsed car list replaces viewModel.userCarModel before
                // requestUserCarListSuccess runs.
                UserCarModel userCarModel = (UserCarModel) ModelUtil.getModelFronJSONString((String) response, UserCarModel.class);
                viewModel.userCarModel = userCarModel;
                anInterface.requestUserCarListSuccess();
            }

            @Override
            public void fail(Object response, Object extra, String message) {
                ToastUtil.dismissNetworkHud(hud, message, context);
            }

            @Override
            public void networkFail(String message) {
                ToastUtil.dismissNetworkHud(hud, message, context);
            }
        });
    }





    @Override
    public void attachView(Object view) {
        super.attachView(view);
        // getView returns the weakly held view, and from here on anInterface keeps its own
        // reference to it; a view that does not implement AnnualcardHomePageInterface throws
        // ClassCastException here.
        anInterface = (AnnualcardHomePageInterface) getView();
    }
}
