/*
 * Carries a single success flag that defaults to false when absent.
 */
package com.jalvano.chebaoapp.model.network;

/**
 * 网络基础model
 */

public class BaseNetworkModel {

    public boolean success = false;
}
