/*
 * Gives a ViewPager fragments from a list built with addFragment. getItemPosition returns a
 * fragment's index or POSITION_NONE, so a fragment swapped in by replaceFragment is recreated once
 * the caller calls notifyDataSetChanged.
 */
package com.zb.newapp.module.trans.depth.adapter2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

    /**
     * Null until the first addFragment; getCount treats that as empty.
     */
    private List<T> fragments;

    public FragmentListPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }


    @Override
    public int getItemPosition(Object object) {
        if (object != null) {
            if (object instanceof Fragment) {
                return fragments.contains(object) ? fragments.indexOf(object) : POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        } else {
            return super.getItemPosition("");
        }
    }

    /**
     * Index must already exist in the list; call notifyDataSetChanged afterwards for the pager to
     * show the change.
     */
    public synchronized FragmentListPagerAdapter<T> replaceFragment(int index, T newFragment) {
        fragments.set(index, newFragment);
        return this;
    }

    public FragmentListPagerAdapter<T> addFragment(T fragment) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.add(fragment);
        return this;
    }
}
