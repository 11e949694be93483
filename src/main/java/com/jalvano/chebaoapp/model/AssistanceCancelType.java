/*
 * Response wrapper whose data field is the AssistanceCancelData cancellation result.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class AssistanceCancelType extends SuperParser {
	public AssistanceCancelData data;
}
