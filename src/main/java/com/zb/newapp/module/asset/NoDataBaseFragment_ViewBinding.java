/*
 * Butter Knife view binding for NoDataBaseFragment: the constructor looks up view_layout in the
 * inflated view and stores it in the fragment's viewLayout, and unbind clears that field again.
 */
package com.zb.newapp.module.asset;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;

public class NoDataBaseFragment_ViewBinding implements Unbinder {
  private NoDataBaseFragment target;

  public NoDataBaseFragment_ViewBinding(NoDataBaseFragment target, View source) {
    this.target = target;

    target.viewLayout = Utils.findRequiredViewAsType(source, R.id.view_layout, "field 'viewLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NoDataBaseFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewLayout = null;
  }
}
