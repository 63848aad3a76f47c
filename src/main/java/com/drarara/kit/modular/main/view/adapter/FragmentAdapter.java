/*
 * Backs a ViewPager with one page per MenuBean: the page's fragment and its title both come from
 * the MenuBean at that position, and the page count is the list size.
 */
package com.drarara.kit.modular.main.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drarara.kit.bean.MenuBean;

import java.util.List;

/**
 * tab页适配器：每个MenuBean一页，页标题即tab标题
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private List<MenuBean> menuList;

    public FragmentAdapter(FragmentManager fm, List<MenuBean> menuList, Context context) {
        super(fm);
        this.menuList = menuList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for positions whose fragment it has not yet added,
        // so later changes to a MenuBean's fragment are not picked up.
        return menuList.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return menuList.get(position).getTitle();
    }
}
