/*
 * Supplies a content view through a single getter for callers.
 */
package com.zb.newapp.view;

import android.view.View;

public interface ContentViewProvider {
    View getContentView();
}
