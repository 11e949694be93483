/*
 * Extends ErrorData with the fields of a created goods order: ids and order number, goods, SKU and
 * store names, money and fee amounts, user and car details, status label, order source, booking
 * time, and flags for labor fee, comment, cancel and payment. The flags are ints, while the
 * amounts, including goods_money and labor_fee, are strings that start null.
 */
package com.jalvano.chebaoapp.model;

public class GoodsCreateOrderData extends ErrorData {
    public String id;
    public String order_number;
    public String goods_id;
    public String goods_sku_id;
    public String jekun_store_id;
    public String goods_name;
    public String goods_sku_name;
    public String jekun_store_name;
    public String goods_money;
    public String created_at;
    public String updated_at;
    public String jekun_user_id;
    public String jekun_user_mobile;
    public String jekun_user_realname;
    public String jekun_user_car_id;
    public String goods_fee;
    public String goods_thumbnail;
    public String car_license;
    public String status_label;
    public String number;
    public String order_source;
    public int is_need_labor_fee;
    public String labor_fee;
    public int is_have_comment;
    public int is_could_cancel;
    public int is_could_start_pay;
    public String subscribe_time;
    public int is_could_create_comment;


}
