/*
 * Holds the SMS code string, null until assigned.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * 注册验证码短信验证接口的json转换实体
 */
public class UserSmsVerifyData implements Serializable {

	public String smscode;

	public UserSmsVerifyData() {
	}

}
