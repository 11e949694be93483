/*
 * Callbacks for the goods list page: three request successes and a change of filter conditions.
 */
package com.jalvano.chebaoapp.interfaces.goodslist;

public interface GoodsListV2Interface {
    void requestPropertySuccess();//请求属性筛选接口成功
    void requestUserCarSuccess();//请求用户车辆信息成功
    void requestGoodsListSuccess();//请求商品列表接口
    void changeFilterCondition(); //筛选条件改变
}
