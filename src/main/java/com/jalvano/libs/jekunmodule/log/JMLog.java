/*
 * Process-wide singleton facade over JMLogPresenter: the static addLog and stop reach one lazily
 * created instance, and logging stays off until start() is called on it.
 */
package com.jalvano.libs.jekunmodule.log;

import android.content.Context;

/**
 * 日志处理输出模块
 */
public class JMLog implements JMLogContact {
    private static JMLog mSingleton = null;
    private JMLogPresenter presenter;
    private JMLogViewModel viewModel;
    private Context context;

    public JMLog() {
        this.presenter = new JMLogPresenter();
        this.viewModel = new JMLogViewModel();
        // Hands the presenter this object, the context field and the view model.
        setup();
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static JMLog getInstance() {
        if (mSingleton == null) {
            synchronized (JMLog.class) {
                if (mSingleton == null) {
                    mSingleton = new JMLog();
                }
            }
        }
        return mSingleton;
    }

    private void setup() {
        setupPresenter();
    }

    private void setupPresenter() {
        this.presenter.setup(this, context, viewModel);
    }

    public static JMLog with(Context context) {
        JMLog log = JMLog.getInstance();
        // Keeps the application context rather than the one passed in.
        log.context = context.getApplicationContext();
        return log;
    }

    public void start() {
        this.presenter.start();
    }

    public void disable() {
        this.presenter.stop();
    }

    //静态化函数组

    public static void stop() {
        JMLog log = JMLog.getInstance();
        log.disable();
    }


    /**
     * Entries added before start() are rejected inside the presenter and dropped.
     */
    public static void addLog(JMLogModel log) {
        JMLog log1 = JMLog.getInstance();
        log1.presenter.addLog(log);
    }
}
