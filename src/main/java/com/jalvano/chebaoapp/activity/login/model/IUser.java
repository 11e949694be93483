/*
 * Contract for checking a phone and password and exposing stored credentials.
 */
package com.jalvano.chebaoapp.activity.login.model;

public interface IUser {

    int checkUserValidity(String phone, String password);

    String getName();
    String getPasswd();
}
