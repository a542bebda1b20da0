/*
 * Shows a preview of a screenshot stamped with a watermark panel and QR code, and turns a tap on a
 * share item into a save, a chat repost or a platform share. The constructor needs an Activity
 * context: it sets the layout and passes the ShareParams to setupContent. setupContent builds the
 * marked bitmap and installs the ShareLayout listener. Each tap saves the marked bitmap to a file
 * on an IO thread and then acts on the result on the main thread. The pending save is held in
 * shareDisposable so that dismiss can cancel it.
 */
package com.zb.newapp.module.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.zb.newapp.R;
import com.zb.newapp.base.image.ShareBitmapUtils;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.BitmapUtil;
import com.zb.newapp.util.ImageUtils;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.view.loading.LoadingDialog;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

import java.io.File;

public class ShareDialog extends AnimatedDialog {
    /**
     * Assigned by ShareDialog_ViewBinding from R.id.iv_pic, and shows the marked bitmap once
     * setupContent has built it.
     */
    ImageView ivPic;
    ShareLayout shareLayout;
    /**
     * Set only when the constructor receives an Activity. setupContent uses it for resources,
     * dialogs and toasts, so it must run after this assignment.
     */
    private Activity activity;
    /**
     * Holds the latest save subscription and is replaced on each share tap.
     */
    private Disposable shareDisposable;
    private LoadingDialog loadingDialog;

    public ShareDialog(Context context, ShareParams shareParams) {
        super(context);
        // With any other context the layout is never set and setupContent never runs. The
        // exception is only printed.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
            setContentView(R.layout.activity_share);
            setupContent(shareParams);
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
        // Disposing cancels the save and stops its result handlers, so no chat screen or toast
        // follows a closed dialog. doFinally still runs on dispose, which closes the loading
        // dialog.
        if (null != this.shareDisposable) {
            this.shareDisposable.dispose();
        }
        super.dismiss();
    }


    /**
     * 设置内容
     */
    public void setupContent(ShareParams shareParams) {
        // 没有图片
        final String imagePath = shareParams.imagePath;
        // A null path means there is nothing to preview or save. The download item is hidden, taps
        // only toast for save requests, and cancel closes the dialog.
        if (imagePath == null) {
            shareLayout.hideDownloadView();
            shareLayout.setOnItemClickListener(new ShareLayout.OnShareItemClickListener() {
                @Override
                public void onShareItemClick(String type, Boolean isSaveToLocal) {
                    if (isSaveToLocal)
                        ToastManager.showLongToast(activity, "当前分享不支持下载");
                }

                @Override
                public void onCancel() {
                    ShareDialog.this.dismiss();
                }
            });
            return;
        }

        // 以下是有图片的
        Bitmap mutableBitmap = ImageUtils.decodeMutableBitmap(imagePath);
        // When decoding fails the method returns before a listener is set, so the share items do
        // nothing.
        if (mutableBitmap == null) return;

        int bottomBarHeight = ShareBitmapUtils.getNavigationBarHeight(activity);

        int bmWidth = mutableBitmap.getWidth();
        int bmHeight = mutableBitmap.getHeight();
        // Removes the navigation bar strip from the bottom. For example, a 1080x2340 image with a
        // 126 px bar becomes 1080x2214, and createBitmap keeps the top-left origin.
        if (shareParams.cropNavBar) bmHeight -= bottomBarHeight;
        // 去掉底部虚拟按键的高度
        Bitmap contentBitmap = Bitmap.createBitmap(mutableBitmap, 0, 0, bmWidth, bmHeight);
        // Marks the crop as opaque and hints that it is about to be drawn.
        contentBitmap.setHasAlpha(false);
        contentBitmap.prepareToDraw();

        // 以下是分享水印，
        View layout = LayoutInflater.from(activity).inflate(R.layout.view_add_mark, null);
        ImageView iv_qr = layout.findViewById(R.id.iv_qr);
        TextView tvTitle = layout.findViewById(R.id.tvTitle);
        TextView tvSubTitle = layout.findViewById(R.id.tvSubTitle);
        // Title and subtitle get the bitmap width minus 194 dp. At density 3, a 1080 px wide image
        // leaves 1080 - 582 = 498 px, so the text width follows the screenshot width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(contentBitmap.getWidth() - UIUtil.dip2px(activity, 194), ViewGroup.LayoutParams.WRAP_CONTENT);
        tvSubTitle.setLayoutParams(params);
        tvTitle.setLayoutParams(params);
        // The QR side is 58 dp, which is 174 px at density 3. It encodes the app download URL,
        // with the white logo bitmap passed to createQrCode.
        int size = UIUtil.dip2px(activity, 58);
        String url = SettingsManager.getInstance().getAppDownloadUrl();

        iv_qr.setImageBitmap(BitmapUtil.createQrCode(url, size, size, BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon_zb_logo_white)));

        // The inflated panel is rendered to a bitmap and combined with the cropped screenshot. The
        // result is both the preview and the file that every share path saves.
        Bitmap layoutBitmap = ImageUtils.captureView(layout);
        final Bitmap markedBitmap = ShareBitmapUtils.combineBitmaps(contentBitmap, layoutBitmap);
        ivPic.setImageBitmap(markedBitmap);

        // 设置 shareLayout 的点击事件
        shareLayout.setOnItemClickListener(new ShareLayout.OnShareItemClickListener() {
            @Override
            public void onShareItemClick(final String type, final Boolean isSaveToLocal) {
                // One loading dialog is created lazily and reused across taps. doFinally hides it
                // whether the save succeeds, fails or is disposed.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity);
                }
                loadingDialog.show();
                // The path is captured as final so that the result handler shares, scans or
                // reposts the same file that was written.
                final String filePath = ImageUtils.generateScreenshotPath();
                shareDisposable = ImageUtils.saveBitmapAsync(filePath, markedBitmap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally((Action) loadingDialog::dismiss)
                        .subscribe(
                                result -> {
                                    // Chat sharing passes the path on only when the save
                                    // succeeded.
                                    if ("zb_chat".equals(type)) {
                                        // A failed save stops here with a toast and leaves the
                                        // dialog open.
                                        if (!result) {
                                            ToastManager.showLongToast(activity, activity.getResources().getString(R.string.share_save_failed));
                                            return;
                                        }
                                        // When AppUtils.isFlagEnabled returns false, the login
                                        // screen opens instead of the repost. Both branches close
                                        // the dialog.
                                        boolean isLogin = AppUtils.isFlagEnabled();
                                        if (!isLogin) {
                                            //进入登录界面
                                            NavigationHelper.startLoginActivity(getContext());
                                            ShareDialog.this.dismiss();
                                        } else {
                                            WowChatSDKManager.getInstance(getContext()).enterRepostScreenImageActivity(getContext(), filePath);
                                            ShareDialog.this.dismiss();
                                        }
                                    } else if (isSaveToLocal) {
                                        // The media scanner broadcast is sent only when the file
                                        // was written; the toast reports either outcome.
                                        if (result) {
                                            //需要重新扫描文件，否则会出现图片已经在文件中，但是文件浏览器不直接显示的问题
                                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
                                        }
                                        ToastManager.showLongToast(activity, result ? activity.getResources().getString(R.string.share_save_success) : activity.getResources().getString(R.string.share_save_failed));
                                    } else {
                                        Logger.d("调用：平台分享");
                                        // Every other non-save type goes to ShareLayout.shareFile,
                                        // which checks that the file exists and acts only on
                                        // Wechat, WechatMoments and More.
                                        shareLayout.shareFile(filePath, type);
                                    }
                                },
                                e -> ToastManager.showLongToast(activity, activity.getResources().getString(R.string.share_save_failed)));
            }

            @Override
            public void onCancel() {
                ShareDialog.this.dismiss();
            }
        });
    }

    /**
     * 分享配置参数
     * <p>
     * cropNavBar：是否裁剪Bottom区域。如果传入的imagePath最底部有一块区域要删掉，设置为true
     */
    public static class ShareParams {
        /**
         * Null selects the no-image mode of setupContent.
         */
        public String imagePath;
        /**
         * When true, the navigation bar height is cut from the bottom of the decoded image.
         */
        public boolean cropNavBar;
    }
}
