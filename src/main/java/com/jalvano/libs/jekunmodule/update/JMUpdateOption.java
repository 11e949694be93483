/*
 * Collects the settings for an update prompt through a fluent builder: with stores the Context in
 * a new instance, and each setter assigns one public field and returns that same instance so calls
 * can be chained. Values are stored as given, with no checks; unset strings stay null and isForce
 * stays false.
 */
package com.jalvano.libs.jekunmodule.update;

import android.content.Context;

public class JMUpdateOption {


    public Context context;
    public String notifyTitle;
    public String notifySubtitle;
    public String appENName;
    public String appCHName;
    public String updateTitle;
    public String updateMessage;
    public boolean isForce;

    public static JMUpdateOption with(Context context) {
        JMUpdateOption option = new JMUpdateOption();
        option.context = context;
        return option;
    }


    public JMUpdateOption setNotifyTitle(String notifyTitle) {
        this.notifyTitle = notifyTitle;
        return this;
    }

    public JMUpdateOption setNotifySubtitle(String notifySubtitle) {
        this.notifySubtitle = notifySubtitle;
        return this;
    }

    public JMUpdateOption setAppENName(String appENName) {
        this.appENName = appENName;
        return this;
    }

    public JMUpdateOption setAppCHName(String appCHName) {
        this.appCHName = appCHName;
        return this;
    }

    public JMUpdateOption setUpdateTitle(String updateTitle) {
        this.updateTitle = updateTitle;
        return this;
    }

    public JMUpdateOption setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
        return this;
    }

    /**
     * The parameter is spelled isforce, but it sets the isForce field; the name must be kept as is
     * for existing callers.
     */
    public JMUpdateOption setIsforce(boolean isforce) {
        this.isForce = isforce;
        return this;
    }
}
