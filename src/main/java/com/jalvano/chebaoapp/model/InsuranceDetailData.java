/*
 * Extends ErrorData with one insurance order's detail: user, car and store ids, status and claim
 * labels, scheme and company, discounts and totals, start and end times, photo URLs, a list of
 * InsuranceDetailItems and a Store. Money comes in two forms. total_money, coupon_amount and the
 * discount fields are strings, while tax_money, item_force_price, item_commerce_price,
 * need_pay_amount and item_engine_deduct_amount are floats. force_start, force_end, commerce_start
 * and commerce_end are longs, but last_force_end_date and last_commerce_end_date are strings.
 */
package com.jalvano.chebaoapp.model;

import java.util.List;

/**
 * Defaults differ between groups. Most string fields start empty, and is_could_cancel and
 * is_could_pay are strings rather than ints. The fifteen photo URLs from pic_register_first_url
 * through pic_car_back_right_url start null, while pic_nameplate_url, pic_newspaper_url,
 * pic_engine_url and pic_tax_url start empty. items and store start null. A check for a missing
 * photo across both groups has to treat null and "" alike.
 */
public class InsuranceDetailData extends ErrorData {
    /** id */
    public String id = "";
    /** status_label */
    public String status_label = "";
    /** claim_log_label */
    public String claim_log_label = "";
    /** car_license */
    public String car_license = "";
    /** jekun_user_id */
    public String jekun_user_id = "";
    /** jekun_user_car_id */
    public String jekun_user_car_id = "";
    /** jekun_store_id */
    public String jekun_store_id = "";
    /** is_could_cancel */
    public String is_could_cancel = "";
    /** is_could_pay */
    public String is_could_pay = "";
    /** coupon_amount */
    public String coupon_amount = "";
    /** schemeLabel */
    public String schemeLabel = "";
    /** company */
    public String company = "";
    /** item_force_amount */
    public String item_force_amount = "";
    /**  total_money*/
    public String total_money = "";
    /**  last_force_end_date*/
    public String last_force_end_date = "";
    /**  last_commerce_end_date*/
    public String last_commerce_end_date = "";
    /** force_start */
    public long force_start;
    /** force_end */
    public long force_end;
    /** created_at  */
    public long created_at;
    /** commerce_start */
    public long commerce_start;
    /** commerce_end  */
    public long commerce_end;
    /**  updated_at*/
    public long updated_at;
    /** jekun_discount  */
    public String jekun_discount = "";
    /**  before_jekun_discount_price*/
    public String before_jekun_discount_price = "";
    /**  commerce_discount*/
    public String commerce_discount = "";
    /** force_discount  */
    public String force_discount = "";
    /** commerce_total_discounted  */
    public String commerce_total_discounted = "";
    /** item_engine_deduct_amount */
    public float item_engine_deduct_amount;
    /**  tax_money*/
    public float tax_money = 0.0f;
    /** item_force_price  */
    public float item_force_price = 0.0f;
    /**  item_commerce_price*/
    public float item_commerce_price = 0.0f;
    /**  need_pay_amount*/
    public float need_pay_amount = 0.0f;
    /**  pic_register_first_url*/
    public String pic_register_first_url;
    /** pic_register_second_url  */
    public String pic_register_second_url;
    /** pic_owner_id_card_first_url  */
    public String pic_owner_id_card_first_url;
    /**  pic_owner_id_card_second_url*/
    public String pic_owner_id_card_second_url;
    /** pic_id_card_first_url  */
    public String pic_id_card_first_url;
    /**  pic_id_card_second_url*/
    public String pic_id_card_second_url;
    /** pic_driver_card_first_url  */
    public String pic_driver_card_first_url;
    /** pic_driver_card_second_url  */
    public String pic_driver_card_second_url;
    /** pic_commerce_last_url  */
    public String pic_commerce_last_url;
    /**  pic_car_front_url*/
    public String pic_car_front_url;
    /**  pic_car_front_left_url*/
    public String pic_car_front_left_url;
    /** pic_car_front_right_url  */
    public String pic_car_front_right_url;
    /**  pic_car_back_url*/
    public String pic_car_back_url;
    /**  pic_car_back_left_url*/
    public String pic_car_back_left_url;
    /** pic_car_back_right_url  */
    public String pic_car_back_right_url;
    /** pic_nameplate_url  */
    public String pic_nameplate_url = "";
    /** pic_newspaper_url  */
    public String pic_newspaper_url = "";
    /** pic_engine_url  */
    public String pic_engine_url = "";
    /** pic_tax_url  */
    public String pic_tax_url = "";
    /** items  */
    public List<InsuranceDetailItems> items;
    /** store  */
    public Store store;

}
