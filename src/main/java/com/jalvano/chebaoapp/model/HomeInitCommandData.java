/*
 * Serializable pairing of a command_name string with a Content payload in data.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class HomeInitCommandData implements Serializable {

    public String command_name;

    public Content data;
}
