/*
 * Extends ErrorData with a recharge record: order_id, pay_status, a double money amount,
 * pay_method, int user and record ids, and created_at.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class InquiryRechargeData extends ErrorData implements Serializable {
    public String order_id;
    /**
     * 状态 0未完成 1已支付
     */
    public int pay_status;
    public double money;
    public String pay_method;
    public int jekun_user_id;
    public int id;
    public String created_at;

}
