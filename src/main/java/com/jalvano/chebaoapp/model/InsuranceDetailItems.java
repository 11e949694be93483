/*
 * Holds one item's name and amount as strings, plus a float price and deduct.
 */
package com.jalvano.chebaoapp.model;

public class InsuranceDetailItems {


    public String name = "";
    public String amount = "";

    /** price  */
    public float price;

    /** deduct  */
    public float deduct;

}
