/*
 * Serves a list of fragments with titles to a ViewPager through FragmentStatePagerAdapter; both
 * lists are created on the first addFragment. addFragment inserts a fragment and its title at the
 * same index, and replaceFragment swaps a fragment in place. getItemPosition reports POSITION_NONE
 * for a fragment no longer in the list, so the pager drops that fragment after a data change.
 * getItem and getPageTitle assume addFragment has run, while getFragment and getCount treat an
 * adapter with no list as empty.
 */
package com.zb.newapp.module.market.adapter;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter<T extends Fragment> extends FragmentStatePagerAdapter {
    private List<T> fragments;
    private List<CharSequence> titles;

    public FragmentTabAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public T getFragment(int index) {
        return null == fragments ? null : fragments.get(index);
    }

    @Override
    public int getCount() {
        return null == fragments ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        if (object != null) {
            if (object instanceof Fragment) {
                // contains and indexOf use equals, so a fragment swapped out by replaceFragment is
                // no longer found and is reported as POSITION_NONE.
                if (this.fragments.contains((T) object)) {
                    return this.fragments.indexOf((T) object);
                } else {
                    //否则返回一个POSITION_NONE，要求系统更新其对应的view
                    return POSITION_NONE;
                }
            } else {
                return super.getItemPosition(object);
            }
        } else {
            // A null object is passed on as "", and PagerAdapter's default answer is
            // POSITION_UNCHANGED for any object.
            return super.getItemPosition("");
        }
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public FragmentTabAdapter<T> addFragment(int index, T fragment, CharSequence title) {
        if (this.titles == null) {
            this.titles = new ArrayList<CharSequence>();
        }
        if (this.fragments == null) {
            this.fragments = new ArrayList<T>();
        }
        // Titles and fragments are inserted at the same index so they stay aligned; index must lie
        // from 0 to the current size.
        this.titles.add(index, title);
        this.fragments.add(index, fragment);
        return this;
    }

    public FragmentTabAdapter<T> replaceFragment(int index, T fragment) {
        // Only the fragment changes; the title at index stays, and an index outside the list
        // throws.
        this.fragments.remove(index);
        this.fragments.add(index, fragment);
        return this;
    }

    /**
     * Returns the adapter's own list, so changes made through it change what the pager shows.
     */
    public List<T> getFragments() {
        return fragments;
    }
}
