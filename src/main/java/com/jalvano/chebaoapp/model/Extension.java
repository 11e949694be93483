/*
 * Holds one JekunProtection value in jekun_protection, which is null until assigned.
 */
package com.jalvano.chebaoapp.model;

public class Extension {
    public JekunProtection jekun_protection ;
}
