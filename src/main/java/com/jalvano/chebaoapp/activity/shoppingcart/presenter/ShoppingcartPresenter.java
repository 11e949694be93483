/*
 * Declares the four shopping-cart actions a screen can trigger; every method returns void, so
 * results must reach the caller another way.
 */
package com.jalvano.chebaoapp.activity.shoppingcart.presenter;

public interface ShoppingcartPresenter {

    /**
     * 加载购物车列表数据
     */
    public void doLoadCartList();

    /**
     * 删除购物车
     */
    public void doDeleteCart(String id);

    /**
     * 改变商品数量
     */
    public void doChangeCartNum(String id, int number);


    /**
     * 获取购物车结算价格
     */
    public void doGetCartPrice(String id);
}
