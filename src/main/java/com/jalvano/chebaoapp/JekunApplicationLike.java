package com.jalvano.chebaoapp;

import android.app.Application;

import com.jalvano.chebaoapp.model.ErrorInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the running Application and some process-wide state to code that has no Context. The
 * Application creates one in its onCreate; the last one created is the instance.
 */
public class JekunApplicationLike {

    /**
     * Interface errors collected by ErrorInfoManage until they are uploaded.
     */
    public static List<ErrorInfoData> errorInfoList = new ArrayList<ErrorInfoData>();

    private static JekunApplicationLike instance;

    private final Application application;

    /**
     * Maintain version; prefixes the key of the "maintain guide seen" flag.
     */
    public String maintainVersion = "";

    public JekunApplicationLike(Application application) {
        this.application = application;
        // Each new object replaces the instance, so getInstance returns the one created last, and
        // the Application passed to it is what getApplication hands out from then on.
        instance = this;
    }

    /**
     * Null until the Application has created one.
     */
    public static JekunApplicationLike getInstance() {
        return instance;
    }

    public Application getApplication() {
        return application;
    }
}
