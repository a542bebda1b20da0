/*
 * Base fragment that reports page start and end under its simple class name, leaving the
 * visibility bookkeeping to a FragmentLifecycleHelper that is given this fragment as its callback.
 * onActivityCreated, onResume, onPause and setUserVisibleHint are forwarded to the helper. Only
 * visibility changes flagged by hintChanged lead to onPageStart or onPageEnd, which log and notify
 * PageTracker.
 */
package com.zb.newapp.base.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.orhanobut.logger.Logger;
import com.zb.newapp.util.PageTracker;

public class TrackedFragment extends Fragment implements FragmentLifecycleHelper.PageVisibilityCallback {
    /**
     * intern makes every instance of the same subclass share one name string.
     */
    protected String pageName = getClass().getSimpleName().intern();
    private FragmentLifecycleHelper pageVisibilityHelper = new FragmentLifecycleHelper(this, this);

    @Override
    public void applyUserVisibleHint(boolean isVisibleToUser) {
        // Calls Fragment's own setUserVisibleHint, skipping this class's override and any subclass
        // override, so the helper can set the hint without being notified again.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void dispatchVisibility(boolean visible) {
        pageVisibilityHelper.setVisible(visible);
    }

    protected void onPageEnd() {
        Logger.d(pageName + " --- onPageEnd");
        PageTracker.onPageEnd(pageName);
    }

    protected void onPageStart() {
        Logger.d(pageName + " --- onPageStart");
        PageTracker.onPageStart(pageName);
    }

    @Override
    public boolean isPageVisible() {
        return pageVisibilityHelper.isVisible();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pageVisibilityHelper.onActivityCreated();
    }

    @Override
    public void onPause() {
        super.onPause();
        pageVisibilityHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        pageVisibilityHelper.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        pageVisibilityHelper.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPageVisibilityChanged(boolean visible, boolean hintChanged) {
        // Changes without hintChanged produce no start or end event.
        if (hintChanged) {
            if (visible) {
                onPageStart();
            } else {
                onPageEnd();
            }
        }
    }
}
