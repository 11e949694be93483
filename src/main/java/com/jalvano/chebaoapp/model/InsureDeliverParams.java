/*
 * Holds an access id and key, user id, username, and client and server times as plain fields; it
 * extends nothing and is not Serializable.
 */
package com.jalvano.chebaoapp.model;

/**
 * 从服务器获取的用于投保以及交强险和商业险修改的参数model
 */
public class InsureDeliverParams {


    public String access_id;
    public long client_time;
    public long server_time;
    public String jekun_user_id;
    public String username;
    public String access_key;


}
