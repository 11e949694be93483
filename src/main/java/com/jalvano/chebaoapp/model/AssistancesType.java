/*
 * Response wrapper whose data field is an AssistancesData rescue record.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class AssistancesType extends SuperParser {
	public AssistancesData data;
}
