package com.drarara.kit.modular.main.view;

import com.drarara.kit.modular.base.view.ResultView;

/**
 * 数据加载页
 */
public interface DataLoadingView extends ResultView {
}
