/*
 * Shares the app download link as a picture: loadShareData stores the download URL from
 * SettingsManager as the QR content, and createContentView builds the poster the base class
 * captures, choosing background art and the QR top margin by the saved language and drawing a QR
 * code with a logo bitmap passed in. createContentView reads that URL through getQrCodeUrl, so it
 * depends on loadShareData having run first.
 */
package com.zb.newapp.module.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zb.newapp.R;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.BitmapUtil;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.SettingsManager;
import com.garmevex.wowchat.logic.pluginlist.MsgPluginMBean;

import java.util.Objects;

public class ShareAppActivity extends ShareBaseActivity {

    /**
     * 转发为截图，不转发为图文链接
     */
    @Override
    public boolean shouldRepostAsLink() {
        // With false the chat item posts the saved screenshot, so the null from initApp is never
        // handed to the link repost.
        return false;
    }

    @Override
    public MsgPluginMBean initApp() {
        return null;
    }

    @Override
    public View createContentView() {
        View v = View.inflate(this, R.layout.activity_share_app, null);
        FrameLayout frameLayout = v.findViewById(R.id.fl_share_bg);

        ImageView imageView = v.findViewById(R.id.iv_share_qr);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;

        // Saved language 1 or 13 picks page_share_app_cn with a 552dp QR margin, 4 picks
        // page_share_app_ru, and any other value the en art, both of those at 561dp.
        if (1 == ChangeLanguageHelper.getSavedLanguage()
                || 13 == ChangeLanguageHelper.getSavedLanguage()) {
            frameLayout.setBackground(getResources().getDrawable(R.mipmap.page_share_app_cn));
            lp.setMargins(0, AppUtils.dp2px(context, 552.0F), 0, 0);
            imageView.setLayoutParams(lp);

        } else if (4 == ChangeLanguageHelper.getSavedLanguage()) {
            frameLayout.setBackground(getResources().getDrawable(R.mipmap.page_share_app_ru));
            lp.setMargins(0, AppUtils.dp2px(context, 561.0F), 0, 0);
            imageView.setLayoutParams(lp);

        } else {
            lp.setMargins(0, AppUtils.dp2px(context, 561.0F), 0, 0);
            imageView.setLayoutParams(lp);

            frameLayout.setBackground(getResources().getDrawable(R.mipmap.page_share_app_en));
        }

        LogUtil.log("ShareAppActivity", "qrCodeUrl = " + getQrCodeUrl());

        // The QR square is 106dp a side; requireNonNull below throws NullPointerException if
        // createQrCode returns null.
        Bitmap qrCode = BitmapUtil.createQrCode(getQrCodeUrl(), AppUtils.dp2px(context, 106.0F),
                AppUtils.dp2px(context, 106.0F), BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_zb_logo_white));
        qrCode = BitmapUtil.toRoundCorner(Objects.requireNonNull(qrCode), AppUtils.dp2px(context, 4.0F));
        imageView.setImageBitmap(qrCode);
        return v;
    }

    @Override
    public void loadShareData() {
        setQrCodeUrl(SettingsManager.getInstance().getAppDownloadUrl());
    }
}
