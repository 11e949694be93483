/*
 * Holds the search, filter and sort parameters and the paging cursor for a goods list.
 * createProperty adjusts the fetched sort properties before they are shown, and addGoods appends
 * each new page and moves the cursor forward with after_time and after_id.
 */
package com.jalvano.chebaoapp.viewModel.goods;

import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.model.goodslist.GoodsListModel;
import com.jalvano.chebaoapp.model.goodslist.GoodsPropertyModel;
import com.jalvano.chebaoapp.utils.CustomConfig;

import java.util.ArrayList;

public class GoodsListV2ViewModel {

    public GoodsListModel goodsListModel;

    /**
     * 通过key关键字搜索
     */
    public String key = "";
    public String condition = "";
    public String topPrice = "";
    public String minimumPrice = "";
    public String afterTime = "";
    public String sort_by = "";
    public String sort_type = "";
    public String after_time = "";
    public String after_id = "";
    public MyCarListData carModel;
    public boolean isSelectFliter = false;
    /**
     * Built once when the object is created, from the server address CustomConfig returns at that
     * moment.
     */
    public String carListUrl = CustomConfig.getServerip() + "/user-cars";
    public GoodsPropertyModel goodsPropertyModel;
    public boolean isLoardMore = true;


    /**
     * Sets status "1" on the sort_composite_default entry and appends a filter entry with status
     * "3"; nothing is done unless goodsPropertyModel, data and sort_property all exist, and each
     * call appends another filter entry.
     */
    public void createProperty(){
        if (goodsPropertyModel != null &&
                goodsPropertyModel.data != null &&
                goodsPropertyModel.data.sort_property != null) {
            for (int i = 0; i < goodsPropertyModel.data.sort_property.size(); i++) {
                if (goodsPropertyModel.data.sort_property.get(i).id.equals("sort_composite_default")) {
                    goodsPropertyModel.data.sort_property.get(i).status = "1";
                }
            }
            GoodsPropertyModel.SortPropertyDataModel dataModel = new GoodsPropertyModel.SortPropertyDataModel();
            dataModel.id = "sort_composite_fitler_goods";
            dataModel.name = "筛选";
            dataModel.alias_name = "筛选";
            dataModel.sort = new ArrayList<>();
            dataModel.sort.add("fitler");
            dataModel.sort.add("fitler");
            dataModel.status = "3";
            goodsPropertyModel.data.sort_property.add(dataModel);
        }
    }

    /**
     * goodsListModel.data.goods must already exist; the cursor is taken from the new page so the
     * next request continues after it.
     */
    public void addGoods(GoodsListModel newModel) {
        goodsListModel.data.goods.addAll(newModel.data.goods);
        after_time = newModel.data.after.after_time;
        after_id = newModel.data.after.after_id;
    }

    /**
     * One selected filter property and the ids of its chosen items.
     */
    public static class SelectPropertyData {

        public String property_id = "";
        public ArrayList<String> property_item_id = new ArrayList<>();

    }

    public int lastSelectPosition = 0;

}
