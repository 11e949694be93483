/*
 * Extends SuperParser with a data field holding one vehicle violation detail record.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

/**
 * 车辆违章明细
 */
public class BreakRulesDetailType extends SuperParser{
    public BreakRulesDetailData data;
}
