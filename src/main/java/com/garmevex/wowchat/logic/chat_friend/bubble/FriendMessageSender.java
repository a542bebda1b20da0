/*
 * Sends one-to-one chat messages to a friend off the UI thread and shows the outcome in the UI.
 * Each public send method picks a numeric message type and calls sendInBackground. Its worker
 * thread builds the message body and posts a what=1 message so SendResultHandler can show the
 * outgoing bubble. It then sends the body through sendFriendMessage and posts a what=2 message
 * with the result code. On a non-zero code the handler marks the pending message as failed in the
 * cache and the database and tells the user. The handler holds the Activity only weakly, and the
 * other static methods are Gson parsers and pass-through helpers.
 */
package com.garmevex.wowchat.logic.chat_friend.bubble;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selsatec.android.widget.MessageDialog;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chat.receive.MessageStore;
import com.garmevex.wowchat.chatserver_dto_bean.RecallMessageEntity;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.database.ChatMsgDao;
import com.garmevex.wowchat.im.dto.MsgBody4Friend;
import com.garmevex.wowchat.logic.alarm.AlarmsProvider;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.garmevex.wowchat.logic.chat_friend.meta.FileMeta;
import com.garmevex.wowchat.logic.chat_friend.support.ChatHistoryCache;
import com.garmevex.wowchat.logic.pluginlist.MsgPluginMBean;
import com.garmevex.wowchat.util.AppInfo;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.util.DensityUtils;
import com.garmevex.wowchat.util.MessageCodec;

import java.lang.ref.WeakReference;
import java.util.Observer;

import net.openmob.mobileimsdk.server.protocal.Protocal;

/**
 * 好友之间的消息发送逻辑。
 */
public class FriendMessageSender {

    private final static String TAG = "b";

    /**
     * 发送（文本/图片/语音等）消息给好友。
     */
    private static void sendInBackground(final Activity context, final int messageType, final String friendUID, final String message, final String fingerPring, final Observer o) {
        // A null or empty payload is dropped before any thread starts, so it produces no bubble,
        // alarm or observer callback.
        if (message == null || message.length() <= 0) {
            return;
        }


        // The handler is created on the calling thread and binds to that thread's Looper, so
        // callers must be on a thread that has one, normally the main thread, and both results are
        // handled there.
        final Handler handler = new SendResultHandler(context);

        new Thread() {
            @Override
            public void run() {
                super.run();
                //构造消息体对象
                MsgBody4Friend messageBody = MsgBody4Friend.constructFriendChatMsgBody(AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid(), friendUID, message, messageType);
                // The local echo (what=1) is queued before the network send, and both messages go
                // to the same handler in posting order, so the bubble and alarm are processed
                // before the result of the same send.
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putInt("messageType", messageType);
                // The bundle keeps the plain message text, because sendFriendMessage later
                // replaces the body's content with its encoded form.
                bundle.putString("message", message);
                bundle.putString("friendUID", friendUID);
                bundle.putString("fingerPring", fingerPring);
                msg.what = 1;
                msg.obj = o;
                msg.setData(bundle);
                handler.sendMessage(msg);

                //发送消息到服务端
                int code = sendFriendMessage(context, friendUID, messageBody, fingerPring);

                // The send call above blocks this worker thread. Its return code goes to the
                // handler, which reads 0 as success, together with the fingerprint so a failed
                // message can be found again.
                Message msgapk = Message.obtain();
                Bundle bundlea = new Bundle();
                bundlea.putInt("code", code);
                bundlea.putString("fingerPring", fingerPring);
                msgapk.what = 2;
                msgapk.obj = o;
                msgapk.setData(bundlea);
                handler.sendMessage(msgapk);
            }
        }.start();

    }
    /**
     * Type 1: the handler's switch does nothing for types 1, 2, 5 and 10, so for them it only runs
     * the observer and alarm steps.
     */
    public static void sendTextMessage(final Activity context, final String friendUID,
                                       final String TextMessage, final String fingerPring, final Observer o) {
        sendInBackground(context, 1, friendUID, TextMessage, fingerPring, o);

    }
    public static void sendImage(final Activity context, final String friendUID,
                                 final String imageAttachment, final String fingerPring, final Observer o) {
        sendInBackground(context, 2, friendUID, imageAttachment, fingerPring, o);
    }

    /**
     * The file metadata is serialised to JSON with Gson and sent as the text of a type 5 message.
     */
    public static void sendFile(final Activity context, final String friendUID, final FileMeta fileAtt, final String fingerPring, final Observer o) {
        Gson gson = new Gson();
        String messageImg = gson.toJson(fileAtt);
        sendInBackground(context, 5, friendUID, messageImg, fingerPring, o);
    }

    /**
     * 发送一条自动生成指纹的消息给好友
     *
     * @param context    发起发送的界面
     * @param friendUID 好友uid
     * @param message    要发送的消息
     */
    public static void sendFingerprinted(final Activity context, final String friendUID,
                                         final String type, final String message, final Observer o) {
        // A fresh fingerprint comes from Protocal.genFingerPrint, and the message goes out as type
        // 0, which the handler's default branch shows as a plain text bubble.
        sendInBackground(context, 0, friendUID, message, Protocal.genFingerPrint(), o);
    }

    /**
     * 发送（文本/图片/语音等）消息给好友。
     *
     * @param activity activity
     * @param friendUID  对方的uid
     * @param messageBody 要发送的消息体
     * @param fingerPrint 消息指纹
     */
    public static int sendFriendMessage(Context activity, String friendUID, MsgBody4Friend messageBody, String fingerPrint) {
        // Changes messageBody in place: its content is replaced with the MessageCodec encoding and
        // the app version is added. If either step throws, the trace is printed and sending goes
        // on with whatever was already set. The sender's user type is then added, the body becomes
        // JSON, and MessageStore.sendMessage's code is returned unchanged.
        try {
            messageBody.setM(MessageCodec.encode(messageBody.getM()));
            messageBody.setVersion(AppInfo.getAppVersion(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //加上自己的userType值发给对方
        messageBody.setSenderUserType(AppConfig.getInstance().getImSession().getLocalUserInfo().getUserType());

        Gson gson = new Gson();
        String msgJson =  gson.toJson(messageBody);

        return MessageStore.sendMessage(activity, friendUID, msgJson, true, fingerPrint, 3);
    }
    /**
     * Type 9: the handler parses the message as a plugin bean to choose the bubble subtype.
     */
    public static void sendPluginMessage(final Activity context, final String friendUID, final String message, final String fingerPring, final Observer o) {
        sendInBackground(context, 9, friendUID, message, fingerPring, o);
    }

    /**
     * Type 10: the handler adds no bubble for it, only the observer call and the alarm.
     */
    public static void sendPluginCard(final Activity context, final String friendUID, final String message, final String fingerPring, final Observer o) {
        sendInBackground(context, 10, friendUID, message, fingerPring, o);
    }

    /**
     * Receives on the handler's thread the two messages posted by sendInBackground. It holds the
     * Activity through a WeakReference, so a pending send does not keep a closed screen reachable.
     */
    static class SendResultHandler extends Handler {

        WeakReference<Activity> fragmentReference;

        public SendResultHandler(Activity context) {
            fragmentReference = new WeakReference<>(context);
        }

        /**
         * If the Activity has been collected, every message is dropped, including a failure, so no
         * status update or dialog follows. what=1 adds the outgoing bubble by type, notifies the
         * observer and raises a chat alarm; what=2 checks the send code.
         */
        @Override
        public void handleMessage(Message msg) {
            // 需先检查弱引用对象是否为null
            Activity fragment = fragmentReference.get();

            if (fragment != null) {
                String fingerPring = msg.getData().getString("fingerPring");
                Observer o = (Observer) msg.obj;

                if (msg.what == 1) {
                    int messageType = msg.getData().getInt("messageType");
                    String message = msg.getData().getString("message");
                    String friendUID = msg.getData().getString("friendUID");

                    // friend is null when the uid is not in the local roster. The default branch
                    // then uses the no-friend bubble, and the alarm still receives the null
                    // friend.
                    RosterElementEntity friend = AppConfig.getInstance().getImSession().getFriendSessionStore().getFriendInfoByUid(friendUID);
                    RosterElementEntity user_self = AppConfig.getInstance().getImSession().getLocalUserInfo();

                    // Types 3 and 4 add gift bubbles, 9 adds a plugin text bubble, and any type
                    // not listed, including 0, adds a plain text bubble. Types 1, 2, 5 and 10 add
                    // nothing here.
                    switch (messageType) {
                        case 1:
                        case 2: {
                            break;
                        }
                        case 3: {
                            MsgViewBinder.sendGiftSendMsg(fragment, friendUID, user_self.getUser_uid(), message, fingerPring,user_self.getUserType());
                            break;
                        }
                        case 4: {
                            MsgViewBinder.sendGiftGetMsg(fragment, friendUID, user_self.getUser_uid(), message, fingerPring,user_self.getUserType());
                            break;
                        }
                        case 9:{
                            // The subtype defaults to 26, and only a bean whose template id is
                            // "open_template_id_002" switches it to 31. "open_template_id_001",
                            // any other id, or malformed JSON keeps 26.
                            int extraType = 26;
                            try {
                                MsgPluginMBean bean = new Gson().fromJson(message, MsgPluginMBean.class);
                                String tid = bean.getTemplateId();
                                if(!"open_template_id_001".equals(tid)){
                                    if("open_template_id_002".equals(tid)){
                                        extraType = 31;
                                    }
                                }
                            }catch (JsonSyntaxException json){
                                DensityUtils.logException(json);
                            }
                            MsgViewBinder.sendTextMsg(fragment, friendUID, user_self.getUser_uid(), fragment.getResources().getString(R.string.wc_str_chat_myself), message, extraType, fingerPring,user_self.getUserType());
                            break;
                        }
                        case 5:
                        case 10: {
                            break;
                        }
                        default: {
                            String user_uid = user_self.getUser_uid();
                            if(friend == null) {
                                MsgViewBinder.sendNoFriendTextMsg(fragment, friendUID, user_uid, message, fingerPring,user_self.getUserType());
                            } else {
                                MsgViewBinder.sendTextMsg(fragment, friendUID, user_uid, fragment.getResources().getString(R.string.wc_str_chat_myself), message, 0, fingerPring,user_self.getUserType());
                            }
                            break;
                        }
                    }


                    // The observer is called with two nulls, so it learns only that a send was
                    // queued, not which one.
                    if (o != null) {
                        o.update(null, null);
                    }
                    // Runs for every type after the switch, with the original unencoded message
                    // text.
                    AlarmsProvider.addChatMsgAlarm(fragment, friend, message, messageType, 0);
                } else if (msg.what == 2) {

                    int code = msg.getData().getInt("code");
                    // Code 0 is success: it is only logged, and the bubble keeps its current
                    // status.
                    if (code == 0) {
                        AppLogger.debug(TAG, "UDP发送成功了 ");
                    }else {
                        AppLogger.debug(TAG, "网络发送数据失败，错误码：code=" + code);

                        //先把这条消息在DB中的状态更新为：发送失败：
                        ChatHistoryCache chatHistoryCache = AppConfig.getInstance().getImSession().getFriendManager();
                        // Pending messages are found by fingerprint. If none matches, the status
                        // update is skipped, but the observers, the timeout call and the dialog
                        // still run.
                        ChatMsgEntity chatMsgEntity = chatHistoryCache.getGhostMessages().get(fingerPring);
                        if (chatMsgEntity != null) {
                            // Status 2 marks the message as failed, first in the cached entry and
                            // then in the database row.
                            chatMsgEntity.setSendStatus(2);

                            RosterElementEntity user_self = AppConfig.getInstance().getImSession().getLocalUserInfo();
                            ChatMsgDao dao = null;
                            // The DAO is opened for this one update and closed in finally even if
                            // the update throws. Errors are logged or swallowed so the UI steps
                            // below still run.
                            try {
                                dao = ChatMsgDao.getInstance(fragment);
                                dao.open();
                                dao.updateSendStatus(user_self.getUser_uid(), chatMsgEntity);
                            } catch (Exception e) {
                                AppLogger.verboseThrowable(TAG, e);
                            } finally {
                                if (dao != null) {
                                    try {
                                        dao.close();
                                    } catch (Exception eee) {
                                    }
                                }
                            }
                        }
                        // Runs after the status change so observers see status 2. Then the
                        // fingerprint goes to onAckTimeout and a failure dialog is shown on the
                        // live Activity.
                        chatHistoryCache.notifyAllObservers();

                        AppConfig.getInstance().getImSession().getFriendManager().onAckTimeout(fingerPring);

                        MessageDialog.show(fragment, fragment.getString(R.string.chat_message_send_error), MessageDialog.TipType.FAIL);
                    }
                }

            }
        }
    }

    public static String echo(String t){
        return t;
    }
    public static String echoBack(String t){
        return t;
    }
    public static String echoSecond(String t, String s){
        return s;
    }
    public static String echoSecondBack(String t, String s){
        return s;
    }
    public static String echoThird(String t){
        return t;
    }
    public static String echoFourth(String t){
        return t;
    }

    /**
     * Gson returns null for a null input, throws JsonSyntaxException on malformed JSON and ignores
     * unknown fields by default.
     */
    public static RecallMessageEntity parseRecallMessage(String s) {
        return new Gson().fromJson(s, RecallMessageEntity.class);
    }

    /**
     * The same Gson parsing, into a roster entry.
     */
    public static RosterElementEntity parseRosterElement(String s) {
        return new Gson().fromJson(s, RosterElementEntity.class);
    }

    /** 同parseRosterElement */
    public static RosterElementEntity parseRosterRecord(String s) {
        return new Gson().fromJson(s, RosterElementEntity.class);
    }

    public static RosterElementEntity parseRosterEntity(String s) {
        return new Gson().fromJson(s, RosterElementEntity.class);
    }

}
