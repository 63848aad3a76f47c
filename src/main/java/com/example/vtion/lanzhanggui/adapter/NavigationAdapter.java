/*
 * Pages a fixed list of ImageViews, one per page. Each page's key is the view itself, so
 * isViewFromObject is an identity check, and destroyItem removes that view.
 */
package com.example.vtion.lanzhanggui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 导航页adapter
 */
public class NavigationAdapter extends PagerAdapter {

    private List<ImageView> guideViews;

    public NavigationAdapter(List<ImageView> guideViews) {
        this.guideViews = guideViews;
    }

    @Override
    public int getCount() {
        return guideViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so it must be removed in destroyItem before the pager
        // adds this position again.
        container.addView(guideViews.get(position));
        return guideViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
