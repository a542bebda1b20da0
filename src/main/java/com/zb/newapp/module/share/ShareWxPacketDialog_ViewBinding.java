/*
 * Binds ShareWxPacketDialog's preview image and share layout from a root view by id and type,
 * failing with the field name if either is missing or mistyped. unbind clears both fields, and
 * calling it a second time throws.
 */
package com.zb.newapp.module.share;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;

public class ShareWxPacketDialog_ViewBinding implements Unbinder {
    private ShareWxPacketDialog target;

    public ShareWxPacketDialog_ViewBinding(ShareWxPacketDialog target, View source) {
        this.target = target;

        target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
        target.shareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'shareLayout'", ShareLayout.class);
    }

    @Override
    public void unbind() {
        ShareWxPacketDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPic = null;
        target.shareLayout = null;
    }
}
