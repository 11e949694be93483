package com.jalvano.chebaoapp.base;

import com.android.volley.Request;

/**
 * Callback contract a view implements to receive request results by action name.
 */
public interface BaseView {

    void onFail(String action);

    void onSuccess(Request mRequest, Object json, String action);

    /**
     * 设置加载对话框
     *
     * @param message 提示内容
     * @param action  对话框操作
     */
    void onSetLoadingDialog(String message, int action);
}
