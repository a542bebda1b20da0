/*
 * Binds ZAppHomeActiviity's view fields to views of its layout by id and clears them again on
 * unbind; ButterKnife.bind(this) in the activity finds this class through its _ViewBinding name.
 */
package com.zb.newapp.base.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.zb.newapp.R;

/**
 * Using to BIND VIEW
 */
public class ZAppHomeActiviity_ViewBinding implements Unbinder {
    private ZAppHomeActiviity target;

    public ZAppHomeActiviity_ViewBinding(ZAppHomeActiviity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, and
        // names the quoted field in the message.
        target.mRlButtonElements = Utils.findRequiredViewAsType(source,
                R.id.rl_header_button_element, "field 'mRlButtonElements'", RelativeLayout.class);

        target.imgHeaderLeft = Utils.findRequiredViewAsType(source,
                R.id.img_header_left, "field 'imgHeaderLeft'", ImageView.class);
        target.imgHeaderSearch = Utils.findRequiredViewAsType(source,
                R.id.img_header_search, "field 'imgHeaderSearch'", ImageView.class);
        target.imgHeaderStyle = Utils.findRequiredViewAsType(source,
                R.id.img_header_style, "field 'imgHeaderStyle'", ImageView.class);
        target.webView = Utils.findRequiredViewAsType(source,
                R.id.zapp_home_webview, "field 'webView'", BridgeWebView.class);
        target.titleView = Utils.findRequiredViewAsType(source,
                R.id.tv_title, "field 'titleView'", TextView.class);
    }

    @Override
    public void unbind() {
        // Unbinding is one-shot: the target reference is cleared, so a second call throws
        // IllegalStateException. Nulling the fields means code that runs after unbind sees null
        // views.
        ZAppHomeActiviity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mRlButtonElements = null;
        target.imgHeaderLeft = null;
        target.imgHeaderSearch = null;
        target.imgHeaderStyle =null;
        target.webView = null;
        target.titleView=null;
    }
}
