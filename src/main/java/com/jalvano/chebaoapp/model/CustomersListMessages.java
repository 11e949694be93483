/*
 * Holds one customer service chat message: sender ids and names, direction, type, text, media
 * URLs, status and timestamps, plus the activity fields type, code, message and name. Every field
 * except admin_avatar is bound to a JSON key by @SerializedName, so renaming a Java field leaves
 * its key unchanged. The only constructor takes twenty fields by position, so code that builds
 * messages locally must supply them in that order.
 */
package com.jalvano.chebaoapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomersListMessages implements Serializable {

    /**
     * 保存CustomersListMessages数据实体
     */

//    "id": "6"
    @SerializedName("id")
    public String id;

    //"adminname": "客服人员一"
    @SerializedName("adminname")
    public String adminname;

    //"username": "车王二一"
    @SerializedName("username")
    public String username;

    //"customer_conversation_id": "3"
    @SerializedName("customer_conversation_id")
    public String customer_conversation_id;

    //"jekun_user_id": "223039"
    @SerializedName("jekun_user_id")
    public String jekun_user_id;

    //"admin_user_id": "7"
    @SerializedName("admin_user_id")
    public String admin_user_id;

    //"in_or_out": 0
    @SerializedName("in_or_out")
    public int in_or_out;

    //"msgtype": "1"
    @SerializedName("msgtype")
    public String msgtype;

    //"msgcontent": "消息内容"
    @SerializedName("msgcontent")
    public String msgcontent;

    //"status": "0"
    @SerializedName("status")
    public String status;

    //"fileurl": 图片地址
    @SerializedName("fileurl")
    public String fileurl;

    //"mp3_fileurl": 语音地址
    @SerializedName("mp3_fileurl")
    public String mp3_fileurl;

    //"format": "amr"
    @SerializedName("format")
    public String format;

    //"is_deleted": "0"
    @SerializedName("is_deleted")
    public String is_deleted;

    //"created_at": "2014-10-27 15:59:35"
    @SerializedName("created_at")
    public String created_at;

    //"updated_at": "2014-10-27 09:13:51"
    @SerializedName("updated_at")
    public String updated_at;

    //"image_url": 图片地址
    @SerializedName("image_url")
    public String image_url;

    //"thumb_image_url": 缩略图地址
    @SerializedName("thumb_image_url")
    public String thumb_image_url;

    //"voice_url": 语音地址
    @SerializedName("voice_url")
    public String voice_url;

    //"avatar": 头像地址
    @SerializedName("avatar")
    public String avatar;

    //添加活动
    @SerializedName("type")
    public String type;
    /**
     * These activity fields, like type above, are left out of the constructor.
     */
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("name")
    public String name;
    /**
     * Has no annotation and is not set by the constructor, so it stays null for locally built
     * messages unless assigned.
     */
    public String admin_avatar;

    /**
     * Assigns fields strictly by position; nineteen parameters are Strings, so swapping two of
     * them compiles without error. type, code, message, name and admin_avatar are not parameters
     * and remain null after construction.
     */
    public CustomersListMessages(String id, String adminname, String username, String customer_conversation_id, String jekun_user_id, String admin_user_id, int in_or_out, String msgtype, String msgcontent, String status, String fileurl, String mp3_fileurl, String format, String is_deleted, String created_at, String updated_at, String image_url, String thumb_image_url, String voice_url, String avatar) {
        this.id = id;
        this.adminname = adminname;
        this.username = username;
        this.customer_conversation_id = customer_conversation_id;
        this.jekun_user_id = jekun_user_id;
        this.admin_user_id = admin_user_id;
        // in_or_out is the only int parameter, the seventh; its sample value is 0.
        this.in_or_out = in_or_out;
        this.msgtype = msgtype;
        this.msgcontent = msgcontent;
        this.status = status;
        this.fileurl = fileurl;
        this.mp3_fileurl = mp3_fileurl;
        this.format = format;
        this.is_deleted = is_deleted;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.image_url = image_url;
        this.thumb_image_url = thumb_image_url;
        this.voice_url = voice_url;
        this.avatar = avatar;
    }
}
