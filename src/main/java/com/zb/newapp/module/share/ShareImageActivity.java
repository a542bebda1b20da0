/*
 * Shares a single image passed in the launch intent as a Base64 string, shown in a plain
 * ImageView. It provides no plugin message and returns false from shouldRepostAsLink.
 */
package com.zb.newapp.module.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.garmevex.wowchat.logic.pluginlist.MsgPluginMBean;

public class ShareImageActivity extends ShareBaseActivity {
    String imageBase64;

    /**
     * Returns null in two cases. One is text that is not valid Base64, because Base64.decode
     * throws and the exception is caught. The other is bytes that do not decode as an image.
     */
    private Bitmap decodeBase64(String base64Str) {
        try {
            byte[] bt = Base64.decode(base64Str, Base64.DEFAULT);
            //转换为Bitmap
            return BitmapFactory.decodeByteArray(bt, 0, bt.length);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public View createContentView() {
        ImageView imageView = new ImageView(this);
        // A missing or empty extra leaves the view with no image.
        if (!TextUtils.isEmpty(imageBase64))
            imageView.setImageBitmap(decodeBase64(imageBase64));

        return imageView;
    }

    @Override
    public void loadShareData() {
        imageBase64 = getIntent().getStringExtra("imageBase64");
    }

    @Override
    public boolean shouldRepostAsLink() {
        return false;
    }

    @Override
    public MsgPluginMBean initApp() {
        return null;
    }
}
