/*
 * Wraps AnnualcardDetailData and exposes three of its fields through getters.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

/**
 * 适配API接口文档
 *
 *
 */
public class AnnualcardDetailType extends SuperParser {
    public AnnualcardDetailData data;

    /**
     * Each getter reads data directly, so a null data throws NullPointerException.
     */
    public String getCar_logo() {
        return data.car_logo_url;
    }

    public String getCar_license() {
        return data.car_license;
    }

    /**
     * 服务有效期: the card's end time.
     */
    public String getService_validity() {
        return data.end_time;
    }
}
