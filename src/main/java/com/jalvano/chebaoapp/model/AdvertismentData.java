package com.jalvano.chebaoapp.model;

public class AdvertismentData {

    /**
     * data
     */
    public Content data;

    /**
     * banner type：预留，预留跳转类型 1 跳url 2 跳商品 3跳预约详情 4.跳服务分类(跟hometype配合使用)
     */
    public String type;

    /**
     * 图片链接
     */
    public String image;

    /**
     * webview 链接
     */
    public String link;
    /**
     * 颜色
     */
    public String color;
    /**
     * 倒计时时间
     */
    public String count_down;

}
