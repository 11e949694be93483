/*
 * Holds the result of changing a purchased insurance order: scheme and company labels, the
 * commercial policy period and totals, and one amount/price pair per coverage item, extending
 * ErrorData.
 */
package com.jalvano.chebaoapp.model;

/**
 * 已购买保险订单详情--修改保险结果
 */
public class InsuranceUpdateData extends ErrorData {

    public String is_appoint_area;

    /**
     * jekun_user_id and scheme_type are int here, while InsuranceOrderData holds fields of the
     * same names as String, so copying between the two needs conversion.
     */
    public int jekun_user_id;


    public int scheme_type;

    public String company;
    public String companyLabel;
    public String schemeLabel;

    public String commerce_start;
    public String commerce_end;
    public String commerce_total;
    public String commerce_discount;
    public String commerce_total_discounted;
    public String item_deductable_amount;
    public String item_deductable_price;
    public String item_glass_amount;
    public String item_glass_price;
    public String item_steal_amount;
    public String item_steal_price;
    public String item_vehicle_amount;
    public String item_vehicle_price;
    public String item_force_amount;
    public String item_force_price;
    public String item_burn_amount;
    public String item_burn_price;
    public String item_scar_amount;
    public String item_scar_price;
    public String item_third_amount;
    public String item_third_price;
    public String item_driver_amount;
    public String item_driver_price;
    public String item_engine_amount;
    public String item_engine_price;
    public String item_passenger_amount;
    public String item_passenger_price;

}
