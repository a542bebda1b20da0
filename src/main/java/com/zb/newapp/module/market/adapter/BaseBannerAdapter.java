/*
 * Pads an entity list into a ring of pages for ViewPager. With two or more entities, a copy of the
 * last is put first and a copy of the first put last, and every page view is built once, up front,
 * by createView and kept in pageViews. The adapter listens to its own pager: when scrolling
 * settles on either copy, it jumps without animation to the matching real page, so swiping past
 * either end seems endless. pageCount holds the real entity count and totalPages the padded count,
 * and subclasses use both.
 */
package com.zb.newapp.module.market.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * 无限循环的PageView的Adapter
 * Adapter of Paging cycle;
 * Usage: Create the Entity used to display items;
 *
 * @see #setup(Activity, ArrayList, ViewPager)
 * <p>
 * <P>Then implement the  function to create the item view. <P/>
 * @see #createView(Object)
 *
 */
public abstract class BaseBannerAdapter<T> extends PagerAdapter implements ViewPager.OnPageChangeListener {

    protected Activity activity;
    protected int pageCount;
    /**
     * Last padded page index reported by onPageSelected, read when scrolling goes idle.
     */
    private int position = 0;
    protected int totalPages;
    protected ViewPager viewPager;
    protected ArrayList<View> pageViews;

    public BaseBannerAdapter(Activity activity, ArrayList<T> entities, ViewPager viewPager) {
        this.activity = activity;
        this.pageViews = new ArrayList<>();
        this.pageCount = entities.size();
        // clone makes a shallow copy of the list, so the padding below leaves the caller's list
        // unchanged.
        ArrayList<T> featureEntities = (ArrayList<T>) entities.clone();
        if(featureEntities.size()>1){
            featureEntities.add(0, featureEntities.get(featureEntities.size()-1));//在0的位置插入最后一个元素
            // After the insert at 0, index 1 holds the original first entry: [A, B, C] becomes [C,
            // A, B, C], then [C, A, B, C, A], giving totalPages 5.
            featureEntities.add(featureEntities.get(1));//在maxCount+1的位置添加第一个元素
        }
        for(T entity : featureEntities){
            // createView runs inside the constructor, before any subclass constructor has set its
            // own fields.
            this.pageViews.add(this.createView(entity));
        }
        totalPages = pageViews.size();
        this.viewPager = viewPager;
        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Rebuilds every page from a new list in the same way as the constructor and binds the pager
     * again.
     */
    public void setup(Activity activity, ArrayList<T> entities,ViewPager viewPager){
        this.activity = activity;
        this.pageViews = new ArrayList<>();
        this.pageCount = entities.size();
        ArrayList<T> featureEntities = (ArrayList<T>) entities.clone();
        if(featureEntities.size()>1){
            featureEntities.add(0, featureEntities.get(featureEntities.size()-1));//在0的位置插入最后一个元素
            featureEntities.add(featureEntities.get(1));//在maxCount+1的位置添加第一个元素
        }
        for(T entity : featureEntities){
            this.pageViews.add(this.createView(entity));
        }
        totalPages = pageViews.size();
        this.viewPager = viewPager;
        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * @param entity the item to display
     *
     */
    protected abstract View createView(T entity);

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Skips positions beyond the current page list, such as after setup replaced it with a
        // shorter one.
        if (pageViews.size() > position) {
            container.removeView(pageViews.get(position));
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key, which is why isViewFromObject compares by
        // identity.
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // With 5 pages, settling on 0 (the copy of C) jumps to 3 (the real C), and settling on
            // 4 (the copy of A) jumps to 1 (the real A).
            if (position == 0) {
                viewPager.setCurrentItem(totalPages - 2, false);
            } else if (position == totalPages - 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Stored for the idle check in onPageScrollStateChanged.
        this.position = position;
    }
}
