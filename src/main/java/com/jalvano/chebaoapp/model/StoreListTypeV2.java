/*
 * Serializable SuperParser subclass whose data field holds a list of StoreListDataV2 entries.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.io.Serializable;
import java.util.List;

public class StoreListTypeV2 extends SuperParser implements Serializable {

	public List<StoreListDataV2> data;

	public StoreListTypeV2() {
	}

}
