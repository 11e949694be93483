/*
 * Holds an annual-card order as returned on creation: order number, car, amount, validity period,
 * contact details and status codes, all as strings.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class CreateAnnualOrderData extends ErrorData implements Serializable {
    public String id;
    public String jekun_user_id;
    public String order_number; // 订单编号
    public String car_license;
    public String car_type; // Jekun_user_car（0--商用车，1--私家车）
    public String total_money;//订单金额
    public String start_time; // 开始时间
    public String end_time; // 结束时间

    public String mobile;
    public String realname;
    public String remark;
    public String order_source; // 0--车宝、1--微信公众号
    public String statusLabel;  // 1--待支付、2--已退款、3--已支付、4--未支付
    public String jekun_user_car_id;

    /**
     * created_at and updated_at are text here, unlike the long timestamps in models such as
     * BreakRulesDetailData.
     */
    public String created_at;
    public String updated_at;
    public String car_logo_url;//车标地址
}
