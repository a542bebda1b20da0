/*
 * Implements the chat SDK's red-packet hooks by opening Flutter pages. The detail page gets the
 * packet map as JSON. The send page opens only for a signed-in user whose secure-password flag is
 * "1"; otherwise the user is sent to set a fund password, or shown a toast when no user is online.
 * The constructor ignores its context.
 */
package com.zb.newapp.plugin.wowchat;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.ToastManager;
import com.garmevex.wowchat.sdkinfo.impl.RedPacketInterface;

import java.util.Map;

/**
 * 功能描述：红包插件
 */

public class RedPacketBridge implements RedPacketInterface {

    public RedPacketBridge(Context context) {
    }

    @Override
    public void gotoRedPacketDetail(Map redPacketDTO, Activity currentContext) {
        String values = "";
        if (redPacketDTO != null) {
            // A null map leaves the page argument as an empty string instead of "null".
            values = new Gson().toJson(redPacketDTO);
        }
        NavigationHelper.startFlutterActivityPage(currentContext, "RedPacket/Detail", values);
    }

    @Override
    public void gotoSendPage(Map hotChat, Activity context) {
        UserInfo user = UserInfoDao.getInstance().getOnlineUser();
        if (user != null) {
            // Any flag value other than "1" shows the set-fund-password popup instead of the send
            // page.
            if ("1".equals(user.getIsHadSecurePassword())) {
                String value = "";
                if (hotChat != null) {
                    value = new Gson().toJson(hotChat);
                }

                NavigationHelper.startFlutterActivityPage(context, "RedPacket/Send", value);
            } else {
                NavigationHelper.showSetFundPasswordPopup(context);
            }
        } else {
            // Reached only when no user is online.
            ToastManager.showToast(context, context.getString(R.string.user_manage_sqsx));
        }
    }
}
