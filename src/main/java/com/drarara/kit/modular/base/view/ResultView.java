/*
 * MVP view contract for reporting a success message and code, or an error text.
 */
package com.drarara.kit.modular.base.view;

import com.belsatra.repository.framework.mvp.base.view.MvpView;

public interface ResultView extends MvpView {
    void onSuccessResult(String msg, int code);

    void onFailedResult(String error);
}
