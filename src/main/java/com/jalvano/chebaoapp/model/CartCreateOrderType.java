/*
 * Extends SuperParser with a data field for a created cart order, and is also declared
 * Serializable.
 */
package com.jalvano.chebaoapp.model;

import com.jalvano.chebaoapp.parser.SuperParser;

import java.io.Serializable;

public class CartCreateOrderType extends SuperParser implements Serializable{
    public CartCreateOrderData data;
}
