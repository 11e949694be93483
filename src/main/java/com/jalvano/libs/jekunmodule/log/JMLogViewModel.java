/*
 * Shared logging state: an enable flag, off by default, and the queue of pending entries.
 */
package com.jalvano.libs.jekunmodule.log;

import java.util.ArrayList;

public class JMLogViewModel {
    public boolean isEnable;
    public ArrayList<JMLogModel> queue;
    public String cacheString;

    public JMLogViewModel() {
        queue = new ArrayList<JMLogModel>();
    }

}
