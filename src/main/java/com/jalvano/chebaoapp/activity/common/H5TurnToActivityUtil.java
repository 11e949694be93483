/*
 * Turns a command name plus a Content payload, as sent from a web page, into a native action:
 * starting a screen with extras, showing a dialog or toast, opening the share panel, sending a
 * broadcast, or launching a WeChat mini program. turnToActivity2 is the single entry point, and
 * the other static methods are helpers it calls. When no command is given, it chooses the route
 * from data.type instead. The "deciphering" command decrypts a nested command and sends it back
 * through the same dispatcher. When is_finish is set, the calling web view is closed once the
 * action has been started. Two small helpers rewrite one query parameter in a URL.
 */
package com.jalvano.chebaoapp.activity.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvano.chebaoapp.activity.annualcard.AnnualcardHomepageActivity;
import com.jalvano.chebaoapp.activity.annualcard.MyAnnualcardListActivity;
import com.jalvano.chebaoapp.activity.callcenter.CallcenterActivity;
import com.jalvano.chebaoapp.activity.commission.CommissionActivity;
import com.jalvano.chebaoapp.activity.commission.annualverify.AnnualVerificationActivity;
import com.jalvano.chebaoapp.activity.coupon.CoupondetailActivity;
import com.jalvano.chebaoapp.activity.coupon.CouponlistActivity;
import com.jalvano.chebaoapp.activity.goods.CarMatcherGridActivity;
import com.jalvano.chebaoapp.activity.goods.GoodsDetailActivity;
import com.jalvano.chebaoapp.activity.goods.GoodsGridActivity;
import com.jalvano.chebaoapp.activity.goods.MachineListActivity;
import com.jalvano.chebaoapp.activity.insurance.InsuranceOrderListActivity;
import com.jalvano.chebaoapp.activity.insurance.InsurancePaymentActivity;
import com.jalvano.chebaoapp.activity.insurance.InsureDataActivity;
import com.jalvano.chebaoapp.activity.insurance.InsureInquiryActivity;
import com.jalvano.chebaoapp.activity.jekunprotection.JekunProtectionDetailActivity;
import com.jalvano.chebaoapp.activity.jekunprotection.JekunProtectionListActivity;
import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.activity.maintenance.MaintainHomepageActivity;
import com.jalvano.chebaoapp.activity.my.ServiceStoreAcitivity;
import com.jalvano.chebaoapp.activity.packagesappointment.PackageAppointActivity;
import com.jalvano.chebaoapp.activity.packagesappointment.PackageDetailActivity;
import com.jalvano.chebaoapp.activity.packagesappointment.PackageGridActivity;
import com.jalvano.chebaoapp.activity.redpackets.RedpacketsListActivity;
import com.jalvano.chebaoapp.activity.roadrescue.RoadRescueHomepageActivity;
import com.jalvano.chebaoapp.activity.shoppingcart.ShoppingcartSettleaccountsActivity;
import com.jalvano.chebaoapp.activity.violation.BreakRulesInquiryActivity;
import com.jalvano.chebaoapp.business.regionalization.CityIdModule;
import com.jalvano.chebaoapp.dialog.ShareDialogUtil;
import com.jalvano.chebaoapp.model.Content;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.module.area.AreaDataManager;
import com.jalvano.chebaoapp.net.NetRequest;
import com.jalvano.chebaoapp.utils.AppManager;
import com.jalvano.chebaoapp.utils.DES;
import com.jalvano.chebaoapp.utils.StringUtil;
import com.jalvano.chebaoapp.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;

/**
 * Holds no instance state; every member is static. All effects go through the Context passed in,
 * which must be able to start activities, show dialogs and send broadcasts.
 */
public class H5TurnToActivityUtil {
    /**
     * Tag for the command and URL trace lines logged by turnToActivity2.
     */
    private static String TAG= H5TurnToActivityUtil.class.getSimpleName();

    /**
     * Rewrites every "old=value" pair in url so its value becomes "[sku_number,1]", ending at the
     * next '&'. For example, replaceId("p?sku=5&x=1", "sku", "9") returns "p?sku=[9,1]&x=1". An
     * empty url or old returns url unchanged.
     */
    public static String replaceId(String url,String old,String sku_number){
        if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(old)){
            // old is placed into the pattern as-is, so it is read as a regex. The match is not
            // anchored to a parameter start, so "mysku=3" would also be rewritten as
            // "mysku=[9,1]".
            url = url.replaceAll("("+old+"=[^&]*)",old+ "=["+sku_number + ",1]");
        }
        return url;
    }

    /**
     * Same matching as replaceId, but the new value is written plainly. For example,
     * replaceCity("p?city=310&x=1", "city", "320") returns "p?city=320&x=1". Empty url or old
     * leaves url unchanged.
     */
    public static String replaceCity(String url,String old,String sku_number){
        if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(old)){
            url = url.replaceAll("(" + old + "=[^&]*)",  old + "=" + sku_number);
        }
        return url;
    }


    /**
     * Dispatches one command. command_name picks the route, data carries its fields, and
     * share_title_name, logo and msg feed only the web-view and share routes. carData supplies the
     * current car where a route needs it. activity is the web view that issued the command and may
     * be null. is_finish asks for that web view to be closed after dispatch.
     */
    public static void turnToActivity2(Context mContext ,  CommonWebViewActivity activity ,
                                       String command_name , Content data , String share_title_name , String logo , String msg ,
                                       MyCarListData carData ,boolean is_finish){

        // A null or empty command is routed by data.type instead. Only "goods" and "package" act
        // here; any other type, or null data, does nothing.
        if(command_name == null ||command_name.equals("")){
            if(data !=null){
                // This route takes the goods id from data.goods_id, while the "goods" command
                // below takes it from data.id.
                if(data.type!=null && data.type.equals("goods")){
                   //进入到商品详情页面
                    Intent mtIntent = new Intent(mContext, GoodsDetailActivity.class);
                    mtIntent.putExtra("id",data.goods_id);
                    mtIntent.putExtra("activity_goods_id", data.activity_goods_id);
                    mtIntent.putExtra("activity_id", data.activity_id);
                    mtIntent.putExtra("activity_types", data.activity_types);
                    mtIntent.putExtra("limit", data.limit);
                    mContext.startActivity(mtIntent);
                }else if(data.type !=null && data.type.equals("package")){
                    //进入到套餐详情页面
                    Intent mIntent=new Intent(mContext, PackageDetailActivity.class);
                    // The typed "package" payload is nested, so data.service_data and
                    // data.package_data must both be present. The "package" command below reads
                    // the same values from flat fields on data.
                    mIntent.putExtra("service_id", data.service_data.id);
                    mIntent.putExtra("desc_url", data.package_data.desc_url);
                    mIntent.putExtra("member_price", data.package_data.member_price);
                    mIntent.putExtra("nonmember_price", data.package_data.nonmember_price);
                    mIntent.putExtra("package_id", data.package_data.id);
                    mIntent.putExtra("title", data.package_data.package_name);
                    mIntent.putExtra("package_name", data.package_data.package_name);
                    mIntent.putExtra("isAppoint", true);
                    mIntent.putExtra("serviceType", data.service_data.type);
                    mIntent.putExtra("image", data.package_data.image);
                    mIntent.putExtra("is_can_take_car", data.package_data.is_can_take_car);
                    mIntent.putExtra("is_need_check_times", data.package_data.is_need_check_times);
                    mIntent.putExtra("tag", 1);
                    mIntent.putExtra("is_vip_privilege", data.package_data.is_vip_privilege);
                    mIntent.putExtra("is_vip_special", data.package_data.is_vip_special);
                    // Activity ids are added only when the package belongs to an activity;
                    // otherwise the detail page receives none of these three extras.
                    if(data.activity !=null){
                        mIntent.putExtra("activity_package_id", data.activity.activity_package_id);
                        mIntent.putExtra("activity_id", data.activity.activity_id);
                        mIntent.putExtra("activity_types", data.activity.activity_types);
                    }
                    mContext.startActivity(mIntent);

                    // In the typed branch only this package route closes the calling page, and
                    // only when is_finish is set.
                    if(activity!=null) {
                        if(is_finish){
                            activity.finish();
                        }

                    }

                }

            }
        }else{

            Log.i(TAG, "turnToActivity2: " + command_name);
            // A command name that matches no case opens nothing, but the is_finish check after the
            // switch still runs.
            switch (command_name) {
                case "topic":
                    //话题页
                    if (data != null && !data.url.equals("")) {
                        Log.i(TAG, "turnToActivity2: " + data.url);
                        try {
                            // The URL is rebuilt from its scheme, authority and path, and its
                            // original query and fragment are replaced by the suffix that
                            // StringUtil.getAdditionUrl derives from the full URL.
                            String additionUrl = StringUtil.getAdditionUrl(data.url);
                            Uri uri = Uri.parse(data.url);
                            data.url = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath() + additionUrl;
                        } catch (Exception e) {
                            // If parsing or rebuilding throws, data.url keeps the value it arrived
                            // with and the page still opens.
                            Log.i(TAG, "turnToActivity2: " + e.toString());
                        }
                        Intent intentT = new Intent(mContext, CommonWebViewActivity.class);
                        intentT.putExtra("URL", data.url);
                        // The page title prefers data.title and falls back to share_title_name
                        // when the title is null or empty.
                        if (data.title != null && !data.title.equals("")) {
                            intentT.putExtra("name", data.title);
                        } else {
                            intentT.putExtra("name", share_title_name);
                        }
                        intentT.putExtra("carData", carData);
                        mContext.startActivity(intentT);
                    } else {
                        Toast.makeText(mContext, "该活动暂未开始，敬请期待", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "goods":
                    //进入到商品详情页面
                    if (data != null) {
                        Intent mIntent = new Intent(mContext, GoodsDetailActivity.class);
                        mIntent.putExtra("id", data.id);
                        mIntent.putExtra("activity_goods_id", data.activity_goods_id);
                        mIntent.putExtra("activity_id", data.activity_id);
                        mIntent.putExtra("activity_types", data.activity_types);
                        mIntent.putExtra("limit", data.limit);
                        mContext.startActivity(mIntent);
                    }
                    break;
                case "package":
                    //进入到套餐详情页面
                    if (data != null) {
                        Intent intentPk = new Intent(mContext, PackageDetailActivity.class);
                        // The flat package payload uses data.id both as service_id and as
                        // package_id, and data.type as serviceType.
                        intentPk.putExtra("service_id", data.id);
                        intentPk.putExtra("desc_url", data.desc_url);
                        intentPk.putExtra("package_id", data.id);
                        intentPk.putExtra("title", data.package_name);
                        intentPk.putExtra("package_name", data.package_name);
                        intentPk.putExtra("isAppoint", true);
                        intentPk.putExtra("serviceType", data.type);
                        intentPk.putExtra("is_need_check_times", data.is_need_check_times);
                        intentPk.putExtra("activity_package_id", data.activity_package_id);
                        intentPk.putExtra("activity_id", data.activity_id);
                        intentPk.putExtra("activity_types", data.activity_types);
                        intentPk.putExtra("jekun_user_car_id", data.jekun_user_car_id);
                        mContext.startActivity(intentPk);
                    }
                    break;
                case "insurance":
                    //车辆保险专属页
                    mContext.startActivity(new Intent(mContext, InsureInquiryActivity.class));
                    break;
                case "violation":
                    //车辆违章专属页
                    mContext.startActivity(new Intent(mContext, BreakRulesInquiryActivity.class));
                    break;
                case "vehicle_ticket":
                    //代缴服务页
                    mContext.startActivity(new Intent(mContext, CommissionActivity.class));
                    break;
                case "vehicle_tax":
                    //代缴服务页
                    mContext.startActivity(new Intent(mContext, CommissionActivity.class));
                    break;
                case "vehicle_inspection":
                    //车辆年检页面
                    mContext.startActivity(new Intent(mContext, AnnualVerificationActivity.class));
                    break;
                case "assistance":
                case "road_rescue_v2":
                    //车辆救援
                    mContext.startActivity(new Intent(mContext, RoadRescueHomepageActivity.class));
                    break;
                case "delegate":
                    //车辆代办专属页
                    mContext.startActivity(new Intent(mContext, CommissionActivity.class));
                    break;
                case "annual_card_v2": {
                    //年卡页
                    Intent intent = new Intent(mContext, AnnualcardHomepageActivity.class);
                    intent.putExtra("tag", 0);
                    mContext.startActivity(intent);
                    break;
                }
                case "maintenance_helper":
                case "maintainv2":
                    //专业保养页
                    skipToMaintence(mContext ,data);
                    break;
                case "goods_with_property":
                    //商城配件匹配页
                    if(data !=null) {
                        Intent intent2 = new Intent(mContext, CarMatcherGridActivity.class);
                        intent2.putExtra("service_id", data.service_id);
                        intent2.putExtra("title", data.title);
                        // is_car_match is 1 here, so the grid matches parts to the car; the
                        // vehicle-tax path of product_list passes 0.
                        intent2.putExtra("is_car_match", 1);
                        mContext.startActivity(intent2);
                    }
                    break;
                case "accessory_center":
                    //配件中心
                    Intent intent3 = new Intent(mContext, MachineListActivity.class);
                    intent3.putExtra("title", "配件中心");
                    mContext.startActivity(intent3);
                    break;
                case "topic_with_share":
                    //带分享功能的话题页
                    Intent intentX1 = new Intent(mContext, CommonWebViewActivity.class);
                    // Unlike "topic", this route uses data.url as received, without rebuilding it,
                    // and sets a fixed title. It reads data without a null check, so callers must
                    // supply it. tag 1 together with the share fields lets the page share itself.
                    intentX1.putExtra("URL", data.url);
                    intentX1.putExtra("name", "集群资讯");
                    intentX1.putExtra("share_title_name", share_title_name);
                    intentX1.putExtra("logo", logo);
                    intentX1.putExtra("msg", msg);
                    intentX1.putExtra("tag", 1);
                    mContext.startActivity(intentX1);
                    break;
                case "product_list":
                    //进入商品列表页
                    if (data != null) {
                        // A service_type of "TYPE_VEHICLE_TAX" goes to the grid without car
                        // matching. Every other type goes to the package grid, which gets the car
                        // id only when carData is given.
                        if (data.service_type != null && data.service_type.equals("TYPE_VEHICLE_TAX")) {
                            Intent intent1 = new Intent(mContext, CarMatcherGridActivity.class);
                            intent1.putExtra("service_id", data.service_id);
                            intent1.putExtra("title", data.service_name);
                            intent1.putExtra("is_car_match", 0);
                            mContext.startActivity(intent1);
                        } else {
                            Intent intent = new Intent(mContext, PackageGridActivity.class);
                            intent.putExtra("tag", 0);
                            intent.putExtra("service_id", data.service_id);
                            intent.putExtra("title_name", data.service_name);
                            intent.putExtra("type", data.service_type);
                            if (carData != null) {
                                intent.putExtra("jekun_user_car_id", carData.id);
                            }
                            mContext.startActivity(intent);
                        }

                    }
                    break;
                case "login":
                    //进入登录页面
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    break;
                case "share_pannel":
                    //进入分享面板
                    if (data != null) {
                        ShareDialogUtil.showShareDialog(mContext, data);
                    }
                    break;
                case "go_back":
                    //返回上一页面
                    if (activity != null) {
                        // With is_finish also set, finish is called again at the end of the method
                        // on the same activity.
                        activity.finish();
                    }
                    break;
                case "coupon_use":
                    //查看及使用优惠券
                    if (data != null) {
                        String code = data.code;
                        // Coupon use is handled by the web view itself, so nothing happens when
                        // activity is null, as in commands reached through "deciphering".
                        if (activity != null) {
                            activity.couponDetail(code);
                        }
                    }
                    break;
                case "coupon":
                    //查看优惠券，不能使用
                    Intent intent34 = new Intent(mContext, CoupondetailActivity.class);
                    // Opens the coupon in view-only form with empty position and item id. It reads
                    // data.code directly, so data must be present.
                    intent34.putExtra("tag", 0);
                    intent34.putExtra("code", data.code);
                    intent34.putExtra("position", "");
                    intent34.putExtra("coupon_item_id", "");
                    mContext.startActivity(intent34);
                    break;
                case "coupon_list":
                    //查看优惠券列表
                    mContext.startActivity(new Intent(mContext, CouponlistActivity.class));
                    break;
                case "red_packet_list":
                    //查看红包列表
                    mContext.startActivity(new Intent(mContext, RedpacketsListActivity.class));
                    break;
                case "protection_home":
                    //安享无忧专属页
                    mContext.startActivity(new Intent(mContext, JekunProtectionListActivity.class));
                    break;
                case "protection_detail":
                    //安享无忧详情页
                    if (data != null) {
                        Intent intentP1 = new Intent(mContext, JekunProtectionDetailActivity.class);
                        intentP1.putExtra("id", data.pid);
                        mContext.startActivity(intentP1);

                    }
                    break;
                case "chat":
                    //在线聊天
                    mContext.startActivity(new Intent(mContext, CallcenterActivity.class));
                    break;
                case "vehicle_orders":
                    //车险订单列表
                    mContext.startActivity(new Intent(mContext, InsuranceOrderListActivity.class));
                    // vehicle_orders, insurance_archive and insurance_wxpay close the calling page
                    // whatever is_finish says.
                    if (activity != null) {
                        activity.finish();
                    }
                    break;
                case "insurance_archive":
                    //车险档案页
                    Intent intent1 = new Intent(mContext, InsureDataActivity.class);
                    // The whole Content object is passed along as "insuranceData", and its id is
                    // also passed on its own.
                    intent1.putExtra("insuranceData", data);
                    intent1.putExtra("id", data.id);
                    mContext.startActivity(intent1);
                    if (activity != null) {
                        activity.finish();
                    }
                    break;
                case "insurance_wxpay":
                    //车险付款页
                    Intent intent4 = new Intent(mContext, InsurancePaymentActivity.class);
                    intent4.putExtra("id", data.id);
                    // Payment amounts are renamed on the way: commerce_total_discounted becomes
                    // commerce_money, item_force_price becomes force_money and net_pay becomes
                    // total_money.
                    intent4.putExtra("commerce_money", data.commerce_total_discounted);
                    intent4.putExtra("force_money", data.item_force_price);
                    intent4.putExtra("tax_money", data.tax_money);
                    intent4.putExtra("jekun_discount", data.jekun_discount);
                    intent4.putExtra("total_money", data.net_pay);
                    intent4.putExtra("coupon_amount", data.coupon_amount);
                    intent4.putExtra("tag", 0);
                    mContext.startActivity(intent4);
                    if (activity != null) {
                        activity.finish();
                    }
                    break;
                case "goto_package_settlement":
                    //进套餐结算页面
                    Intent intent5 = new Intent(mContext, PackageAppointActivity.class);
                    // Goes straight to package settlement with the package id, car id and activity
                    // ids from the flat payload; data must be non-null.
                    intent5.putExtra("package_id", data.id);
                    intent5.putExtra("jekun_user_car_id", data.jekun_user_car_id);
                    intent5.putExtra("activity_package_id", data.activity_package_id);
                    intent5.putExtra("activity_id", data.activity_id);
                    intent5.putExtra("activity_types", data.activity_types);
                    mContext.startActivity(intent5);
                    break;
                case "goto_a_category_page":
                    //跳转到某个具体的套餐类目页
                    Intent intent6 = new Intent(mContext, BearAllServiceActivity.class);
                    intent6.putExtra("service_name", data.category_name);
                    mContext.startActivity(intent6);
                    break;
                case "goto_app_home_page":
                    //关闭当前页面，回到app主页面
                    try {
                        // Closes the activity AppManager reports as current, which need not be the
                        // activity argument. Any exception raised here is swallowed, so the
                        // command then has no effect.
                        AppManager.currentActivity().finish();
                    } catch (Exception e) {

                    }

                    break;
                case "activity_goods_list":
                    if (data != null) {
                        Intent intent7 = new Intent(mContext, GoodsGridActivity.class);
                        // The grid receives only the activity goods id list and loads from it;
                        // null data opens nothing.
                        intent7.putExtra("activity_goods_ids", data.activity_goods_ids);
                        mContext.startActivity(intent7);
                    }
                    break;
                case "activity_package_list":
                    if (data != null) {
                        Intent intent8 = new Intent(mContext, PackageGridActivity.class);
                        intent8.putExtra("activity_package_ids", data.activity_package_ids);
                        mContext.startActivity(intent8);
                    }
                    break;
                case "my_annual_card":
                    mContext.startActivity(new Intent(mContext , MyAnnualcardListActivity.class));
                    break;
                case  "goto_car_list" :
                    Intent intent9 = new Intent(mContext, CarListActivity.class);
                    // Both car routes pass tag 10. Adding a car also passes status 0 and hasCar
                    // false, so the form opens empty.
                    intent9.putExtra("tag", 10);
                    mContext.startActivity(intent9);
                    break;
                case "goto_add_car" :
                    Intent intent10 = new Intent(mContext, ModifyCarActivity.class);
                    intent10.putExtra("tag", 10);
                    intent10.putExtra("status", 0);
                    intent10.putExtra("hasCar", false);
                    mContext.startActivity(intent10);
                    break;
                case "my_service":
                    Intent intent11 = new Intent(mContext, MyServiceActivity.class);
                    if(carData!=null ) {
                        if(carData.id != null) {
                            intent11.putExtra("jekun_user_car_id", carData.id);
                        }

                        // The plate is passed only when province, letter and full license are all
                        // non-null, although only car_license itself is sent.
                        if(carData.license_province !=null && carData.license_letter!=null && carData.car_license!=null ) {
                            intent11.putExtra("car_license", carData.car_license);
                        }

                        if(carData.car_brand_logo !=null){
                            intent11.putExtra("car_logo", carData.car_brand_logo);
                        }
                    }
                    mContext.startActivity(intent11);
                    break;
                case "goto_goods_settlement_page" :
                   if(data !=null){

                       Intent intent12 = new Intent(mContext , ShoppingcartSettleaccountsActivity.class);
                       String ids = "";
                       // A bracketed list has its first and last characters dropped, so "[12,34]"
                       // becomes "12,34". Any other string is used as-is. The value must be
                       // non-null.
                       if(data.selected_goods_shoppingcar_ids.contains("[")){
                           ids = data.selected_goods_shoppingcar_ids.substring(1,data.selected_goods_shoppingcar_ids.length() -1 );
                       }else{
                           ids = data.selected_goods_shoppingcar_ids;
                       }

                       // Each default car and store field is added only when non-empty, so the
                       // settlement page sees a missing extra rather than an empty string.
                       if(data.default_car_id !=null && !data.default_car_id.equals("")) {
                           intent12.putExtra("default_car_id", data.default_car_id);
                       }

                       if(data.default_car_logo !=null && !data.default_car_logo.equals("")){
                           intent12.putExtra("default_car_logo" , data.default_car_logo);
                       }

                       if(data.default_car_province !=null && !data.default_car_province.equals("")){
                           intent12.putExtra("default_car_province" , data.default_car_province);
                       }

                       if(data.default_car_letter !=null && !data.default_car_letter.equals("")){
                           intent12.putExtra("default_car_letter" , data.default_car_letter);
                       }
                       if(data.default_car_number !=null && !data.default_car_number.equals("")){
                           intent12.putExtra("default_car_number" , data.default_car_number);
                       }
                       if(data.default_store_id !=null && !data.default_store_id.equals("")){
                           intent12.putExtra("default_store_id" , data.default_store_id);
                       }

                       if(data.default_store_name !=null && !data.default_store_name.equals("")){
                           intent12.putExtra("default_store_name" , data.default_store_name);
                       }

                       intent12.putExtra( "ids" , ids);
                       intent12.putExtra("tag" , 0);
                       // The flag is read from the field spelled is_selecte_car_deny but stored
                       // under the key is_selected_car_deny.
                       intent12.putExtra("is_selected_car_deny" , data.is_selecte_car_deny);
                       mContext.startActivity(intent12);
                   }

                    break;
                case "deciphering" :
                    //解密参数后按其中的命令再次跳转
                    try {
                        String json_str = data.deciphering_param;
                        // The parameter is DES-decrypted with a fixed key, then URL-decoded, and
                        // the result must be JSON in the shape of Content.
                        String without_unicode = URLDecoder.decode(DES.decryptDES(json_str ,"DES_KEY_PLACEHOLDER"));
                        Gson gson = new Gson();
                        Content content1 = gson.fromJson(without_unicode, Content.class);
                        // The nested command runs with a null activity, is_finish false, null
                        // carData and empty logo and msg. It can therefore neither close nor call
                        // into the web view, and go_back and coupon_use become no-ops. The outer
                        // is_finish still applies after this returns.
                        turnToActivity2(mContext , null , content1.command_name, content1.data,share_title_name, "" , "" ,null ,false);
                    }catch(Exception ex){
                        // Any failure in decrypting, decoding, parsing or the nested dispatch is
                        // printed and swallowed, and nothing opens.
                        ex.printStackTrace();
                    }
                    break;
                case "show_message" :
                    showMessage(mContext ,data);
                    break;
                case "share_and_offer_redpacket":
                    // The server call is asynchronous; its result is reported back through a
                    // broadcast rather than returned here.
                    shareAndOfferRedpacket(mContext);
                    break;
                case "mini_progress":
                    // mini_progress passes the target id, the page path and the deploy flag;
                    // goto_fn_store passes only pid and path to the V2 launcher.
                    launchMiniProgress(mContext, data.pid, data.path, data.deploy);
                    break;
                case "goto_fn_store":
                    launchMiniProgressV2(mContext, data.pid, data.path);
                    break;
                case "store_list":
                    //门店列表
                    gotoJekunStoreList(mContext);
                    break;
                case "switch_city":
                    //切换城市
                    String city_id = data.city_id;
                    String city_name = data.city_name;
                    try {
                        // Keeps the text after the first '-', so "Zhejiang-Hangzhou" becomes
                        // "Hangzhou". With no '-', indexOf gives -1 and the whole name is kept. A
                        // null name throws, is caught, and stays null.
                        city_name = city_name.substring(city_name.indexOf("-")+1, city_name.length());
                    }catch (Exception e){

                    }
                    // The city is cached and the location status set to success before the
                    // broadcast, so receivers of "tag_page_refresh" read the new city when they
                    // reload.
                    CityIdModule.saveLocationToCache(city_name, city_id, "1", mContext);
                    AreaDataManager.setLocationStatusCode(AreaDataManager.AREA_LOCATION_STATUS_CODE_SUCCESS);
                    Intent intent11j = new Intent();
                    intent11j.setAction("tag_page_refresh");
                    mContext.sendBroadcast(intent11j);
                    break;




            }
            // Runs after every command in the switch, including unknown ones and those that
            // already closed the page themselves.
            if(is_finish) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Ignores its pid and path arguments and always sends a request for the fixed mini program id
     * in the preview version.
     */
    private static void launchMiniProgressV2(Context mContext, String pid, String path) {
        try{
            IWXAPI api = WXAPIFactory.createWXAPI(mContext,"YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID";
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        }catch (Exception e){
            // Any SDK exception is printed and its message shown as a toast, so the caller is
            // never interrupted.
            e.printStackTrace();
            ToastUtil.show(mContext , e.getMessage() );
        }
    }

    /**
     * Maps deploy to the SDK version type: null or "0" gives 0, "1" gives 2, "2" gives 1, and any
     * other value gives 0. For example, deploy "1" opens version 2. A null or empty pid falls back
     * to the fixed default id.
     */
    private static void launchMiniProgress(Context mContext, String pid, String path, String deploy) {
        // A new API handle is created on each call with a fixed app id, and the result of sendReq
        // is not checked.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext,"YOUR_WECHAT_APP_ID");
        if(pid == null || pid.equals("")){
            pid="YOUR_DEFAULT_MINI_PROGRAM_ID";
        }
        int type = 0 ;
        if(deploy == null || !deploy.equals("0")){
            if(deploy != null  && deploy.equals( "1" )){
                 type = 2;
            }else if(deploy != null && deploy.equals("2")) {
                 type = 1;
            }else{
                 type = 0;
            }
        }else{
            type = 0;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = pid;
        // The path is set only when non-empty; otherwise the mini program opens at its own start
        // page.
        if(path != null && !path.equals("")){
            req.path = path;
        }
        req.miniprogramType = type;// 正式版:0，测试版:1，体验版:2
        api.sendReq(req);
    }

    /**
     * Opens the service store list with no extras. It is also used by the "store_list" command.
     */
    public static void gotoJekunStoreList(Context mContext){
        Intent intent11 = new Intent(mContext, ServiceStoreAcitivity.class);
        mContext.startActivity(intent11);
    }

    /**
     * With null data the maintenance home opens with no extras; otherwise the project, goods,
     * service and category ids are all forwarded, even when null.
     */
    public static void skipToMaintence(final Context mContext ,final Content data){
        Intent intent = new Intent(mContext, MaintainHomepageActivity.class);
        if (data != null) {
            intent.putExtra("project_id", data.project_id);
            intent.putExtra("goods_id", data.goods_id);
            intent.putExtra("service_id", data.service_id);
            intent.putExtra("category_id", data.category_id);
        }
        mContext.startActivity(intent);
    }

    /**
     * data must be non-null. A non-empty title shows a modal dialog; otherwise message is shown as
     * a long toast.
     */
    public static void  showMessage(final Context mContext , final Content data){
        String title =data.title;
        String message = data.message;
        if(title!= null && !title.equals("")){
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(message);

            // Inside this branch title is already non-empty, so the title shown is always
            // data.title.
            builder.setTitle(title==null?"系统消息":title);

            // The only button just dismisses the dialog and triggers no further action.
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface di, int i) {
                       di.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }else{
            Toast.makeText(mContext , message , Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Asks the server to share and grant a red packet. On success the raw response is broadcast
     * under the action "executeJSFunction" with the function name "successCommandFun", for
     * whatever receiver is registered for that action.
     */
    public static void shareAndOfferRedpacket(final Context mContext ){
        NetRequest.shareAndOfferRedpacket(mContext, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Intent intent = new Intent();
                intent.setAction("executeJSFunction");
                intent.putExtra("function_name", "successCommandFun");
                intent.putExtra("function_param", response);
                mContext.sendBroadcast(intent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }

}
