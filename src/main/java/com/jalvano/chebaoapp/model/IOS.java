/*
 * Holds four strings: version, app_url, desc and mandatory. The last is stored as text rather than
 * a boolean.
 */
package com.jalvano.chebaoapp.model;

public class IOS {

    /** version  */
    public String version;
    /** app_url  */
    public String app_url;
    /** desc  */
    public String desc;
    /** mandatory  */
    public String mandatory;
}
