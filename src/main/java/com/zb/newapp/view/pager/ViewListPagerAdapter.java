/*
 * Pager adapter over a prebuilt list of views: each page is the view at its position, added to the
 * pager when created and removed when destroyed.
 */
package com.zb.newapp.view.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
    private List<View> views = new ArrayList<>();


    /**
     * Keeps the caller's list itself, and its size gives the page count.
     */
    public ViewListPagerAdapter(List<View> views) {
        this.views=views;
    }


    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    /**
     * Returns the view itself as the page key, which is why isViewFromObject compares by identity.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View view = views.get(position);
        container.addView(view);
        return view;
    }
}
