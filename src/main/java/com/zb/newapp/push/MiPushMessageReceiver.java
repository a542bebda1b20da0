/*
 * Receives Xiaomi MiPush broadcasts and records the latest push state in fields of this receiver
 * instance. The three message callbacks each keep the message content and one addressing value.
 * The two command callbacks keep the arguments of commands that succeeded. Apart from logging each
 * call under the "george" tag, the methods only write these fields.
 */
package com.zb.newapp.push;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.zb.newapp.util.LogUtil;

import java.util.List;

/**
 * Description :小米推送广播
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

    /**
     * These hold the last values seen by this instance. Each stays null until a callback sets it,
     * and later callbacks overwrite earlier values rather than accumulate them.
     */
    private String mRegId;
    private String mAlias;
    private String mTopic;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;
    private String mMessage;
    private String mReason;
    private String mCommand;
    private long mResultCode = -1;
    /**
     * 接收服务器发送的透传消息
     *
     * @param context 上下文
     * @param message 消息对象
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {

        LogUtil.printWithTag("george", "onReceivePassThroughMessage~~~~ message = " +
                message.toString());

        // Only one addressing field is updated, checked in the order topic, alias, user account.
        // For example, a message carrying both a topic and an alias sets mTopic and leaves mAlias
        // as it was.
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    /**
     * 用户点击通知栏消息
     *
     * @param context 上下文
     * @param message 消息对象
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {

        LogUtil.printWithTag("george", "onNotificationMessageClicked~~~~ message = " +
                message.toString());

        // Applies the same content and topic-first addressing rule as for pass-through messages,
        // here when the user taps the notification.
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    /**
     * 接收服务器发送的通知消息
     *
     * @param context 上下文
     * @param message 消息对象
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {

        LogUtil.printWithTag("george", "onNotificationMessageArrived~~~~ message = " +
                message.toString());

        // Applies the same rule again when a notification arrives, before any tap.
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }


    /**
     * 接收客户端向服务器发送命令消息后返回的响应
     *
     * @param context 上下文
     * @param message 消息对象
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {

        LogUtil.printWithTag("george", "onCommandResult~~~~ message = " +
                message.toString());

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Guards a null or short argument list. With arguments ["x"], cmdArg1 is "x" and cmdArg2
        // is null; with null or empty arguments, both are null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Fields change only when the result code is 0. Any other code, and any command string not
        // matched below, leaves all state as it was.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            // Unset also writes its argument into mAlias, so after a successful unset mAlias holds
            // the alias that was removed.
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            // The accept-time command carries two arguments, stored as the start and end of the
            // accepted window. A missing second argument stores null in mEndTime.
            if (message.getResultCode() == 0) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }


    /**
     * 接收客户端向服务器发送注册命令后返回的响应
     *
     * @param context 上下文
     * @param message 客户端消息
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {

        LogUtil.printWithTag("george", "onReceiveRegisterResult~~~~~~  message = " +
                message.toString());

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Repeats the register branch of onCommandResult, so the registration id is captured from
        // either callback that reports a successful register.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
            }
        }
    }
}
