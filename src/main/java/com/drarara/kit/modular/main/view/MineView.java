package com.drarara.kit.modular.main.view;

import com.drarara.kit.modular.base.view.ResultView;

/**
 * 业务单列表
 */
public interface MineView extends ResultView {
    /**
     * 用户校验未通过
     */
    void onFailedLogin();
}
