/*
 * Connects the seven view fields that CountryActivity reads (search box, back icon, list, scroll
 * view, collapsing toolbar, letter side bar and its centre text) to views under a source view, and
 * drops them on unbind. Each lookup goes through Butter Knife's Utils, which fails with the quoted
 * field name when the id is missing or the view has a different class. The fields stay set until
 * unbind, which clears the target first and then each field.
 */
package com.zb.newapp.module.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zb.newapp.R;
import com.zb.newapp.module.login.view.SideBar;

public class CountryActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind. This is how a repeated unbind is detected.
   */
  private CountryActivity target;

  public CountryActivity_ViewBinding(CountryActivity target, View source) {
    this.target = target;

    target.mEtSearchCountry = Utils.findRequiredViewAsType(source, R.id.ed_search_country, "field 'mEtSearchCountry'", EditText.class);
    target.img_head_back = Utils.findRequiredViewAsType(source, R.id.img_head_back, "field 'img_head_back'", ImageView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.mNsvCountry = Utils.findRequiredViewAsType(source, R.id.nsv_country, "field 'mNsvCountry'", NestedScrollView.class);
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    // Must resolve to a SideBar, because CountryActivity resizes it and sets its letter listener
    // in initView.
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.sidrbar, "field 'mSideBar'", SideBar.class);
    target.mTvCenterDialog = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'mTvCenterDialog'", TextView.class);
  }

  @Override
  public void unbind() {
    CountryActivity target = this.target;
    // Calling unbind twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtSearchCountry = null;
    target.img_head_back = null;
    target.listview = null;
    target.mNsvCountry = null;
    target.mCollapsingToolbarLayout = null;
    target.mSideBar = null;
    target.mTvCenterDialog = null;
  }
}
