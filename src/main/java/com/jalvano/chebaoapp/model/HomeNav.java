/*
 * Holds a nav entry's icon, selected icon, name and selected hex color, all starting empty.
 */
package com.jalvano.chebaoapp.model;

public class HomeNav {

    public String icon = "";

    public String icon_selected = "";

    public String name = "";

    public String selected_hex_color = "";
}
