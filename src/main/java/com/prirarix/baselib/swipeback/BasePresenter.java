package com.prirarix.baselib.swipeback;

/** Holds the screen a presenter works for, set by that screen. */
public class BasePresenter<T> {
    public T view;

    public void attachView(T view) {
        this.view = view;
    }
}
