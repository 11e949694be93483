/*
 * Extends SuperParser with a data field listing customer service messages.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class CustomerViewType extends SuperParser {
    public List<CustomersListMessages> data;
}
