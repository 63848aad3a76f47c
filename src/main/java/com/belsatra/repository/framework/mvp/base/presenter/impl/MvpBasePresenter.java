package com.belsatra.repository.framework.mvp.base.presenter.impl;

import android.content.Context;

import com.belsatra.repository.framework.mvp.base.presenter.MvpPresenter;
import com.belsatra.repository.framework.mvp.base.view.MvpView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds the attached view weakly. Once the view is detached, getView returns a view that does
 * nothing, so an answer that arrives after its screen is gone changes nothing and throws nothing.
 */
public class MvpBasePresenter<V extends MvpView> implements MvpPresenter<V> {
    private WeakReference<V> viewRef;
    private V detachedView;

    /**
     * @param context 上下文 (not kept: the presenters hand their own context to the models)
     */
    public MvpBasePresenter(Context context) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<V>(view);
        if (detachedView == null) {
            Set<Class<?>> viewTypes = new LinkedHashSet<>();
            for (Class<?> type = view.getClass(); type != null; type = type.getSuperclass()) {
                for (Class<?> implemented : type.getInterfaces()) {
                    if (MvpView.class.isAssignableFrom(implemented)) {
                        viewTypes.add(implemented);
                    }
                }
            }
            detachedView = (V) Proxy.newProxyInstance(view.getClass().getClassLoader(),
                    viewTypes.toArray(new Class<?>[0]), (proxy, method, args) -> null);
        }
    }

    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        V view = viewRef == null ? null : viewRef.get();
        return view == null ? detachedView : view;
    }
}
