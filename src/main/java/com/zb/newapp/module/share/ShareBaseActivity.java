/*
 * Base for share screens that turn a subclass-built view into an image and share it.
 * startLockScreen sets the layout and binds shareLayout and contentView, initData calls
 * loadShareData, and initView captures createContentView into contentBitmap, shows it in
 * contentView and wires the share items. A share click writes that bitmap to a new screenshot file
 * on an io thread, then on the main thread routes by the item key: chat repost, clipboard copy,
 * gallery save, or handing the file to ShareLayout.
 */
package com.zb.newapp.module.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.zb.newapp.R;
import com.zb.newapp.base.activity.BaseActivity;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.ImageUtils;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.view.CustomToast;
import com.zb.newapp.view.loading.LoadingDialog;
import com.garmevex.wowchat.logic.pluginlist.MsgPluginMBean;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public abstract class ShareBaseActivity extends BaseActivity {

    ShareLayout shareLayout;
    ImageView contentView;
    protected String qrCodeUrl;
    protected String shareUrl = "";
    private LoadingDialog loadingDialog;
    /**
     * Last capture; both the preview and every saved file come from it, and refreshContentImage
     * replaces it.
     */
    private Bitmap contentBitmap;

    /**
     * Only called when shouldRepostAsLink returns true, to feed the link repost.
     */
    public abstract MsgPluginMBean initApp();

    /**
     * 创建分享主界面
     */
    public abstract View createContentView();

    /**
     * 分享是否转发为图文链接类型
     * 默认是转发为图文链接
     */
    public boolean shouldRepostAsLink() {
        return true;
    }

    /**
     * 加载分享数据
     */
    public abstract void loadShareData();

    protected void setContentGravity(int gravity) {

        // Does nothing until contentView is bound; the new params replace any earlier ones, width
        // MATCH_PARENT and height WRAP_CONTENT.
        if (contentView != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = gravity;
            contentView.setLayoutParams(lp);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The built view is never attached to the window; only its bitmap is shown, so later
        // changes to it need refreshContentImage.
        contentBitmap = captureView(createContentView());
        contentView.setImageBitmap(this.contentBitmap);

        shareLayout.setOnItemClickListener(new ShareLayout.OnShareItemClickListener() {
            @Override
            public void onShareItemClick(String content, Boolean hasSave) {
                // The file is written before the key is checked, so even the link-copy item saves
                // a screenshot first.
                String screenshotPath = ImageUtils.generateScreenshotPath();
                // Created once on the first click and reused after.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(context);
                }
                loadingDialog.show();
                // doFinally dismisses the dialog after success or error; an error only shows the
                // save-failed toast and keeps the activity open.
                ImageUtils.saveBitmapAsync(screenshotPath, contentBitmap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally((Action) loadingDialog::dismiss)
                        .subscribe(result -> {
                            if ("zb_chat".equals(content)) {
                                // When AppUtils.isFlagEnabled is false, the login screen opens and
                                // this activity finishes without sharing.
                                if (!AppUtils.isFlagEnabled()) {
                                    NavigationHelper.startLoginActivity((Context) ShareBaseActivity.this);
                                    ShareBaseActivity.this.finish();
                                    return;
                                }
                                // The link repost ignores whether the save worked; only the
                                // screenshot repost needs result true, else it toasts and stays
                                // open.
                                if (shouldRepostAsLink()) {
                                    WowChatSDKManager.getInstance(ShareBaseActivity.this)
                                            .enterRepostLinkActivity(ShareBaseActivity.this, initApp());
                                } else if (!result) {
                                    ToastManager.showToastWithListener(context, context.getResources().getString(R.string.share_save_failed), CustomToast.ToastType.normal);
                                    return;
                                } else {
                                    WowChatSDKManager.getInstance(ShareBaseActivity.this)
                                            .enterRepostScreenImageActivity(ShareBaseActivity.this, screenshotPath);
                                }
                                ShareBaseActivity.this.finish();
                            } else if ("share_url".equals(content)) {
                                AppUtils.copyToClipboard(ShareBaseActivity.this.shareUrl, ShareBaseActivity.this.context);
                                ShareBaseActivity.this.finish();
                                return;
                            }

                            // This part is reached for every content value except the login
                            // redirect and the link copy. hasSave chooses between saving to the
                            // gallery and passing the file to ShareLayout.
                            if (hasSave) {
                                if (result) {
                                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(screenshotPath))));
                                }
                                ToastManager.showToastWithListener(context, result ? context.getResources().getString(R.string.share_save_success) : context.getResources().getString(R.string.share_save_failed),
                                        result ? CustomToast.ToastType.success : CustomToast.ToastType.normal);
                            } else {
                                // result is not checked here, so ShareLayout gets the path even
                                // when the save failed.
                                shareLayout.shareFile(screenshotPath, content);
                            }
                        }, throwable -> ToastManager.showToastWithListener(context,
                                context.getResources().getString(R.string.share_save_failed), CustomToast.ToastType.normal));
            }

            @Override
            public void onCancel() {
                finish();
            }
        });

        // post runs initPermission on the main thread after the current initView pass.
        shareLayout.post(this::initPermission);
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    /**
     * Subclasses call this after changing their content; the next share saves the new capture.
     */
    protected void refreshContentImage(View v) {
        contentBitmap = captureView(v);
        contentView.setImageBitmap(contentBitmap);
    }

    @Override
    protected void startLockScreen() {
        // #00000000 has zero alpha, so the window shows what lies behind it; the bind below fills
        // the fields initView reads.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        loadShareData();
    }


    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }


    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Measures with AT_MOST the screen size, lays out at the origin and draws into a bitmap of the
     * measured size. A 1080x2340 screen and a view wrapping to 1080x1900 give a 1080x1900 RGB_565
     * bitmap, about 4.1 MB at two bytes per pixel with no alpha; a zero width or height makes
     * createBitmap throw IllegalArgumentException.
     */
    public Bitmap captureView(View v) {
        final int width = DensityUtil.getScreenWidth(this);
        final int height = DensityUtil.getScreenHeight(this);
        v.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST)
        );
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Returns 0 when the app package has no mipmap of that name.
     */
    protected static int getMipmapId(Context context, String imageName) {
        return context.getResources().getIdentifier(imageName, "mipmap", context.getPackageName());
    }
}
