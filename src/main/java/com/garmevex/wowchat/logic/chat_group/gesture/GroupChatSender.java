/*
 * Sends group chat messages to the IM server on a worker thread and mirrors each send in local
 * chat history on the calling thread. Each public send method fixes a numeric message type and
 * calls sendAsync. sendAsync checks group membership and then posts two Handler messages. The
 * what=1 message is posted before sending and records the outgoing message locally for most types.
 * The what=2 message is posted after sending and marks the local copy failed when the send
 * returned a non-zero code. The fingerprint travels in both messages and links the local copy to
 * the failure update; Gson helpers parse incoming JSON into DTOs.
 */
package com.garmevex.wowchat.logic.chat_group.gesture;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selsatec.android.widget.MessageDialog;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chat.receive.MessageStore;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.database.ChatMsgDao2;
import com.garmevex.wowchat.util.AppInfo;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.util.DensityUtils;
import com.garmevex.wowchat.util.MessageCodec;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.im.dto.CMDBody4GroupNameChangedNotification;
import com.garmevex.wowchat.im.dto.CMDBody4MyselfBeInvitedGroupResponse;
import com.garmevex.wowchat.im.dto.MsgBody4Group;
import com.garmevex.wowchat.logic.alarm.AlarmsProvider;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.garmevex.wowchat.logic.chat_friend.meta.FileMeta;
import com.garmevex.wowchat.logic.chat_friend.support.ChatHistoryCache;
import com.garmevex.wowchat.logic.pluginlist.MsgPluginMBean;

import java.lang.ref.WeakReference;
import java.util.Observer;

import net.openmob.mobileimsdk.server.protocal.Protocal;

/**
 * 群聊为中心点的发送代理
 */

public class GroupChatSender {
    private static final String TAG = "c";

    /**
     * The messageType here only sets the body's mode field; the transport type passed to
     * sendToServer is fixed in sendGroupBody.
     */
    private static int sendGroupMessageOfType(Context ctx, int messageType, String toChatId, String message, boolean queueMessage, String fingerPrint) {
        return sendGroupBody(ctx, buildMsgBody(ctx, messageType, toChatId, message), queueMessage, fingerPrint);
    }

    /**
     * If encoding or the version lookup throws, the trace is printed and the body is still
     * serialized and sent; when encoding is what throws, the version stays unset.
     */
    private static int sendGroupBody(Context ctx, MsgBody4Group msgBody, boolean queueDropable, String fingerPrint) {
        try {
            msgBody.setM(MessageCodec.encode(msgBody.getM()));
            msgBody.setVersion(AppInfo.getAppVersion(ctx));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reads the local user info from the session and dereferences it, so that info must be
        // present before any group send.
        msgBody.setSenderUserType(AppConfig.getInstance().getImSession().getLocalUserInfo().getUserType());
        // Every group body goes out under transport type 44, whatever chat message type the body
        // itself carries.
        return sendToServer(ctx, new Gson().toJson(msgBody), queueDropable, fingerPrint, 44);
    }

    private static int sendToServer(Context ctx, String jsonText, boolean queueDropable, String fingerPrint, int messageType) {
        // The first argument is always the fixed "0"; the target group id reaches the server
        // inside the JSON body built by buildMsgBody.
        return MessageStore.sendMessage(ctx, "0", jsonText, queueDropable, fingerPrint, messageType);
    }

    private static MsgBody4Group buildMsgBody(Context ctx, int mode, String toChatId, String message) {
        GroupEntity g = AppConfig.getInstance().getImSession().getGroupStore().findGroup(ctx, toChatId);
        RosterElementEntity meElement = AppConfig.getInstance().getImSession()
                .getLocalUserInfo();
        // Falls back to the account nickname when the group is not in the store or its in-group
        // nickname is empty. For example, a found group whose nickname_ingroup is "" still uses
        // the account nickname.
        String name = g == null || TextUtils.isEmpty(g.getNickname_ingroup()) ? meElement.getNickname() : g.getNickname_ingroup();
        return MsgBody4Group.constructGroupChatMsgBody(mode,
                AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid(),
                name, toChatId, message, meElement.getUserType());
    }

    /**
     * Gson maps JSON fields onto the DTO by name and throws JsonSyntaxException on malformed
     * input; parseGroupNameChanged and parseInvitedResponse behave the same way.
     */
    public static MsgBody4Group parseMsgBody(String jsonStr) {
        return new Gson().fromJson(jsonStr, MsgBody4Group.class);
    }

    private static void sendAsync(final Activity ctx, final String toChatId, final int messageType, final String message, final String fingerPrint, final Observer observer) {
        // A null or empty message is dropped silently: no tip, no handler messages and no observer
        // callback.
        if (message != null && message.length() > 0) {
            GroupEntity g = AppConfig.getInstance().getImSession().getGroupStore().findGroup(ctx, toChatId);
            // The world chat is always allowed. Any other group must be in the local store with an
            // imIsInGroup flag other than "0"; otherwise a warning tip is shown and nothing is
            // sent.
            if ((!GroupEntity.isWorldChat(toChatId)
                    && (g == null || (g != null && "0".equals(g.getImIsInGroup()))))) {
                MessageDialog.showTip(ctx, ctx.getResources().getString(R.string.wc_str_group_not_inner_youself_not_send_msg), MessageDialog.TipType.WARN);
                return;
            }

            // The handler is created on the calling thread and binds to that thread's Looper, so
            // sendAsync must be called from a Looper thread such as the UI thread.
            final SendResultHandler handler = new SendResultHandler(ctx);
            Thread mThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    Message msg = null;
                    Bundle bundle = null;
                    msg = Message.obtain();
                    bundle = new Bundle();
                    bundle.putInt("messageType", messageType);
                    bundle.putString("message", message);
                    bundle.putString("toGid", toChatId);
                    // The key is spelled "fingerPring" here and in handleMessage; both sides must
                    // keep the same spelling.
                    bundle.putString("fingerPring", fingerPrint);
                    msg.obj = observer;
                    msg.what = 1;
                    msg.setData(bundle);
                    // Posting what=1 before sendSync starts means the handler, which processes
                    // messages in order, creates the local copy before the failure result for the
                    // same fingerprint can be processed.
                    handler.sendMessage(msg);

                    // A code of 0 is treated as success by the handler; any other value takes the
                    // failure path.
                    int code = sendSync(ctx, messageType, toChatId, message, fingerPrint);
                    msg = Message.obtain();
                    bundle = new Bundle();
                    bundle.putInt("code", code);
                    bundle.putString("toGid", toChatId);
                    bundle.putString("fingerPring", fingerPrint);
                    msg.obj = observer;
                    msg.what = 2;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            };
            mThread.start();
        }
    }

    public static void sendFileMessage(final Activity ctx, final String toChatId, FileMeta meta, final String fingerPrint, final Observer observer) {
        // The FileMeta is serialized with Gson and sent as type 5, which the handler does not
        // record locally.
        sendAsync(ctx, toChatId, 5, new Gson().toJson(meta), fingerPrint, observer);
    }

    public static void sendPluginMessage(final Activity ctx, final String toChatId, final String message, final String fingerPrint, final Observer observer) {
        sendAsync(ctx, toChatId, 10, message, fingerPrint, observer);
    }

    public static void sendFingerprintedMessage(final Activity ctx, final String toChatId, final String message, Observer observer) {
        // The fingerprint is generated here and never returned, so only the handler's local
        // at-message copy and the failure lookup know it.
        String fingerPrint = Protocal.genFingerPrint();
        sendAsync(ctx, toChatId, 7, message, fingerPrint, observer);
    }

    private static int sendSync(Context ctx, int messageType, String toChatId, String content, String fingerPrint) {
        // Always passes true for the queue flag of MessageStore.sendMessage.
        return sendGroupMessageOfType(ctx, messageType, toChatId, content, true, fingerPrint);
    }

    public static CMDBody4GroupNameChangedNotification parseGroupNameChanged(String jsonStr) {
        return new Gson().fromJson(jsonStr, CMDBody4GroupNameChangedNotification.class);
    }

    public static void sendTextToGroup(final Activity ctx, final String toChatId, final String message, final String fingerPrint, final Observer observer) {
        sendAsync(ctx, toChatId, 1, message, fingerPrint, observer);
    }

    public static void sendText(final Activity ctx, final String toChatId, final String message, final Observer observer) {
        String fingerPrint = Protocal.genFingerPrint();
        // Type 0 reaches the handler's default branch and is stored locally as plain text with
        // subtype 0.
        sendAsync(ctx, toChatId, 0, message, fingerPrint, observer);
    }

    /**
     * Holds the activity only weakly. If the activity has been collected, both what=1 and what=2
     * are ignored, so neither the local copy nor the failed status is written.
     */
    static class SendResultHandler extends Handler {
        WeakReference<Activity> activityRef;

        public SendResultHandler(Activity ctx) {
            this.activityRef = new WeakReference<>(ctx);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity ctx = this.activityRef.get();
            if (ctx != null) {
                String fingerPrint = msg.getData().getString("fingerPring");
                String toGid = msg.getData().getString("toGid");
                Observer observer = (Observer) msg.obj;

                if (msg.what == 1) {
                    int messageType = msg.getData().getInt("messageType");
                    String message = msg.getData().getString("message");
                    RosterElementEntity curUserInfo = AppConfig.getInstance().getImSession().getLocalUserInfo();
                    // Type 7 is stored as an at message and type 9 as template text. Unlisted
                    // types, such as 0 from sendText, are stored as plain text. The local uid goes
                    // into the display-name parameter and the user type into the sender parameter.
                    switch (messageType) {
                        case 1:
                        case 2:
                        case 5:
                        case 10: {
                            // no local message is stored for these types
                            break;
                        }
                        case 7: {
                            GroupMessageUtil.sendAtMessage(ctx, toGid, curUserInfo.getUser_uid(), message, fingerPrint, curUserInfo.getUserType());
                            break;
                        }
                        case 9: {
                            // Subtype defaults to 26; only a parsed bean whose template id is
                            // "open_template_id_002" selects 31, and JSON that fails to parse
                            // keeps 26.
                            int txtMessageType = 26;

                            try {
                                MsgPluginMBean mmb4bills = new Gson().fromJson(message, MsgPluginMBean.class);
                                if ("open_template_id_001".equals(mmb4bills.getTemplateId())) {
                                    txtMessageType = 26;
                                } else if ("open_template_id_002".equals(mmb4bills.getTemplateId())) {
                                    txtMessageType = 31;
                                } else {
                                    txtMessageType = 26;
                                }
                            } catch (JsonSyntaxException e) {
                                DensityUtils.logException(e);
                            }
                            GroupMessageUtil.sendTextMessage(ctx, toGid, curUserInfo.getUser_uid(), message, txtMessageType, fingerPrint, curUserInfo.getUserType());

                            break;
                        }
                        default: {
                            // plain
                            GroupMessageUtil.sendPlainTextMessage(ctx, toGid, curUserInfo.getUser_uid(), message, fingerPrint, curUserInfo.getUserType());
                            break;
                        }
                    }

                    // The observer is called with null arguments right after the local copy is
                    // made, before the server result is known.
                    if (observer != null) {
                        observer.update(null, null);
                    }

                    GroupEntity groupEntity = AppConfig.getInstance().getImSession().getGroupStore().findGroup(ctx, toGid);
                    // The world chat gets no alarm entry; other groups pass the stored group's
                    // name.
                    if (!GroupEntity.isWorldChat(toGid)) {
                        AlarmsProvider.addGroupChatMsgAlarm(ctx, messageType, toGid, groupEntity.getG_name(), message);
                    }
                } else if (msg.what == 2) {
                    int code = msg.getData().getInt("code");

                    // Success needs no work on this path.
                    if (code != 0) {
                        //发送失败顯示alert
                        AppLogger.debug(TAG, "网络发送数据失败，错误码：code=" + code);

                        ChatHistoryCache chatHistoryCache = AppConfig.getInstance().getImSession().getGroupManager();
                        // The ghost message is found by fingerprint. If none exists, no status is
                        // written, but observers are still notified, onAckTimeout is still called
                        // and the error dialog is still shown.
                        ChatMsgEntity cme = chatHistoryCache.getGhostMessages().get(fingerPrint);
                        if (cme != null) {
                            // Status 2 is written both on the in-memory entry and, through a DAO
                            // opened for this group, in the database.
                            cme.setSendStatus(2);
                            RosterElementEntity curUserInfo = AppConfig.getInstance().getImSession().getLocalUserInfo();
                            ChatMsgDao2 chatMsgDao = null;
                            try {
                                chatMsgDao = new ChatMsgDao2(ctx, toGid);
                                chatMsgDao.open();
                                chatMsgDao.updateSendStatus(curUserInfo.getUser_uid(), cme);
                            } catch(Exception e) {
                                AppLogger.verboseThrowable(TAG, e);
                            } finally
                            {
                                // Close errors are swallowed so they cannot interrupt the
                                // remaining failure handling.
                                if (chatMsgDao != null)
                                    try{
                                        chatMsgDao.close();
                                    } catch (Exception e) {
                                    }
                            }
                        }
                        chatHistoryCache.notifyAllObservers();
                        // Hands the same fingerprint to the group manager's ack-timeout handling
                        // after observers have refreshed.
                        AppConfig.getInstance().getImSession().getGroupManager().onAckTimeout(fingerPrint);
                        MessageDialog.showMessage(ctx, ctx.getString(R.string.chat_message_send_error), MessageDialog.TipType.FAIL);
                    }
                }
            }
        }
    }

    public static CMDBody4MyselfBeInvitedGroupResponse parseInvitedResponse(String json) {
        return new Gson().fromJson(json, CMDBody4MyselfBeInvitedGroupResponse.class);
    }

    public static void sendPluginTemplateMessage(final Activity ctx, final String toChatId, final String message, final String fingerPrint, final Observer observer) {
        // Type 9 makes the handler pick text subtype 26 or 31 from the plugin template id.
        sendAsync(ctx, toChatId, 9, message, fingerPrint, observer);
    }

    public static void sendMediaMessage(final Activity ctx, final String toChatId, final String message, final String fingerPrint, Observer observer) {
        // Type 2 is sent without a local copy from the handler.
        sendAsync(ctx, toChatId, 2, message, fingerPrint, observer);
    }
}
