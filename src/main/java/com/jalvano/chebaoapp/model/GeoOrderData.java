/*
 * Groups an order reference (type, order_number, order_type) with a location. The location is
 * given as longitude and latitude strings, its location_from source and a device_id. All seven
 * fields are strings that start empty.
 */
package com.jalvano.chebaoapp.model;

public class GeoOrderData {

    /** type  */
    public String type = "";
    /** order_number  */
    public String order_number = "";
    /** order_type  */
    public String order_type = "";
    /** location_lng */
    public String location_lng = "";
    /** location_lat  */
    public String location_lat = "";
    /** location_from  */
    public String location_from = "";

    /** device_id  */
    public String device_id = "";
}
