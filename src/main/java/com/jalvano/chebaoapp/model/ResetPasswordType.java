/*
 * Response type whose data field lists field-less ResetPasswordData results.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class ResetPasswordType extends SuperParser {

	public List<ResetPasswordData> data; 
}
