package com.belsatra.repository.framework.mvp.base.presenter;

import com.belsatra.repository.framework.mvp.base.view.MvpView;

/**
 * MVP presenter: MvpActivity / MvpFragment attach their view on creation and detach it on destroy.
 */
public interface MvpPresenter<V extends MvpView> {

    void attachView(V view);

    void detachView();
}
