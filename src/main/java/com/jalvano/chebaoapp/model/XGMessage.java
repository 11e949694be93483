/*
 * Holds the list of shown push results under the XGPushShowedResult field.
 */
package com.jalvano.chebaoapp.model;

import java.util.List;

public class XGMessage {
    public List<XGMessageType> XGPushShowedResult;
}
