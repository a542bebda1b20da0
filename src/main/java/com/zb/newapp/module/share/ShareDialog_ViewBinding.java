/*
 * Connects ShareDialog's preview image and share panel to views found under a given root, and
 * clears both again in unbind.
 */
package com.zb.newapp.module.share;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zb.newapp.R;

public class ShareDialog_ViewBinding implements Unbinder {
    private ShareDialog target;


    /**
     * findRequiredViewAsType throws when either id is absent or has the wrong type, so the root
     * must contain both iv_pic and share_layout.
     */
    public ShareDialog_ViewBinding(ShareDialog target, View source) {
        this.target = target;

        target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
        target.shareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'shareLayout'", ShareLayout.class);
    }

    @Override
    public void unbind() {
        ShareDialog target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPic = null;
        target.shareLayout = null;
    }
}
