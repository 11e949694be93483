/*
 * Turns a caught exception or a network error into a JMLogModel and submits it through the JMLog
 * singleton, which drops it unless logging was started.
 */
package com.jalvano.libs.jekunmodule.log;

public class JMLogExcptionUtil {

    /**
     * 异常
     *
     * @param e
     */
    public static void handleException(Exception e) {
        // Type, message, time and stack all come from JMLogBusiness.createLog.
        JMLogModel model = JMLogBusiness.createLog(e);
        //将异常添加上去
        JMLog.addLog(model);
    }

    /**
     * 指定错误类型
     *
     * @param e
     * @param type
     */
    public static void handleException(Exception e, JMLogType type) {
        switch (type) {
            case EXCEPTION: {
                break;
            }
            case API: {
                break;
            }

        }
    }

    /**
     * 获取网络请求相关信息，并写入队列
     *
     * @param errpr   错误信息
     * @param apiPath apiPath
     * @param code    错误码
     */
    public static void handleNetworkException(String errpr, String apiPath, String code) {
        JMLogModel log = new JMLogModel();
        log.type = JMLogType.API;
        log.message = errpr;
        log.apiPath = apiPath;

        String statck = "";

        // Captures the current thread's stack, not an exception's, so the top frames belong to the
        // trace call and this method.
        StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
        for (int i = 0; i < stackElements.length; i++) {
            String statckTrace = i + ":::::" + "ClassName:" + stackElements[i].getClassName() + "  MethodName:" + stackElements[i].getMethodName() + "  FileName:" + stackElements[i].getFileName() + " Line:" + stackElements[i].getLineNumber();
            statck += statckTrace += "\n";
        }
        log.stack = statck;
        JMLog.addLog(log);
    }
}
