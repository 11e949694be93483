/*
 * Carries search results as a list of StoreListData, extending ErrorData.
 */
package com.jalvano.chebaoapp.model;

import java.util.List;

public class KeyWordSearchData extends ErrorData {
	
	public List<StoreListData> list ;
	

}
