/*
 * Response wrapper whose data field lists AssistancesDetailData, the same type the detail response
 * uses.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class AssistancelistType extends SuperParser {
	public List<AssistancesDetailData> data;
}
