/*
 * Declares no fields; it holds only what ErrorData holds and adds Serializable.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class ModifyAddressData extends ErrorData implements Serializable {
}
