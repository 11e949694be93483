/*
 * Declares one callback that passes a MyCarListData car record to its implementer.
 */
package com.jalvano.chebaoapp.activity.goods;

import com.jalvano.chebaoapp.model.MyCarListData;

public interface ICarDataInterface {
    /**
     * 设置车型数据
     * @param myCarListData
     */
    public void setCarData(MyCarListData myCarListData);
}
