/*
 * Holds a location as longitude and latitude strings, an int action_type, location_from, a type
 * and a device_id. The strings start empty.
 */
package com.jalvano.chebaoapp.model;

public class GeoUserData {
    /** location_lng  */
    public String location_lng = "";
    /** location_lat  */
    public String location_lat = "";
    /** action_type  */
    public int action_type;
    /** location_from  */
    public String location_from = "";
    /** type  */
    public String type = "";
    /** device_id  */
    public String device_id = "";

}
