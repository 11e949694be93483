package com.jalvano.chebaoapp.activity.maintenance.view;

import com.jalvano.chebaoapp.base.BaseView;

/**
 * 首页保养View层
 */

public interface MaintainView extends BaseView {
    /**
     * Passes the goods entry to be changed and the group and child positions of its project.
     */
    public void changeGoods(String categoryPropertyItemId, String project_id, String title, String service_id, String goods_id, int groupPosition, int childPosition);

    /**
     * Sends feedback on a project's service.
     */
    public void maintainFeedBack(String project_id, String service_id, int type);
}
