/*
 * Serializable goods image entry holding image_url, goods_id and its own id, all null until set.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class GoodsBasicImage implements Serializable {

    /** image_url  */
    public String image_url;
    /** goods_id  */
    public String goods_id;
    /** id  */
    public String id;

}
