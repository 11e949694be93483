package com.jalvano.chebaoapp.activity.goods.presenter;

import com.jalvano.chebaoapp.model.SkuProperty;

import java.util.List;

/**
 * Contract for loading a goods item's sku properties and resolving the chosen sku.
 */
public interface GoodsPresenter {
    /** Loads the sku properties of the goods; the view is told through GoodsPropertyView. */
    void doLoadSkuList(String goods_id, String activity_goods_id);

    /** Loads stock and prices of the last property's items for the current selection. */
    void doLoadSkuInfoList(String goods_id, String activity_goods_id);

    /** Takes the view's current selection (null or empty keeps the presenter's own). */
    void doGetSelectedSku(List<SkuProperty> skuProperties);
}
