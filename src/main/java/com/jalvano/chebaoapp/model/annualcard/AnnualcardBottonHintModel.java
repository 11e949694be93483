/*
 * Hint data holding a description, a minimum amount and period text as strings.
 */
package com.jalvano.chebaoapp.model.annualcard;

public class AnnualcardBottonHintModel {
    public BottonMessgeModel data;

    public class BottonMessgeModel {
        public String description;
        public String min_amount;
        public String period_text;
    }
}
