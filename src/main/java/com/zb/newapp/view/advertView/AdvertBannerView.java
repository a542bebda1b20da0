/*
 * Holds a ViewPager that fills the frame and a list of page items. setPages copies the items,
 * stores the holder creator and installs a new adapter. For each page, the adapter asks the
 * creator for a fresh holder, lets the holder create and fill a view, and adds that view to the
 * pager. Automatic turning is a Runnable posted on this view every TURNING_INTERVAL while the
 * turning flag is set. It stops on stopTurning or when the view is detached from its window.
 */
package com.zb.newapp.view.advertView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged banner of adverts. Each page's view comes from a holder of the given creator;
 * startTurning moves to the next page every few seconds, back to the first after the last.
 */
public class AdvertBannerView extends FrameLayout {
    /**
     * Delay in milliseconds between automatic page moves.
     */
    private static final long TURNING_INTERVAL = 3000;

    private final ViewPager viewPager;
    /**
     * Typed as Object so that one banner can hold any item type; the generic signature of setPages
     * keeps the items and the holder type matched.
     */
    private final List<Object> pages = new ArrayList<>();
    private AdvertHolderCreator<? extends AdvertHolder> holderCreator;
    private boolean turning;

    private final Runnable turningTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one page the task stops reposting itself, so a later setPages needs
            // another startTurning.
            if (turning && pages.size() > 1) {
                // For example, with 3 pages and page 2 showing, (2 + 1) % 3 = 0, so the pager
                // scrolls smoothly back to the first page.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
                postDelayed(this, TURNING_INTERVAL);
            }
        }
    };

    public AdvertBannerView(Context context) {
        this(context, null);
    }

    public AdvertBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public <T> AdvertBannerView setPages(List<T> data, AdvertHolderCreator<? extends AdvertHolder<T>> creator) {
        pages.clear();
        if (data != null) {
            pages.addAll(data);
        }
        holderCreator = creator;
        // A new adapter makes the pager build every page again from the new list.
        viewPager.setAdapter(new BannerAdapter());
        return this;
    }

    public int getSize() {
        return pages.size();
    }

    public AdvertBannerView startTurning() {
        // Removing any posted task first keeps repeated calls from stacking runnables, which would
        // move pages faster than the interval.
        stopTurning();
        turning = true;
        postDelayed(turningTask, TURNING_INTERVAL);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turningTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callbacks stops the task from running for a detached view; after the view
        // is reattached, startTurning must be called again.
        stopTurning();
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its own view, as returned by instantiateItem.
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Every instantiation makes a fresh holder and view, so nothing is recycled; the
            // unchecked cast relies on setPages tying the holder's type to the item type.
            AdvertHolder<Object> holder = (AdvertHolder<Object>) holderCreator.createHolder();
            View view = holder.createView(container.getContext());
            holder.updateUI(container.getContext(), position, pages.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key is the view that instantiateItem added, so removing it takes the page out of
            // the pager.
            container.removeView((View) object);
        }
    }
}
