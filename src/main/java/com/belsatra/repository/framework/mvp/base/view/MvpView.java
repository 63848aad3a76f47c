package com.belsatra.repository.framework.mvp.base.view;

/**
 * MVP 视图标记接口
 */
public interface MvpView {
}
