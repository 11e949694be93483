/*
 * Response wrapper whose data field is a single AssistancesDetailData record.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class AssistanceDetailType extends SuperParser {
	public AssistancesDetailData data;
}
