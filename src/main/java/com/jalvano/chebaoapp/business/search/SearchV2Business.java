/*
 * Static helpers over a SearchV2ViewModel. Three readers return the string at a given index of the
 * recommend, history or hot search data, and a fourth returns a brand name nested inside a
 * recommend entry. One method flips the hot list's show-all flag, and one picks a branch from the
 * before-search result type. The model is the only state, and a null part of it yields an empty
 * string, true, or no change.
 */
package com.jalvano.chebaoapp.business.search;

import com.jalvano.chebaoapp.utils.StringUtil;
import com.jalvano.chebaoapp.viewModel.search.SearchV2ViewModel;

public class SearchV2Business {

    /**
     * 获取推荐搜索的内容
     */
    public static String getRecommendMsg(SearchV2ViewModel model, int pos) {

        if (model == null || model.recommendSearchModel == null || model.recommendSearchModel.data == null)
            return "";
        // Only the chain above is null-checked: pos is not range-checked, and the element at pos
        // must be non-null for .name to be read.
        return model.recommendSearchModel.data.get(pos).name;

    }

    /**
     * 获取历史搜索管理
     */
    public static String getHistoryMsg(SearchV2ViewModel model, int pos) {

        if (model == null || model.historySearchModel == null || model.historySearchModel.data == null)
            return "";
        return model.historySearchModel.data.get(pos);

    }

    /**
     * 获取热门搜索管理
     */
    public static String getHotMsg(SearchV2ViewModel model, int pos) {

        if (model == null || model.hotSearchModel == null || model.hotSearchModel.data == null)
            return "";
        return model.hotSearchModel.data.get(pos);

    }

    /**
     * 热门搜索 展开/收起全部
     */
    public static void unfoldHotList(SearchV2ViewModel model) {
        if (model == null || model.hotSearchModel == null)
            return;
        // Flips the flag, so two calls in a row restore the original value.
        if (model.hotSearchModel.is_show_all) {
            model.hotSearchModel.is_show_all = false;
        } else {
            model.hotSearchModel.is_show_all = true;
        }
    }

    /**
     * 获取推荐搜索中品牌的名称
     */
    public static String getRecommendBanner(SearchV2ViewModel model, int pos, int childPos) {

        if (model == null || model.recommendSearchModel == null || model.recommendSearchModel.data == null)
            return "";
        // pos picks the recommend entry and childPos picks the entry in that entry's brand list;
        // neither index nor the brand list is checked here.
        return model.recommendSearchModel.data.get(pos).brand.get(childPos).name;

    }

    /**
     * 根据返回的清单判定指令分流
     */
    public static boolean commandShunt(SearchV2ViewModel model) {
        if (model == null || model.beforeModel == null || model.beforeModel.data == null)
            return true;
        if (!StringUtil.isNotEmpty(model.beforeModel.data.type))
            return true;
        // Only the exact string "1" gives false. A type such as "2", an empty type, or any null
        // part of the model above gives true.
        if (model.beforeModel.data.type.equals("1")) {
            return false;
        } else {
            return true;
        }
    }
}
