/*
 * Extends SuperParser with a data field listing customer service chat messages.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class CustomersListType extends SuperParser {
    public List<CustomersListMessages> data;
}
