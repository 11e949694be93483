/*
 * Callback that reports edited SKU data together with its list position.
 */
package com.jalvano.chebaoapp.interfaces;

import com.jalvano.chebaoapp.model.EditGoodsSkuData;

public interface SkuUpdateListener {
    public void updateSkuData(EditGoodsSkuData data, int position);
}
