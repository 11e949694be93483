/*
 * Response wrapper whose data field is a list of AdvertismentData banners.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class AdvertismentType extends SuperParser {

    public List<AdvertismentData> data;
}
