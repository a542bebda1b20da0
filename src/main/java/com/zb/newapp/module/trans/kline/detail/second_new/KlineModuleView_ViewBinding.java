/*
 * Fills KlineModuleView's annotated view fields from the inflated layout by id, and clears them
 * again on unbind.
 */
package com.zb.newapp.module.trans.kline.detail.second_new;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.zb.newapp.module.market.viewpager.MyKLineViewPager;
import com.zb.newapp.module.trans.kline.view.KLineScrollView;
import com.zb.newapp.view.CountDownLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class KlineModuleView_ViewBinding implements Unbinder {
  private KlineModuleView target;

  /**
   * Butter Knife's findRequired calls throw when an id is missing or the view has the wrong type,
   * and the quoted field description appears in that error.
   */
  public KlineModuleView_ViewBinding(KlineModuleView target, View source) {
    this.target = target;

    target.countDownLayout = Utils.findRequiredViewAsType(source, R.id.layout_count_down, "field 'countDownLayout'", CountDownLayout.class);
    target.viewIndicatorLineTop = Utils.findRequiredView(source, R.id.view_indicator_line_top, "field 'viewIndicatorLineTop'");
    target.viewKlineChild = Utils.findRequiredViewAsType(source, R.id.view_kline_child, "field 'viewKlineChild'", FrameLayout.class);
    target.bottomIndicator = Utils.findRequiredViewAsType(source, R.id.bottom_indicator, "field 'bottomIndicator'", MagicIndicator.class);
    target.llIndicator = Utils.findRequiredViewAsType(source, R.id.ll_indicator, "field 'llIndicator'", LinearLayout.class);
    target.mBottomViewPager = Utils.findRequiredViewAsType(source, R.id.bottom_tab_viewPager, "field 'mBottomViewPager'", MyKLineViewPager.class);
    target.mainScrollView = Utils.findRequiredViewAsType(source, R.id.main_scroll_view, "field 'mainScrollView'", KLineScrollView.class);
    target.llViewPagerMain = Utils.findRequiredViewAsType(source, R.id.ll_viewPager_main, "field 'llViewPagerMain'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    KlineModuleView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countDownLayout = null;
    target.viewIndicatorLineTop = null;
    target.viewKlineChild = null;
    target.bottomIndicator = null;
    target.llIndicator = null;
    target.mBottomViewPager = null;
    target.mainScrollView = null;
    target.llViewPagerMain = null;
  }
}
