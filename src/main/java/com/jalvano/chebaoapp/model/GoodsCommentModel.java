/*
 * Extends ErrorData with one comment's car logo, license and series name, an overall score, time,
 * content, store name and more_url, plus its images. All strings start empty and image starts
 * null.
 */
package com.jalvano.chebaoapp.model;

import java.util.List;

public class GoodsCommentModel extends ErrorData {

    /**
     * car_logo
     */
    public String car_logo = "";

    /**
     * car_license
     */
    public String car_license = "";

    /**
     * car_serie_name
     */
    public String car_serie_name = "";

    /**
     * overall_score
     */
    public String overall_score = "";

    /**
     * time
     */
    public String time = "";

    /**
     * content
     */
    public String content = "";

    /**
     * store_name
     */
    public String store_name = "";

    /**
     * more_url
     */
    public String more_url = "";


    /**
     * image
     */
    public List<GoodsCommentItemImageItemModel> image;

    /**
     * Holds the thumbnail and original URL of one comment image. As a non-static inner class, each
     * instance is bound to an enclosing GoodsCommentModel.
     */
    public class GoodsCommentItemImageItemModel {
        /**
         * thumb_url
         */
        public String thumb_url = "";

        /**
         * original_url
         */
        public String original_url = "";




    }

}
