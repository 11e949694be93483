package com.jalvano.chebaoapp.activity.maintenance.presenter;

/**
 * 保养Presenter
 */
public interface MaintainPresenter {

    /**
     * Loads the category list for a car in a city; the result reaches BaseView tagged
     * "MaintainCategoryList".
     */
    public void doLoadMaintainCategoryList(String ack, String carid, String city_code);

    /**
     * Loads one page of goods for a category and its projects.
     */
    public void doLoadMaintainGoodsList(String ack, String carid, String category_id, String project_id, String cat, int cur_page);

    public void doLoadMaintainProject(String ack, String carid, String category_id, String brand);

    /**
     * The last argument is named star here but order_id in the implementation; both pass it
     * through as an int.
     */
    public void doLoadFeedBack(String ack, String carid, String content, int star);

    public void doAddToCarts(String goods_ids);

    public void doLoadCarList();
}
