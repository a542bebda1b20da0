package com.zb.newapp.view.layout;

/**
 * Told the vertical distance of a swipe over a {@link MyConstraintLayout}: negative upward,
 * positive downward.
 */
public interface SwipeCallback {
    void scrollBy(int distance);
}
