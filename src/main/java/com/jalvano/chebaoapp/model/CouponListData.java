package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 保存CouponListData数据实体
 */
public class CouponListData implements Serializable {
    /**
     * {
     * "can_transfer":"1//是否可以转增//1--可以、0--不可以",
     * "code":"DB2K87EYPRG4NB",
     * "coupon_template_id":"30610",
     * "coupon_id":"58",
     * "id":"73811",
     * "type":"车宝卡券",
     * "is_sent":"0//是否已送//0--否、1--是",
     * "jekun_user_id":"223037",
     * "max_value":"0.00",
     * "min_price":"100.00//最小满减金额",
     * "promotion_price":"200.00",
     * "mobile":"",
     * "name":"支付宝抽奖第二个200包邮券",
     * "remark":"赠送失败",
     * "rule":"包邮券",
     * "status":"1",
     * "use_order_int":"1//使用条件--1--满金额，0--无门槛（非0时，满足min_price的满减）",
     * "use_order_type":"1//使用范围//1--限制优惠活动，0--无限制",
     * "valid_time":"11.25-12.25（有效期）",
     * "exchange_code":"",
     * "activity_package_ids":"56,57,58,59,60,61,62",
     * "activity_goods_ids":"3087,3097,,,",
     */
    public String can_transfer = ""; //可以转赠：1--可以、0--不可以
    /**
     * Flags such as can_transfer and is_sent are strings; compare with "1" or "0".
     */
    public String code = "";
    public String coupon_template_id = "";
    public String coupon_id = "";
    public String id = "";
    public String is_sent = ""; //是否已送：0--否、1--是
    public String jekun_user_id = "";
    public String max_value = "";
    public String promotion_price = "";
    public String mobile = "";
    public String name = "";
    public String remark = "";
    public String rule = "";
    public String status = "";
    public String valid_time = "";
    public String exchange_code = "";//兑换码
    public String activity_package_ids = "";//套餐id
    public String activity_goods_ids = "";
    public String jekun_user_car_id = "";//车辆id
    /**
     * Unlike most fields here, no default, so valid_end and valid_start may be null.
     */
    public String valid_end;//有效期
    public String valid_start;//有效期

    /**
     * 使用条件：1--满金额，0--无门槛
     */
    public String use_order_int = "";

    /**
     * 0--无限制，1--限制优惠活动
     */
    public String use_order_type = "";

    /**
     * 是否可以赠送
     */
    public int is_could_give;


    public String min_price = ""; //最小满减金额
    /**
     * Primitive, so a missing key reads as 0.
     */
    public int is_valid; // 是否有消除
    public String disable_reason;//现实的错误信息

    public String[] allow_city_id_list;//存放的城市id，只在string <0 时有意义

    public String area_label;//那些地区可用
    public int layout_type;//使用优惠券的车辆是否匹配，Use_order_type ：0--不匹配，1--匹配（只在）

    /**
     * Primitive default 0 means no threshold when the key is absent; codes 2 and 3 also limit by
     * city.
     */
    public int scope_type; //使用条件：0 -- 无门槛；1 -- 满减； 2 -- 无门槛限制城市；3 -- 满减限制城市 ——  默认0     (登录的情况下)
    public ScopeValue scope_value;//=》 member_min（活动的最低金额0--无门槛情况下）（静态要根据scope_type动态设定返回满足的金额）

    public int valid_day_left;//剩下的天数


    public String switch_area_tip ;//扩展开关

    public String date_label;//代金券有效期限范围提示语

    public String dynamic_tip;//不同活动按照不同类型要求定制的提示语

    /**
     * create_at and update_at differ from the created_at names used elsewhere; JSON keys must
     * match exactly.
     */
    public long create_at;
    public long update_at;

    /**
     * 官方活动:不同活动按照不同类型要求定制的提示语
     */
    @SerializedName("message")
    public String message; //优惠券

    /**
     * 优惠券提示语类型
     * 0--显示标签，1--显示type，2--显示规则val
     */
    @SerializedName("type")
    public String type;

    /**
     * 相关活动（跳转到相关的活动)
     */
    @SerializedName("_command")
    public CommandData command;

}
