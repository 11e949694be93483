/*
 * Declares no fields; it only implements Serializable.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class OrderCancleData implements Serializable {

}
