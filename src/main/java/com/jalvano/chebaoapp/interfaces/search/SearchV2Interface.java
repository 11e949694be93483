/*
 * Callbacks for the search page: showing hot and history sections, passing three status ints for
 * recommendations, and requests made before leaving the page.
 */
package com.jalvano.chebaoapp.interfaces.search;

public interface SearchV2Interface {

    void onHotSearch(boolean isDisplay);

    void onRecommendSearch(int lvRecommendStatus, int llHotStatus, int llHistoryStatus);

    void onHistorySearch(boolean isDisplay);

    void requestBeforeGotoListPage();//跳转到商品列表页前的请求

    void requestBeforeGotoOther(); //进入其他页面前的请求

}
