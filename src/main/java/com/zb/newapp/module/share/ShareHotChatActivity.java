/*
 * Provides the group-chat version of the share screen. It reads group details from the launch
 * intent, describes the group as a chat plugin message, and builds a card with the name, member
 * count and a QR code. initApp and createContentView both read the fields that loadShareData sets,
 * so loadShareData has to run first. The QR code is drawn only after the short-URL request
 * answers, and the card image is refreshed at that point so the snapshot includes it.
 */
package com.zb.newapp.module.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.BitmapUtil;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.SettingsManager;
import com.garmevex.wowchat.logic.chat_group.bean.PluginHotChatBean;
import com.garmevex.wowchat.logic.pluginlist.MsgDataBean;
import com.garmevex.wowchat.logic.pluginlist.MsgPluginMBean;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestResultListener;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ShareHotChatActivity extends ShareBaseActivity {

    private String groupId = null;
    private String groupName = null;
    private String memberCount = null;
    private String groupNotice = null;

    @Override
    public void loadShareData() {
        // The intent must carry a bundle under __bundle__; without it, bundle is null and the
        // first getString throws. Missing keys leave the fields null.
        Bundle bundle = getIntent().getBundleExtra("__bundle__");
        groupId = bundle.getString("__groupId__");
        groupName = bundle.getString("__groupName__");
        memberCount = bundle.getString("__groupMemberCount__");
        groupNotice = bundle.getString("__groupNotice__");
    }

    @Override
    public MsgPluginMBean initApp() {
        MsgPluginMBean msgPluginMBean = new MsgPluginMBean();
        msgPluginMBean.setTemplateId("open_template_id_001");

        PluginHotChatBean pluginHotChat = new PluginHotChatBean();
        pluginHotChat.setGid(groupId);
        // The hot-chat plugin URL is the scheme prefix followed by the raw JSON of a bean that
        // holds only the group id.
        msgPluginMBean.setUrl("native://hotchat?" + new Gson().toJson(pluginHotChat));

        MsgDataBean msgDataBean = new MsgDataBean();
        msgDataBean.setTitle(groupName);
        msgDataBean.setDesc(groupNotice);
        String iconUrl = null;
        // Gson leaves null fields out by default, so the data JSON has no icon entry.
        msgDataBean.setIconUrl(iconUrl);

        msgPluginMBean.setData(new Gson().toJson(msgDataBean));

        return msgPluginMBean;
    }

    @Override
    public View createContentView() {
        View contentView = View.inflate(this, R.layout.activity_share_hotchat, null);

        TextView tvName = contentView.findViewById(R.id.zb_tv_name);
        TextView tvMemberCount = contentView.findViewById(R.id.zb_tv_membercount);
        ImageView ivQr = contentView.findViewById(R.id.iv_zb_share_hotchat_qr);
        TextView ivZbWebSite2 = contentView.findViewById(R.id.iv_zb_web_site2);
        // The second web-site line joins the fixed host to the site domain in lower case.
        ivZbWebSite2.setText("app.example、" + SettingsManager.getInstance().getSiteDomain().toLowerCase());

        tvName.setText(groupName);
        // The member count string is substituted into the resource text with MessageFormat.
        tvMemberCount.setText(MessageFormat.format(getResources().getString(R.string.str_how_many_people_participate), memberCount));
        // Makes the short-URL share item visible on this screen.
        shareLayout.mShareUrl.setVisibility(View.VISIBLE);

        // 群组 ID 生成二维码
        Map<String, Object> paramsMap = new HashMap<>();
        // The QR payload is this map as JSON, URL-encoded in UTF-8 and appended after the hot-chat
        // scheme in the H5 link. HashMap gives no fixed key order.
        paramsMap.put("gid", groupId);
        paramsMap.put("isNeedLogin", true);
        String json = new Gson().toJson(paramsMap);
        try {
            // If encoding throws, the raw JSON is used unchanged.
            json = URLEncoder.encode(json, "UTF-8");
        } catch (Exception e) {

        }
        String path = "https://chat.example/h5/#/zChat?native://hotchat?" + json;

        setQrCodeUrl(path);

        LogUtil.log("gj", "qrCodeUrl = " + getQrCodeUrl());

        final int size = AppUtils.dp2px(context, 120);
        // The long link is sent for shortening, and on success the short form becomes the share
        // URL. The QR code always encodes the long link from getQrCodeUrl.
        WowChatSDKManager.getInstance(context.getApplicationContext()).requestGetShortUrl(context, getQrCodeUrl(), new OnRequestResultListener() {
            @Override
            public void onResult(boolean isSuc, Object type) {
                if (isSuc) setShareUrl(String.valueOf(type));

                // The QR step runs whether or not shortening succeeded. Any failure, including a
                // null code bitmap rejected by requireNonNull, is logged and leaves the QR view
                // empty.
                try {
                    Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_zb_logo_white);
                    // The code is 120 dp square, e.g. 360 px at density 3, and is then given 4 dp
                    // rounded corners.
                    iconBitmap = BitmapUtil.createQrCode(getQrCodeUrl(), size, size, iconBitmap);

                    // 二维码图片做圆角处理
                    iconBitmap = BitmapUtil.toRoundCorner(Objects.requireNonNull(iconBitmap), AppUtils.dp2px(context, 4));
                    ivQr.setImageBitmap(iconBitmap);

                    // 二维码设置完毕，刷新视图内容（否则生成的分享图片里面没有二维码
                    refreshContentImage(contentView);
                } catch (Exception e) {
                    AppUtils.logDebugError(e);
                }
            }
        });

        // Minimum width is the screen width less 72 dp, and minimum height is 0.8 of the screen
        // width. For example, a 1080 px screen at density 3 gives 864 x 864.
        contentView.setMinimumWidth(AppUtils.getScreenWidth() - AppUtils.dp2px(this, 72));
        contentView.setMinimumHeight((int) (AppUtils.getScreenWidth() * 0.8));

        return contentView;
    }
}
