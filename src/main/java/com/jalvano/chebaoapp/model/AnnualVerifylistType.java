/*
 * Response wrapper whose data field lists AnnualVerifylistData inspection records.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class AnnualVerifylistType extends SuperParser {
    public List<AnnualVerifylistData> data;
}
