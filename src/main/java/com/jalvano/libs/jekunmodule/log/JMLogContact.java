/*
 * Empty marker type; JMLog implements it and passes itself to JMLogPresenter.setup.
 */
package com.jalvano.libs.jekunmodule.log;

public interface JMLogContact {
}
