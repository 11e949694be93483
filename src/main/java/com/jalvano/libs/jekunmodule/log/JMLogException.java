/*
 * Checked exception JMLogBusiness raises for disabled logging, a null or empty queue, or unmounted
 * storage.
 */
package com.jalvano.libs.jekunmodule.log;

public class JMLogException extends Exception {
    public JMLogException() {
    }

    public JMLogException(String message) {
        super(message);
    }

    public JMLogException(String message, Throwable cause) {
        super(message, cause);
    }

    public JMLogException(Throwable cause) {
        super(cause);
    }
}
