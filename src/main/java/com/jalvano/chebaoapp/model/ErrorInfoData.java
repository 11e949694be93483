/*
 * Records one error entry: a long time, the API message and path, a uid, a class name, extra text
 * and an int num. Strings start empty, and num starts at 1 rather than 0.
 */
package com.jalvano.chebaoapp.model;

public class ErrorInfoData {

    /**
     * time
     */
    public long time = 0;
    /**
     * api_msg
     */

    public String api_msg = "";

    /**
     * api_path
     */

    public String api_path = "";

    /**
     * uid
     */

    public String uid = "";

    /**
     * class_name
     */

    public String class_name = "";

    /**
     * ext_info
     */

    public String ext_info = "";

    /**
     * num
     */

    public int num = 1;
}
