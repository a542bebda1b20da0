/*
 * ButterKnife binding for ZAppHomeFragment: the constructor assigns its six view fields from the
 * inflated layout by id, and unbind sets them back to null. findRequiredViewAsType throws if a
 * view is missing or has another type, so the layout ids and field types must match.
 */
package com.zb.newapp.base.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.zb.newapp.R;

public class ZAppHomeFragment_ViewBinding implements Unbinder {
  private ZAppHomeFragment target;

  public ZAppHomeFragment_ViewBinding(ZAppHomeFragment target, View source) {
    this.target = target;

    target.mRlButtonElements = Utils.findRequiredViewAsType(source, R.id.rl_header_button_element, "field 'mRlButtonElements'", RelativeLayout.class);
    target.imgHeaderLeft = Utils.findRequiredViewAsType(source, R.id.img_header_left, "field 'imgHeaderLeft'", LottieAnimationView.class);
    target.imgHeaderSearch = Utils.findRequiredViewAsType(source, R.id.img_header_search, "field 'imgHeaderSearch'", ImageView.class);
    target.imgHeaderStyle = Utils.findRequiredViewAsType(source, R.id.img_header_style, "field 'imgHeaderStyle'", ImageView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.zapp_home_webview, "field 'webView'", BridgeWebView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleView'", TextView.class);
  }

  @Override
  public void unbind() {
    ZAppHomeFragment target = this.target;
    // A second unbind throws here; the base fragments' onCreateView catches it when it rebinds a
    // recreated view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlButtonElements = null;
    target.imgHeaderLeft = null;
    target.imgHeaderSearch = null;
    target.imgHeaderStyle = null;
    target.webView = null;
    target.titleView = null;
  }
}
