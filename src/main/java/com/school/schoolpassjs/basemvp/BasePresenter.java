/*
 * Keeps a single view reference that attachView sets and detachView clears. Subclasses reach it
 * only through getView(), so they must check it for null.
 */
package com.school.schoolpassjs.basemvp;

/**
 * Holds the view a presenter answers to; getView() is null once the screen is destroyed, so
 * callbacks that arrive late reach nobody.
 */
public abstract class BasePresenter<V extends IView> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }
}
