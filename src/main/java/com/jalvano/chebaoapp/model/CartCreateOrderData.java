package com.jalvano.chebaoapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * 保存购物车创建订单data的数据实体
 */
public class CartCreateOrderData extends ErrorData implements Serializable {
    /**
     * Primitive int, so a missing id reads as 0; other ids in this model are strings.
     */
    public int id;
    public String vendor_id = ""; //商品归属方

    //创建时间
    public long created_at;

    //"order_number": "3423243",
    public String order_number;

    //"car_license": "粤B32W25",
    public String car_license;

    //"jekun_store_name": 门店名称,
    public String jekun_store_name;

    //"jekun_store_address": 门店地址,
    public String jekun_store_address;

    //"jekun_store_latitude": "111",
    public String jekun_store_latitude;

    //"jekun_store_longitude": "223",
    public String jekun_store_longitude;

    //"is_could_start_pay": 1,//1：可以支付，0：不可以
    public int is_could_start_pay;
    //"is_could_cancel": 1,//1：可以取消订单，0：不可以
    public int is_could_cancel;
    //"is_could_ship_take": 1,//1：可以配货；0：不可以
    public int is_could_ship_take;
    //"is_could_create_comment": 0,//1：可以评价；0：不可以
    public int is_could_create_comment;

    //"pay_method": "alipay"	，//支付方式；可能值：payure, weixin, alipay,cash
    public String pay_method;
    //"pay_method_label": "支付宝",//支付方式标签
    public String pay_method_label;
    //"status_label": "待支付" ,//订单状态标签
    public String status_label;
    /**
     * ship分类状态
     * 取值:
     * 4.已完成
     * 10.门店待配货
     * 15.客户已付款
     * 17.待上门
     * 19.待支付
     * 21.客户待付款(费用已更改)
     * 23.客户待付款(已质保)
     * 25.客服待付款(录错手机号)
     * 27.待取车
     * 33 订单状态变更为已退单
     */
    public String ship_status;

    //"ship_number": "32534234",//运输中的货运单
    public String ship_number;

    //"ship_company": "顺丰快递",//货运公司
    public String ship_company;

    //"ship_info": "顺丰快递 SR0232434323034",//物流信息
    public String ship_info;

    //"contact": 收货人
    public String contact;

    //"phone": 收货人手机
    public String phone;

    //"address": 收货地址
    public String address;

    //"ship_time": "2015-03-02 12:34",//出库时间
    public String ship_time;

    //"ship_take_time": "2015-03-09 12:34:00",//货到门店时间
    public String ship_take_time;

    //"total_money": "0.10",//商品总价
    public String total_money;

    //"service_money": "0.01",服务费
    public String service_money;

    //"real_pay": "0.01",//实际支付
    public String real_pay;

    //"subscribe_time": 1450754671000,//下单时间
    public String subscribe_time;

    //"car_logo": 车标
    public String car_logo;

    /**
     * 售后服务 1--是 , 0--否
     */
    public int is_freight;

    /**
     * 货到时间
     */
    public String time_period;
    /**
     * 备注
     */
    public String note;

    /**
     * 应付金额
     */
    public float need_pay_price = 0f;

    /**
     * 下单联系号码
     */
    public String jekun_user_mobile;

    //goods基本信息
    public List<GoodsBasicData> goods;
}
