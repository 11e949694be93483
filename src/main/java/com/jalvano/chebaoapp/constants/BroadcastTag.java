/*
 * Collects broadcast tag strings, a few int codes and a broadcast permission name as public
 * constants. A sender and a receiver match only on the string value, so two constants with equal
 * values are interchangeable.
 */
package com.jalvano.chebaoapp.constants;

/**
 * 广播Tag
 */
public class BroadcastTag {

	public static final String UPDATE_GOODS_ORDER = "updateGoodsOrder";
	public static final String CAR_IS_NULL = "carIsnull";
	public static final String COUPON = "coupon";
	public static final String EXECUTE_JS_FUNCTION = "executeJSFunction";
	public static final String GO_TO_HOME_PAGE = "gotoHomePage";
	public static final String RE_LOAD_URL = "reLoadUrl";
	public static final String ADD_CAR = "addCar";
	public static final String FINISH_ANNUALCARD = "finishAnnualCard";
	/**
	 * Same value as FINISH_ANNUALCARD, so either name sends or matches the same tag.
	 */
	public static final String FINISH_ANNUAL_CARD = "finishAnnualCard";
	public static final String MODIFY_DEFAULT_CAR = "modifyDefaultcar" ;
	public static final String BACK_SEARCH = "back_search";
	public static final String NOTIFY = "notify";
    public static final String EXIT_LOGING = "exitLogin";
    public static final String MODIFY_CAR = "modifyCar";
    public static final String TAG_PAGE_REFRESH = "tag_page_refresh";
	public static final String DEPRECIATE ="depreciate" ;


	/**
	 * The int codes in this class (1, 2, 11, 33, 34) are all distinct, so one switch can tell them
	 * apart.
	 */
	public static final int SELECT_STORE = 11; // 选择门店
    public static final int SELECT_COUPON = 33; // 选择优惠券
    public static final int CHANGE_GOODS_LIST = 1; // 请求商品列表
    public static final int STORE_SEARCH = 2; // 门店搜索

    public static final int COUPON_BACK = 34;//所在选择优惠券的tag

    public static final String UPADATA_COMMENT = "updateComment" ;

	public static final String SEND_WX_CODE = "sendWXCode" ;

    public static final String CAR_INFO = "carInfo";

    /**
     * Same value as MODIFY_DEFAULT_CAR above, so the two names are interchangeable.
     */
    public static final String MODIFY_DEFAULTCAR = "modifyDefaultcar";

    public static final String UPDATA_USER_INFO = "updateUserdata";

    public static final String LOGIN_SUCCESS = "loginSuccess";

	public static final String SELECT_CITY_BACK = "selcetCity_back";

    public static final String ACTIVITY = "activity";

	public static final String FILTER_ACTION="filter_action";

	/**
	 * Signature permission that the manifest declares and this app holds: below API 33 a receiver
	 * registered with it takes broadcasts only from this app, as RECEIVER_NOT_EXPORTED does from 33.
	 */
	public static final String APP_BROADCAST_PERMISSION = "com.jalvano.chebaoapp.permission.APP_BROADCAST";
}
