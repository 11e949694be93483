/*
 * Extends ErrorData with can_buy_number, an int that defaults to 0.
 */
package com.jalvano.chebaoapp.model;

public class GoodsCanBuyNumberData extends ErrorData {

    /** can_buy_number  */
    public int can_buy_number;

}
