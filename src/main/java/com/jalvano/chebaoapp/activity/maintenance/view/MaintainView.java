package com.jalvano.chebaoapp.activity.maintenance.view;

import com.jalvano.chebaoapp.base.BaseView;

/**
 * 首页保养View层
 */

public interface MaintainView extends BaseView {
    /**
     * flag is passed alongside the goods-list parameters for the view to tell change requests
     * apart.
     */
    public void changeGoods(String acc, String carid, String cat_id, String project_ids, String cat, int cur_page, int flag);

    /**
     * Sends rating feedback for a car.
     */
    public void maintainFeedBack(String acc, String carid, int star);
}
