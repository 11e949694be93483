/*
 * Search screen state: the current key, empty by default, plus recommended, hot, history and
 * pre-search models; history reuses the hot-search model type.
 */
package com.jalvano.chebaoapp.viewModel.search;

import com.jalvano.chebaoapp.model.search.HotSearchModel;
import com.jalvano.chebaoapp.model.search.RecommendSearchModel;
import com.jalvano.chebaoapp.model.search.SearchBeforeModel;

public class SearchV2ViewModel {
    public String key = "";


    public RecommendSearchModel recommendSearchModel;
    public HotSearchModel hotSearchModel;
    public HotSearchModel historySearchModel;

    public SearchBeforeModel beforeModel;
}
