/*
 * Order cancel response that extends SuperParser; data holds the VehicleTaxData order.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

/**
 * 车船税订单取消
 */
public class VehicleorderCancelType extends SuperParser {
    public VehicleTaxData data;
}
