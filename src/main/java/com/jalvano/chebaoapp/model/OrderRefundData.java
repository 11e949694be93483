package com.jalvano.chebaoapp.model;

import java.io.Serializable;

/**
 * 订单退款返回
 * 
 * 
 */

public class OrderRefundData implements Serializable {
	
}
