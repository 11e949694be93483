/*
 * Collects the request addresses the app's network code uses, each as a public static final
 * String, so callers refer to one named constant instead of repeating literal URLs. Almost all
 * point at one HTTPS API host under versioned v1 or v2 paths, covering sessions and SMS or voice
 * codes, app configuration and init data, goods and SKUs, user cars, location reporting, carts,
 * marketing and maintenance items. The register treaty page is the only entry on a separate
 * plain-HTTP wap host, with a from=app query already attached. The class holds no state and
 * nothing in it needs to be called in any order.
 */
package com.jalvano.chebaoapp.api;

/**
 * Most constants are complete paths, but two are prefixes: MODIFY_CAR_URL ends with a slash, so
 * whatever is concatenated to it becomes a further path segment under user-cars, and
 * APP_INIT_DATA_URL ends with a question mark, so text appended to it starts its query string
 * directly and should not begin with another question mark. Changing either trailing character
 * alters every address built from that constant.
 */
public class ApiConstants {


    /**
     * 登录
     */
    public static final String LOGIN_URL = "https://api.autoshop.example/v1/sessions";

    /**
     * 短信
     */
    public static final String USER_SMS_URL = "https://api.autoshop.example/v1/user-sms";

    /**
     * 获取应用配置
     */
    public static final String APP_CONFIG_URL = "https://api.autoshop.example/v2/app-config";

    /**
     * banners
     */
    public static final String BANNER_URL = "https://api.autoshop.example/v2/banners/register";
    /**
     * 获取初始化数据
     */
    public static final String APP_INIT_DATA_URL = "https://api.autoshop.example/v2/init-data?";

    /**
     * 注册条款
     */
    public static final String REGISTER_TREATY_URL = "http://wap.autoshop.example/protocol/register?from=app";

    /**
     * 获取商品基本信息
     */
    public static final String GOODS_BASIC_INFO_URL = "https://api.autoshop.example/v1/goods";

    /**
     * 获取车辆信息
     */
    public static final String CAR_LIST_URL = "https://api.autoshop.example/v1/user-cars";

    /**
     * 修改车辆
     */
    public static final String MODIFY_CAR_URL = "https://api.autoshop.example/v1/user-cars/";

    /**
     * 上报位置信息
     */
    public static final String RECORD_LOCATION_DATA_URL = "https://api.autoshop.example/v1/geographic-statistics/record-location-data";

    /**
     * 商品SKU-info列表
     */
    public static final String GOODS_SKU_INFO_LIST_URL = "https://api.autoshop.example/v1/goods/goods-sku-info-list";

    /**
     * 获取商品sku-list列表
     */
    public static final String GOODS_SKU_LIST_URL = "https://api.autoshop.example/v1/goods/sku-list";

    /**
     * 语音验证码
     */
    public static final String VOICE_VERIFY_URL = "https://api.autoshop.example/v1/voice-verifies";


    /**
     * 设置密码
     */
    public static final String SET_PWD_URL = "https://api.autoshop.example/v1/users";

    /**
     * 营销中心
     */
    public static final String MARKTING_CENTER_URL = "https://api.autoshop.example/v1/marketing-center";


    /**
     * 营销活动
     */
    public static final String ACTIVITY_DETAIL_URL = "https://api.autoshop.example/v1/activity/view";

    /**
     * 忘记密码时获取验证码
     */
    public static final String FORGET_PASSWORD_SMS_URL = "https://api.autoshop.example/v1/user-sms/forgot-password";

    /**
     * 重置密码
     */
    public static final String RESET_PWD_URL = "https://api.autoshop.example/v1/users/reset-password";


    /**
     * 购物车
     */
    public static final String CART_LIST_URL = "https://api.autoshop.example/v1/carts";


    /**
     * 购物车价格
     */
    public static final String CART_GET_PRICE = "https://api.autoshop.example/v1/carts/get-price";


    /**
     * 购物车数量
     */
    public static final String CARTS_COUNT_URL = "https://api.autoshop.example/v1/carts/count";


    /**
     * 删除购物车商品
     */
    public static final String CART_DELETE_URL = "https://api.autoshop.example/v1/carts/delete";


    /**
     * 商品可购买数量
     */
    public static final String GOODS_CAN_BUY_NUMBER = "https://api.autoshop.example/v1/goods/can-buy-number";

    /**
     * 修改购物车商品数量
     */
    public static final String CART_CHANGE_NUMBER = "https://api.autoshop.example/v1/carts/change-number";


    /**
     * 修改单品
     */
    public static final String EDIT_GOODS_SKU_URL = "https://api.autoshop.example/v1/carts/edit-goods-sku";

    /**
     * 服务项目的详情
     */
    public static final String SERVICE_PROPERTY_MORE_URL = "https://api.autoshop.example/v2/service/property-more";


    /**
     * 小保养反馈
     */
    public static final String MAINTAIN_FEEDBACK_URL = "https://api.autoshop.example/v2/maintain/feedback";


    /**
     * v2的商品列表
     */
    public static final String GOODS_LIST = "https://api.autoshop.example/v2/service/goods-list";


    /**
     * 购物车选中的单品
     */
    public static final String CART_GET_SELECTED_ITEM = "https://api.autoshop.example/v1/carts/get-selected-item";


    /**
     * 小保养的商品列表
     */
    public static final String MAINTAIN_GOODS_LIST_URL = "https://api.autoshop.example/v2/maintain/goods-list";

    /**
     * 获取小保养的分类
     */
    public static final String MAINTAIN_CATEGORY_LIST_URL = "https://api.autoshop.example/v2/maintain";


    /**
     * 小保养的项目
     */
    public static final String MAINTAIN_PROJECT_URL = "https://api.autoshop.example/v2/maintain/project";
}
