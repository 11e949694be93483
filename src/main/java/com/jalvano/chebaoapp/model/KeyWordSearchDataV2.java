/*
 * Same shape as KeyWordSearchData, but its list holds StoreListDataV2.
 */
package com.jalvano.chebaoapp.model;

import java.util.List;

public class KeyWordSearchDataV2 extends ErrorData {

	public List<StoreListDataV2> list ;


}
