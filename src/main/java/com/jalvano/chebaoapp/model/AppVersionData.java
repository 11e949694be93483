/*
 * Version info extending ErrorData, with one Android record and one IOS record.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class AppVersionData extends ErrorData implements Serializable {
	public Android android;
	public IOS ios;
}
