/*
 * Wraps an OrderCommentData under data, extending SuperParser.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class OrderCommentType extends SuperParser{
	public OrderCommentData data;
}
