/*
 * Pairs the SuperParser base with data, a list of HistoryBreakRulesData entries.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.util.List;

public class HistoryBreakRulesType extends SuperParser {

    public List<HistoryBreakRulesData> data;


}
