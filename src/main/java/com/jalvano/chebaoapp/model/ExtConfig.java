/*
 * Serializable settings made of a float labor_fee and int flags. is_support_offline_pay defaults
 * to 1, while is_need_labor_fee, is_need_car and is_support_express default to 0.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class ExtConfig implements Serializable {

    /** labor_fee  */
    public float labor_fee = 0;
    /** is_need_labor_fee  */
    public int is_need_labor_fee;
    public int is_need_car;

    public int is_support_offline_pay = 1;

    public int is_support_express;
}
