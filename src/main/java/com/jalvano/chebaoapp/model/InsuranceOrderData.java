/*
 * Holds one insurance order as a flat record: order and user identifiers, money amounts kept as
 * strings, vehicle identity, compulsory and commercial policy periods, one amount/price pair per
 * coverage item, photo URLs for submitted documents, and flags that decide which order actions are
 * offered. It extends ErrorData and implements Serializable, so a whole order can be handed
 * between components; InsuranceOrderListType carries a list of these records.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class InsuranceOrderData extends ErrorData implements Serializable {

    public String id;
    public String jekun_user_id;
    public String jekun_user_mobile;

    public String jekun_user_car_id;
    public String jekun_store_id;
    public String scheme_type;
    public String total_money;
    public String origin_total_price;
    /**
     * These four payment fields start as empty strings, so reading them before they are filled
     * gives "" instead of null; fields without an initializer, such as total_money, stay null
     * until set.
     */
    public String net_pay = "";
    public String coupon_amount = "";
    public String need_pay_amount = "";
    public String pay_method = "";
    public String tax_money;
    public String is_appoint_area;
    public String is_deleted;
    public String status_label;
    public String check_result;

    public String car_license;
    public String vin;
    public String engine_code;
    public String force_start;
    public String force_end;
    public String force_price;
    public String commerce_start;
    public String commerce_end;

    /**
     * Each coverage item comes as an _amount and a _price field, both strings, so any sum over
     * items must parse every value first and treat null or "" as no value.
     */
    public String commerce_total;
    public String commerce_discount;
    public String commerce_total_discounted;
    public String item_deductable_amount;
    public String item_deductable_price;
    public String item_glass_amount;
    public String item_glass_price;
    public String item_steal_amount;
    public String item_steal_price;
    public String item_vehicle_amount;
    public String item_vehicle_price;
    public String item_force_amount;
    public String item_force_price;
    public String item_burn_amount;
    public String item_burn_price;
    public String item_scar_amount;
    public String item_scar_price;
    public String item_third_amount;
    public String item_third_price;
    public String item_driver_amount;
    public String item_driver_price;
    public String item_engine_amount;
    public String item_engine_price;
    public String item_passenger_amount;
    public String item_passenger_price;

    public String pic_car_front_url;
    public String pic_car_back_url;
    public String pic_car_front_left_url;
    public String pic_car_front_right_url;
    public String pic_car_back_left_url;
    public String pic_car_back_right_url;
    public String pic_register_first_url;
    public String pic_register_second_url;
    public String pic_commerce_last_url;
    /**
     * Unlike the photo URLs above, which stay null when unset, these four default to "".
     */
    public String pic_nameplate_url = "";
    public String pic_newspaper_url = "";
    public String pic_engine_url = "";
    public String pic_tax_url = "";
    public String pic_driver_card_first_url;
    public String pic_driver_card_second_url;
    public String pic_id_card_first_url;
    public String pic_id_card_second_url;

    public String last_year_info;
    public String claim_log;

    public String before_jekun_discount_price = "";

    public String is_could_cancel;
    public String is_could_pay;
    public String jekun_discount;
    public String company;
    public String companyLabel;
    public String schemeLabel;
    public String itemsIntroduce;
    public String policy;
    public String company_logo_url;

    /**
     * Store is a nested object; because this class is Serializable, a non-null store must itself
     * be serializable or serializing the order fails.
     */
    public Store store;

    /**
     * The two timestamps are the only long fields here; every other scalar in the order is a
     * String.
     */
    public long created_at;
    public long updated_at;
}
