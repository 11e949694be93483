/*
 * Presenter that loads the list of cities where the service is open and hands it to the city
 * selection view. The caller must set the public viewModel and call attachView before requesting,
 * because the response handlers write to the one and notify through the other. A waiting HUD is
 * shown for the request and dismissed on both success and error. The success path parses the JSON
 * on the main thread, stores it in the view model and marks the default selection.
 */
package com.jalvano.chebaoapp.presenter.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.business.regionalization.CityIdModule;
import com.jalvano.chebaoapp.datamodel.location.OpenServiceCityModel;
import com.jalvano.chebaoapp.interfaces.location.SelectCityInterface;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.presenter.base.BasePresenter;
import com.jalvano.chebaoapp.utils.HUDUtil;
import com.jalvano.chebaoapp.utils.ModelUtil;
import com.jalvano.chebaoapp.viewModel.location.OpenServiceCityViewModel;
import com.kaopiz.kprogresshud.KProgressHUD;

public class SelectCityPresenter extends BasePresenter{

    private static final String TAG = "SelectCityPresenter";
    public OpenServiceCityViewModel viewModel;

    private Context context;

    private SelectCityInterface anInterface;
    private CityIdModule cityIdModule;

    public SelectCityPresenter(Context context){
        this.context = context;

    }

    /*
    * 加载开城列表
    * */
    public void requestOpenServiceCity(){
        final KProgressHUD hud = HUDUtil.showWaitingHUD(context,"正在加载城市列表");
        NetRequest.doRequestOpenServiceCity(new Response.Listener() {
            @Override
            public void onResponse(final Object response) {
                Log.i(TAG,"city list onResponse: "+response.toString());

                // Dismissal is guarded so that an exception here cannot stop the view from being
                // notified.
                try {
                    hud.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Parsing and the view update are posted to the main looper so that they run on
                // the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            OpenServiceCityModel mdl = (OpenServiceCityModel) ModelUtil.getModelFronJSONString(context,(String) response,OpenServiceCityModel.class);
                            viewModel.cityModel = mdl;
                            viewModel.setDefineSelect();
                        }catch (Exception e){
                            Log.i(TAG,"city list error onResponse: "+e.getMessage());
                            e.printStackTrace();
                        }
                        // Called even when parsing failed, so the view is told of success and may
                        // still see the previous city model.
                        anInterface.onRequestCityListSussecc();
                    }
                });

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                try {
                    hud.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Unlike the success path, the failure callback is not posted to the main looper.
                anInterface.onRequestCityListFail();
            }
        });
    }

    @Override
    public void attachView(Object v) {
        super.attachView(v);
        // The view passed in must implement SelectCityInterface, or this cast throws
        // ClassCastException.
        anInterface = (SelectCityInterface)super.getView();
    }
}
