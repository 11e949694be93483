/*
 * Holds home-screen values in one eagerly created shared instance; getAnnualCardExpireText appends
 * the 年 unit, so "2" becomes "2年".
 */
package com.jalvano.chebaoapp.business.home;

/**
 * 首页数据管理者
 */
public class HomeInitDataManager {
    private static final HomeInitDataManager instance = new HomeInitDataManager();

    public String annualCardExpire = "2";

    public static HomeInitDataManager getInstance(){
        return instance;
    }

    public String getAnnualCardExpireText(){
        return annualCardExpire + "年";
    }
}
