package com.drarara.kit.modular.main.view;

import com.drarara.kit.modular.base.view.ResultView;

/**
 * 业务单tab页
 */
public interface TabOrderView extends ResultView {
}
