/*
 * Holds a single location value typed as Object, so callers must cast it.
 */
package com.jalvano.chebaoapp.model;

public class ExtData {

    public Object location;
}
