/*
 * Carries the payload of a command or shared item: URLs, ids, prices, share settings, service seat
 * defaults and nested activity, package, goods and service objects, most of them as strings. Gson
 * binds each field to the JSON key of the same name, except where @SerializedName says otherwise.
 * Because the class keeps its implicit no-arg constructor, Gson-built instances keep the
 * empty-string defaults for absent keys, while an explicit JSON null still sets the field to null.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Content implements Serializable {
    public String url = "";
    public String service_id = "";
    public String service_name = "";
    public String type = "";

    /**
     * Numeric primitives such as this float and limit below stay 0 when their key is absent.
     */
    public float lateral_ratio;//横纵视图对比比例
    public String background_image;//背景图

    public int limit;//限制人数

    public String city_id;
    public String city_name;

    public String sub_name = "";
    public String need_login = "";//是否需要登录
    public String code = "";
    public String title = "";


    public String id = "";// "id": "3",
    public String package_name = "";
    public String member_price = "";
    public String nonmember_price = "";
    public String desc_url = "";

    /**
     * These timestamps are Strings although the samples are JSON numbers; Gson keeps the digits as
     * text, so 1420089296000 becomes "1420089296000".
     */
    public String created_at = "";// "created_at": 1420089296000,
    public String end_time = "";// "end_time": 1422278400000,
    public String image = "";// "image": "",
    public String is_deleted = "";// "is_deleted": 0,
    public String start_time = "";// "start_time": 1420041600000,
    public String updated_at = "";// "updated_at": 1420340424000,

    public String name = "";// "name": "洗车",
    public String min = "";// "min": "0",
    public String is_need_check_times = "";//是否需要核查次数
    public String goods_id = "";
    public String activity_goods_id = "";
    public String activity_id = "";

    public String activity_types = "";

    public String thumb_url = "";

    public String coupon_amount = "";//优惠券金额

    /**
     * Coordinates for the lottery animation; null unless the JSON supplies an array.
     */
    public float[] coordinate;//保存抽奖动画坐标

    public String activity_package_id = "";
    public String content = "";
    public String icon = "";
    public String pid = "";
    public String message = "";
    public String msg = "";
    public String logo = "";
    public String position_tag = "";
    public String command_name = "";

    public String jekun_user_id = "";// "jekun_user_id": "13",
    public String jekun_user_car_id = "";// "jekun_user_car_id": "479",
    public String jekun_store_id = "";// "jekun_store_id": "2",
    public String item_force_price = "";// "item_force_price": "8800",
    public String commerce_total_discounted = "";// "commerce_total_discounted": "0.00",
    public String jekun_discount = "";// "jekun_discount": "0",
    public String total_money = "";// "total_money": "8800",
    public String jekun_user_mobile = "";
    public String car_license = "";
    public String status_label = "";// "status_label": "等待支付",
    public String tax_money = "";// "tax_money": "0.00",
    /**
     * Flags such as is_could_pay are held as text, so a JSON 1 is read as "1" and must be compared
     * as a string.
     */
    public String is_could_pay = "";// "is_could_pay": 1,
    public String is_could_cancel = "";// "is_could_cancel": 0,
    public String net_pay = "";// "net_pay": "0.00",
    public String category_name = "";//    "category_name": "车身护理",
    public String activity_goods_ids = "";
    public String activity_package_ids = "";//"activity_package_ids": 39,//商品id

    public String goods_list = "";// "goods_list": [

    // 支付成功后跳转（原路返回用，但是走统一的通知）
    public CommandData pay_success_command;

    //补差价购买页的数据
    public String selected_goods_shoppingcar_ids = "";//true

    // 分享的东西
    public CouponListData coupon;
    public String share_title = "";
    public String share_content = "";
    public String share_image = "";
    public String share_url = "";
    public int is_vip_privilege;//等于1是VIP分享（弹出充值中心），等于0则是普通分享
    public String is_open;//用于判断是否允许分享
    public String path;//小程序页面路径
    /**
     * Arrives as a JSON array of strings.
     */
    public String[] share_platform;
    public String project_id = "";//应用的projectID
    public String deploy;//环境，test表示测试，具体见文档
    public int is_vip_special;//是否享受VIP专享价，如果享受显示VIP文案，不享受显示非VIP文案(非VIP文案)

    public String color = "";
    /**
     * activity repeats its own name as the key; package cannot be a Java field name, and service
     * maps onto service_data, so those keys are fixed here.
     */
    @SerializedName("activity")
    public ActivityData activity;//活动
    @SerializedName("package")
    public ServicePackageData package_data;//服务套餐
    public GoodsListData goods;//goods
    @SerializedName("service")
    public ServiceCommendData service_data;

    public String deciphering_param = "";


    /**
     * 座位位置，参考下面service表
     */
    public int position;//	座位位置
    public String service_type = "";//	类型：1.脏车；2.普通洗车；3.车身护理；4.汽车装饰；5.轮胎维修；6.道路救援；7.保养；8.车险
    public String default_store_id = "";//	默认服务门店（逗号分隔）
    public String default_store_name = "";//	默认门店名称
    public String default_car_id = "";//	默认服务车辆
    public String default_car_logo = "";//	默认车标
    public String default_car_letter = "";//	默认车牌开头字母
    public String default_car_number = "";//	默认车牌开头数字
    public String default_car_province = "";//	默认车牌开头省份

    public PrepayPay prepay_data;


    public int is_selecte_car_deny;//判断是否不需要弹窗

    public String category_id = "";

    public CommandData success_command;

    /**
     * Nests another Content of the same shape; it stays null when the key is absent.
     */
    public Content data;

    public Store store;
}
