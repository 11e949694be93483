/*
 * Annual card banner payload: a title plus images with link, src and title. The inner classes need
 * an outer instance to construct.
 */
package com.jalvano.chebaoapp.model.annualcard;

import java.util.ArrayList;

public class AnnualcardBannerModel {
    public AnnualcardBannerData data;

    public class AnnualcardBannerData {
        public String title;
        public ArrayList<BannerImageData> images;
    }

    public class BannerImageData {
        public String link;
        public String src;
        public String title;
    }
}
