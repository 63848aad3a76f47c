package com.drarara.kit.modular.main.presenter;

import android.content.Context;

import com.drarara.kit.modular.base.presenter.ResultCheckPresenter;
import com.drarara.kit.modular.main.view.TabOrderView;

/**
 * Presenter typed to TabOrderView that adds nothing beyond ResultCheckPresenter's constructor.
 */
public class TabOrderPresenter extends ResultCheckPresenter<TabOrderView> {
    public TabOrderPresenter(Context context) {
        super(context);
    }
}
