/*
 * Owns the enable flag and queue through the JMLogViewModel given in setup: start and stop flip
 * isEnable, and addLog passes entries to JMLogBusiness. setup must run before the other methods,
 * which dereference viewModel.
 */
package com.jalvano.libs.jekunmodule.log;

import android.content.Context;

import java.lang.ref.WeakReference;

public class JMLogPresenter {
    private JMLogContact contact;
    private JMLogViewModel viewModel;
    private Context context;

    public JMLogPresenter() {

    }

    private void attcheViewModel(JMLogViewModel viewModel) {
        WeakReference<JMLogViewModel> nViewModel = new WeakReference<JMLogViewModel>(viewModel);
        this.viewModel = nViewModel.get();
    }

    private void attcheContext(Context context) {
        WeakReference<Context> nContext = new WeakReference<>(context);
        this.context = nContext.get();
    }

    private void attchContact(JMLogContact contact) {
        WeakReference<JMLogContact> nContact = new WeakReference<JMLogContact>(contact);
        this.contact = nContact.get();
    }

    public void setup(JMLogContact contact, Context context, JMLogViewModel viewModel) {
        this.attcheContext(context);
        this.attchContact(contact);
        this.attcheViewModel(viewModel);
    }

    public void start() {
        this.viewModel.isEnable = true;
    }

    public void stop() {
        this.viewModel.isEnable = false;
    }

    public void addLog(JMLogModel model) {
        //将model加入队列中
        try {
            // isEnable is read at call time; a JMLogException for disabled logging or a null queue
            // is printed to stdout and the entry is lost.
            JMLogBusiness.addLog(model, this.viewModel.queue, this.viewModel.isEnable);
        } catch (Exception e) {
            System.out.println(e.toString());
        }

    }
}
