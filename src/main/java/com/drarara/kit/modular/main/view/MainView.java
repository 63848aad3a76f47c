/*
 * Adds to ResultView one callback that hands over the loaded BasicConfigBean.
 */
package com.drarara.kit.modular.main.view;

import com.drarara.kit.bean.basicConfig.BasicConfigBean;
import com.drarara.kit.modular.base.view.ResultView;

/**
 * 主页面：基础配置加载结果
 */
public interface MainView extends ResultView {
    void onSuccessResult(BasicConfigBean basicConfigBean);
}
