/*
 * Cart-add request: goods id, chosen SKU id, quantity and numeric item_type; strings start null.
 */
package com.jalvano.chebaoapp.model;

public class Add2CartModel {

    /**
     * 商品ID(茄子)或者规格ID(茄子)
     */
    public String goods_id;


    /**
     * 商品(茄子)规格选择---必选
     */
    public String goods_sku_id;

    /**
     * 数量
     */
    public int number;

    /**
     * 类型1茄子品,3茄子保养,4茄子组合,6茄子打包,7车宝组合,10 车宝大组合包家庭套餐
     */
    public int item_type;


}
