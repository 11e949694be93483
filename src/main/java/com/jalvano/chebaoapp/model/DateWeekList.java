/*
 * Describes one calendar day as text parts (year, month, day, week, day_tag), plus an int status,
 * a long timeStamp and an isSelected flag. Every string starts empty rather than null.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class DateWeekList implements Serializable {
    public String year = "";
    public String month = "";
    public String day = "";
    public String week = "";
    public String day_tag = "";
    public int status;
    public long timeStamp;
    public boolean isSelected;
}
