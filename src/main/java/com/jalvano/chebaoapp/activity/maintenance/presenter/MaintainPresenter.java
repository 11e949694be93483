/*
 * Declares the maintenance screen's loads: the category list, a paged goods list, a project with
 * chosen goods, service feedback, adding goods to the cart and the user's car list.
 */
package com.jalvano.chebaoapp.activity.maintenance.presenter;

/**
 * 保养Presenter
 */
public interface MaintainPresenter {

    /**
     * Loads the category list for a car; the result reaches BaseView tagged
     * "MaintainCategoryList".
     */
    public void doLoadMaintainCategoryList(String jekun_user_car_id, String project_id, String goods_id);

    /**
     * page selects which page of goods to fetch. The other ids narrow the list to one project,
     * service and property item.
     */
    public void doLoadMaintainGoodsList(String jekun_user_car_id, String project_id, String service_id, String category_property_item_id, String goods_id, int page);

    public void doLoadMaintainProject(String jekun_user_car_id, String project_id, String goods_id, String select_goods_data);

    public void doLoadFeedBack(String jekun_user_car_id, String project_id, String service_id, int type);

    public void doAddToCarts(String goods_ids);

    public void doLoadCarList();
}
