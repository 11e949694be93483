/*
 * Serializable holder for two strings, hashKey and hashToken, both null by default.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class HomeInitLoginSmscodeModel implements Serializable {

    public String hashKey;

    public String hashToken;
}
