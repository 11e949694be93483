/*
 * Keeps the username, password and view given at construction, and implements the IUser check by
 * running Judgeformat's phone-number check whenever both phone and password are non-empty.
 */
package com.jalvano.chebaoapp.activity.login.model;

import com.jalvano.chebaoapp.base.BaseView;
import com.jalvano.chebaoapp.utils.Judgeformat;

public class UserModel implements IUser{

    private String username = "";
    private String pwd = "";
    private BaseView baseView;

    public UserModel(String username,String pwd,BaseView baseView) {
        this.username = username;
        this.pwd = pwd;
        this.baseView = baseView;
    }

    @Override
    public int checkUserValidity(String phone, String password) {
        // Both arguments must be non-null, since equals is called on them; an empty value skips
        // the format check.
        if(!phone.equals("") && !password.equals("")){
            Judgeformat.judgePhoneNumber(phone);
        }
        return 0;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getPasswd() {
        return null;
    }
}
