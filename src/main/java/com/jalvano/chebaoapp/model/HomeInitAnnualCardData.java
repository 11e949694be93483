/*
 * Serializable holder for a single expiry string, which is null until assigned.
 */
package com.jalvano.chebaoapp.model;

import java.io.Serializable;

public class HomeInitAnnualCardData implements Serializable {
    public String expiry;
}
