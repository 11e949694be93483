/*
 * Holds the remaining free wash count in number, extending ErrorData.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class WashFreeLeftTimesData extends ErrorData implements Serializable {

    public int number;


}
