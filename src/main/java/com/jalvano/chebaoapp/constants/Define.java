/*
 * Gathers the string keys and names the app shares across classes, plus PER_PAGE, the only int
 * among them. Each is a public compile-time constant, so Java copies its value into every class
 * that reads it, and a changed value reaches those classes only when they are recompiled. No two
 * constants here share a value. A value often differs from its name, for example ANNUAL_CARD is
 * annual_card_v2 and HOMEPAGE_PROMOTION_JSON is promotion_json, so trace uses through the constant
 * rather than the string.
 */
package com.jalvano.chebaoapp.constants;

/**
 * 常量定义工具类
 */
public class Define {

    public static final String IS_LAYOUT_ONCE = "is_layout_once";
    public static final String IS_SHOW_STORE_GUIDE  = "is_show_store_guide";// 门店引导
    public static final String IS_SHOW_MAINTAIN_GUIDE = "is_show_maintain_guide";// 保养引导
    public static final String IS_SHOW_HOMEPAGE_GUIDE = "is_show_homepage_guide";// 主界面引导
    public static final String IS_OPEN         = "is_open";// 第一次是否登录
    public static final String IS_FIRST_IN = "isFirstIn";//是否第一次调用
    public static final String STORE_LIST      = "store_list";//存入的门店列表
    public static final String CITY_NAME      = "city_name";//城市名称
    public static final String CITY_ID         = "city_id";//id
    public static final String PRODUCT_LIST         = "product_list";//商品列表
    public static final String LATITUDE       = "latitude";//纬度
    public static final String LONGITUDE      = "longitude";//经度
    /**
     * The value geo_time has an underscore that the constant name lacks.
     */
    public static final String GEOTIME = "geo_time";

    public static final String CAR_LOGO = "car_logo";
    public static final String CAR_LICENSE = "car_license";
    public static final String ANNUAL_CARD = "annual_card_v2";
    public static final String VIOLATION = "violation";
    public static final String ACCESSORY_CENTER = "accessory_center";
    public static final String INSURANCE = "insurance";
    public static final String INSURANCE_WXPAY= "insurance_wxpay";
    public static final String INSURANCE_ARCHIVE = "insurance_archive";
    /**
     * The value is maintainv2 with no underscore, unlike road_rescue_v2 for ROAD_RESCUE_V2;
     * matching needs the exact spelling.
     */
    public static final String MAINTAIN_V2 = "maintainv2";
    public static final String HAS_NOTIFY = "has_notify";
    public static final String HAS_ACTIVITY = "has_activity";
    public static final String SYSTEM_ACTIVITY_ID = "system_activity_id";
    public static final String SYSATEM_NOTIFY_ID = "system_notify_id";
    public static final String NOTIFY_HAS_READ = "notify_has_read";
    public static final String GO_TO_ADD_CAR = "goto_add_car";
    public static final String GO_TO_CAR_LIST = "goto_car_list";
    public static final String IS_DEPRECIATE = "is_depreciate";
    public static final String RED_PACKET_LIST = "red_packet_list";
    public static final String ACTIVITY_PACKAGE_LIST = "activity_package_list";     //后台管理的活动套餐
    public static final String ACTIVITY_GOODS_LIST = "activity_goods_list";         //后台管理的活动维修项目
    /**
     * The single int constant here, with the value 20; every other constant in this class is a
     * String.
     */
    public static final int    PER_PAGE			 = 20;
    public static final String ACCOUNT_BALANCE = "account_balance";
    public static final String TOPIC = "topic";
    public static final String HOMEPAGE_PROMOTION_JSON = "promotion_json";
    /**
     * This value uses camel case, as do those of IS_FIRST_IN, HASH_TOKEN, HASH_KEY, CART_COUNT,
     * UPDATE_CART_LIST, COUNT_DOWN_TIME and ISLOGIN; most other values use lower snake case.
     */
    public static final String WEATHER_JSON = "weatherJson";

    public static final String MINI_PROGRESS = "mini_progress";
    public static final String ACCESS_ID = "access_id";
    public static final String ACCESS_KEY = "access_key";
    public static final String COUPON_LIST = "coupon_list";         //后台管理的优惠券列表
    public static final String HASH_TOKEN = "hashToken";
    public static final String HASH_KEY = "hashKey";

    public static final String PACKAGE = "package";
    /**
     * Same string as BroadcastTag.COUPON, but the two constants are independent, so changing one
     * leaves the other as it is.
     */
    public static final String COUPON = "coupon";
    public static final String DELEGATE = "delegate";
    public static final String MAINTENANCE_HELPER = "maintenance_helper";
    public static final String JEKUN_PAY = "jekun_pay";
    public static final String GOODS = "goods";
    public static final String LOGIN = "login";
    public static final String ASSISTANCE = "assistance";
    public static final String ADVERTISEMENT = "advertisement";
    /**
     * ADVERTISEMENT and ADVERTISEMENT_NEW hold different values, so they never match each other.
     */
    public static final String ADVERTISEMENT_NEW = "advertisement_new";
    public static final String CONVERSATION_NUMBER = "conversation_number";


    public static final String VEHICLE_TICKET = "vehicle_ticket";
    public static final String VEHICLE_INSPECTION = "vehicle_inspection"; // 年检
    public static final String VEHICLE_ORDERS = "vehicle_orders"; //我的订单
    public static final String VEHICLE_TAX = "vehicle_tax"; //车船税

    public static final String CHAT = "chat"; //在线客服
    public static final String APP_ID = "app_id";//推送APPID
    public static final String USER_ID = "user_id";//userID
    public static final String DEVICE_ID = "device_id";//deviceID
    public static final String SEARCH_HISTORY = "search_history"; // 搜索历史
    public static final String GOODS_WITH_PROPERTY = "goods_with_property";
    public static final String SORT_PRICE="sort_price";
    public static final String GO_BACK = "go_back";//返回tab
    public static final String USER_NAME = "user_name";
    public static final String NICK_NAME = "nick_name";
    public static final String SHOW_MESSAGE = "show_message"; //是否显示未读消息，用来显示我的界面未读消息节点显示
    /**
     * The value begins with TOPIC's value, topic, so a prefix match on topic would catch both
     * keys.
     */
    public static final String TOPIC_WITH_SHARE = "topic_with_share";
    public static final String PROTECTION_HOME = "protection_home"; //养护
    public static final String PROTECTION_DETAIL = "protection_detail";

    public static final String GOTO_APP_HOME_PAGE ="goto_app_home_page" ;//跳转回App主界面

    public static final String CART_JSON = "cart_json";
    public static final String CART_COUNT = "cartCount";
    public static final String UPDATE_CART_LIST = "updateCartlist";

    //与服务器交互
    public static final String DES_KEY = "REPLACE_WITH_DES_KEY";
    public static final String COUNT_DOWN_TIME = "countdownTime"; //倒计时

    /**
     * START_SERVER_TIME and START_LOCAL_TIME form a pair whose values differ only in server versus
     * local.
     */
    public static final String START_SERVER_TIME = "start_server_time";
    public static final String START_LOCAL_TIME = "start_local_time";

    /*记录有优惠券红点的地址*/
    public static final String BADGE_COUPON = "badge_coupon";
    public static final String BADGE_REDPACKET = "badge_redpacket";

    public static final String ROAD_RESCUE_V2 = "road_rescue_v2"; // 道路救援

    public static final String ISEMULATOR = "isemulator";
	public static final String HANDLE_ACTIVITY_ID = "handle_activity_id";

    /**
     * The value isLogin is distinct from LOGIN's value, login, so the two keys never collide.
     */
    public static final String ISLOGIN = "isLogin";
    public static final String DECIPHERING = "deciphering"; // 逆地址解析
    public static final String SHARE_AND_OFFER_REDPACKET="share_and_offer_redpacket";//分享页面
    public static final String GOTO_FN_STORE="goto_fn_store";//跳转服内
    public static final String SHARE_PANNEL = "share_pannel";//分享

    public static final String MY_SERVICE = "my_service"; // 我的服务
    public static final String MY_ANNUAL_CARD = "my_annual_card"; // 我的年卡

    public static final String GOTO_A_CATEGORY_PAGE = "goto_a_category_page"; //直接跳到一级分类
    public static final String COUPON_ITEM_ID = "coupon_item_id"; //优惠券ID
    public static final String COUPON_USE = "coupon_use"; //优惠券使用说明 tag



    public static final String SWITCH_CITY = "switch_city"; // 触发切换城市

    public static final String GOTO_GOODS_SETTLEMENT_PAGE = "goto_goods_settlement_page"; //立即购买至确认订单页面

    public static final String GOTO_PACKAGE_SETTLEMENT = "goto_package_settlement"; //进入套餐结算页面

    public static final String SHOW_RIGHT_DIALOG = "show_right_dialog"; //是否要显示刮刮卡和车评页面提示

    public static final String SHOW_BOTTOM_DIALOG = "show_bottom_dialog"; //是否要显示购物车和车评页面提示

    /**
     * The value last_time is distinct from the start_ time keys above.
     */
    public static final String LAST_TIME = "last_time";

}
