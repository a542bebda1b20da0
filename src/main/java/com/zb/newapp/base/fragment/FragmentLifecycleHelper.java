package com.zb.newapp.base.fragment;

import androidx.fragment.app.Fragment;

/**
 * Works out whether a fragment's page is shown to the user: resumed, with the user-visible hint
 * set, not hidden, and not turned off from outside (setVisible). Each change of that state is
 * reported once to the callback, with hintChanged true when the user-visible hint or the hidden
 * state caused it and false when the lifecycle (resume, pause, creation) did.
 */
public class FragmentLifecycleHelper {

    public interface PageVisibilityCallback {

        void onPageVisibilityChanged(boolean visible, boolean hintChanged);

        default boolean isPageVisible() {
            return false;
        }

        default boolean isPageTracking() {
            return isPageVisible();
        }

        default void applyUserVisibleHint(boolean isVisibleToUser) {
        }

        default void dispatchVisibility(boolean visible) {
        }

        default void onHiddenStateChanged(boolean hidden) {
        }

        default void onUserVisibilityChanged(boolean isUserVisible) {
        }
    }

    private final Fragment fragment;
    private final PageVisibilityCallback callback;
    private boolean visible;
    private boolean enabled = true;

    public FragmentLifecycleHelper(Fragment fragment, PageVisibilityCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isPageVisible() {
        return visible;
    }

    public void setVisible(boolean enabled) {
        this.enabled = enabled;
        update(true);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        update(true);
    }

    public void handleUserVisibility(boolean isVisibleToUser) {
        update(true);
    }

    public void handleHiddenChanged(boolean hidden) {
        update(true);
    }

    public void onActivityCreated() {
        update(false);
    }

    public void onFragmentCreated() {
        update(false);
    }

    public void onResume() {
        update(false);
    }

    public void onFragmentResume() {
        update(false);
    }

    public void onPause() {
        update(false);
    }

    public void onFragmentPause() {
        update(false);
    }

    private void update(boolean hintChanged) {
        boolean nowVisible = enabled && fragment.isResumed() && fragment.getUserVisibleHint() && !fragment.isHidden();
        if (nowVisible != visible) {
            visible = nowVisible;
            callback.onPageVisibilityChanged(visible, hintChanged);
        }
    }
}
