/*
 * Left list entry with id, name and command; isSelect defaults to false.
 */
package com.jalvano.chebaoapp.model.allservice;

import com.jalvano.chebaoapp.model.CommandData;

public class LeftListBodyModel {
    public String id;
    public String name;
    public CommandData _command;
    public boolean isSelect = false;

}
