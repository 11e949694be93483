/*
 * Thin wrappers over android.util.Log at debug, error and warning levels; the one-argument forms
 * use the tag "BBLog:". When isShouldLog is true, each call logs once per frame of the current
 * stack, tagging each line with that frame's class and method and putting the tag before the
 * message. isShouldLog returns false, so each call makes a single Log call with the given tag.
 */
package com.jalvano.chebaoapp.utils;

import android.util.Log;

public class BBLog {

    public static void d(String msg) {
        d("BBLog:", msg);
    }

    public static void d(String tag, String msg) {
        if (isShouldLog()){
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            for(int i=0; i<elements.length; i++){
                Log.d("Class:"+elements[i].getClassName()+"-Method:"+elements[i].getMethodName(), tag+msg);
            }
        } else {
            Log.d(tag, msg);
        }
    }

    public static void e(String msg) {
        e("BBLog:", msg);
    }

    public static void e(String tag, String msg) {
        if (isShouldLog()){
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            for(int i=0; i<elements.length; i++){
                Log.e("Class:"+elements[i].getClassName()+"-Method:"+elements[i].getMethodName(), tag+msg);
            }
        } else {
            Log.e(tag, msg);
        }
    }

    public static void w(String msg) {
        w("BBLog:", msg);
    }

    public static void w(String tag, String msg) {
        if (isShouldLog()){
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            for(int i=0; i<elements.length; i++){
                Log.w("Class:"+elements[i].getClassName()+"-Method:"+elements[i].getMethodName(), tag+msg);
            }
        } else {
            Log.w(tag, msg);
        }
    }

    public static boolean isShouldLog() {
        return false;
    }
}
