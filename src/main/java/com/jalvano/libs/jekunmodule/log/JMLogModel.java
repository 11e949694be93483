/*
 * Mutable record of one entry; processLog prints its type, message, time and stack.
 */
package com.jalvano.libs.jekunmodule.log;

public class JMLogModel {
    public JMLogType type;
    /*
    error相关
     */
    public String message;
    public String stack;
    public String code;
    public String apiPath;
    /*
    timer related
     */
    public String time;
    public int count;

}
