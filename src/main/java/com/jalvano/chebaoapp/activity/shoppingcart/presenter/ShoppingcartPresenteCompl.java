/*
 * Implements the shopping-cart presenter by turning each of its four actions into one request
 * built by NetRequest and reporting the outcome to a BaseView. Every action first calls
 * onSetLoadingDialog with 1, and every success and error callback calls it with 0. Successful
 * responses go to onSuccess together with the request and one of the four tag constants, so one
 * view can tell the results apart. Only the cart-list error path also calls onFail; the other
 * error listeners just close the loading state.
 */
package com.jalvano.chebaoapp.activity.shoppingcart.presenter;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvano.chebaoapp.base.BaseView;
import com.jalvano.chebaoapp.model.CartsGetPriceType;
import com.jalvano.chebaoapp.model.ShoppingcartType;
import com.jalvano.chebaoapp.net.DefaultErrorListener;
import com.jalvano.chebaoapp.net.NetRequest;

public class ShoppingcartPresenteCompl implements ShoppingcartPresenter {

    /**
     * Tags passed to BaseView.onSuccess, and for CART_LIST also to onFail, naming which request a
     * result belongs to.
     */
    public static final String CART_LIST = "cartList";
    public static final String CART_DELETE = "cartDelete";
    public static final String CART_CHANGE_NUMBER = "cart_change_number";
    public static final String CART_GET_PRICE = "cart_get_price";
    private BaseView baseView;
    /**
     * Holds the most recently issued request; each action overwrites it, and the success callbacks
     * pass its value at callback time to onSuccess.
     */
    private Request mRequest;
    private Context context;

    /**
     * The context is needed both by NetRequest calls that take one and by every
     * DefaultErrorListener.
     */
    public ShoppingcartPresenteCompl(Context context,BaseView baseView) {
        this.context = context;
        this.baseView = baseView;
    }

    @Override
    public void doLoadCartList() {
        String urlSalesMain = "https://api.carshop.example/v1/carts";
        baseView.onSetLoadingDialog("请稍等...",1);
        // The response is parsed into ShoppingcartType, the class passed as the last argument.
        mRequest = NetRequest.shoppingcartList(urlSalesMain, new Response.Listener<ShoppingcartType>() {
            @Override
            public void onResponse(ShoppingcartType response) {
                baseView.onSetLoadingDialog("", 0);
                baseView.onSuccess(mRequest,response,CART_LIST);
            }
        }, new DefaultErrorListener(context){
            // A failed list load reports CART_LIST through onFail before the loading dialog is
            // closed.
            public void onErrorResponse(VolleyError error) {
                baseView.onFail(CART_LIST);
                baseView.onSetLoadingDialog("",0);
            }
        },ShoppingcartType.class);
    }

    @Override
    public void doDeleteCart(String id) {
        String urlDelCart = "https://api.carshop.example/v1/carts/delete";
        baseView.onSetLoadingDialog("请稍等",1);
        // The id goes to the delete endpoint, and the reply is handed to the view as a raw String
        // without parsing.
        mRequest = NetRequest.delShoppingcart(context,urlDelCart, id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                baseView.onSetLoadingDialog("",0);
                baseView.onSuccess(mRequest,response,CART_DELETE);
            }
        }, new DefaultErrorListener(context) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                baseView.onSetLoadingDialog("",0);
            }
        });
    }

    @Override
    public void doChangeCartNum(String cartsId, int number) {
        String urlChangeNum = "https://api.carshop.example/v1/carts/change-number";
        baseView.onSetLoadingDialog("加载中...",1);
        // The cart id and the new quantity go to the change-number endpoint; the reply also stays
        // a raw String.
        mRequest = NetRequest.changeNumber(context,urlChangeNum, cartsId, number,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        baseView.onSetLoadingDialog("",0);
                        baseView.onSuccess(mRequest,response,CART_CHANGE_NUMBER);
                    }
                }, new DefaultErrorListener(context){
                    public void onErrorResponse(VolleyError error) {
                        baseView.onSetLoadingDialog("",0);
                    }
                });
    }

    @Override
    public void doGetCartPrice(String cartsId) {
        String urlCarGetPrice = "https://api.carshop.example/v1/carts/get-price";
        baseView.onSetLoadingDialog("加载中...",1);
        // Unlike the delete and quantity calls, this reply is parsed into CartsGetPriceType before
        // it reaches onSuccess.
        mRequest = NetRequest.loadCartsGetPrice(context,urlCarGetPrice,cartsId,
                new Response.Listener<CartsGetPriceType>() {
                    @Override
                    public void onResponse(CartsGetPriceType response) {
                        baseView.onSetLoadingDialog("",0);
                        baseView.onSuccess(mRequest,response,CART_GET_PRICE);
                    }
                }, new DefaultErrorListener(context){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        baseView.onSetLoadingDialog("",0);
                    }
                }, CartsGetPriceType.class);
    }


}
