/*
 * Serializable content item with a title, image and file URLs, string timestamps, body text,
 * activity and push details, status, popup fields, a login flag, a command and a red packet item.
 * Strings start empty, and is_need_login is an int starting at 0.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InfomationDetailData implements Serializable {

    /** id  */
    public String id = "";

    /** title  */
    public String title = "";

    /** thumb_url  */
    public String thumb_url = "";

    /** file_url  */
    public String file_url = "";


    /** created_at  */
    public String created_at = "";

    /** updated_at  */
    public String updated_at = "";

    /** content  */
    public String content = "";

    /** activity_desc  */
    public String activity_desc = "";

    /** icon_url  */
    public String icon_url = "";

    /** message  */
    public String message = "";

    /** push_number  */
    public String push_number = "";

    /** status  */
    public String status = "";

    /**
     * popup_status, popup_desc and popup_url are strings that start empty.
     */
    public String popup_status = "";

    public String popup_desc = "";

    public String popup_url = "";

    /**
     * 是否需要登录才能分享
     */
    public int is_need_login;

    /**
     * Gson maps the JSON key "_command" to this field, which is named command in Java.
     */
    @SerializedName("_command")
    public CommandData command;

    /**
     * Holds one Redpackets value and has no Gson annotation, so it binds under its Java name. It
     * is null until set.
     */
    public Redpackets redPacketItem;

}
