/*
 * Vehicle tax order list response: a SuperParser subclass with VehicleTaxData entries in data.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

/**
 * 车船税订单列表
 */
public class VehicleTaxType extends SuperParser {

	public List<VehicleTaxData> data;
}
