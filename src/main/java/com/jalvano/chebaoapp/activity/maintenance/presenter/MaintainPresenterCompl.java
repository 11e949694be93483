/*
 * Implements the maintenance presenter over Volley requests built by NetRequest. Each method shows
 * a loading dialog and starts one request against a fixed endpoint. On either outcome it hides the
 * dialog. Successful responses go to the view's onSuccess with a string tag that names the load,
 * and errors go on to DefaultErrorListener. Every call overwrites the single mRequest field that
 * the callbacks read, so with overlapping loads the view receives the most recently stored
 * request.
 */
package com.jalvano.chebaoapp.activity.maintenance.presenter;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.base.BaseView;
import com.jalvano.chebaoapp.model.MaintainProjectType;
import com.jalvano.chebaoapp.net.DefaultErrorListener;
import com.jalvano.chebaoapp.net.NetRequest;

public class MaintainPresenterCompl implements MaintainPresenter {

    private BaseView baseView;
    /**
     * Used only to build each DefaultErrorListener.
     */
    private Context context;
    /**
     * Holds the last request returned by NetRequest, which is passed to onSuccess alongside the
     * response.
     */
    private Request mRequest;

    public MaintainPresenterCompl(Context context, BaseView baseView) {
        this.context = context;
        this.baseView = baseView;
    }


    @Override
    public void doLoadMaintainCategoryList(String jekun_user_car_id, String project_id, String goods_id) {
        // The flag 1 here is paired with a call passing 0 in both the success and the error
        // callback, so every outcome of the request reaches the matching closing call.
        baseView.onSetLoadingDialog("加载中...", 1);
        mRequest = NetRequest.loadMaintain("https://api.carservice.example/v2/maintain", jekun_user_car_id, project_id, goods_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                baseView.onSetLoadingDialog("加载中...", 0);
                // The response string is passed unparsed. The tag "MaintainCategoryList" is what
                // identifies this result to the view.
                baseView.onSuccess(mRequest, response, "MaintainCategoryList");
            }
        }, new DefaultErrorListener(context) {

            @Override
            public void onErrorResponse(VolleyError error) {
                baseView.onSetLoadingDialog("加载中...", 0);
                // The dialog is closed first, and error reporting is then left to
                // DefaultErrorListener built with the context.
                super.onErrorResponse(error);

            }

        });
    }

    @Override
    public void doLoadMaintainGoodsList(String jekun_user_car_id, String project_id, String service_id, String category_property_item_id, String goods_id, int page) {
        baseView.onSetLoadingDialog("加载中...", 1);
        // The raw Listener delivers the response as an Object, which is passed on unchanged under
        // the tag "MaintainGoodsList".
        mRequest = NetRequest.loadMaintainGoodsList("https://api.carservice.example/v2/maintain/goods-list", jekun_user_car_id, project_id, service_id, category_property_item_id, goods_id, page, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                baseView.onSetLoadingDialog("加载中...", 0);
                baseView.onSuccess(mRequest, response, "MaintainGoodsList");
            }
        }, new DefaultErrorListener(context) {

            @Override
            public void onErrorResponse(VolleyError error) {
                baseView.onSetLoadingDialog("加载中...", 0);
                super.onErrorResponse(error);

            }
        });
    }

    @Override
    public void doLoadMaintainProject(String jekun_user_car_id, String project_id, String goods_id, String select_goods_data) {
        baseView.onSetLoadingDialog("加载中...", 1);
        // The typed listener and the trailing MaintainProjectType.class mean the response arrives
        // as a MaintainProjectType rather than a string.
        mRequest = NetRequest.loadMaintainProject("https://api.carservice.example/v2/maintain/project", jekun_user_car_id, project_id, goods_id, select_goods_data, new Response.Listener<MaintainProjectType>() {
            @Override
            public void onResponse(MaintainProjectType response) {
                // From this method on, the closing call passes an empty message instead of the
                // loading text.
                baseView.onSetLoadingDialog("", 0);
                baseView.onSuccess(mRequest, response, "MaintainProject");
            }
        }, new DefaultErrorListener(context) {

            @Override
            public void onErrorResponse(VolleyError error) {
                baseView.onSetLoadingDialog("", 0);
                super.onErrorResponse(error);

            }
        }, MaintainProjectType.class);
    }

    @Override
    public void doLoadFeedBack(String jekun_user_car_id, String project_id, String service_id, int type) {
        baseView.onSetLoadingDialog("加载中...", 1);
        // type is forwarded as given, and the result is tagged "MaintainFeedBack".
        mRequest = NetRequest.loadMaintainFeedBack("https://api.carservice.example/v2/maintain/feedback", jekun_user_car_id, project_id, service_id, type, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                baseView.onSetLoadingDialog("", 0);
                baseView.onSuccess(mRequest, response, "MaintainFeedBack");
            }
        }, new DefaultErrorListener(context) {

            @Override
            public void onErrorResponse(VolleyError error) {
                baseView.onSetLoadingDialog("", 0);
                super.onErrorResponse(error);

            }
        });
    }

    @Override
    public void doAddToCarts(String goods_ids) {
        baseView.onSetLoadingDialog("加载中...", 1);
        // goods_ids is sent as one string, so any joining of several ids has to be done by the
        // caller.
        mRequest = NetRequest.addToshoppingcart2("https://api.carservice.example/v1/carts", goods_ids, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                baseView.onSetLoadingDialog("", 0);
                baseView.onSuccess(mRequest, response, "AddToCarts");
            }
        }, new DefaultErrorListener(context) {

            @Override
            public void onErrorResponse(VolleyError error) {
                baseView.onSetLoadingDialog("", 0);
                super.onErrorResponse(error);

            }
        });
    }

    @Override
    public void doLoadCarList() {
        baseView.onSetLoadingDialog("加载中...", 1);
        // There are no parameters. The tag "carList" is lowercase, unlike the others, and the view
        // has to match it exactly.
        mRequest = NetRequest.getUserCarList("https://api.carservice.example/v1/user-cars", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                baseView.onSetLoadingDialog("", 0);
                baseView.onSuccess(mRequest, response, "carList");
            }
        }, new DefaultErrorListener(context) {

            @Override
            public void onErrorResponse(VolleyError error) {
                baseView.onSetLoadingDialog("", 0);
                super.onErrorResponse(error);

            }
        });
    }
}
