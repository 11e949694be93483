package com.jalvano.chebaoapp.model;

public class ClockDataModel {
    public String date = "";
    public boolean isToday; // 是否是今天,
    public boolean isContainToday; //当前周是否包含今天
    /**
     * Position 0 is Sunday, so add one to get a Monday-first index.
     */
    public int weekPagerPosition; //pager中的position， 0-周日，1-周一..
    public int todayWeekPagerPosition; //今天所在的pager position
    public int selectedTime;//选择的时间
    public int todayCurrentTime;//当前时间
    public OrderTimeData mOrderTimeData;
}
