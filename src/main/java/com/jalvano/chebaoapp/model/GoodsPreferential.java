/*
 * Holds an id, a PreferentialContent value and a float full_price that defaults to 0.0.
 */
package com.jalvano.chebaoapp.model;

public class GoodsPreferential {
    /** id  */
    public String id = "";
    /** preferential_content  */
    public PreferentialContent preferential_content;
    /** full_price  */
    public float full_price = 0.0f;

}
