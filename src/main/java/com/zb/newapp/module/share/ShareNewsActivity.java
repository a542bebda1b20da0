/*
 * Renders a news article with title, type, time, web body and an app download QR code, and lets
 * the user share a screenshot of it. On a share tap the scroll view is captured and saved on a
 * background thread behind a loading dialog. The result is then routed on the main thread to chat,
 * to local save or to a platform share. The view fields are filled by the binding in
 * startLockScreen and read in initView. The save subscription and the web view are released in
 * onDestroy.
 */
package com.zb.newapp.module.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.zb.newapp.R;
import com.zb.newapp.base.activity.BaseActivity;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.BitmapUtil;
import com.zb.newapp.util.ImageUtils;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.util.WeakObjectCache;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.view.WrappedWebView;
import com.zb.newapp.view.loading.LoadingDialog;
import com.garmevex.wowchat.logic.pluginlist.MsgDataBean;
import com.garmevex.wowchat.logic.pluginlist.MsgPluginMBean;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import java.io.File;

public class ShareNewsActivity extends BaseActivity {

    /**
     * Holds the most recent screenshot save; each share tap replaces it, and onDestroy disposes
     * it.
     */
    private Disposable disposable;
    /**
     * Created on the first share tap and reused for later taps.
     */
    private LoadingDialog loadingDialog;

    /**
     * Filled by the view binding done in startLockScreen.
     */
    ScrollView scrollView;
    TextView tvTitle;
    TextView tvType;
    TextView tvTime;
    WrappedWebView webView;
    ImageView ivQrcode;
    ShareLayout shareLayout;


    @Override
    protected void initView() {

        String title = getIntent().getStringExtra("__title__");
        // The article body comes from a shared object cache under "shareNewsContent"; every other
        // field comes from intent extras.
        String content = (String) WeakObjectCache.getInstance().get("shareNewsContent");
        String type = getIntent().getStringExtra("__type__");
        String time = getIntent().getStringExtra("__time__");
        String jumperURL = getIntent().getStringExtra("__jumperURL__");
        String subTitle = getIntent().getStringExtra("__subtitle__");
        String iconUrl = getIntent().getStringExtra("__iconUrl__");

        Logger.d(content);

        //set title
        tvTitle.setText(title);
        //set type
        tvType.setText(type);
        //set time
        tvTime.setText(time);
        webView.loadContent(content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //关闭调试WebView
            WebView.setWebContentsDebuggingEnabled(false);
        }

        //listen shareLayout click
        shareLayout.setOnItemClickListener(new ShareLayout.OnShareItemClickListener() {
            @Override
            public void onShareItemClick(String platform, Boolean saveLocal) {
                // The snapshot is taken on the main thread before the save starts, and the path is
                // fixed here so every later branch refers to the same file.
                Bitmap shotBitmap = ImageUtils.captureView(scrollView);

                String path = ImageUtils.generateScreenshotPath();
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(context);
                }
                loadingDialog.show();
                // Saving runs on the io scheduler and results come back on the main thread;
                // doFinally hides the loading dialog after success or error, and result tells
                // whether the file was written.
                disposable = ImageUtils.saveBitmapAsync(path, shotBitmap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally((Action) loadingDialog::dismiss)
                        .subscribe(result -> {

                            // Chat sharing first needs the flag check; if it fails, the user is
                            // sent to login and this screen closes.
                            if ("zb_chat".equals(platform)) {
                                if (!AppUtils.isFlagEnabled()) {
                                    NavigationHelper.startLoginActivity(ShareNewsActivity.this);
                                    finish();
                                    return;
                                }
                                // Without a jump URL the saved screenshot is reposted as an image,
                                // which needs a successful save; with one, a link card is built
                                // instead and no screenshot is used.
                                if (TextUtils.isEmpty(jumperURL)) {
                                    if (!result) {
                                        ToastManager.showLongToast(context, context.getResources().getString(R.string.share_save_failed));
                                        return;
                                    }
                                    WowChatSDKManager.getInstance(ShareNewsActivity.this).enterRepostScreenImageActivity(ShareNewsActivity.this, path);
                                    finish();
                                } else {
                                    MsgPluginMBean bean = new MsgPluginMBean();
                                    bean.setTemplateId("open_template_id_001");
                                    bean.setUrl(jumperURL);

                                    MsgDataBean dataBean = new MsgDataBean();
                                    dataBean.setTitle(title);
                                    dataBean.setDesc(subTitle);
                                    dataBean.setIconUrl(iconUrl);
                                    // The card's title, subtitle and icon travel as a JSON string
                                    // inside the plugin bean, with jumperURL as the link target.
                                    bean.setData(new Gson().toJson(dataBean));

                                    WowChatSDKManager.getInstance(ShareNewsActivity.this).enterRepostLinkActivity(ShareNewsActivity.this, bean);
                                    finish();
                                }
                            }


                            // A local save announces the file to the media scanner only when it
                            // was written, then toasts the outcome; any other platform hands the
                            // file to the share layout.
                            if (saveLocal) {
                                if (result) {
                                    //borcast notify album update
                                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                                }

                                ToastManager.showLongToast(context, context.getResources().getString(result ? R.string.share_save_success : R.string.share_save_failed));
                            } else {
                                shareLayout.shareFile(path, platform);
                            }

                        }, throwable -> ToastManager.showLongToast(context, context.getResources().getString(R.string.share_save_failed)));
            }

            @Override
            public void onCancel() {
                finish();
            }
        });

        // Posting defers the permission check to a later turn of the main thread, after the
        // current setup finishes.
        shareLayout.post(this::initPermission);

        //set qr code
        int qrSize = UIUtil.dip2px(this, 80);
        // QR code of the app download URL, 80 dp square, built with the white logo bitmap.
        Bitmap qrBitmap = BitmapUtil.createQrCode(SettingsManager.getInstance().getAppDownloadUrl(), qrSize, qrSize,
                BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_zb_logo_white));
        ivQrcode.setImageBitmap(qrBitmap);
    }

    @Override
    protected void startLockScreen() {
        //透明背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        // The binding here fills the view fields, so it has to run before initView reads them.
        setContentView(R.layout.activity_share_flutter);
        ButterKnife.bind(this);
    }


    @Override
    protected void onDestroy() {
        // Disposing stops a pending save result from being delivered to this screen after it is
        // gone.
        if (disposable != null) {
            disposable.dispose();
        }

        // The web view is stopped, destroyed and nulled so it is released with the activity.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the web view so its content pauses with the activity; onResume
        // forwards the matching resume.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
