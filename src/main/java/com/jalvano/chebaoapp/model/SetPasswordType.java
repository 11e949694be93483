/*
 * Adds to SuperParser a data field holding the set-password result.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class SetPasswordType extends SuperParser {

	public SetPasswordData data;

	public SetPasswordType() {
	}
}
