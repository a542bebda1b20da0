/*
 * Wires ShareNewsActivity's seven view fields to views in a given root, and clears them again. The
 * constructor looks each field up by id and type, failing with the quoted field name when a view
 * is missing or of another type. unbind nulls every field and refuses a second call.
 */
package com.zb.newapp.module.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;
import com.zb.newapp.view.WrappedWebView;

public class ShareNewsActivity_ViewBinding implements Unbinder {
    private ShareNewsActivity target;

    public ShareNewsActivity_ViewBinding(ShareNewsActivity target, View source) {
        this.target = target;

        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scl_share, "field 'scrollView'", ScrollView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_share_title, "field 'tvTitle'", TextView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_share_type, "field 'tvType'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_share_time, "field 'tvTime'", TextView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WrappedWebView.class);
        target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qr, "field 'ivQrcode'", ImageView.class);
        target.shareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'shareLayout'", ShareLayout.class);
    }

    @Override
    public void unbind() {
        ShareNewsActivity target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before its fields are cleared, so this binding no longer
        // holds the activity.
        this.target = null;

        target.scrollView = null;
        target.tvTitle = null;
        target.tvType = null;
        target.tvTime = null;
        target.webView = null;
        target.ivQrcode = null;
        target.shareLayout = null;
    }
}
