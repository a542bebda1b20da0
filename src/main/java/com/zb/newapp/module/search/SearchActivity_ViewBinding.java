/*
 * Fills SearchActivity's four view fields by resource id and wires the back view's click to
 * exit(); unbind later clears all of them. Each findRequiredView call throws if its view is
 * missing, naming the quoted field or method in the message.
 */
package com.zb.newapp.module.search;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.zb.newapp.view.edittext.EditTextWithDelete;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity activity;

  private View backView;

  public SearchActivity_ViewBinding(SearchActivity activity, View source) {
    this.activity = activity;
    activity.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
    activity.mSearchBar = Utils.findRequiredView(source, R.id.inputToolBar, "field 'mSearchBar'");
    activity.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", FrameLayout.class);
    activity.mEditSearch = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'mEditSearch'", EditTextWithDelete.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'exit'");
    backView = view;
    // Debounced so a burst of rapid taps does not call exit several times in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.exit();
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.activity;
    // A second unbind throws because activity is nulled here; the activity's fields go back to
    // null, which its own null checks handle.
    if (target == null) throw new IllegalStateException("Bindings already cleared."); 
    this.activity = null;
    target.mainLayout = null;
    target.mSearchBar = null;
    target.mContainer = null;
    target.mEditSearch = null;
    this.backView.setOnClickListener(null);
    this.backView = null;
  }
}
