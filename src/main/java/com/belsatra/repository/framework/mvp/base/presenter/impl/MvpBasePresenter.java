package com.belsatra.repository.framework.mvp.base.presenter.impl;

import android.content.Context;

import com.belsatra.repository.framework.mvp.base.presenter.MvpPresenter;
import com.belsatra.repository.framework.mvp.base.view.MvpView;

import java.lang.ref.WeakReference;

/**
 * Holds the attached view weakly; getView returns null once the view is detached.
 */
public class MvpBasePresenter<V extends MvpView> implements MvpPresenter<V> {
    private WeakReference<V> viewRef;

    /**
     * @param context 上下文 (not kept: the presenters hand their own context to the models)
     */
    public MvpBasePresenter(Context context) {
    }

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<V>(view);
    }

    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }
}
