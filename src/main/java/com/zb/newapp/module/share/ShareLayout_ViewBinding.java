/*
 * Wires ShareLayout's share items and close button. Each share item found in the source is stored
 * on the layout and in a private field here, while the close button is kept only here. Each one
 * gets a debouncing click listener that forwards to clickEvent. unbind nulls the layout's fields,
 * removes every listener, and may be called only once.
 */
package com.zb.newapp.module.share;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zb.newapp.R;

public class ShareLayout_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the binding as already used up.
     */
    private ShareLayout target;

    /**
     * Kept so that unbind can detach listeners after the layout's own fields have been nulled.
     */
    private View zbShareView;
    private View urlShareView;
    private View wechatShareView;
    private View wechatMomentsShareView;
    private View qqShareView;
    private View weiboShareView;
    private View moreShareView;
    private View downloadShareView;
    private View closeView;

    public ShareLayout_ViewBinding(final ShareLayout target, View source) {
        this.target = target;

        // findRequiredView throws when an id is missing, so the source must contain all nine
        // views. ShareLayout.onViewAdded depends on this for every child it binds.
        View view;
        view = Utils.findRequiredView(source, R.id.img_share_zb, "field 'mShareZB' and method 'clickEvent'");
        target.mShareZB = view;
        this.zbShareView = view;
        // DebouncingOnClickListener shares one enabled flag across all its instances and
        // re-enables it with a post to the main thread. A quick double tap, even across two items,
        // therefore yields a single clickEvent.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });

        // The short-URL item is bound like the others; ShareHotChatActivity makes it visible
        // later.
        view = Utils.findRequiredView(source, R.id.img_share_short_url, "field 'mShareUrl' and method 'clickEvent'");
        target.mShareUrl = view;
        this.urlShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.img_share_wx, "field 'mShareWeChat' and method 'clickEvent'");
        target.mShareWeChat = view;
        this.wechatShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.img_share_wxpyq, "field 'mShareWeChatMoments' and method 'clickEvent'");
        target.mShareWeChatMoments = view;
        this.wechatMomentsShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.img_share_qq, "field 'mShareQQ' and method 'clickEvent'");
        target.mShareQQ = view;
        this.qqShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.img_share_wb, "field 'mShareWeibo' and method 'clickEvent'");
        target.mShareWeibo = view;
        this.weiboShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.img_share_more, "field 'mShareMore' and method 'clickEvent'");
        target.mShareMore = view;
        this.moreShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });

        // downloadView must be assigned here before onViewAdded sets its visibility.
        view = Utils.findRequiredView(source, R.id.img_share_download, "field 'downloadView' and method 'clickEvent'");
        target.downloadView = view;
        this.downloadShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });

        // Close is kept only in this class, since ShareLayout has no field for it, and clickEvent
        // recognises it by id.
        view = Utils.findRequiredView(source, R.id.tvClose, "method 'clickEvent'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ShareLayout target = this.target;
        // A repeated unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this point the layout's item fields are null, so setShareViews and
        // hideDownloadView's view update no longer reach the items.
        target.mShareZB = null;
        target.mShareUrl = null;
        target.mShareWeChat = null;
        target.mShareWeChatMoments = null;
        target.mShareQQ = null;
        target.mShareWeibo = null;
        target.mShareMore = null;
        target.downloadView = null;

        // Listeners are removed through the private copies so the views stop calling into the
        // layout.
        zbShareView.setOnClickListener(null);
        zbShareView = null;

        urlShareView.setOnClickListener(null);
        urlShareView = null;

        wechatShareView.setOnClickListener(null);
        wechatShareView = null;

        wechatMomentsShareView.setOnClickListener(null);
        wechatMomentsShareView = null;

        qqShareView.setOnClickListener(null);
        qqShareView = null;

        weiboShareView.setOnClickListener(null);
        weiboShareView = null;

        moreShareView.setOnClickListener(null);
        moreShareView = null;

        downloadShareView.setOnClickListener(null);
        downloadShareView = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}
