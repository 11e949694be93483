/*
 * Base for presenters: attachView stores the view in a WeakReference, and getView returns it, or
 * null once the view is collected; attachView must come first.
 */
package com.jalvano.chebaoapp.presenter.base;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BasePresenter<T> {
    private Reference<T> mViewInterface;

    /**
     * 获取View层接口
     *
     * @return View接口
     */
    public T getView() {
        return mViewInterface.get();
    }

    /**
     * 建立关联
     *
     * @param view View接口对象
     */
    public void attachView(T view) {
        mViewInterface = new WeakReference<>(view);
    }
}
