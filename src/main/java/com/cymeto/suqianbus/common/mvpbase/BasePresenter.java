/*
 * Holds the view between attachView and detachView; afterwards getMView returns null, so
 * asynchronous results should check it before use.
 */
package com.cymeto.suqianbus.common.mvpbase;

/**
 * MVP 中的 Presenter 基类，持有视图
 */
public class BasePresenter<V> {
    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public V getMView() {
        return mView;
    }
}
