/*
 * Shows the layout fragment_date_loading_drarara inside the MVP base fragment, with a
 * DataLoadingPresenter built on the current context; it looks up no views and ignores every
 * success and failure result, so it only displays that layout.
 */
package com.drarara.kit.modular.main.view.fragment;

import android.view.View;

import com.drarara.kit.R;
import com.drarara.kit.modular.base.view.BaseMvpFragment;
import com.drarara.kit.modular.main.presenter.DataLoadingPresenter;
import com.drarara.kit.modular.main.view.DataLoadingView;

public class DataLoadingFragment extends BaseMvpFragment<DataLoadingView, DataLoadingPresenter>
        implements DataLoadingView {

    @Override
    public int getContentView() {
        return R.layout.fragment_date_loading_drarara;
    }

    @Override
    public void initContentView(View view) {

    }

    @Override
    public DataLoadingPresenter createPresenter() {
        return new DataLoadingPresenter(getContext());
    }

    @Override
    public void onSuccessResult(String result, int apiRequestType) {

    }

    @Override
    public void onFailedResult(String errorMsg) {

    }
}
