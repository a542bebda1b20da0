/*
 * Binds eight view fields of a KlineMainFragment to views found by id under a given root view, and
 * clears them again on unbind. The constructor must run after the layout holding all those ids has
 * been inflated, because every lookup is required. Each binding object can be unbound only once.
 */
package com.zb.newapp.module.trans.kline.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.zb.newapp.module.market.viewpager.MyKLineViewPager;
import com.zb.newapp.module.trans.kline.view.TradeAppBarKlineLayout;
import com.zb.newapp.view.CountDownLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class KlineMainFragment_ViewBinding implements Unbinder {
  private KlineMainFragment target;

  /**
   * Each lookup uses ButterKnife's required-view helpers, which throw if the id is absent or the
   * view has another type. The quoted field name is used in that error message.
   */
  public KlineMainFragment_ViewBinding(KlineMainFragment target, View source) {
    this.target = target;

    target.viewMaiKline = Utils.findRequiredViewAsType(source, R.id.view_main_kline, "field 'viewMaiKline'", CoordinatorLayout.class);
    target.klineAppBarLayout = Utils.findRequiredViewAsType(source, R.id.kline_appbar_layout, "field 'klineAppBarLayout'", TradeAppBarKlineLayout.class);
    target.viewTopIndicatorLine = Utils.findRequiredView(source, R.id.view_top_indicator_line, "field 'viewTopIndicatorLine'");
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.viewKlineChild = Utils.findRequiredViewAsType(source, R.id.view_kline_child, "field 'viewKlineChild'", FrameLayout.class);
    target.countDownLayout = Utils.findRequiredViewAsType(source, R.id.layout_count_down, "field 'countDownLayout'", CountDownLayout.class);
    target.bottomIndicator = Utils.findRequiredViewAsType(source, R.id.bottom_indicator, "field 'bottomIndicator'", MagicIndicator.class);
    target.mBottomViewPager = Utils.findRequiredViewAsType(source, R.id.bottom_tab_viewPager, "field 'mBottomViewPager'", MyKLineViewPager.class);
  }

  @Override
  public void unbind() {
    KlineMainFragment target = this.target;
    // A second unbind finds target already null and throws rather than silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields marks this binding as spent, so the check above
    // catches any repeat call.
    this.target = null;

    target.viewMaiKline = null;
    target.klineAppBarLayout = null;
    target.viewTopIndicatorLine = null;
    target.llBottom = null;
    target.viewKlineChild = null;
    target.countDownLayout = null;
    target.bottomIndicator = null;
    target.mBottomViewPager = null;
  }
}
