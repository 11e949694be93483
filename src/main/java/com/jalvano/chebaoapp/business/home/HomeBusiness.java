package com.jalvano.chebaoapp.business.home;

/**
 * 首页业务
 */
public class HomeBusiness {

}
