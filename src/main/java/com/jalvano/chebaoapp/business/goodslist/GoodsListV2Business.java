package com.jalvano.chebaoapp.business.goodslist;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.jalvano.chebaoapp.model.MyCarListData;
import com.jalvano.chebaoapp.model.goodslist.GoodsListModel;
import com.jalvano.chebaoapp.model.goodslist.GoodsPropertyModel;
import com.jalvano.chebaoapp.utils.CarManager;
import com.jalvano.chebaoapp.viewModel.goods.GoodsListV2ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules of the goods list screen: the sort tags (sort_property), the filter groups
 * (category_property) and paging.
 * <p>
 * A sort tag's sort list holds its sort_type values: one for a tag with a single order, or the
 * ascending then the descending one for a tag that toggles (shown with arrows). Its status is
 * "0" inactive, "1" active (ascending), "2" active descending; the filter tag has "3", or "4"
 * while a filter is applied.
 */
public class GoodsListV2Business {

    /** id of the filter tag that the view model appends to the sort tags. */
    private static final String FILTER_ID = "sort_composite_fitler_goods";

    /** Tells which parts of the list screen to show. */
    public interface GoodsListUIStatusInterface {
        /** Each argument is View.VISIBLE or View.GONE. */
        void showUI(int visibleDataContainer, int visibleFlScraContainer, int visibleFilterContainer);
    }

    /** The user's default car, or a blank one when there is none, so its fields can be read. */
    public static MyCarListData getCarModel() {
        MyCarListData car = CarManager.getManager().defaultCar;
        return car != null ? car : new MyCarListData();
    }

    /**
     * Takes the filter groups sent back by the condition screen (the "property" extra of the
     * "filter_action" broadcast: its CategoryPropertyDataModel list) as the screen's filter.
     */
    public static void refreshSearch(GoodsListV2ViewModel viewModel, ArrayList<?> sentGroups) {
        if (viewModel.goodsPropertyModel == null || viewModel.goodsPropertyModel.data == null || sentGroups == null) {
            return;
        }
        ArrayList<GoodsPropertyModel.CategoryPropertyDataModel> groups =
                new ArrayList<GoodsPropertyModel.CategoryPropertyDataModel>();
        for (Object group : sentGroups) {
            groups.add((GoodsPropertyModel.CategoryPropertyDataModel) group);
        }
        viewModel.goodsPropertyModel.data.category_property = groups;
    }

    /**
     * Builds the search's property condition from the selected filter values, a JSON list of
     * {"property_id", "property_item_id": [...]} ("" when none is selected), and notes whether
     * any filter (values or prices) is applied.
     */
    public static void createCondition(GoodsListV2ViewModel viewModel) {
        List<GoodsListV2ViewModel.SelectPropertyData> selected = new ArrayList<GoodsListV2ViewModel.SelectPropertyData>();
        if (viewModel.goodsPropertyModel != null && viewModel.goodsPropertyModel.data != null
                && viewModel.goodsPropertyModel.data.category_property != null) {
            for (GoodsPropertyModel.CategoryPropertyDataModel group : viewModel.goodsPropertyModel.data.category_property) {
                if (group.item == null) {
                    continue;
                }
                GoodsListV2ViewModel.SelectPropertyData data = new GoodsListV2ViewModel.SelectPropertyData();
                data.property_id = group.id;
                for (GoodsPropertyModel.ItemData item : group.item) {
                    if (item.isSelect) {
                        data.property_item_id.add(item.id);
                    }
                }
                if (!data.property_item_id.isEmpty()) {
                    selected.add(data);
                }
            }
        }
        viewModel.condition = selected.isEmpty() ? "" : new Gson().toJson(selected);
        viewModel.isSelectFliter = !selected.isEmpty() || !TextUtils.isEmpty(viewModel.topPrice) || !TextUtils.isEmpty(viewModel.minimumPrice);
    }

    /** Number of sort tags, the filter tag included. */
    public static int getPropertySize(GoodsListV2ViewModel viewModel) {
        if (viewModel.goodsPropertyModel == null || viewModel.goodsPropertyModel.data == null
                || viewModel.goodsPropertyModel.data.sort_property == null) {
            return 0;
        }
        return viewModel.goodsPropertyModel.data.sort_property.size();
    }

    /**
     * With goods the list is shown; without, the empty page. The sort tags show while there are
     * goods, or while a filter is applied so that it can be changed.
     */
    public static void showUiStatus(GoodsListV2ViewModel viewModel, GoodsListUIStatusInterface anInterface) {
        boolean hasGoods = viewModel.goodsListModel != null && viewModel.goodsListModel.data != null
                && viewModel.goodsListModel.data.goods != null && !viewModel.goodsListModel.data.goods.isEmpty();
        boolean showFilter = getPropertySize(viewModel) > 0 && (hasGoods || viewModel.isSelectFliter);
        anInterface.showUI(hasGoods ? View.VISIBLE : View.GONE, hasGoods ? View.GONE : View.VISIBLE,
                showFilter ? View.VISIBLE : View.GONE);
    }

    /** Keeps the loaded page's after_time/after_id as the cursor of the next page. */
    public static void getLoadMoreParameter(GoodsListV2ViewModel viewModel) {
        if (viewModel.goodsListModel != null && viewModel.goodsListModel.data != null
                && viewModel.goodsListModel.data.after != null) {
            viewModel.after_time = viewModel.goodsListModel.data.after.after_time;
            viewModel.after_id = viewModel.goodsListModel.data.after.after_id;
        } else {
            viewModel.after_time = "";
            viewModel.after_id = "";
        }
    }

    /** Whether a next page brought goods to add. */
    public static boolean isCanLoadMore(GoodsListModel goodsListModel) {
        return goodsListModel != null && goodsListModel.data != null && goodsListModel.data.goods != null
                && !goodsListModel.data.goods.isEmpty();
    }

    /**
     * Updates the sort tags. A tap (isshow false) on a sort tag makes it the active sort, or
     * turns a toggling tag's order around, and sets sort_by (the tag's id) and sort_type; the
     * other sort tags become inactive. After the condition screen (isshow true) the sort stays
     * and the filter tag shows whether a filter is applied.
     */
    public static void changeFilterCondition(GoodsListV2ViewModel viewModel, int position, boolean isshow) {
        if (getPropertySize(viewModel) == 0) {
            return;
        }
        List<GoodsPropertyModel.SortPropertyDataModel> tags = viewModel.goodsPropertyModel.data.sort_property;
        for (GoodsPropertyModel.SortPropertyDataModel tag : tags) {
            if (FILTER_ID.equals(tag.id)) {
                tag.status = viewModel.isSelectFliter ? "4" : "3";
            }
        }
        if (isshow || position < 0 || position >= tags.size() || FILTER_ID.equals(tags.get(position).id)) {
            return;
        }
        GoodsPropertyModel.SortPropertyDataModel tapped = tags.get(position);
        String status = isShowArrows(viewModel, position) && "1".equals(tapped.status) ? "2" : "1";
        for (GoodsPropertyModel.SortPropertyDataModel tag : tags) {
            if (!FILTER_ID.equals(tag.id)) {
                tag.status = "0";
            }
        }
        tapped.status = status;
        viewModel.sort_by = tapped.id;
        if (tapped.sort != null && !tapped.sort.isEmpty()) {
            viewModel.sort_type = tapped.sort.get("2".equals(status) && tapped.sort.size() > 1 ? 1 : 0);
        } else {
            viewModel.sort_type = "";
        }
    }

    /** Whether the tag at position toggles between two orders (and so shows arrows). */
    public static boolean isShowArrows(GoodsListV2ViewModel viewModel, int position) {
        GoodsPropertyModel.SortPropertyDataModel tag = viewModel.goodsPropertyModel.data.sort_property.get(position);
        return tag.sort != null && tag.sort.size() > 1;
    }

    /** Clears every selected filter value. */
    public static void reSet(ArrayList<GoodsPropertyModel.CategoryPropertyDataModel> categoryProperty) {
        for (GoodsPropertyModel.CategoryPropertyDataModel group : categoryProperty) {
            if (group.item != null) {
                for (GoodsPropertyModel.ItemData item : group.item) {
                    item.isSelect = false;
                }
            }
        }
    }

    /** Selects the value at position of the group at groupPosition, or unselects it. */
    public static void filterConditionSelect(ArrayList<GoodsPropertyModel.CategoryPropertyDataModel> categoryProperty,
                                             int groupPosition, int position) {
        GoodsPropertyModel.ItemData item = categoryProperty.get(groupPosition).item.get(position);
        item.isSelect = !item.isSelect;
    }

    /** Shows all values of the group at groupPosition, or folds it back to the first few. */
    public static void foldItem(ArrayList<GoodsPropertyModel.CategoryPropertyDataModel> categoryProperty, int groupPosition) {
        GoodsPropertyModel.CategoryPropertyDataModel group = categoryProperty.get(groupPosition);
        group.is_show_all = !group.is_show_all;
    }
}
