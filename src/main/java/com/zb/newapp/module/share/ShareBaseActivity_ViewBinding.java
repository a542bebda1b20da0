/*
 * Binds the share layout and the ImageView from iv_pic into ShareBaseActivity's package-private
 * fields, throwing in the constructor if either id is missing or of another type. unbind clears
 * both and throws IllegalStateException on a second call.
 */
package com.zb.newapp.module.share;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;

public class ShareBaseActivity_ViewBinding implements Unbinder {
    private ShareBaseActivity target;

    public ShareBaseActivity_ViewBinding(ShareBaseActivity target, View source) {
        this.target = target;

        target.shareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'shareLayout'", ShareLayout.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'contentView'", ImageView.class);
    }

    @Override
    public void unbind() {
        ShareBaseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.shareLayout = null;
        target.contentView = null;
    }
}
