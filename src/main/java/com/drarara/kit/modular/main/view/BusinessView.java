/*
 * Adds to ResultView a callback that hands over the list of ProductTipsBean items.
 */
package com.drarara.kit.modular.main.view;

import com.drarara.kit.bean.basicConfig.ProductTipsBean;
import com.drarara.kit.modular.base.view.ResultView;

import java.util.List;

/**
 * 业务表单：话术获取结果
 */
public interface BusinessView extends ResultView {
    void onSuccessTips(List<ProductTipsBean> list);
}
