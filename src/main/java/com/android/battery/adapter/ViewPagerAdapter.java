/*
 * Serves a fixed list of ready-made views as pager pages. Each page's key object is the view
 * itself, which keeps the identity check in isViewFromObject valid.
 */
package com.android.battery.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    List<View> pageViews;


    public ViewPagerAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return (pageViews != null) ? pageViews.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches by identity because instantiateItem returns the page view as its key.
        return (view == object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pageViews.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pageViews.get(position));
        // Returns the added view so the pager keys this page by it.
        return pageViews.get(position);
    }
}
