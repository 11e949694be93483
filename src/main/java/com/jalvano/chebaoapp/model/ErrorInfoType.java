/*
 * Holds a list of ErrorInfoData records in data, without a SuperParser base.
 */
package com.jalvano.chebaoapp.model;

import java.util.List;

public class ErrorInfoType {

    public List<ErrorInfoData> data;

}
