/*
 * Bottom-sheet dialog that previews an image and offers four share channels for it. Given an
 * Activity, the constructor sets the layout, which binds ivPic and shareLayout. setShareData then
 * sets up the channels, the click handling and the preview. Any other context leaves the dialog
 * without content. Closing goes through AnimatedDialog, so the sheet slides out before the window
 * closes.
 */
package com.zb.newapp.module.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.zb.newapp.R;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ImageUtils;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.ToastManager;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;

import java.util.ArrayList;

public class ShareWxPacketDialog extends AnimatedDialog {

    /**
     * Preview decoded from imagePath; stays null when there is no path or decoding fails.
     */
    private Bitmap picBitmap;
    /**
     * Used for the toast and clipboard access in click handling.
     */
    private Activity activity;

    ImageView ivPic;

    ShareLayout shareLayout;

    /**
     * Holds the path of the image to preview and share, and the link copied by the link channel.
     */
    public static class ShareContent {

        public String imagePath;
        public String linkUrl;
    }


    public ShareWxPacketDialog(Context context, ShareContent shareData) {
        super(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
            // The layout must come first because it binds ivPic and shareLayout, which
            // setShareData uses.
            setContentView(R.layout.activity_share);
            setShareData(shareData);
        } else {
            try {
                throw new Exception("context must from Activity!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dismiss() {
        // Still goes through AnimatedDialog's animated dismiss.
        super.dismiss();
    }

    public void setShareData(final ShareContent content) {

        // Four channels in this order: the two wechat entries, save to local, and link.
        ArrayList<ShareLayout.ShareChannel> shareChannels = new ArrayList<>();
        shareChannels.add(ShareLayout.ShareChannel.shareWechat);
        shareChannels.add(ShareLayout.ShareChannel.shareWechatMoments);
        shareChannels.add(ShareLayout.ShareChannel.shareSaveToLocal);
        shareChannels.add(ShareLayout.ShareChannel.shareLink);

        shareLayout.setShareViews(shareChannels);
        final String imagePath = content.imagePath;
        shareLayout.setOnItemClickListener(new ShareLayout.OnShareItemClickListener() {
            @Override
            public void onShareItemClick(String platform, Boolean saveLocal) {
                // Saving is refused with a toast; the link channel copies linkUrl and closes; chat
                // needs the flag check and otherwise goes to login; any other platform shares the
                // image file.
                if (saveLocal) {
                    ToastManager.showLongToast(activity, "当前分享不支持下载");
                    return;
                }
                if ("share_url".equals(platform)) {
                    AppUtils.copyToClipboard(content.linkUrl, activity);
                    dismiss();
                    return;
                }

                if ("zb_chat".equals(platform)) {
                    if (!AppUtils.isFlagEnabled()) {
                        NavigationHelper.startLoginActivity(getContext());
                        dismiss();
                        return;
                    }
                    // Chat repost uses the given image path directly; no screenshot is taken here.
                    WowChatSDKManager.getInstance(getContext()).enterRepostScreenImageActivity(getContext(), imagePath);
                    dismiss();
                } else {
                    Logger.d("调用：平台分享");
                    shareLayout.shareFile(imagePath, platform);
                }
            }

            @Override
            public void onCancel() {

                dismiss();
            }
        });

        // The listener is already set, so sharing still works without an image; only the download
        // entry is hidden, and the preview stays empty.
        if (imagePath == null) {
            shareLayout.hideDownloadView();
            return;
        }
        picBitmap = ImageUtils.decodeMutableBitmap(imagePath);
        if (picBitmap == null) {
            return;
        }

        // Marks the bitmap opaque, so it is drawn without alpha blending.
        picBitmap.setHasAlpha(false);
        ivPic.setImageBitmap(picBitmap);
    }

}
