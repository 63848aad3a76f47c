package com.drarara.kit.modular.main.presenter;

import android.content.Context;

import com.drarara.kit.modular.base.presenter.ResultCheckPresenter;
import com.drarara.kit.modular.main.view.DataLoadingView;

/**
 * Presenter typed to DataLoadingView that adds nothing beyond ResultCheckPresenter's constructor.
 */
public class DataLoadingPresenter extends ResultCheckPresenter<DataLoadingView> {
    public DataLoadingPresenter(Context context) {
        super(context);
    }
}
