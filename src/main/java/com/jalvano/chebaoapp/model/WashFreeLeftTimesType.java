/*
 * SuperParser subclass whose data carries the remaining free wash count.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

/**
 * 免费洗车剩余次数
 */
public class WashFreeLeftTimesType extends SuperParser {
	public WashFreeLeftTimesData data;
}
