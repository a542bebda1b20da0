/*
 * Finds the layout container and the WebView by id in the given root view and assigns them to the
 * fragment's fields; unbind sets both fields to null and drops the fragment reference, so a second
 * unbind throws IllegalStateException.
 */
package com.zb.newapp.module.trans.introduction;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;
import com.zb.newapp.R;

public class TransIntroductionFragment_ViewBinding implements Unbinder {
  private TransIntroductionFragment target;

  public TransIntroductionFragment_ViewBinding(TransIntroductionFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type, so the
    // layout must keep both ids with these view types.
    target.mWebViewRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_introduction_webview, "field 'mWebViewRelativeLayout'", LinearLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.introduction_webview, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    TransIntroductionFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mWebViewRelativeLayout = null;
    target.mWebView = null;
  }
}
