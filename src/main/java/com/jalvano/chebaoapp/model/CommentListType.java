/*
 * Extends SuperParser with a data field listing store comments with scores.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class CommentListType extends SuperParser {
	public List<CommentListData> data;
}
