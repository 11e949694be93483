package com.jalvano.chebaoapp.activity.goods.view;

import com.jalvano.chebaoapp.model.GoodsSkuInfo;
import com.jalvano.chebaoapp.model.SkuProperty;

import java.util.List;

/**
 * What a goods sku presenter tells the screen showing the sku choice.
 */
public interface GoodsPropertyView {
    /** The chosen sku's price, stock, picture and label ("已选择 ..." or "请选择 ..."). */
    void onSkuInfo(GoodsSkuInfo goodsSkuInfo);

    /** The sku list's selection or enabled flags changed; redraw it. */
    void onSkuAdapterNotify();

    /** The sku properties, with their selection and enabled flags. */
    void onSkuListResult(List<SkuProperty> list);
}
