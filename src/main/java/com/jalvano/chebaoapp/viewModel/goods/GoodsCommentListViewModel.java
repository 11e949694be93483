/*
 * Keeps the paging state of a goods comment list and appends each newly loaded page to the
 * comments already shown.
 */
package com.jalvano.chebaoapp.viewModel.goods;

import com.jalvano.chebaoapp.model.GoodsCommentModel;
import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.ArrayList;
import java.util.List;

public class GoodsCommentListViewModel {

    public GoodsCommentDataModel model;
    public String goodsId;
    public int page = 1;
    public int totalPage = 1;

    public class GoodsCommentDataModel extends SuperParser {
        public GoodsCommentItemModel data;
    }

    public class GoodsCommentItemModel {
        public List<GoodsCommentModel> items;
    }

    /**
     * Builds a new list of old then new items and swaps it in, leaving the previous list object
     * unchanged; model, newModel and their data and items must all be non-null.
     */
    public void addCommentToList(GoodsCommentDataModel newModel) {
        ArrayList<GoodsCommentModel> newCommentList = new ArrayList<>(); // 创建一个新的列表
        newCommentList.addAll(model.data.items);
        newCommentList.addAll(newModel.data.items);
        model.data.items = newCommentList;
    }


}
