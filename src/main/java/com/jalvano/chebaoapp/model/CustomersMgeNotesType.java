/*
 * Pairs the SuperParser base with a single payload field, data, typed as CustomersListMessages.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

public class CustomersMgeNotesType extends SuperParser {


    public CustomersListMessages data;

}
