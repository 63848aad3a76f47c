package com.belsatra.repository.framework.mvp.support.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belsatra.repository.framework.mvp.base.presenter.MvpPresenter;
import com.belsatra.repository.framework.mvp.base.view.MvpView;

/**
 * MVP activity: creates its presenter and attaches itself as the view in onCreate, before the
 * subclass's own setup; detaches on destroy.
 */
public abstract class MvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends AppCompatActivity {
    private P presenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }
}
