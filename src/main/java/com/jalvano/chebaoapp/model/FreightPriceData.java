/*
 * Extends ErrorData with a freight price kept as a string, empty by default.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class FreightPriceData extends ErrorData implements Serializable {

    /**
     * price
     */
    public String price = "";
}
