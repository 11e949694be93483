package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * 保存创建订单的数据实体
 */
public class CreateOrderData extends ErrorData implements Serializable {
    /**
     * Primitive long; a missing key reads as 0.
     */
    public long created_at;

    public String time_period; // 服务完成时间

    public String id;

    //"trade_no": "",
    public String trade_no;

    //"trade_buyer": "",
    public String trade_buyer;

    //"trade_status": "",
    public String trade_status;

    //"order_source": "1",
    public String order_source;

    //"subscribe_time": "1448436159000",
    public long subscribe_time;

    //"jekun_user_id": "13",
    public String jekun_user_id;

    //"order_sn": "1511251229167542",
    public String order_sn;

    //"jekun_user_realname": "测试网管",
    public String jekun_user_realname;

    /**
     * Several phone fields exist: jekun_user_mobile, take_car_phone and mobile; keep them apart.
     */
    public String jekun_user_mobile;

    //"goods_fee": "0.01",
    public String goods_fee;

    /**
     * goods_money sits next to goods_fee; do not assume they are the same value.
     */
    public String goods_money;

    //"take_car_phone": 取车联系电话,
    public String take_car_phone;

    //"total_money": "0.01",
    public String total_money;

    //"goods_name": "兰博基尼",
    public String goods_name;

    //"pay_method": "alipay",
    public String pay_method;

    //"service_money": "0.00",
    public String service_money;

    //"service_id": "6",
    public String service_id;

    //"car_license": 车牌号,
    public String car_license;

    public String car_type;

    //"jekun_user_car_id": "10745",
    public String jekun_user_car_id;

    //"jekun_store_id": "0",
    public String jekun_store_id;

    //"updated_at": "2015-11-25 12:29:48",
    public String updated_at;

    //"labor_fee": "0.00",
    public String labor_fee;

    //"realname": "",
    public String realname;

    //"remark": "",
    public String remark;

    //"statusLabel": "已付款",
    public String statusLabel;

    //"number": "1",
    public String number;

    //"is_need_labor_fee": "0",
    public int is_need_labor_fee;

    //"package_name": "车系保养",
    public String package_name;

    //"package_fee": "0.00",
    public String package_fee;

    /**
     * package_date, package_time_begin and package_time_end have no sample values here; treat them
     * as strings that may be null.
     */
    public String package_date;
    public String package_time_begin;
    public String package_time_end;

    //"start_time": "",
    public String start_time;

    //"goods_sku_id": "1",
    public String goods_sku_id;

    //"goods_thumbnail": 商品缩略图地址,
    public String goods_thumbnail;

    //"end_time": "",
    public String end_time;

    //"real_pay": "0.01",
    public String real_pay;

    //"pay_status": "1",
    public String pay_status;

    //"service_name": "好像从未见过清洁玩具",
    public String service_name;

    //"payment": {
    public Payment payment;

    //"start_period": " ",
    public String start_period;

    //"package_store_daily_id": "0",
    public String package_store_daily_id;

    //"take_car_contact": "测试网管",
    public String take_car_contact;

    //"is_could_cancel": 1,
    public int is_could_cancel; // 是否可以取消订单

    //"is_could_start_pay": 1,
    public int is_could_start_pay; // 是否可以支付

    //"is_could_create_comment": "0",
    public int is_could_create_comment; // 是否可以评论

    //"promotion_price": "",
    public String promotion_price;

    //"order_number": "1511251229167542",
    public String order_number; // 订单编号

    //"mobile": 联系电话,
    public String mobile; // 联系电话

    //"service_person": " ",
    public String service_person;

    //"goods_sku_name": " ",
    public String goods_sku_name;

    //"goods_id": "6",
    public String goods_id;

    //"service_type": "put_wash2",
    public String service_type;

    //"jekun_store_name": 门店名称,
    public String jekun_store_name;

    /**
     * Both store_name and jekun_store_name exist; either may be the one filled.
     */
    public String store_name;

    //"is_have_comment": "否",
    public String is_have_comment;//是否评论

    public String package_id;//评论套餐id

    /**
     * 预估时间（时间段）
     */
    public String end_period;

    /**
     * status_label and statusLabel are both present; they are separate JSON keys.
     */
    public String status_label; // 订单状态标识
    /**
     * 是否可以支付 1：可以
     */
    public String is_could_pay;


    /**
     * Defaults to "", so a missing value reads as empty rather than null.
     */
    public String need_pay_price = "";//需要支付的金额提示
    public String pay_method_label = "";//微信支付 or 支付宝支付
    public String coupon_price = "";//优惠券的金额
    public String red_packet_price = "";//红包的金额

    public String package_pic;//套餐图片地址

}
