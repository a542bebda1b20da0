/*
 * Bridges Flutter method-channel calls to the chat SDK manager. The manager is fetched per call as
 * a singleton using the application context, while screen-opening calls also pass the caller's
 * Context. List getters serialize SDK lists to JSON strings with fastjson. Create and add-friend
 * calls answer asynchronously from the SDK's OnRequestIsSucListener, with 200 for success and -1
 * for failure, while simple commands answer immediately. The hot-chat lookup resolves a currency
 * name to a group id through CurrencyHotChatLookup.
 */
package com.zb.newapp.util.flutter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.plugin.wowchat.CurrencyHotChatLookup;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.sdkinfo.bean.ChatBean;
import com.garmevex.wowchat.sdkinfo.bean.GroupInfoBean;
import com.garmevex.wowchat.sdkinfo.bean.RosterInfoBean;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestIsSucListener;

import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZBEChatUtils {

    /**
     * 进入聊天室
     */
    public static <T> void enterChatWithType(Context mContext, HashMap<String, T> params, MethodChannel.Result result) {
        // The bean is filled from the argument map, and every field is sent as text.
        ChatBean chatBean = new ChatBean();
        // String.valueOf turns a missing key into the text "null" rather than null. As a result,
        // the empty check below replaces only an empty-string amount with "0".
        String chatId = String.valueOf(params.get("chatId"));
        String chatType = String.valueOf(params.get("chatType"));
        String chatName = String.valueOf(params.get("chatName"));
        String avatar = String.valueOf(params.get("avatar"));
        String currencyAmount = String.valueOf(params.get("currencyAmount"));

        chatBean.setChatId(chatId);
        chatBean.setChatType(chatType);
        chatBean.setChatName(chatName);
        chatBean.setAvatar(avatar);
        if (TextUtils.isEmpty(currencyAmount))
            currencyAmount = "0";
        chatBean.setCurrencyAmount(currencyAmount);
        WowChatSDKManager.getInstance(MyApplication.getInstance().getApplicationContext()).
                enterChatByType(mContext, chatBean);
    }

    /**
     * 添加好友
     */
    public static void addFriend(Context mContext, HashMap<String, String> params, MethodChannel.Result result) {
        String zbUserId = params.get("zbUserId");
        String avatar = params.get("avatar");
        String nickname = params.get("nickname");
        String tagName = "";
        // The reply waits for the SDK callback: 200 when the request succeeded, -1 otherwise. The
        // tag name is passed empty.
        WowChatSDKManager.getInstance(MyApplication.getInstance().getApplicationContext()).
                addFriend(mContext, zbUserId, avatar, nickname, tagName, new OnRequestIsSucListener() {
                    @Override
                    public void onResult(boolean isSuc) {
                        if (isSuc) {
                            result.success(200);
                        } else {
                            result.success(-1);
                        }
                    }
                });
    }

    /**
     * 获取聊天室列表
     */
    public static void getChatList(Context mContext, HashMap<String, String> params, MethodChannel.Result result) {
        // If fastjson throws, the stack trace is printed and the reply is null instead of a JSON
        // string. The group, topic and roster getters work the same way.
        ArrayList<ChatBean> chatList = WowChatSDKManager.getInstance(MyApplication.getInstance().getApplicationContext()).getChatList();
        String chatListJson = null;
        try {
            chatListJson = JSON.toJSONString(chatList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.success(chatListJson);
    }

    /**
     * 获取群聊列表
     */
    public static void getGroupList(Context mContext, HashMap<String, String> params, MethodChannel.Result result) {
        ArrayList<GroupInfoBean> groupList = WowChatSDKManager.getInstance(MyApplication.getInstance().getApplicationContext()).getGroupList();
        String groupListJson = null;
        try {
            groupListJson = JSON.toJSONString(groupList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.success(groupListJson);
    }

    /**
     * 获取话题列表
     */
    public static void getTopicList(Context mContext, HashMap<String, String> params, MethodChannel.Result result) {
        ArrayList<GroupInfoBean> topicList = WowChatSDKManager.getInstance(MyApplication.getInstance().getApplicationContext()).getTopicList();
        String topicListJson = null;
        try {
            topicListJson = JSON.toJSONString(topicList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.success(topicListJson);
    }

    /**
     * 获取好友列表
     */
    public static void getRosterList(Context mContext, HashMap<String, String> params, MethodChannel.Result result) {
        ArrayList<RosterInfoBean> rosterList = WowChatSDKManager.getInstance(MyApplication.getInstance().getApplicationContext()).getRosterList();
        String rosterListJson = null;
        try {
            rosterListJson = JSON.toJSONString(rosterList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.success(rosterListJson);
    }

    /**
     * 删除聊天
     */
    public static void deleteChat(Context mContext, HashMap<String, String> params, MethodChannel.Result result) {
        String chatId = params.get("chatId");
        String chatType = params.get("chatType");
        WowChatSDKManager.getInstance(MyApplication.getInstance().getApplicationContext()).deleteChat(chatId, chatType);
        // Answers 200 right after the delete call returns; the SDK reports no outcome here.
        result.success(200);
    }

    /**
     * 获取白名单等级
     */
    public static void getWhitelistLevel(Context mContext, HashMap<String, String> params, MethodChannel.Result result) {
        // The integer flag from the SDK is passed through unchanged.
        int whitListFlag = WowChatSDKManager.getInstance(MyApplication.getInstance().getApplicationContext()).getWhitListFlag();
        result.success(whitListFlag);
    }

    /**
     * 语音通话
     */
    public static void doVoiceCall(Context mContext, HashMap<String, String> params, MethodChannel.Result result) {
        String userId = params.get("userId");
        WowChatSDKManager.getInstance(MyApplication.getInstance().getApplicationContext()).doVoiceCall(mContext, userId);
    }

    /**
     * 创建群组
     */
    public static void createGroupChat(Context mContext, HashMap<String, String> params, MethodChannel.Result result) {
        String rosterListStr = params.get("rosterList");
        // rosterList arrives as a JSON array string and is parsed with Gson. For a List type Gson
        // builds an ArrayList, which is what lets the cast hold.
        Type type = new TypeToken<List<RosterInfoBean>>() {
        }.getType();
        ArrayList<RosterInfoBean> rosterList = (ArrayList<RosterInfoBean>) new Gson().fromJson(rosterListStr, type);
        // The type argument "1" is what separates this call from createTopicChat, which passes "4"
        // to the same SDK method.
        WowChatSDKManager.getInstance(MyApplication.getInstance().getApplicationContext()).
                creatGroupChat(mContext, rosterList, "1", new OnRequestIsSucListener() {
                    @Override
                    public void onResult(boolean isSuc) {
                        if (isSuc) {
                            result.success(200);
                        } else {
                            result.success(-1);
                        }
                    }
                });
    }

    /**
     * 创建话题
     */
    public static void createTopicChat(Context mContext, HashMap<String, String> params, MethodChannel.Result result) {
        String rosterListStr = params.get("rosterList");
        Type type = new TypeToken<List<RosterInfoBean>>() {
        }.getType();
        // Uses the same parse and callback as createGroupChat; only the type argument differs.
        ArrayList<RosterInfoBean> rosterList = (ArrayList<RosterInfoBean>) new Gson().fromJson(rosterListStr, type);
        WowChatSDKManager.getInstance(MyApplication.getInstance().getApplicationContext()).
                creatGroupChat(mContext, rosterList, "4", new OnRequestIsSucListener() {
                    @Override
                    public void onResult(boolean isSuc) {
                        if (isSuc) {
                            result.success(200);
                        } else {
                            result.success(-1);
                        }
                    }
                });
    }

    /**
     * 获取未读消息数
     */
    public static void getUnreadMsgCount(Context mContext, HashMap<String, String> params, MethodChannel.Result result) {
        String orderId = params.get("orderId");
        // The unread count is looked up by the orderId argument, not by a chat id.
        int unreadMsgCountByOrderId = WowChatSDKManager.getInstance(MyApplication.getInstance().getApplicationContext()).getUnreadMsgCountByOrderId(orderId);
        result.success(unreadMsgCountByOrderId);
    }

    /**
     * 往聊天室添加数据
     */
    public static void addMessage(Context mContext, HashMap<String, String> params, MethodChannel.Result result) {
        // The whole argument map is handed to the SDK as is.
        WowChatSDKManager.getInstance(MyApplication.getInstance().getApplicationContext()).addMsgToChatFromThird(params);
    }

    /**
     * 获取某币种的热聊室
     */
    public static void getCurrencyHotChatOfName(Context mContext, HashMap<String, String> params, MethodChannel.Result result) {
        String chatId = params.get("chatId");
        // -1 is the reply when there is no hot-chat list yet or when the lookup finds nothing.
        String hotChatId = "-1";
        if (MyApplication.getInstance().hotChatList != null) {
            // The chatId argument serves as the currency name for the lookup. The lookup runs only
            // after hotChatList has been filled.
            String currencyHotChatOfName = CurrencyHotChatLookup.getGroupIdByCurrency(chatId);
            if (!TextUtils.isEmpty(currencyHotChatOfName))
                hotChatId = currencyHotChatOfName;
        }
        result.success(hotChatId);
    }
}
