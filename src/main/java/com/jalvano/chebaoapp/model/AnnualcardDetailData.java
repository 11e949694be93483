/*
 * Annual-card order detail extending ErrorData, with order, payment, buyer and car fields plus the
 * nested orders and items lists. Most values are strings, even numeric ones such as pay_status and
 * total_money; created_at alone is a long, while updated_at stays a string. is_could_cancel and
 * is_could_pay hold "1" or "0" as text, so compare them as strings. AnnualcardDetailType reads
 * car_logo_url, car_license and end_time from this object.
 */
package com.jalvano.chebaoapp.model;

import java.util.List;

/**
 * 年卡订单实体
 *
 *
 */
public class AnnualcardDetailData extends ErrorData {
    /**
     *         id": "2020",
     */
    public String id;
    /**
     *         "order_number": "20160604186",
     */
    public String order_number;
    /**
     *         "jekun_user_id": "7483",
     */
    public String jekun_user_id;
    /**
     *         "jekun_user_car_id": "1999",
     */
    public String jekun_user_car_id;
    /**
     *         "car_license": 车牌,
     */
    public String car_license;
    /**
     *         "order_sn": "D2016060418693601",
     */
    public String order_sn;
    /**
     *         "order_source": 4,
     */
    public String order_source;
    /**
     *         "pay_method": 2,
     */
    public String pay_method;
    /**
     *         "pay_status": 2,
     */
    public String pay_status;
    /**
     *         "total_money": "5910.00",
     */
    public String total_money;
    /**
     *         "real_pay": "5225.00",
     */
    public String real_pay;
    /**
     *         "remark": "",
     */
    public String remark;
    /**
     *         "created_at": 1570266405,
     */
    public long created_at;
    /**
     *         "updated_at": "1570266405",
     */
    public String updated_at;
    /**
     *         "realname": 姓名,
     */
    public String realname;
    /**
     *         "mobile": 手机号,
     */
    public String mobile;
    /**
     *         "car_type": "null",
     */
    public String car_type;
    /**
     *         "trade_buyer": null,
     */
    public String trade_buyer;
    /**
     *         "trade_status": null,
     */
    public String trade_status;
    /**
     *         "trade_no": null,
     */
    public String trade_no;
    /**
     *         "start_time": "1475997939",
     */
    public String start_time;
    /**
     *         "end_time": "1507533939",
     */
    public String end_time;
    /**
     * 状态标签
     */
    public String statusLabel;
    /**
     * 1可以取消 0不可以
     */
    public String is_could_cancel;
    /**
     * 1可以付款 0不可以
     */
    public String is_could_pay;
    /**
     * 车标
     */
    public String car_logo_url;

    /**
     * Each AnnualcardsOrders entry carries its own need_pay_amount and an int is_could_pay, unlike
     * the string flag above.
     */
    public List<AnnualcardsOrders> orders;

    /**
     * The same AnnualCardsItems type that AnnualCardsData lists, with last_num and total_num as
     * ints.
     */
    public List<AnnualCardsItems> items;


}
