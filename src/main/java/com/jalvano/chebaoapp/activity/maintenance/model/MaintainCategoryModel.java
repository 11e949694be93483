/*
 * Toggles whether one maintenance item in a category list is selected, and has the homepage
 * activity react. Deselecting clears the flag and recalculates the total. Selecting checks for
 * conflicting items first, then for recommendations, and only then marks the item.
 */
package com.jalvano.chebaoapp.activity.maintenance.model;

import com.jalvano.chebaoapp.activity.maintenance.MaintainHomepageActivity;
import com.jalvano.chebaoapp.model.MaintainCategoryData;

import java.util.List;

/**
 * 保养Model
 */

public class MaintainCategoryModel {

    /**
     * pos indexes the category and index indexes the item inside it. An is_selected value of 1
     * means selected, and any other value is treated as unselected.
     */
    public static void doMaintainProjectSelectedLogic(List<MaintainCategoryData> items, int pos, int index, MaintainHomepageActivity view) {
        if (items.get(pos).items.get(index).is_selected == 1) {
            items.get(pos).items.get(index).is_selected = 0;
            view.calculateTotalPrice();
        } else {
            // When an item has a non-empty not_coexist list, it is not marked here and no total is
            // recalculated. handleNotConExist receives the conflicts together with pos and index.
            if (items.get(pos).items.get(index).not_coexist != null && items.get(pos).items.get(index).not_coexist.size() > 0) {
                view.handleNotConExist(items.get(pos).items.get(index).not_coexist, pos, index);
            } else if (items.get(pos).items.get(index).recommend != null) {
                // The item is marked before handleRecommendProject runs, and the total is
                // recalculated afterwards.
                items.get(pos).items.get(index).is_selected = 1;
                view.handleRecommendProject(items.get(pos).items.get(index).recommend);
                view.calculateTotalPrice();
            } else {
                items.get(pos).items.get(index).is_selected = 1;
                view.calculateTotalPrice();
            }
        }
    }
}
