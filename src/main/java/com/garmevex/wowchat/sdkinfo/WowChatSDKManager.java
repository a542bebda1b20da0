/*
 * Acts as the host app's single entry point to the chat service: it logs a customer in, opens
 * chats of several kinds, reports new messages and list changes to callbacks, and writes settings
 * into preferences and the shared AppConfig/ImSession. Login has two stages.
 * registerCustomerWithUserInfo resets the session and starts an HTTP login task; on success
 * loginSucess stores the user, points the session at the IM server address and calls
 * doLoginIMServer, which sends a UDP login and resends through LoginTimeoutGuard and MyHandler
 * until the server accepts it. State shared across these steps includes the static instance,
 * mUserInfo (which gates HTTP retries and the relogin broadcast), mServerImIp and mIsLogout. Chats
 * are chosen by a type string: "0" is one-to-one, "2" is linked to an order, and "1", "3", "4" and
 * "5" are other group kinds.
 */
package com.garmevex.wowchat.sdkinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.DataListObservable;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.selsatec.framework.dto.LogoutInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.ImSession;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.data.cache.SafeAsyncTask;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.data.cache.ServiceManager;
import com.garmevex.wowchat.chatloader.CreateGroupTask;
import com.garmevex.wowchat.chatloader.GroupInfoTask;
import com.garmevex.wowchat.chatloader.OfflineMessageTask;
import com.garmevex.wowchat.chatloader.RosterQueryTask;
import com.garmevex.wowchat.database.DatabaseManager2;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.im.dto.MsgBody4Group;
import com.garmevex.wowchat.logic.alarm.AlarmsProvider;
import com.garmevex.wowchat.logic.chat_friend.bubble.MessageNotifier;
import com.garmevex.wowchat.logic.chat_friend.bubble.MsgViewBinder;
import com.garmevex.wowchat.logic.chat_friend.support.ChatActivityLauncher;
import com.garmevex.wowchat.logic.chat_friend.vv.VoiceRealTimeActivity;
import com.garmevex.wowchat.logic.chat_group.gesture.GroupMessageUtil;
import com.garmevex.wowchat.logic.launch.LoginTimeoutGuard;
import com.garmevex.wowchat.logic.launch.LoginUserStorage;
import com.garmevex.wowchat.logic.pluginlist.MsgPluginMBean;
import com.garmevex.wowchat.logic.pluginlist.RequestMsgPluginListTask;
import com.garmevex.wowchat.sdkinfo.bean.ChatBean;
import com.garmevex.wowchat.sdkinfo.bean.GroupInfoBean;
import com.garmevex.wowchat.sdkinfo.bean.OrderInfoBean;
import com.garmevex.wowchat.sdkinfo.bean.RosterInfoBean;
import com.garmevex.wowchat.sdkinfo.bean.WowChatCustomerInfo;
import com.garmevex.wowchat.sdkinfo.impl.CommonInterface;
import com.garmevex.wowchat.sdkinfo.impl.OnLoginListener;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestIsSucListener;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestResultListener;
import com.garmevex.wowchat.sdkinfo.impl.OnWowChatGroupListListener;
import com.garmevex.wowchat.sdkinfo.impl.OnWowChatRosterListener;
import com.garmevex.wowchat.sdkinfo.impl.OnWowchatNewMsgListener;
import com.garmevex.wowchat.sdkinfo.impl.RedPacketInterface;
import com.garmevex.wowchat.sdkinfo.impl.StatisticsInterface;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.util.DensityUtils;
import com.garmevex.wowchat.util.GroupRepository;
import com.garmevex.wowchat.util.LanguageSwitcher;
import com.garmevex.wowchat.util.PrefsStore;
import com.garmevex.wowchat.utils.avatar.AvatarUtils;
import com.garmevex.wowchat.utils.view.CustomConfirmDialog;
import com.garmevex.wowchat.utils.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;
import net.openmob.mobileimsdk.server.protocal.Protocal;

public class WowChatSDKManager {
    /**
     * Log tag used by this class's verbose and error logging.
     */
    public  static  final String TAG = "WowChatSDKManager";
    private Context mContext;
    /**
     * Set by onGroupChangeListener; the observer registered there reads this field each time the
     * group list changes.
     */
    private ArrayListObservable<GroupEntity> mGroupObservable;
    /**
     * Set by onRosterChangeListener; its observer rebuilds the public roster list from this field
     * on every change.
     */
    private DataListObservable<RosterElementEntity> mRosterObservable;
    /**
     * im 服务地址（ip:port 格式） 包括端口号
     */
    private String mServerImIp = "";
    /**
     * Host-supplied modules. Each getter returns null until the matching init or set method has
     * been called.
     */
    private StatisticsInterface mStatisticsInterface;
    private RedPacketInterface mRedPacketInterface;
    /**
     * Used by enterChatByType and enterHotChatByGroupId to ask the host for the user's asset
     * amount, so it must be set before a type "5" chat is opened without an amount.
     */
    private CommonInterface commonInterface;
    /**
     * Called with true at the end of loginSucess, right after the IM login is sent and before its
     * outcome is known.
     */
    public OnLoginListener mOnLoginListener;
    /**
     * Stored by onMsgLinkOnClickListener; it is public so other classes can read it.
     */
    public OnItemClickListener mMsgLinkOnClickListener;
    //IM 服务连接重试
    private MyHandler mMyHandler = null;
    /**
     * Default OS type; registerCustomerWithUserInfo replaces it with the value from the customer
     * info.
     */
    private String mAndroidOsType = "100";
    /**
     * Kept so the relogin broadcast can call registerCustomerWithUserInfo again with the same
     * activity.
     */
    private Activity mActivity;
    private MessageBroadCastReceiver messageReceiver;
    /**
     * Set at registration and cleared by logoutWowChat. While null, the delayed HTTP retry and the
     * relogin broadcast do nothing.
     */
    private WowChatCustomerInfo mUserInfo;
    /**
     * Chat color scheme id, read and written through setmThemeCustom and getmThemeCustom.
     */
    private int mThemeCustom = 1; // 聊天配色
    private OnWowchatNewMsgListener mNewMsgListener;
    /**
     * Becomes true when logoutWowChat runs for a logged-in user, and false again only after the IM
     * server answers a login with code 0.
     */
    private boolean mIsLogout = false;
    /**
     * setTickerThemeStyle writes the style to preferences and does not change this field.
     */
    public int tickerThemeStyle;//Ticker的样式

    /**
     * The context goes to AppConfig before AppConfig.getInstance() is called, so the config
     * singleton already exists before any other method reaches the session through it.
     */
    public WowChatSDKManager(Context context) {
        this.mContext = context;
        // The no-argument Handler attaches to the Looper of the constructing thread, so the
        // delayed retries run on that thread.
        mMyHandler = new MyHandler();
        AppConfig.setAppContext(context);
        AppConfig.getInstance();
    }

    public CommonInterface getCommonInterface() {
        return commonInterface;
    }

    public void setCommonInterface(CommonInterface commonInterface) {
        this.commonInterface = commonInterface;
    }

    /**
     * Customer-service group. It is parsed lazily from the group JSON saved in preferences, or set
     * directly by loginSucess; once non-null it is not read from preferences again.
     */
    private GroupEntity mGroupHumanEntity;
    private GroupEntity getGroupHumanInfo() {
        if (mGroupHumanEntity == null) {
            String groupInfo = PrefsStore.getGroupInfo(mContext);
            mGroupHumanEntity = ServerApi.parseGroupEntity(groupInfo);
        }
        return mGroupHumanEntity;
    }
    /**
     * Process-wide instance created on first use.
     */
    private static WowChatSDKManager mInstance;

    /**
     * Lazy singleton with no locking. Only the first caller's context is kept; later calls ignore
     * the argument.
     */
    public static WowChatSDKManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WowChatSDKManager(context);
        }
        return mInstance;
    }

    /**
     * 登录账号请求
     */
    public void loginTaskThread(WowChatCustomerInfo info){
        // The five execute arguments are positional and must stay in this order (device token, OS
        // type, nickname, mobile, avatar name), because doInBackground passes them to loginServer
        // by index.
        final WowChatLoginTask loginTask = new WowChatLoginTask(mContext,info.token);
        loginTask.execute(info.deviceToken, info.androidOsType, info.nickname,info.mobile, info.userAvatarName);
        // The helper thread blocks on the task for at most 10000 ms. A timeout is only logged: the
        // task goes on running and its result is still handled in onPostExecuteToCatch.
        new Thread(){
            @Override
            public void run() {
                try {
                    if (loginTask != null) {
                        loginTask.get(10000, TimeUnit.MILLISECONDS);
                    }
                } catch (TimeoutException e) {
                    AppLogger.debug("kt", "login 请求超时！");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    /**
     * 扫码登录WOWCHAT,及免登陆二维码
     * @param qrContent 二维码扫描到的具体内容
     */
    public void scanLoginSDK(String qrContent) {
        // Drops the fixed download-page prefix to leave the key. Content without that prefix is
        // passed through unchanged.
        String zbKey = qrContent.replace("https://www.messenger-one.example/download.html?qrcode=", "");
        new ZbScanLoginTask(mContext).execute(zbKey);
    }

    /**
     * 发起语音通话
     */
    public void doVoiceCall(final Context context, final String userUid) {
        // Resolves the host-side uid into a chat profile on the thread-pool executor, so it is not
        // queued behind tasks started with plain execute(), which run serially. The call starts
        // only if the callback reports success with a non-null entity.
        new GetWowInfoBySourceUidTask(context, new OnRequestResultListener() {

            @Override
            public void onResult(boolean successed, Object obj) {
                if(successed && obj != null){
                    RosterElementEntity entity = (RosterElementEntity) obj;
                    // While a voice request is already pending (a static flag on the call screen),
                    // the user gets an information dialog whose button does nothing, and no second
                    // call is started.
                    if(VoiceRealTimeActivity.requestSent){
                        CustomConfirmDialog dialog = CustomConfirmDialog.showConfirmDialog(context, context.getResources().getString(R.string.wc_general_faild),  context.getResources().getString(R.string.real_time_chat_request_at_real_time_voice_chating_for_source), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, null);
                        dialog.getBtnYes().setText(context.getResources().getString(R.string.wc_general_got_it));
                        dialog.setTvColor();
                    }else{
                        // Both branches build the same call intent and differ only in which object
                        // starts it.
                        if (context instanceof Activity)
                            ((Activity) context).startActivity(ActivityIntents.createRealTimeVoiceIntent(context, entity.getUser_uid(), 1,
                                    false, System.currentTimeMillis()));//发起语音
                        else
                            context.startActivity(ActivityIntents.createRealTimeVoiceIntent(context, entity.getUser_uid(), 1,
                                    false, System.currentTimeMillis()));
                    }
                }else{
                    // Failed or empty lookups are only logged; the caller gets no result.
                    AppLogger.debug("kt",successed+" ; not successed====");
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userUid);
    }

    /**
     * 根据类型来进入聊天
     */
    public void enterChatByType(final Context context, final ChatBean info) {

        // Type "0" opens a one-to-one chat. Types "1", "4" and "5" go through the session's group
        // store, "2" opens an order chat and "3" opens a group from the repository. Any other type
        // does nothing.
        if("0".equals(info.getChatType())){
            // The in-memory friend store is checked first. On a miss, RosterQueryTask looks up the
            // uid and the chat opens only when the callback succeeds with a non-null entity.
            RosterElementEntity rosterElementEntity = AppConfig.getInstance().getImSession().getFriendSessionStore().getFriendInfoByUid(info.getChatId());
            if (rosterElementEntity == null) {
                //根据UID去查
                new RosterQueryTask(context, new OnRequestResultListener() {

                    @Override
                    public void onResult(boolean result, Object obj) {
                        if (result) {
                            if (obj != null) {
                                RosterElementEntity entity = (RosterElementEntity) obj;
                                // The avatar in the ChatBean overrides the avatar file name of the
                                // looked-up entity before the intent is built.
                                entity.setUserAvatarFileName(info.getAvatar());
                                Intent intent = ActivityIntents.createChatIntent(context, entity);
                                context.startActivity(intent);
                            }
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false, null,
                        info.getChatId());

            } else {
                rosterElementEntity.setUserAvatarFileName(info.getAvatar());
                Intent intent = ActivityIntents.createChatIntent(context, rosterElementEntity);
                context.startActivity(intent);
            }
        }else if("1".equals(info.getChatType()) || "4".equals(info.getChatType()) || "5".equals(info.getChatType())){
            GroupEntity tempGroupEntity = AppConfig.getInstance().getImSession().getGroupStore().findGroup(context,info.getChatId());
            // For types "4" and "5", a group that is missing locally or marked "0" for in-group
            // runs GroupInfoTask instead of opening the chat. The cast means the context must be
            // an Activity on this path.
            if(("4".equals(info.getChatType())||"5".equals(info.getChatType())) && (tempGroupEntity == null || (tempGroupEntity != null && "0".equals(tempGroupEntity.getImIsInGroup())))){//已不在话题里,或本地库不存在此话题
                new GroupInfoTask((Activity) context).execute(info.getChatId(),AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid());
            }else{
                // The chat screen starts first. The type "5" currency update below runs after the
                // launch.
                context.startActivity(ActivityIntents.createGroupChatIntentWithType(context, info.getChatId(), info.getChatName(), info.getChatType()));
                if("5".equals(info.getChatType())){
                    int currencyAmount = 0;//币数量
                    try {
                        // A non-numeric or null amount throws NumberFormatException, which is
                        // logged and leaves the amount at 0. For example, "12" gives 12, while
                        // "abc" gives 0 and triggers the host asset query.
                        currencyAmount = Integer.valueOf(info.getCurrencyAmount());
                    } catch (NumberFormatException e) {
                        DensityUtils.logException(e);
                    }

                    // tempGroupEntity cannot be null here: a type "5" chat with no local group
                    // took the GroupInfoTask branch. A positive amount is sent as the caller's
                    // original string.
                    if(currencyAmount > 0)
                        new UpdateCurrencyInfoTask(context).execute(tempGroupEntity.getG_id(),info.getCurrencyAmount());
                    else{
                        //查询用户该币种资产
                        Map<String, String> params = new HashMap<>();
                        params.put("groupId", info.getChatId());
                        // Uses the singleton's commonInterface, so initCommonListener or
                        // setCommonInterface must have been called. The callback ignores the
                        // result flag and sends any non-null object as a string.
                        getInstance(AppConfig.getAppContext()).getCommonInterface().callGetUserAssetsByCurrency(params, (Activity) context, new OnRequestResultListener() {
                            @Override
                            public void onResult(boolean result, Object obj) {
                                if (obj == null) return;
                                String currencyAmount = String.valueOf(obj);//数量回调
                                new UpdateCurrencyInfoTask(context).execute(tempGroupEntity.getG_id(),currencyAmount);
                            }
                        });
                    }
                }
            }

        }else if("2".equals(info.getChatType())){
            // When no group exists locally for this id, or its g_id is empty, the order group is
            // created from an OrderInfoBean that carries only the id, with the flag true.
            // Otherwise the stored order JSON supplies the counterparty nickname for the title.
            GroupEntity groupBean = GroupRepository.findGroup(context, info.getChatId());
            if(groupBean == null || TextUtils.isEmpty(groupBean.getG_id())){
                OrderInfoBean orderInfoBean = new OrderInfoBean();
                orderInfoBean.setOrderId(info.getChatId());
                new CreatGroupChatForSdkTask(context, true).execute(orderInfoBean);
            }else{
                OrderInfoBean orderInfoBean = new Gson().fromJson(groupBean.getOrderInfo(),OrderInfoBean.class);
                Intent intent = ActivityIntents.createGroupChatOrderIntent(context,groupBean.getG_id(),orderInfoBean.getCounterpartyNickname(),orderInfoBean);
                context.startActivity(intent);
            }

        }else if("3".equals(info.getChatType())){
            GroupEntity entity = GroupRepository.findGroup(context, info.getChatId());
            // A group missing from the repository still opens, with a null member count.
            context.startActivity(ActivityIntents.createGroupChatIntent(context, info.getChatId(),info.getChatName(), entity != null ? entity.getG_member_count() : null, info.getChatType()));

        }
    }

    /**
     * 根据群Id进入热聊
     */
    public void enterHotChatByGroupId(final Context context, final String groupId, final String currencyAmount) {
        // Mirrors the type "4"/"5" path of enterChatByType. Callers who are not members go to the
        // hot-chat consumer screen, and the context must be an Activity for that cast.
        GroupEntity tempGroupEntity = AppConfig.getInstance().getImSession().getGroupStore().findGroup(context,groupId);
        if(tempGroupEntity == null || (tempGroupEntity != null && "0".equals(tempGroupEntity.getImIsInGroup()))){
            Bundle mBundle = new Bundle();
            // The receiving screen reads its arguments under these exact bundle keys.
            mBundle.putSerializable("__groupId__", groupId);
            mBundle.putSerializable("__currencyAmount__", currencyAmount);
            Intent intent = ActivityIntents.createHotChatConsumerIntent((Activity) context, mBundle);
            context.startActivity(intent);
        }else{
            // Opens with the stored group's own id, name and type rather than the caller's values.
            context.startActivity(ActivityIntents.createGroupChatIntentWithType(context, tempGroupEntity.getG_id(), tempGroupEntity.getG_name(), tempGroupEntity.getGroup_type()));
            if("5".equals(tempGroupEntity.getGroup_type())) {
                int currencyAmountTemp = 0;//币数量
                try {
                    // Same parsing rule as in enterChatByType: a non-numeric or null amount
                    // becomes 0 and falls through to the host asset query.
                    currencyAmountTemp = Integer.valueOf(currencyAmount);
                } catch (NumberFormatException e) {
                    DensityUtils.logException(e);
                }

                if (currencyAmountTemp > 0)
                    new UpdateCurrencyInfoTask(context).execute(tempGroupEntity.getG_id(), currencyAmount);
                else {
                    //查询用户该币种资产
                    Map<String, String> params = new HashMap<>();
                    params.put("groupId", groupId);
                    getInstance(AppConfig.getAppContext()).getCommonInterface().callGetUserAssetsByCurrency(params, (Activity) context, new OnRequestResultListener() {
                        @Override
                        public void onResult(boolean result, Object obj) {
                            if (obj == null) return;
                            String currencyAmount = String.valueOf(obj);//数量回调
                            new UpdateCurrencyInfoTask(context).execute(tempGroupEntity.getG_id(), currencyAmount);
                        }
                    });
                }
            }
        }
    }

    /**
     * 根据表单订单信息来进入聊天
     */
    public void enterOrderChatByOrderInfo(Context context, final OrderInfoBean orderInfoBean) {
        // Looks up the group by the order's identifier (findGroupByIdent), not by group id as the
        // type "2" branch of enterChatByType does.
        GroupEntity groupBean = GroupRepository.findGroupByIdent(context, orderInfoBean.getOrderId());
        if(groupBean == null || TextUtils.isEmpty(groupBean.getG_id())){
            // Creation gets the caller's full OrderInfoBean and the flag false.
            new CreatGroupChatForSdkTask(context, false).execute(orderInfoBean);
        }else{
            // An existing group opens with the nickname from the caller's bean, not from the
            // stored order JSON.
            Intent intent = ActivityIntents.createGroupChatOrderIntent(context,groupBean.getG_id(),orderInfoBean.getCounterpartyNickname(),orderInfoBean);
            context.startActivity(intent);
        }
    }

    /**
     * 登出Wow
     */
    public void logoutWowChat() {
        // Clearing mUserInfo first stops the what=2 HTTP retries and the relogin broadcast, even
        // when no user is logged in.
        mUserInfo = null;
        // The server logout and IM logout happen only when the session has a local user with a
        // non-empty uid.
        if (AppConfig.getInstance().getImSession().getLocalUserInfo()!= null && !TextUtils.isEmpty(AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid())) {
            mIsLogout = true;
            // The server logout runs in the background. logoutIM is called straight away without
            // waiting for it.
            new AsyncTask<Object, Integer, Object>() {
                @Override
                protected Object doInBackground(Object... objects) {
                    LogoutInfo loInfo = new LogoutInfo();
                    // The key is the stored user token; the value under it is what loginSucess
                    // saved with that token, which registerCustomerWithUserInfo and setDnsValue
                    // read as the user uid.
                    String token = PrefsStore.getPrefString(mContext, PrefsStore.getUserToken(mContext));
                    loInfo.setUid(token);
                    loInfo.setDeviceInfo("just in android!");
                    // The logout reports OS type "0" and does not use mAndroidOsType.
                    loInfo.setOsType(String.valueOf(0));
                    ServerApi.logoutServer(loInfo);

                    return null;
                }
            }.execute();
            logoutIM();
        }
    }

    private void loginSucess(final Context context, String token, String userAuthedInfo, String groupInfo) {
        // A profile that cannot be parsed ends the login silently: no IM login is sent and
        // mOnLoginListener is not called.
        RosterElementEntity rosterElementEntity = ServerApi.parseRosterElement(userAuthedInfo);
        if (rosterElementEntity == null) {
            return;
        }
        AppConfig.getInstance().getImSession().setRosterElement(rosterElementEntity);
        // The customer-service group is replaced only when the server sent group JSON; otherwise
        // any earlier value stays.
        if (!TextUtils.isEmpty(groupInfo)) {
            mGroupHumanEntity = ServerApi.parseGroupEntity(groupInfo);
        }

        if (TextUtils.isEmpty(mServerImIp = PrefsStore.getCssUdp(mContext))) {
            String vchatHost = AppConfig.vchatHost;
            AppConfig.getInstance().getImSession().configureServer(vchatHost.substring(0, vchatHost.indexOf(":")), Integer.parseInt(
                    vchatHost.substring(vchatHost.indexOf(":") + 1)));
        } else {
            AppConfig.getInstance().getImSession().configureServer(mServerImIp.substring(0, mServerImIp.indexOf(":")), Integer.parseInt(
                    mServerImIp.substring(mServerImIp.indexOf(":") + 1)));
            // A stored address also replaces the static default, so later readers of vchatHost see
            // the same server.
            AppConfig.vchatHost = mServerImIp;
        }
        AppLogger.debug("sam", "userAuthedInfo.getUser_uid()" + rosterElementEntity.getUser_uid());
        // Saves the uid under the token key, and then the token itself. On the next registration
        // the uid can then be set on the session before the HTTP login finishes.
        PrefsStore.setWowchatString(mContext, token, rosterElementEntity.getUser_uid());
        PrefsStore.setUserToken(mContext, token);
        //初始化databasemanager
        DatabaseManager2 dbManager = null;
        try {
            // The database manager is fetched and released at once. If either step throws, release
            // is tried again when an instance was obtained, and the exception is logged.
            dbManager = DatabaseManager2.getInstance(context);
            dbManager.release();
        } catch (Exception e) {
            if (dbManager != null)
                dbManager.release();
            AppLogger.verboseThrowable(TAG, e);
        }

        // The stores are reinitialised before the asynchronous roster and group loads are started.
        AppConfig.getInstance().initStores();
        AppConfig.getInstance().getImSession().getFriendSessionStore().loadRosterAsync(context);
        AppConfig.getInstance().getImSession().getGroupStore().loadGroupsAsync(context);

        // Persists the raw group JSON so getGroupHumanInfo can rebuild the customer-service group
        // later.
        setGroupInfo(groupInfo);


        // The IM login uses the uid and token from the parsed profile, not the token passed to
        // this method.
        doLoginIMServer(rosterElementEntity.getUser_uid(), rosterElementEntity.getToken());
        mOnLoginListener.onResult(true);

    }

    private void setGroupInfo(String groupInfo) {
        PrefsStore.setGroupInfo(mContext, groupInfo);
    }

    /**
     * Sends the UDP login asynchronously. fireAfterSendLogin gets 0 when the packet was sent and
     * any other value when sending failed. There is no retry limit: every rejection, timeout or
     * send failure leads to another call of this method.
     */
    protected void doLoginIMServer(String loginUserId, String loginToken) {
        AsyncTask exeTask = new LocalUDPDataSender.SendLoginDataAsync(mContext, loginUserId, loginToken) {
            @Override
            protected void fireAfterSendLogin(int code) {
                if (code == 0) {
                    // 如果服务器不回应客户端登陆请求，则自动再发，以防UDP
                    // 这种“不可靠”协议中的丢包
                    LoginTimeoutGuard.getInstance().scheduleTimeout();
                    LoginTimeoutGuard.getInstance().setListener(new Observer() {
                        @Override
                        public void update(Observable observable, Object data) {
                            AppLogger.verbose(TAG, "等待服务器UDP登录响应超时了，重新发送IM登录");
                            doLoginIMServer(loginUserId, loginToken);
                        }
                    });
                    // IM登陆后的事件通知观察者
                    AppConfig.getInstance().getImSession().getChatBaseEvent().setLoginResultObserver(new Observer() {
                        @Override
                        public void update(Observable o, Object arg) {
                            // 收到了登陆结果通知
                            LoginTimeoutGuard.getInstance().cancelTimeout();

                            int code = (Integer) arg;
                            AppLogger.debug("robin", "IM 登录状态 code = " + code);
                            // Code 0 means accepted. Messaging is enabled, the logout flag is
                            // cleared, and offline messages and the plugin list are fetched.
                            if (code == 0) {
                                AppConfig.getInstance().setEnabled(true);
                                mIsLogout = false;
                                new OfflineMessageTask(mContext).execute();
                                new RequestMsgPluginListTask(mContext).execute();
                            } else {
                                // 被服务器拒绝时，与发送失败一样2秒后再发，不立即重发
                                mMyHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        doLoginIMServer(loginUserId, loginToken);
                                    }
                                }, 2000);
                            }
                        }
                    });
                    AppLogger.verbose(TAG, "登陆IM服务器的信息已成功发出！");
                } else {
                    AppLogger.verbose(TAG, "重新登陆IM服务器的信息已成功发出！");
                    // On a send failure the uid and token are packed into a Bundle, so MyHandler's
                    // what=1 branch can call this method again after 2000 ms.
                    Message message = new Message();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("loginUserId", loginUserId);
                    bundle.putString("loginToken", loginToken);
                    message.setData(bundle);
                    mMyHandler.sendMessageDelayed(message, 2000);
                }
            }
        };
        exeTask.execute();
    }

    private void logoutIM() {
        // Logs out of the IM session with an observer that does nothing, so the outcome is not
        // checked.
        ImSession.logout(mContext, new Observer() {
            @Override
            public void update(Observable o, Object arg) {

            }
        }, false);
    }

    /**
     * 登录WOWCHAT
     */
    private class WowChatLoginTask extends SafeAsyncTask<String, Void, DataFromServer> {
        /**
         * The token is kept only to pass to loginSucess when the login succeeds.
         */
        private Context context;
        private String token;

        public WowChatLoginTask(Context context,String token) {
            this.context = context;
            this.token = token;
        }

        @Override
        protected DataFromServer doInBackground(String... loginParams) {
            // The arguments map by position to the order used in loginTaskThread.
            return ServerApi.loginServer(context, loginParams[0], loginParams[1], loginParams[2], loginParams[3], loginParams[4]);
        }

        @Override
        protected void onPreExecute() {
            // Marks the connection as CONNECTING before the request starts; the failure path sets
            // DISCONNECT again.
            ClientCoreSDK.getInstance().setConnectStatus(ClientCoreSDK.CONNECT_STATUS.CONNECTING);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecuteToCatch(DataFromServer dfs) {
            // dfs must be non-null here, because its return value is read before success is
            // checked.
            Object returnValue = dfs.getReturnValue();
            if (dfs.isSuccess()) {//登录成功
                if(returnValue instanceof String) {
                    JsonParser parser = new JsonParser();
                    // Success is handled only when the return value is a JSON string with
                    // "authed_info" and "groupInfo" objects. A missing key makes get() return null
                    // and the chained call fails. Any other return type is ignored.
                    JsonObject jsonObject = (JsonObject) parser.parse((String) returnValue);
                    String userAuthedInfo = jsonObject.get("authed_info").getAsJsonObject().toString();
                    String groupInfo = jsonObject.get("groupInfo").getAsJsonObject().toString();// 登录成功客户的团队信息
                    if (!TextUtils.isEmpty(userAuthedInfo)) {
                        // 登录成功
                        loginSucess(context, token,userAuthedInfo, groupInfo);
                    }
                }
            } else {//登录失败
                // After a failed login, what=2 reruns the whole HTTP login 3000 ms later, but only
                // while mUserInfo is still set.
                ClientCoreSDK.getInstance().setConnectStatus(ClientCoreSDK.CONNECT_STATUS.DISCONNECT);
                if (dfs.getMessage() instanceof String) {
                    String msg = dfs.getMessage();
                }
                mMyHandler.sendEmptyMessageDelayed(2, 3000);
            }
        }
    }

    /**
     * Runs on the Looper of the thread that built the manager, and carries the two delayed retry
     * kinds.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                // The uid and token come from the Bundle filled in by the send-failure branch of
                // doLoginIMServer.
                doLoginIMServer(bundle.getString("loginUserId"), bundle.getString("loginToken"));
            } else if (msg.what == 2) {
                // A logout in the meantime clears mUserInfo, so a pending HTTP retry does nothing.
                if (mUserInfo != null) {
                    loginTaskThread(mUserInfo);
                }
            }
        }
    }

    public void enterRepostScreenImageActivity(Context context, String compressImageFilePath) {
        // Starts the screen for reposting a compressed screenshot from the given file path.
        context.startActivity(ActivityIntents.createRepostImageIntent(context, compressImageFilePath));
    }

    public void enterRepostLinkActivity(Context context, MsgPluginMBean mMsgPluginBean) {
        // Starts the screen for reposting the given plugin link message.
        context.startActivity(ActivityIntents.createRepostLinkIntent(context, mMsgPluginBean));
    }

    /**
     * 监听新消息
     */
    public void onNewMsgLinstener(OnWowchatNewMsgListener listener) {
        // Each call adds one more observer to the alarm list, and every observer reports to the
        // current mNewMsgListener. After n calls, one change reaches the latest listener n times.
        AlarmsProvider alarmsProvider = AppConfig.getInstance().getImSession().getAlarmsProvider();
        mNewMsgListener = listener;
        Observer userObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // Only ChangeEvent payloads are handled. Alarm type 4 is reported as chat type
                // "0", and type 9 is reported only when its group is stored locally with group
                // type "1" to "5". flagNum must be numeric, or Integer.valueOf throws.
                if (data instanceof ArrayListObservable.ChangeEvent) {
                    ArrayListObservable.ChangeEvent alarmBean = (ArrayListObservable.ChangeEvent) data;
                    AlarmsProvider.AlarmMessageDto alarmInfoBean = (AlarmsProvider.AlarmMessageDto) alarmBean.getData();
                    if (alarmInfoBean != null) {
                        if (alarmInfoBean.getMessageType() == 4) {
                            RosterElementEntity info = alarmInfoBean.getExtraObj_for_reviceMessage();
                            ChatBean chatBean = new ChatBean("0", alarmInfoBean.getTitle(), info.getUser_uid(), Integer.valueOf(alarmInfoBean.getFlagNum()), alarmInfoBean.getMsgContent(), alarmInfoBean.getDate(), AvatarUtils.getAvatarUrl(mContext, info.getUser_uid()));
                            mNewMsgListener.newMsgInfo(chatBean);
                        } else if (alarmInfoBean.getMessageType() == 9) {
                            GroupEntity groupBean = GroupRepository.findGroup(mContext, alarmInfoBean.getChaterId());
                            if (groupBean != null) {
                                if ("2".equals(groupBean.getGroup_type())) {
                                    // Order groups take the counterparty's avatar from the stored
                                    // order JSON and also pass the open group id.
                                    OrderInfoBean orderInfoBean = new Gson().fromJson(groupBean.getOrderInfo(),OrderInfoBean.class);
                                    ChatBean chatBean = new ChatBean(groupBean.getGroup_type(), alarmInfoBean.getTitle(), groupBean.getG_id(), Integer.valueOf(alarmInfoBean.getFlagNum()), alarmInfoBean.getMsgContent(), alarmInfoBean.getDate(), orderInfoBean.getOtherUserAvatar(),groupBean.getOpenGroupId());
                                    mNewMsgListener.newMsgInfo(chatBean);
                                } else if ("1".equals(groupBean.getGroup_type()) || "3".equals(groupBean.getGroup_type())|| "4".equals(groupBean.getGroup_type())|| "5".equals(groupBean.getGroup_type())) {
                                    ChatBean chatBean = new ChatBean(groupBean.getGroup_type(), alarmInfoBean.getTitle(), groupBean.getG_id(), Integer.valueOf(alarmInfoBean.getFlagNum()), alarmInfoBean.getMsgContent(), alarmInfoBean.getDate(), AvatarUtils.getAvatarUrl(mContext, groupBean.getG_id()));
                                    mNewMsgListener.newMsgInfo(chatBean);
                                }
                            }
                        }
                    }
                }
            }
        };
        alarmsProvider.getAlarmList().addObserver(userObserver);
    }

    /**
     * 修改用户头像及昵称
     */
    public void changeUserAvatarAndNickname(String userAvatar, String nickname, OnRequestIsSucListener listener) {
        // The task takes the nickname first and then the avatar, the reverse of this method's
        // parameters.
        new ChangeUserInfoTask(mContext, listener).execute(nickname, userAvatar);
    }

    public void addFriend(Context context, String addNickname, String addToken, String addAvatarName, String addId, OnRequestIsSucListener listener) {
        // The four values are passed by position in this order: nickname, token, avatar name, id.
        new AddFriendForSdkTask(context, listener).execute(addNickname, addToken, addAvatarName, addId);
    }

    /**
     * Converts the public roster beans into group members and skips null entries. userId maps to
     * user_uid and openUserId to sourceUserUid.
     */
    public void creatGroupChat(Context context, ArrayList<RosterInfoBean> list, String name, OnRequestIsSucListener listener) {
        ArrayList<GroupMemberEntity> mGroupMembers = new ArrayList<>();
        for (RosterInfoBean rosterInfoBean : list) {
            if (rosterInfoBean == null) {
                continue;
            }
            GroupMemberEntity groupMemberEntity = new GroupMemberEntity();
            groupMemberEntity.setNickname(rosterInfoBean.getNickname());
            groupMemberEntity.setUser_uid(rosterInfoBean.getUserId());
            groupMemberEntity.setSourceUserUid(rosterInfoBean.getOpenUserId());
            mGroupMembers.add(groupMemberEntity);
        }
        new CreateGroupTask(context, mGroupMembers, listener, name).execute();
    }

    /**
     * 删除会话
     */
    public void deleteChat(String chatId, String chatType) {
        // One-to-one chats are removed by first looking up the alarm object by chatId, with the
        // flag true. Every other type is removed by id directly.
        if ("0".equals(chatType)) {
            AlarmsProvider alarmsProvider = AppConfig.getInstance().getImSession().getAlarmsProvider();
            alarmsProvider.removeAlarm(mContext, alarmsProvider.getAlarm(chatId), true);
        } else {
            AppConfig.getInstance().getImSession().getAlarmsProvider().removeAlarm(chatId);
        }
    }

    /**
     * Only the keys present in the map are applied, in the order below. An empty map changes
     * nothing.
     */
    public void setDnsValue(HashMap<String, String> mDnsValue) {
        if (mDnsValue.containsKey("Domain")) {
            PrefsStore.setDnsHostDomain(mContext, mDnsValue.get("Domain"));
        }

        // A new HTTPS host resets the cached service clients and refreshes the derived config so
        // later requests use it.
        if (mDnsValue.containsKey("csshttps")) {
            PrefsStore.setCssHttps(mContext, mDnsValue.get("csshttps"));
            AppConfig.cssHost = mDnsValue.get("csshttps");
            ServiceManager.getInstance().reset();
            AppConfig.getInstance().refreshConfig();
        }

        // A new UDP host updates preferences, the static default and mServerImIp. A non-empty
        // value must contain a colon, as in loginSucess.
        if (mDnsValue.containsKey("cssudp")) {
            PrefsStore.setCssUdp(mContext, mDnsValue.get("cssudp"));
            AppConfig.vchatHost = mDnsValue.get("cssudp");
            mServerImIp = mDnsValue.get("cssudp");
            if(!TextUtils.isEmpty(mServerImIp)){
                AppConfig.getInstance().getImSession().configureServer(mServerImIp.substring(0, mServerImIp.indexOf(":")), Integer.parseInt(
                        mServerImIp.substring(mServerImIp.indexOf(":") + 1)));
            }
            //重新设置im ip ，
            if (LoginUserStorage.isLoggedIn()) {
                //退出im，重新登录im
                logoutIM();
                String token = PrefsStore.getUserToken(mContext);
                String userUid = PrefsStore.getPrefString(mContext, token);
                doLoginIMServer(userUid, token);
            }
        }

        // The voice address is only saved; nothing is reconfigured here.
        if (mDnsValue.containsKey("cssvoice")) {
            PrefsStore.setRtcIpAndPort(mContext, mDnsValue.get("cssvoice"));
        }
    }

    /**
     * 重新设置im ip
     */
    private void reSetImIp() {
        // The local variable hides the field. Any exception from the address, such as a null value
        // or one with no colon, is swallowed, and then the field is cleared.
        String mServerImIp = PrefsStore.getCssUdp(mContext);
        try {
            AppConfig.getInstance().getImSession().configureServer(mServerImIp.substring(0, mServerImIp.indexOf(":")), Integer.parseInt(
                    mServerImIp.substring(mServerImIp.indexOf(":") + 1)));
        } catch (Exception e) {

        }
        this.mServerImIp = "";
    }

    /**
     * 获取列表群
     */
    public ArrayList<GroupInfoBean> getGroupList() {
        // Returns only group types "1" and "3". getTopicList returns "4" and "5", and neither
        // method returns order groups ("2").
        ArrayList<GroupEntity> list = AppConfig.getInstance().getImSession().getGroupStore().getGroups(mContext, false).getDataList();
        ArrayList<GroupInfoBean> newList = new ArrayList<>();
        for (GroupEntity groupBean : list) {
            if ("1".equals(groupBean.getGroup_type()) || "3".equals(groupBean.getGroup_type())) {
                newList.add(new GroupInfoBean(groupBean.getG_id(), groupBean.getG_name(), groupBean.getG_member_count(), groupBean.getGroup_type(), AvatarUtils.getAvatarUrl(mContext, groupBean.getG_id())));
            }
        }
        return newList;
    }
    /**
     * 获取列表活动聊天群
     */
    public ArrayList<GroupInfoBean> getTopicList() {
        // Same mapping as getGroupList, but it keeps only group types "4" and "5".
        ArrayList<GroupEntity> list = AppConfig.getInstance().getImSession().getGroupStore().getGroups(mContext, false).getDataList();
        ArrayList<GroupInfoBean> newList = new ArrayList<>();
        for (GroupEntity groupBean : list) {
            if ("4".equals(groupBean.getGroup_type())||"5".equals(groupBean.getGroup_type())) {
                newList.add(new GroupInfoBean(groupBean.getG_id(), groupBean.getG_name(), groupBean.getG_member_count(), groupBean.getGroup_type(), AvatarUtils.getAvatarUrl(mContext, groupBean.getG_id())));
            }
        }
        return newList;
    }

    /**
     * 根据订单Id获取对应的未读条数
     */
    public int getUnreadMsgCountByOrderId(String orderId) {
        GroupEntity groupBean = GroupRepository.findGroupByIdent(mContext, orderId);
        // -1 means no group exists for this order, so callers can tell that apart from a real
        // count of 0.
        int number = -1;
        if (groupBean != null && !TextUtils.isEmpty(groupBean.getG_id())) {
            number = AppConfig.getInstance().getImSession().getAlarmsProvider().getUnreadCount(groupBean.getG_id());
        }
        return number;
    }
    /**
     * 添加第三方的聊天信息
     */
    public void addMsgToChatFromThird(HashMap<String, String> params) {
        // The keys read are chatId, chatType, chatName, msgType, msg, time, senderId, nickname and
        // fingerPrint. The time value is read but not used below.
        String chatId = params.get("chatId");
        String chatType = params.get("chatType");
        String chatName = params.get("chatName");
        String msgType = params.get("msgType");
        String msg = params.get("msg");
        String msgTime = params.get("time");
        String senderId = params.get("senderId");
        String senderNickname = params.get("nickname");//会话对方的昵称
        String fingerprint = params.get("fingerPrint");//指纹值，可以传

        // chatId, chatType, msgType and msg are required; if any is empty, nothing is added.
        if(TextUtils.isEmpty(chatId) || TextUtils.isEmpty(chatType) || TextUtils.isEmpty(msgType) || TextUtils.isEmpty(msg)){
            return;
        }
        if ("0".equals(chatType)) {//好友聊天
            if(TextUtils.isEmpty(senderId) || TextUtils.isEmpty(senderNickname)){
                return;
            }
            int msgDirection;//聊天消息方向
            // A message sent by the local user gets direction 0 and any other sender gets 2. A
            // missing fingerprint is replaced with a newly generated one.
            if(senderId.equals(AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid())){
                msgDirection = 0;
            }else {
                msgDirection = 2;
            }
            MsgViewBinder.sendTextMsg(mContext, chatId, senderId, senderNickname, msg, msgDirection, TextUtils.isEmpty(fingerprint) ? Protocal.genFingerPrint() : fingerprint, null);
            if (msgDirection == 0) {
                AppConfig.getInstance().getImSession().getAlarmsProvider();
                // Outgoing messages add an alarm for the local user. msgType must be numeric here,
                // or Integer.valueOf throws.
                AlarmsProvider.addChatMsgAlarm(mContext, AppConfig.getInstance().getImSession().getLocalUserInfo(), msg, Integer.valueOf(msgType), 1);
            } else {
                RosterElementEntity rosterBean = AppConfig.getInstance().getImSession().getFriendSessionStore().getFriendInfoByUid(chatId);
                // Incoming messages use the stored friend, or a placeholder built from chatId and
                // chatName when the friend is not stored.
                rosterBean = rosterBean == null ? new RosterElementEntity(chatId, chatName) : rosterBean;
                AppConfig.getInstance().getImSession().getAlarmsProvider().addRecentMsg(mContext, rosterBean, msg, 1);
            }
        } else if ("3".equals(chatType)) {//群聊天
            // Group messages require chatName and are inserted as a system message body. Chat
            // types other than "0" and "3" are ignored.
            if(TextUtils.isEmpty(chatName)){
                return;
            }
            MsgBody4Group rb = MsgBody4Group.constructGroupSystenMsgBody(chatId, msg);
            GroupMessageUtil.receiveGroupMessage(mContext, chatId, chatName, rb, 0L, false, false, TextUtils.isEmpty(fingerprint) ? Protocal.genFingerPrint() : fingerprint);
        }
    }

    public int unreadMessageCount() {
        // Adds up flagNum over all alarms, skipping groups that are muted. For example, a friend
        // with "3", a muted group with "5" and an unmuted group with "2" give 5.
        ArrayList<AlarmsProvider.AlarmMessageDto> alarms = AppConfig.getInstance().getImSession().getAlarmsProvider().getAlarmList().getDataList();
        int unreadMessageCount = 0;
        for (AlarmsProvider.AlarmMessageDto alarm : alarms) {
            //防打扰
            if (alarm.getMessageType() == 9) {//群聊时取groupId
                String groupId = alarm.getExtraObj_for_groupChatMessage();
                GroupEntity groupBean = AppConfig.getInstance().getImSession().getGroupStore().findGroup(mContext, groupId);
                if (groupBean != null) {
                    if (groupBean.isGroupMsgMute())
                        continue;
                }
            }
            // getIntValue is called with 0 as its fallback value.
            unreadMessageCount += CommonUtils.getIntValue(alarm.getFlagNum(), 0);
        }
        return unreadMessageCount;
    }

    public void requestGetShortUrl(Context context, String longUrl, OnRequestResultListener listener) {
        // Starts an asynchronous short-URL request for longUrl, reporting to the listener.
        GetShortUrlTask task = new GetShortUrlTask(context, listener);
        task.execute(longUrl);
    }

    public void requestCurrencyHotChatList(Context context, OnRequestResultListener listener) {
        // Starts an asynchronous request for the currency hot-chat list, reporting to the
        // listener.
        CurrencyHotChatListTask task = new CurrencyHotChatListTask(context, listener);
        task.execute();
    }

    public void setIsPrdEnv(boolean isRelease) {
        // The flag is set before refreshConfig is called, so the refresh reads the new
        // environment.
        AppConfig.isRelease = isRelease;
        AppConfig.getInstance().refreshConfig();
    }

    public Intent enterHumanServiceChat(Context context) {
        // Loads the customer-service group if needed. This method returns an intent without
        // starting it, and returns null when no group with an id is known.
        getGroupHumanInfo();
        if (mGroupHumanEntity != null && !TextUtils.isEmpty(mGroupHumanEntity.getG_id())) {
            //进入客服的聊天
            return ActivityIntents.createGroupChatIntent(context, mGroupHumanEntity.getG_id(), mGroupHumanEntity.getG_name(), mGroupHumanEntity.getG_member_count(),mGroupHumanEntity.getGroup_type());
        }
        return null;
    }
    public ArrayList<RosterInfoBean> getRosterList() {
        // Loads the roster synchronously and skips null entries.
        ArrayList<RosterElementEntity> list = AppConfig.getInstance().getImSession().getFriendSessionStore().loadRoster(mContext, false).getDataList();
        ArrayList<RosterInfoBean> rosterList = new ArrayList<>();
        for (RosterElementEntity rosterElementEntity : list) {
            if (rosterElementEntity == null) {
                continue;
            }
            rosterList.add(new RosterInfoBean(rosterElementEntity.getNickname(), AvatarUtils.getAvatarUrl(mContext, rosterElementEntity.getUser_uid()), rosterElementEntity.getToken(), rosterElementEntity.getUser_uid(), rosterElementEntity.getUserType()));
        }
        return rosterList;
    }
    public ArrayList<ChatBean> getChatList() {
        ArrayList<AlarmsProvider.AlarmMessageDto> list = AppConfig.getInstance().getImSession().getAlarmsProvider().getAlarmList().getDataList();
        ArrayList<ChatBean> chatList = new ArrayList<>();
        for (AlarmsProvider.AlarmMessageDto alarm : list) {
            ChatBean chatBean = null;
            // A draft wins over the last message unless it equals the banned-group text. For
            // example, draft "hi" becomes "[<draft label>]hi".
            String lastMsg = !TextUtils.isEmpty(alarm.getDraft()) && !alarm.getDraft().equals(mContext.getResources().getString(R.string.wc_str_group_banning)) ?
                    "[" + mContext.getResources().getString(R.string.wc_general_draft_desc) + "]" + alarm.getDraft() : alarm.getMsgContent();
            // Type 4 alarms need a non-null roster extra. Type 9 alarms are skipped when their
            // group is not stored locally or has a group type outside "1" to "5".
            if (alarm.getMessageType() == 4) {//个人
                RosterElementEntity rosterElementEntity = alarm.getExtraObj_for_reviceMessage();
                chatBean = new ChatBean("0", alarm.getTitle(), rosterElementEntity.getUser_uid(), Integer.valueOf(alarm.getFlagNum()), lastMsg, alarm.getDate(), AvatarUtils.getAvatarUrl(mContext, rosterElementEntity.getUser_uid()));
                chatList.add(chatBean);
            } else if (alarm.getMessageType() == 9) {//群聊
                GroupEntity groupBean = GroupRepository.findGroup(mContext, alarm.getChaterId());
                if (groupBean == null) {
                    continue;
                }
                if ("2".equals(groupBean.getGroup_type())) {
                    OrderInfoBean orderInfoBean = new Gson().fromJson(groupBean.getOrderInfo(),OrderInfoBean.class);
                    chatBean = new ChatBean(groupBean.getGroup_type(), groupBean.getG_name(), groupBean.getG_id(), Integer.valueOf(alarm.getFlagNum()), lastMsg, alarm.getDate(), orderInfoBean.getOtherUserAvatar());
                } else if ("1".equals(groupBean.getGroup_type()) || "3".equals(groupBean.getGroup_type())|| "4".equals(groupBean.getGroup_type())|| "5".equals(groupBean.getGroup_type())) {
                    chatBean = new ChatBean(groupBean.getGroup_type(), groupBean.getG_name(), groupBean.getG_id(), Integer.valueOf(alarm.getFlagNum()), lastMsg, alarm.getDate(), AvatarUtils.getAvatarUrl(mContext, groupBean.getG_id()));
                }
                if (null != chatBean) chatList.add(chatBean);
            }
        }
        return chatList;
    }

    /**
     * True from a logout until the next IM login with code 0.
     */
    public boolean ismIsLogout() {
        return mIsLogout;
    }

    public String getmAndroidOsType() {
        return mAndroidOsType;
    }

    public void setmAndroidOsType(String mAndroidOsType) {
        this.mAndroidOsType = mAndroidOsType;
    }

    /**
     * 根据自定义颜色来对聊天进行配色
     */
    public void setmThemeCustom(int custom) {
        mThemeCustom = custom;
    }

    public int getmThemeCustom() {
        return mThemeCustom;
    }

    public StatisticsInterface getStatisticsInterface() {
        return mStatisticsInterface;
    }

    /**
     * Only stores the module; nothing else is set up.
     */
    public void initStatisticsModule(StatisticsInterface mStatisticsInterface) {
        this.mStatisticsInterface = mStatisticsInterface;
    }

    public RedPacketInterface getRedPacketInterface() {
        return mRedPacketInterface;
    }

    /**
     * 初始化红包模块
     */
    public void initRedPacketModule(RedPacketInterface mRedPacketInterface) {
        // Stores the red packet module for getRedPacketInterface to return.
        this.mRedPacketInterface = mRedPacketInterface;
    }

    /**
     * Has the same effect as setCommonInterface.
     */
    public void initCommonListener(CommonInterface commonInterface) {
        this.commonInterface = commonInterface;
    }

    /**
     * Installs a launcher bound to the given activity as the session's observer for incoming voice
     * requests, replacing any earlier one. registerCustomerWithUserInfo calls it last.
     */
    private void initVoiceCall(Activity activity) {
        //        发起语音监听
        mRealTimeVoiceChatRequestForNotIntChatUIObserver = new ChatActivityLauncher(activity);
        AppConfig.getInstance().getImSession().getChatTransDataEvent().setVoiceChatRequestObserver(mRealTimeVoiceChatRequestForNotIntChatUIObserver);
    }

    private Observer mRealTimeVoiceChatRequestForNotIntChatUIObserver;

    public void onRosterChangeListener(OnWowChatRosterListener listener) {
        // Each call replaces mRosterObservable and adds another observer. Every observer reads the
        // field when it runs, so earlier observers rebuild the list from the newest observable.
        mRosterObservable = AppConfig.getInstance().getImSession().getFriendSessionStore().loadRoster(mContext, false);
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object data) {
                ArrayList<RosterInfoBean> mRosterList = new ArrayList<>();
                ArrayList<RosterElementEntity> rosterElementEntities = mRosterObservable.getDataList();
                for (RosterElementEntity rosterElementEntity : rosterElementEntities) {
                    if (rosterElementEntity == null) {
                        continue;
                    }
                    mRosterList.add(new RosterInfoBean(rosterElementEntity.getNickname(), AvatarUtils.getAvatarUrl(mContext, rosterElementEntity.getUser_uid()), rosterElementEntity.getToken(), rosterElementEntity.getUser_uid(), rosterElementEntity.getUserType()));
                }
                listener.changeRosterList(mRosterList);
            }
        };
        mRosterObservable.addDataObserver(observer);
    }

    public void onMsgLinkOnClickListener(OnItemClickListener itemClickListener) {
        mMsgLinkOnClickListener = itemClickListener;
    }

    /**
     * 获取监听群列表变化监听，知道当前群列表发生变化
     *
     * @param listener 实现OnWowChatGroupListListener接口，重写方法
     */
    public void onGroupChangeListener(OnWowChatGroupListListener listener) {
        // Each call replaces mGroupObservable, and its observers read the field when they run.
        // Unlike getGroupList, the reported list includes group types "1", "3", "4" and "5".
        mGroupObservable = AppConfig.getInstance().getImSession().getGroupStore().getGroups(mContext, false);
        Observer groupObserver = new Observer() {

            @Override
            public void update(Observable o, Object data) {
                ArrayList<GroupEntity> groupBeans = mGroupObservable.getDataList();
                ArrayList<GroupInfoBean> groupList = new ArrayList<>();
                for (GroupEntity groupBean : groupBeans) {
                    if ("1".equals(groupBean.getGroup_type()) || "3".equals(groupBean.getGroup_type())|| "4".equals(groupBean.getGroup_type())|| "5".equals(groupBean.getGroup_type())) {
                        groupList.add(new GroupInfoBean(groupBean.getG_id(), groupBean.getG_name(), groupBean.getG_member_count(), groupBean.getGroup_type(), AvatarUtils.getAvatarUrl(mContext, groupBean.getG_id())));
                    }
                }
                listener.changeGroupList(groupList);
            }
        };
        mGroupObservable.addObserver(groupObserver);
    }

    public void updateZUserInfo(final Context context, HashMap<String, String> userInfo, OnRequestResultListener listener) {
        // Reads the keys realName, vipLevel and totalInRmb; a missing key is passed as null.
        new UpdateZUserInfoTask(context, listener).execute(userInfo.get("realName"), userInfo.get("vipLevel"), userInfo.get("totalInRmb"));
    }

    public void updateZReferrerUserUid(final Context context, HashMap<String, String> referrerInfo, OnRequestResultListener listener) {
        // Sends only the referrerUserUid value; a missing key is passed as null.
        new UpdateZReferrerUserUid(context, listener).execute(referrerInfo.get("referrerUserUid"));
    }


    public void  setLanguage(int language){
        // The language is saved first and then applied to the app's resources.
        PrefsStore.setLanguage(mContext, language);
        LanguageSwitcher.setAppLanguage(mContext.getResources(), language);
    }

    public void setChatNotifyShake(boolean veryShake) {
        // Only the preference changes; this method does not touch any notification channel.
        PrefsStore.setMessageShake(mContext, veryShake);
    }

    public void setChatNotifyTone(boolean veryMusic) {
        PrefsStore.setMessageTone(mContext, veryMusic);
        // Appending the current time to the base channel id gives a new id on each call. Android
        // fixes a channel's sound once the channel is created, so a new tone setting needs a new
        // channel.
        MessageNotifier.changeChannelId(mContext, MessageNotifier.channelId + System.currentTimeMillis());

    }

    public void registerCustomerWithUserInfo(Activity activity, WowChatCustomerInfo userInfo, OnLoginListener listener ) {
        mActivity = activity;
        // The order matters: log out any previous user, rebuild the session, store the new user's
        // state, and only then start the HTTP login.
        logoutWowChat();


        //初始化ImSession
        AppConfig.getInstance().getImSession().release();
        AppConfig.getInstance().getImSession().initialize();

        mAndroidOsType = userInfo.androidOsType;
        mUserInfo = userInfo;
        mOnLoginListener = listener;
        PrefsStore.setUserToken(mContext, userInfo.token);
        AppConfig.getInstance().initStores();
        // A uid is found only when loginSucess saved one earlier for this token. In that case the
        // session gets a stub user and the alarms refresh before the network login finishes.
        String userUid = PrefsStore.getPrefString(mContext, userInfo.token);
        if (TextUtils.isEmpty(userUid)) {
            AppConfig.getInstance().getImSession().setRosterElement((RosterElementEntity) null);
        } else {
            RosterElementEntity mRosterElementEntity = new RosterElementEntity();
            mRosterElementEntity.setUser_uid(userUid);
            AppConfig.getInstance().getImSession().setRosterElement(mRosterElementEntity);
            AppConfig.getInstance().getImSession().getAlarmsProvider().refresh();
        }
        loginTaskThread(userInfo);

        // The receiver is registered once and kept until unregisterReceiver is called. On API 33
        // and above, RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (messageReceiver == null) {
            messageReceiver = new MessageBroadCastReceiver();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("broadcast_goto_relogin");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(messageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(messageReceiver, intentFilter);
            }
        }

        // Voice-request handling is bound to the activity passed to this registration.
        initVoiceCall(activity);
    }

    public void registerPushDevice(String deviceToken, String deviceType) {
        // Both values go to the task as one String array, device token first.
        new RegisterPushDeviceForSdkTask(mContext).execute(new String[]{deviceToken, deviceType});
    }

    public void setTickerThemeStyle(int tickerStyle){
        // Writes the style to preferences only.
        PrefsStore.setTickerThemeStyle(mContext,tickerStyle);
    }

    public void unregisterReceiver() {
        if (messageReceiver != null) {
            // Clearing the field after unregistering lets the next registration register the
            // receiver again.
            mContext.unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
    }

    public int getWhitListFlag(){
        // Needs a local user in the session. An empty level gives 0, and a non-numeric one makes
        // parseInt throw.
        String whitelistLevel = AppConfig.getInstance().getImSession().getLocalUserInfo().getWhitelistLevel();
        return TextUtils.isEmpty(whitelistLevel) ? 0 : Integer.parseInt(whitelistLevel);
    }

    /**
     * 收到重新登录广播时重新注册登录
     */
    public class MessageBroadCastReceiver extends BroadcastReceiver {

        /**
         * Declared public and non-static, so an instance can only be created through an outer
         * manager.
         */
        public MessageBroadCastReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The full registration runs again, including its logout, only for the relogin action
            // and only while mUserInfo is set, so a deliberate logout turns this off.
            if (intent.getAction().equals(
                    "broadcast_goto_relogin") && mUserInfo != null) {
                registerCustomerWithUserInfo(mActivity, mUserInfo, mOnLoginListener);
            }
        }
    }
}
