/*
 * Pairs a tab's Fragment with its title; nothing here changes them after construction, and it is
 * not a BaseBean.
 */
package com.drarara.kit.bean;

import android.support.v4.app.Fragment;

/**
 * 菜单(tab页)
 */
public class MenuBean {
    private Fragment fragment;
    private String title;

    public MenuBean(Fragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }
}
