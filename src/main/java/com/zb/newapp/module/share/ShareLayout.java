/*
 * Hosts the share panel. It inflates the item layout into itself, binds the items as children are
 * added, and turns each item tap into calls on a single OnShareItemClickListener. A tap reports a
 * type string such as zb_chat, share_url, Wechat, WechatMoments or More, or a save-to-local flag.
 * Taps on the WeChat, Moments, QQ, Weibo and More items also call onCancel 500 ms later.
 * setShareViews chooses which items are shown, and shareFile sends a saved image to WeChat or to
 * the system chooser.
 */
package com.zb.newapp.module.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;

import butterknife.ButterKnife;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zb.newapp.R;
import com.zb.newapp.util.flutter.StatisticUtils;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.wxapi.WxConfig;

import java.io.File;
import java.util.List;

public class ShareLayout extends FrameLayout {
    /**
     * Item views are assigned by ShareLayout_ViewBinding and stay null until a child has been
     * bound.
     */
    View mShareZB;

    View mShareUrl;

    View mShareWeChat;

    View mShareWeChatMoments;

    View mShareQQ;

    View mShareWeibo;

    View mShareMore;

    View downloadView;

    /**
     * The last type chosen, kept between taps.
     */
    private String selectedShareType;
    /**
     * Remembers a hide request made before binding, so onViewAdded can apply it once downloadView
     * exists.
     */
    private boolean downloadHidden = false;

    public ShareLayout(Context context) {
        super(context);
        inflateLayout();
    }

    public ShareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public ShareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        // Inflating with this as root adds the panel as a child, which triggers onViewAdded and
        // the binding.
        LayoutInflater.from(getContext()).inflate(R.layout.popup_custom_share, this);
    }

    public void hideDownloadView() {
        downloadHidden = true;
        // Before binding, only the flag is set. After binding, the item is made invisible and
        // keeps its space, whereas onViewAdded uses GONE.
        if (downloadView != null) {
            downloadView.setVisibility(View.INVISIBLE);
        }
    }

    void clickEvent(View v) {
        // Taps are ignored until a listener is set.
        if (itemClickListener == null) return;

        // Close records a cancel statistic and calls only onCancel.
        if (v.getId() == R.id.tvClose) {
            StatisticUtils.share(null, "取消");
            itemClickListener.onCancel();
            return;
        }

        switch (v.getId()) {
            // The chat and short-URL items report their type and return without closing the panel.
            case R.id.img_share_zb:
                selectedShareType = "zb_chat";
                StatisticUtils.share(null, selectedShareType);
                itemClickListener.onShareItemClick(selectedShareType, false);
                return;
            case R.id.img_share_short_url:
                selectedShareType = "share_url";
                StatisticUtils.share(null, selectedShareType);
                itemClickListener.onShareItemClick(selectedShareType, false);
                return;
            case R.id.img_share_wx:
                selectedShareType = "Wechat";
                break;
            case R.id.img_share_wxpyq:
                selectedShareType = "WechatMoments";
                break;
            case R.id.img_share_qq:
                break;
            case R.id.img_share_wb:
                break;
            // Save reports a null type with isSaveToLocal set to true and leaves the panel open.
            case R.id.img_share_download:
                StatisticUtils.share(null, "保存");
                itemClickListener.onShareItemClick(null, true);
                return;
            case R.id.img_share_more:
                selectedShareType = "More";
                break;
        }
        // The WeChat, Moments, QQ, Weibo and More items reach this point. The stored type is
        // reported, then onCancel runs 500 ms later through the view's handler.
        StatisticUtils.share(null, selectedShareType);
        itemClickListener.onShareItemClick(selectedShareType, false);
        postDelayed(() -> itemClickListener.onCancel(), 500);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Binds the whole child tree each time a child is added. A child without the bound ids
        // would make the binding throw.
        ButterKnife.bind(this, child);
        downloadView.setVisibility(downloadHidden ? GONE : VISIBLE);
    }

    public void setOnItemClickListener(OnShareItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 分享的 Activity 需要回调 Click 的 Listener
     */
    private OnShareItemClickListener itemClickListener;

    // 支持的渠道
    public enum ShareChannel {
        shareZB, shareWechat, shareWechatMoments, shareQQ, shareWeibo, shareSaveToLocal, shareLink, shareMore
    }

    /**
     * Hides every item, then shows one item per listed channel, so duplicates are harmless.
     * shareQQ and shareWeibo have no branch, so those items stay hidden. This must run after
     * binding, because it uses the bound views.
     */
    public void setShareViews(List<ShareChannel> shareList) {
        // 初始化，隐藏所有视图
        mShareZB.setVisibility(GONE);
        mShareWeChat.setVisibility(GONE);
        mShareWeChatMoments.setVisibility(GONE);
        mShareQQ.setVisibility(GONE);
        mShareWeibo.setVisibility(GONE);
        downloadView.setVisibility(GONE);
        mShareUrl.setVisibility(GONE);
        mShareMore.setVisibility(GONE);


        for (ShareChannel channel : shareList) {
            if (channel == ShareChannel.shareZB)
                mShareZB.setVisibility(VISIBLE);
            else if (channel == ShareChannel.shareWechat)
                mShareWeChat.setVisibility(VISIBLE);
            else if (channel == ShareChannel.shareWechatMoments)
                mShareWeChatMoments.setVisibility(VISIBLE);
            else if (channel == ShareChannel.shareSaveToLocal)
                downloadView.setVisibility(VISIBLE);
            else if (channel == ShareChannel.shareLink)
                mShareUrl.setVisibility(VISIBLE);
            else if (channel == ShareChannel.shareMore)
                mShareMore.setVisibility(VISIBLE);
        }
    }

    public interface OnShareItemClickListener {
        void onShareItemClick(String shareType, Boolean isSaveToLocal);

        void onCancel();
    }

    /**
     * When the file is missing, a toast reports it and nothing is sent.
     */
    public void shareFile(String filePath, String type) {
        File file = new File(filePath);
        if (!file.exists()) {
            ToastManager.showLongToast(getContext(), getResources().getString(R.string.file_not_exit));
            return;
        }

        if ("Wechat".equals(type) || "WechatMoments".equals(type)) {
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(filePath);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            //  调用 API 发送消息
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // A millisecond timestamp labels the request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            //0表示分享到朋友列表，1表示分享到朋友圈。默认是0
            req.scene = type.equals("Wechat") ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            // 注册微信api
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(getContext(), WxConfig.appId, true);
            iwxapi.registerApp(WxConfig.appId);
            iwxapi.sendReq(req);
        } else if ("More".equals(type)) {
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getContext(), "com.zb.newapp.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            shareBySystem(uri);
        }
    }


    private void shareBySystem(Uri imageUri) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // With a URI the intent shares an image stream; without one it becomes a plain-text share.
        // Both carry an empty EXTRA_TEXT.
        if (imageUri != null) {
            //这里限制分享图片，
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/*");
            shareIntent.putExtra("sms_body", "");
        } else {
            shareIntent.setType("text/plain");
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
        // The chooser lets the user pick the receiving app and uses the share string as its title.
        getContext().startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
    }

}
