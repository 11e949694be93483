package com.jalvano.chebaoapp.model;

public class XGCustomContent {

    /**
     * Starts empty, so a missing key never leaves this null.
     */
    public String msg_id = "";
    public int msg_type;
    public String rescue_id = "";
    /**
     * Defaults to 0, which matches none of the listed values.
     */
    public int type;//	1=普通 2=服务开始 3=专员上门 4=服务结束 5=正在前往 6=司机到达 7=服务完成
    public int status;
    /**
     * lo and la, and latitude and longitude, are separate keys; each pair is filled only by its
     * own keys.
     */
    public double lo;//	坐标经度
    public double la;//	坐标纬度

    public double latitude;

    public double longitude;

}
