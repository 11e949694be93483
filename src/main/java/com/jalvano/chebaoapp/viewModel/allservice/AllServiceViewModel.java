/*
 * Builds and tracks the two lists of a two-pane service catalogue from one List<ServiceListData>.
 * initLeftList makes one left entry per category, with the first one selected. initRightList
 * flattens the same categories into rows whose position_id is the category's index, which is what
 * links the panes. selectTitle and setSelectTitle work on the left list, and scrollToPosition maps
 * a category index to a right-list row. The two public flags are shared state that callers use to
 * coordinate tab clicks with right-side scrolling.
 */
package com.jalvano.chebaoapp.viewModel.allservice;

import com.jalvano.chebaoapp.model.CommandData;
import com.jalvano.chebaoapp.model.ServiceListData;
import com.jalvano.chebaoapp.model.ServiceListDataItems;
import com.jalvano.chebaoapp.model.ServiceListItems;
import com.jalvano.chebaoapp.model.allservice.LeftListBodyModel;
import com.jalvano.chebaoapp.model.allservice.RightListBodyModel;

import java.util.ArrayList;
import java.util.List;

public class AllServiceViewModel {

    private static final String TAG = "AllServiceViewModel";

    /**
     * Index i here is the category index that initRightList stores as position_id in right rows,
     * so both lists must be built from the same source list.
     */
    public ArrayList<LeftListBodyModel> leftListBodyModels = new ArrayList<>();
    /**
     * One category may produce several consecutive rows, one per subcategory, all carrying the
     * same position_id.
     */
    public ArrayList<RightListBodyModel> rightListBodyModels = new ArrayList<>();

    // 标记是否点击了左侧的tab
    public boolean isClickLeftItem = false;
    // 标记右侧控件是否开始滑动
    public boolean isRightStartToScroll = false;

    /**
     * Marks exactly the entry at pos and clears all the others; a pos outside the list leaves
     * every entry cleared, e.g. 3 entries and pos 1 give false, true, false.
     */
    public void selectTitle(int pos) {
        if (leftListBodyModels != null) {
            for (int i = 0; i < leftListBodyModels.size(); i++) {
                if (pos == i) {
                    leftListBodyModels.get(i).isSelect = true;
                } else {
                    leftListBodyModels.get(i).isSelect = false;
                }
            }
        }
    }

    /**
     * Returns the first row whose position_id equals pos, or 0 when none matches, which is the
     * same result as the first row. Example: categories 0 and 1 with two and one subcategories
     * give position_ids [0, 0, 1], so pos 1 returns 2.
     */
    public int scrollToPosition(int pos) {
        int scrollPosition = 0;
        for (int i = 0; i < rightListBodyModels.size(); i++) {
            if (rightListBodyModels.get(i).position_id == pos) {
                scrollPosition = i;
                break;
            }
        }
        return scrollPosition;
    }

    /**
     * Clears and rebuilds; serviceListDatas must be non-null. Only index 0 is set selected, the
     * rest keep the model's default.
     */
    public void initLeftList(List<ServiceListData> serviceListDatas) {

        leftListBodyModels.clear();

        for (int i = 0; i < serviceListDatas.size(); i++) {
            ServiceListData data = serviceListDatas.get(i);
            LeftListBodyModel leftModel = new LeftListBodyModel();
            leftModel._command = data.command;
            leftModel.id = data.id;
            leftModel.name = data.name;
            if (i == 0) {
                leftModel.isSelect = true;
            }
            leftListBodyModels.add(leftModel);
        }
    }

    /**
     * Clears and rebuilds; every category yields at least one row, so each category index can be
     * found by scrollToPosition.
     */
    public void initRightList(List<ServiceListData> serviceListDatas) {
        rightListBodyModels.clear();

        for (int i = 0; i < serviceListDatas.size(); i++) {

            ServiceListData data = serviceListDatas.get(i);

            // A category with subcategories yields one row per subcategory, each named after the
            // subcategory but carrying the category's id and index.
            if (data.subCategories != null && data.subCategories.size() > 0) {
                for (int j = 0; j < data.subCategories.size(); j++) {

                    RightListBodyModel model = new RightListBodyModel();
                    model.id = data.id;
                    model.position_id = i;

                    ServiceListDataItems subCategory = data.subCategories.get(j);
                    model.name = subCategory.name;

                    model.services = new ArrayList<>();

                    // A subcategory with items becomes one service of dataType "1" per item.
                    if (subCategory.items != null && subCategory.items.size() > 0) {
                        for (int k = 0; k < subCategory.items.size(); k++) {
                            RightListBodyModel.ServicesModel servicesModel = new RightListBodyModel.ServicesModel();

                            ServiceListItems item = subCategory.items.get(k);

                            CommandData commandData = item.command;

                            servicesModel.id = item.id;
                            // 服务1
                            servicesModel.dataType = "1";
                            servicesModel.image = item.image;
                            servicesModel.name = item.name;
                            servicesModel.type = item.type;
                            servicesModel.is_recommend_accessory = String.valueOf(item.is_recommend_accessory);
                            // _command is always created so readers need no null check; its fields
                            // are copied only when the item has a command.
                            servicesModel._command = new RightListBodyModel.CommandModel();
                            if (commandData != null) {
                                servicesModel._command.command_name = commandData.command_name;
                                servicesModel._command.data = commandData.data;
                            }

                            model.services.add(servicesModel);
                        }

                    } else {
                        // A subcategory without items becomes a single placeholder service of
                        // dataType "2" named after the subcategory.
                        RightListBodyModel.ServicesModel servicesModel = new RightListBodyModel.ServicesModel();
                        servicesModel.id = subCategory.id;
                        // 分类2
                        servicesModel.dataType = "2";
                        servicesModel.image = "";
                        servicesModel.name = subCategory.name;
                        servicesModel.type = "";
                        servicesModel.is_recommend_accessory = "";
                        servicesModel._command = new RightListBodyModel.CommandModel();
                        model.services.add(servicesModel);
                    }
                    rightListBodyModels.add(model);
                }

            } else {            //常规模式分类2
                // A category without subcategories becomes one row named after the category,
                // holding one dataType "2" service; only this branch sets the raw command field
                // instead of copying into _command.
                RightListBodyModel model = new RightListBodyModel();
                model.name = data.name;
                model.id = data.id;
                model.services = new ArrayList<>();
                model.position_id = i;

                RightListBodyModel.ServicesModel servicesModel = new RightListBodyModel.ServicesModel();

                ServiceListItems item = new ServiceListItems();
                servicesModel.command = data.command;
                servicesModel.id = data.id;

                servicesModel.image = "";
                servicesModel.name = data.name;
                servicesModel.type = "";
                servicesModel.dataType = "2";
                // The value comes from a freshly built ServiceListItems, so it is whatever that
                // class holds by default.
                servicesModel.is_recommend_accessory = String.valueOf(item.is_recommend_accessory);
                servicesModel._command = new RightListBodyModel.CommandModel();
                servicesModel._command.command_name = "";
                servicesModel._command.data = null;
                model.services.add(servicesModel);
                rightListBodyModels.add(model);
            }
        }
    }

    /**
     * Exact, case-sensitive name match against the left list; returns 0 when no name matches, and
     * a null name in an entry throws.
     */
    public int setSelectTitle(String title) {

        int position = 0;

        for (int i = 0; i < leftListBodyModels.size(); i++) {
            if (leftListBodyModels.get(i).name.equals(title)) {
                position = i;
                break;
            }
        }
        return position;
    }
}
