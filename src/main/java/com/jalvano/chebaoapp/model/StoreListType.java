/*
 * Serializable SuperParser subclass whose data field holds a list of StoreListData entries.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.io.Serializable;
import java.util.List;

public class StoreListType extends SuperParser implements Serializable {

	public List<StoreListData> data;

	public StoreListType() {
	}

}
