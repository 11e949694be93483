/*
 * A recharge record: its id, order, user, pay method and money, all strings.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class Recharge implements Serializable{

	public String id;
	public String order_id;
	public String jekun_user_id;
	public String pay_method;
	public String money;
}
