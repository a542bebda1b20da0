/*
 * Connects a Flutter method channel to native app services. The handler registers itself on the
 * channel when attached to the engine and remembers the Activity whenever it is attached or
 * reattached. Each call is dispatched by method name. Depending on the name, it returns
 * configuration URLs, proxy settings, the local user as JSON or signed request headers; shows or
 * hides loading and toast dialogs; or stores a red-packet message in a chat. The local user
 * reference is captured once at construction and shared by the user-info, header and red-packet
 * cases. The dialog cases depend on an attached Activity.
 */
package com.garmevex.wowchat.sdkinfo;

import android.app.Activity;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import com.selsatec.android.widget.LoadingDialog;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromClient;
import com.google.gson.Gson;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.util.DeviceInfo;
import com.garmevex.wowchat.util.ParamSigner;
import com.garmevex.wowchat.util.PrefsStore;
import com.garmevex.wowchat.util.RequestSigner;
import com.garmevex.wowchat.logic.alarm.AlarmsProvider;
import com.garmevex.wowchat.logic.chat_friend.bubble.MsgViewBinder;
import com.garmevex.wowchat.logic.chat_friend.meta.RedPacketMeta;
import com.garmevex.wowchat.logic.chat_group.gesture.GroupMessageUtil;
import com.garmevex.wowchat.utils.avatar.AvatarUtils;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.util.Base64Utils;
import com.zb.newapp.util.RsaUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.security.PublicKey;
import java.util.Map;
import java.util.TreeMap;

import net.openmob.mobileimsdk.server.protocal.Protocal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers Flutter calls on the "com.garmevex.wowchat" channel. Method names not listed in onMethodCall
 * get notImplemented.
 */
public class WowChatSDKFlutterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    private static final String WOWCHAT_CHANNEL = "com.garmevex.wowchat";

    private Activity mActivity;

    /**
     * The reference is read once when the plugin is constructed. If the session later holds a
     * different user object, this field still points to the first one. If getImSession() returns
     * null, construction throws NullPointerException.
     */
    private RosterElementEntity localUserInfo = AppConfig.getInstance().getImSession().getLocalUserInfo();

    /**
     * Only the most recent loading dialog is tracked, and hideHud dismisses that one.
     */
    private LoadingDialog mPDialog;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // The channel name must match the one used on the Dart side. The handler stays registered
        // through the messenger without this object keeping the channel.
        new MethodChannel(binding.getBinaryMessenger(), WOWCHAT_CHANNEL).setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // mActivity is set here and again on reattach after a configuration change. Calls that
        // arrive before an activity is attached see a null context.
        mActivity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        mActivity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        // Read once, so every case within a single call works with the same Activity.
        final Activity context = mActivity;
        final MessageDialog.TipType tipType;
        String message = "";
        switch (call.method) {
            case "getBaseUrl":
                result.success(AppConfig.contextUrl + "/rest_post");
                break;
            case "getWalletBaseUrl":
                result.success(AppConfig.apiUrl);
                break;
            case "getImageDownloadUrl":
                result.success(AppConfig.userAvatarDownloadUrl);
                break;
            case "getAvatorFilePath":
                result.success(AvatarUtils.getAvatarDir(context));
                break;
            case "getReceiveTimeout":
                result.success(30);
                break;
            case "getProxyAddress":
                String proxyHost = null;
                // Both branches below overwrite this default, so the returned port always comes
                // from the system.
                int proxyPort = 80;

                // From API level 14 on, the proxy is read from the system properties.
                final int iceCreamSandwich = 14;
                final boolean isIceCreamSandwichOrNewer = Build.VERSION.SDK_INT >= iceCreamSandwich;

                if (isIceCreamSandwichOrNewer) {
                    proxyHost = System.getProperty("http.proxyHost");
                    String port = System.getProperty("http.proxyPort");
                    if (port == null) {
                        port = "-1";
                    }
                    // A missing port property becomes -1, so a set host yields "host:-1". A
                    // non-numeric property makes parseInt throw NumberFormatException out of
                    // onMethodCall.
                    proxyPort = Integer.parseInt(port);
                } else {
                    // Below API level 14 the host and port come from android.net.Proxy, using the
                    // Activity as context.
                    proxyHost = Proxy.getHost(mActivity);
                    proxyPort = Proxy.getPort(mActivity);
                }
                if (TextUtils.isEmpty(proxyHost)) {
                    result.success("");
                    return;
                }
                proxyHost = proxyHost + ":" + proxyPort;
                result.success(proxyHost);
                break;
            case "showHudWithMessage":
                message = (String) call.argument("message");
                // The dialog needs an attached Activity, and the message is null when the argument
                // is absent.
                mPDialog = new LoadingDialog(context, message);
                mPDialog.setCancelable(true);
                mPDialog.show();
                result.success(null);
                break;
            case "hideHud":
                // With no dialog shown, or one already closed, this case only replies.
                if (mPDialog != null && mPDialog.isShowing()) {
                    mPDialog.dismiss();
                }
                result.success(null);
                break;
            case "showToastInfo":
                message = (String) call.argument("content");
                // tipType is a final local assigned once in each toast case. The three toast cases
                // differ only in this value, and each reads its text from the "content" argument.
                tipType = MessageDialog.TipType.NONE;
                MessageDialog.makeText(context, message, tipType).show();
                result.success(null);
                break;
            case "showToastWarn":
                message = (String) call.argument("content");
                tipType = MessageDialog.TipType.WARN;
                MessageDialog.makeText(context, message, tipType).show();
                result.success(null);
                break;
            case "showToastError":
                message = (String) call.argument("content");
                tipType = MessageDialog.TipType.FAIL;
                MessageDialog.makeText(context, message, tipType).show();
                result.success(null);
                break;
            case "getUserInfo":
                // Gson turns a null user into the JSON text "null".
                result.success(new Gson().toJson(localUserInfo));
                break;
            case "getWalletHeaders":
                JSONObject walletHeaders = new JSONObject();
                try {
                    // A single timestamp feeds both the tmp header and the signature, so the two
                    // always agree.
                    long currentTime = System.currentTimeMillis();
                    walletHeaders.put("sc", 1);
                    walletHeaders.put("dm", DeviceInfo.getDeviceBrand() + " " + DeviceInfo.getDeviceModel() + " " + DeviceInfo.getOsVersion());
                    walletHeaders.put("code", "10001");
                    walletHeaders.put("tmp", "" + currentTime);
                    walletHeaders.put("token", localUserInfo.getToken());

                    Object value = call.arguments;
                    // The sign header is added only when the arguments form a map, so other
                    // argument types get unsigned headers. The unchecked cast does not check that
                    // the values are Strings.
                    if (value != null && value instanceof Map) {
                        // Parameters are signed in sorted key order
                        TreeMap<String, String> parmas = new TreeMap<>((Map<String, String>) value);
                        String signstr = ParamSigner.sign(parmas, "" + currentTime, "10001");
                        walletHeaders.put("sign", signstr);
                    }
                } catch (JSONException e) {
                    // A JSON error stops filling at that point, and the headers built so far are
                    // still returned.
                    e.printStackTrace();
                }
                result.success(walletHeaders.toString());
                break;
            case "getHeaders":
                JSONObject headers = new JSONObject();
                try {
                    long currentTime = System.currentTimeMillis();
                    // The token is sent only when it is present. It is encrypted with the
                    // environment's RSA public key and then Base64-encoded.
                    if (!TextUtils.isEmpty(localUserInfo.getToken())) {
                        PublicKey publicKey = RsaUtils.parsePublicKey(MyApplication.getEnv().getRsaPublicKey());
                        String tokenBase64 = Base64Utils.encode(RsaUtils.encryptWithPublicKey(localUserInfo.getToken().getBytes(), publicKey));
                        headers.put("token", tokenBase64);
                    }
                    headers.put("clientType", "0");
                    // Here the timestamp is a JSON number, whereas tmp in the wallet headers is a
                    // string.
                    headers.put("timestamp", currentTime);
                    DataFromClient fc = DataFromClient.newInstance();
                    String processorId = (String) call.argument("processorId");
                    String jobDispatchId = (String) call.argument("jobDispatchId");
                    String actionId = (String) call.argument("actionId");
                    // These unboxing casts throw NullPointerException when doInput, device or
                    // appLang is missing. The three id strings must also parse as integers; any
                    // such failure lands in the catch below.
                    boolean doInput = (boolean) call.argument("doInput");
                    int deviceInt = (int) call.argument("device");
                    int appLangInt = (int) call.argument("appLang");
                    fc.setProcessorId(Integer.parseInt(processorId));
                    fc.setJobDispatchId(Integer.parseInt(jobDispatchId));
                    fc.setActionId(Integer.parseInt(actionId));
                    fc.setDoInput(doInput);
                    fc.setDevice(deviceInt);
                    fc.setAppLang(appLangInt);
                    if (call.argument("newData") != null) {
                        Object newData = call.argument("newData");
                        fc.setNewData(newData);
                    }
                    // A stored DNS domain sets the Host header with a "css." prefix, so
                    // example.org gives css.example.org.
                    String host = PrefsStore.getDnsHostDomain(AppConfig.getAppContext());
                    if (!TextUtils.isEmpty(host)) {
                        headers.put("Host", "css." + host);
                    }
                    // The signature covers the DataFromClient built above, together with the same
                    // currentTime sent in the timestamp header.
                    String requestSign = RequestSigner.sign(fc, currentTime);
                    headers.put("signature", requestSign);
                } catch (Exception e) {
                    // Any exception leaves the headers partly filled, possibly without a
                    // signature, and they are still returned as success.
                    e.printStackTrace();
                }
                result.success(headers.toString());
                break;
            case "addRedPacketMessage":
                // Each argument defaults to an empty string when absent, except fingerPrint, which
                // is generated when absent.
                String userId = "";
                if (call.hasArgument("chaterId")) {
                    userId = (String) (call.argument("chaterId"));
                }
                String chat_type = "";
                if (call.hasArgument("chaterType")) {
                    chat_type = (String) (call.argument("chaterType"));
                }
                String redPacketId = "";
                if (call.hasArgument("redEnvelopeId")) {
                    redPacketId = (String) (call.argument("redEnvelopeId"));
                }
                String redPacketDesc = "";
                if (call.hasArgument("redPacketDesc")) {
                    redPacketDesc = (String) (call.argument("redPacketDesc"));
                }
                String fingerPrint = "";
                if (call.hasArgument("fingerPrint")) {
                    fingerPrint = (String) (call.argument("fingerPrint"));
                } else {
                    fingerPrint = Protocal.genFingerPrint();
                }
                // Nothing is stored unless both the chat id and the chat type are non-empty, yet
                // the call still replies with success.
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(chat_type)) {
                    RedPacketMeta redPacketMeta = new RedPacketMeta(redPacketId, redPacketDesc);
                    String text = new Gson().toJson(redPacketMeta);
                    // Type "1" saves the message as a friend chat and raises a friend alarm. Any
                    // other non-empty type goes through the group path, which looks up the group
                    // name for the alarm.
                    if (chat_type.equals("1")) {
                        MsgViewBinder.saveRedPacketMsg(context, userId, localUserInfo.getUser_uid(), text, fingerPrint, localUserInfo.getUserType());
                        AlarmsProvider.addChatMsgAlarm(context, AppConfig.getInstance().getImSession().getFriendSessionStore().getFriendInfoByUid(userId), text, 8, 0);
                    } else {
                        GroupMessageUtil.sendRedPacketMessage(context, userId, localUserInfo.getUser_uid(), text, fingerPrint, localUserInfo.getUserType());
                        // findGroup must return a group for this id, because a null return throws
                        // here after the group message has already been sent.
                        AlarmsProvider.addGroupChatMsgAlarm(context, 8, userId, AppConfig.getInstance().getImSession().getGroupStore().findGroup(context, userId).getG_name(), text);
                    }
                }
                result.success(null);
                break;
            default:
                // Method names not handled above are reported to Dart as not implemented.
                result.notImplemented();
                break;
        }
    }
}
