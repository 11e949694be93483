/*
 * Opens the login screen when a response string parses into an error model whose data.status is
 * "401". Any other status leaves the current screen as it is. So does a response that is not a
 * String or cannot be parsed, because the exception is caught and only printed.
 */
package com.jalvano.chebaoapp.business.login;

import android.content.Context;
import android.content.Intent;

import com.jalvano.chebaoapp.activity.login.LoginActivity;
import com.jalvano.chebaoapp.model.NetworkErrorModel.ErrorModel;
import com.jalvano.chebaoapp.utils.ModelUtil;

public class LoginAuthModule {
    /**
     * 跳转到登录页
     */
    public static void gotoLoginPage(Object response,Context context){
        ErrorModel errorModel = null;

        try {
            String error = (String)response;
            errorModel = (ErrorModel) ModelUtil.getModelFronJSONString(error,ErrorModel.class);

            if (errorModel.data.status.equals("401")) {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
