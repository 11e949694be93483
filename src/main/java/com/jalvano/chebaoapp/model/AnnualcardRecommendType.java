/*
 * Response wrapper whose data field lists AnnualcardRecommendData recommendations.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class AnnualcardRecommendType extends SuperParser{
	public List<AnnualcardRecommendData> data;
}
