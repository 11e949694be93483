/*
 * Presenter for the search screen that fetches hot searches, search history, keyword suggestions
 * and a pre-search result, clears history, and decides which panels the view shows. Each response
 * is parsed from JSON into a field of SearchV2ViewModel, which the methods share. The hot and
 * history models stored by earlier requests are reused when suggestions come back empty, and
 * viewModel.key holds the current input. attchViewModel and attachView must both be called before
 * any request, because the callbacks write to the view model and report through the
 * SearchV2Interface.
 */
package com.jalvano.chebaoapp.presenter.search;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.jalvano.chebaoapp.business.search.SearchV2Business;
import com.jalvano.chebaoapp.contact.publics.BaseNetworkContact;
import com.jalvano.chebaoapp.interfaces.search.SearchV2Interface;
import com.jalvano.chebaoapp.model.search.HotSearchModel;
import com.jalvano.chebaoapp.model.search.RecommendSearchModel;
import com.jalvano.chebaoapp.model.search.SearchBeforeModel;
import com.jalvano.chebaoapp.network.search.SearchV2Network;
import com.jalvano.chebaoapp.presenter.base.BasePresenter;
import com.jalvano.chebaoapp.utils.ApkInformation;
import com.jalvano.chebaoapp.utils.HUDUtil;
import com.jalvano.chebaoapp.utils.ModelUtil;
import com.jalvano.chebaoapp.utils.ToastUtil;
import com.jalvano.chebaoapp.viewModel.search.SearchV2ViewModel;
import com.kaopiz.kprogresshud.KProgressHUD;

/*
* 搜索v2 presenter
* */
public class SearchV2Prensenter extends BasePresenter {

    private static final String TAG  = "SearchV2Prensenter";
    private SearchV2Network network;

    private Context context;
    private SearchV2Interface v2Interface;

    private SearchV2ViewModel viewModel;

    public SearchV2Prensenter(Context context){
        this.context = context;

        // The network object is created once with the constructor context and serves every
        // request.
        network = new SearchV2Network(this.context);
    }

    public void attchViewModel(SearchV2ViewModel vm){
        this.viewModel = vm;
    }

    /*
    * 热门搜索
    * */
    public void requestHotSearch(){
        network.requestHotSearch(new BaseNetworkContact() {
            @Override
            public void success(Object data, Object extraInfo) {

                try {
                    // Any parse error, including null data, is caught and only logged, so the view
                    // gets no callback. display is true only for a non-empty list.
                    HotSearchModel mdl =  (HotSearchModel) ModelUtil.getModelFronJSONString((String) data,HotSearchModel.class);
                    viewModel.hotSearchModel = mdl;
                    boolean display = viewModel.hotSearchModel.data.size()>0;
                    v2Interface.onHotSearch(display);
                }catch (Exception e){
                    Log.i(TAG,"success: "+e.getMessage());
                }

            }

            @Override
            public void fail(Object data, Object extraInfo, String errorInfo) {

            }

            @Override
            public void networkFail(String errorInfo) {

            }
        });
    }

    /*
    * 历史搜索
    * */
    public void requestHistorySearch(){
        // History is requested per device model and parsed with the same HotSearchModel class as
        // hot searches.
        network.requestHistorySearch(ApkInformation.getDeviceModel(context), new BaseNetworkContact() {
            @Override
            public void success(Object data, Object extraInfo) {
                try {
                    HotSearchModel mdl =  (HotSearchModel) ModelUtil.getModelFronJSONString((String) data,HotSearchModel.class);
                    viewModel.historySearchModel = mdl;
                    boolean display = viewModel.historySearchModel.data.size()>0;
                    v2Interface.onHistorySearch(display);
                }catch (Exception e){
                    Log.i(TAG,"success: "+e.getMessage());
                }
            }

            @Override
            public void fail(Object data, Object extraInfo, String errorInfo) {

            }

            @Override
            public void networkFail(String errorInfo) {

            }
        });
    }

    /*
    * 关联搜索
    * */
    public void requestRecommendSearch(){
        network.requestRecommendSearch(viewModel.key, "", new BaseNetworkContact() {
            @Override
            public void success(Object data, Object extraInfo) {
                try {
                    RecommendSearchModel mdl =  (RecommendSearchModel) ModelUtil.getModelFronJSONString((String) data,RecommendSearchModel.class);
                    viewModel.recommendSearchModel = mdl;
                    // The three arguments are visibilities for suggestions, hot and history, in
                    // that order. Non-empty suggestions show that list alone and hide the other
                    // two.
                    if(viewModel!=null && viewModel.recommendSearchModel!=null && viewModel.recommendSearchModel.data!=null && viewModel.recommendSearchModel.data.size() > 0){
                        v2Interface.onRecommendSearch(View.VISIBLE,View.GONE,View.GONE);
                    }else {
                        //推荐为空，显示热门与历史
                        showHotAndHistoryStatus();

                    }
                }catch (Exception e){
                    Log.i(TAG,"success: "+e.getMessage());
                }

            }

            @Override
            public void fail(Object data, Object extraInfo, String errorInfo) {

            }

            @Override
            public void networkFail(String errorInfo) {

            }
        });
    }

    /**
     * Hides suggestions and shows each of hot and history only if its stored list has items. For
     * example, three hot entries and no history model loaded give onRecommendSearch(GONE, VISIBLE,
     * GONE).
     */
    private void showHotAndHistoryStatus(){
        int hot=View.GONE;
        if(viewModel!=null && viewModel.hotSearchModel!=null && viewModel.hotSearchModel.data.size() > 0){
            hot = View.VISIBLE;
        }
        int history = View.GONE;
        if(viewModel!=null && viewModel.historySearchModel!=null && viewModel.historySearchModel.data.size() > 0){
            history = View.VISIBLE;
        }

        v2Interface.onRecommendSearch(View.GONE,hot,history);
    }

    /*
    * 清除历史搜索记录
    * */
    public void requestSearchClear(){
        // The HUD stays up until the server answers; on failure it is dismissed and the error text
        // is shown through ToastUtil.
        final KProgressHUD hud = HUDUtil.showWaitingHUD(context,"正在清除");
        network.requestSearchClear(ApkInformation.getDeviceModel(context), new BaseNetworkContact() {
            @Override
            public void success(Object data, Object extraInfo) {
                try {
                    hud.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }

                // After the server confirms, the local history list is emptied in place instead of
                // being fetched again. This assumes history was loaded earlier.
                viewModel.historySearchModel.data.clear();
                v2Interface.onHistorySearch(false);


            }

            @Override
            public void fail(Object data, Object extraInfo, String errorInfo) {
                ToastUtil.dismissNetworkHud(hud,errorInfo,context);
            }

            @Override
            public void networkFail(String errorInfo) {
                ToastUtil.dismissNetworkHud(hud,errorInfo,context);
            }
        });
    }


    /**
     * Runs the pre-search for the current key and device model, then lets
     * SearchV2Business.commandShunt inspect the stored result to choose between the result list
     * page and another destination.
     */
    public void requestBefore(){
        final KProgressHUD hud = HUDUtil.showWaitingHUD(context,"正在搜索");
        network.requestBefore(viewModel.key, ApkInformation.getDeviceModel(context), new BaseNetworkContact() {
            @Override
            public void success(Object data, Object extraInfo) {
                hud.dismiss();
                SearchBeforeModel mdl = (SearchBeforeModel) ModelUtil.getModelFronJSONString(context,(String) data,SearchBeforeModel.class);
                viewModel.beforeModel = mdl;

                Boolean gotoListPage = SearchV2Business.commandShunt(viewModel);

                if(gotoListPage){
                    v2Interface.requestBeforeGotoListPage();

                }else {
                    v2Interface.requestBeforeGotoOther();
                }
            }

            @Override
            public void fail(Object data, Object extraInfo, String errorInfo) {
                ToastUtil.dismissNetworkHud(hud,errorInfo,context);
            }

            @Override
            public void networkFail(String errorInfo) {
                ToastUtil.dismissNetworkHud(hud,errorInfo,context);
            }
        });
    }

    public void onSearchAction(){
        // A null or empty key skips the network and shows hot and history at once. For example,
        // key "" leads straight to showHotAndHistoryStatus, while key "oil" triggers a suggestion
        // request.
        if(viewModel.key!=null && viewModel.key.length() > 0){
            this.requestRecommendSearch();
        }else {
            showHotAndHistoryStatus();
        }
    }




    @Override
    public void attachView(Object v) {
        super.attachView(v);
        // The view passed in must implement SearchV2Interface, or this cast throws
        // ClassCastException.
        v2Interface = (SearchV2Interface)super.getView();
    }
}
