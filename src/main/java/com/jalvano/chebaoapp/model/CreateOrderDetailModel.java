/*
 * Collects order details: name, appointment date, start and end periods, and the licence plate
 * split into province, letter and number.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * 创建订单的数据实体
 */
public class CreateOrderDetailModel implements Serializable {

    public String order_name;

    public String appoint_date;

    public String start_period; // 开始时间

    public String end_period; // 结束时间

    public String license_province; // 车牌省

    public String license_letter; // 车牌字母

    public String car_license; // 车牌号
}
