/*
 * Runs the chat screen for one group, built from the group id, name, member count text, group type
 * and optional order info that the launching intent carries. initViews builds the emoticon
 * keyboard, the message list, the header views and the theme colours in a fixed order, and then
 * the screen is kept current through observers. The message list observer refreshes the adapter
 * and scrolls or counts unread rows, the group store observer refreshes the title, the banned
 * input state and the pinned bar, and the connection observer swaps the title and the failure
 * banner. Typed text is sent through GroupChatSender, and @ mentions are tracked as character
 * spans that turn a plain text send into a JSON mention message. onResume and onPause set and
 * clear the current group id and the download and connection observers, and onDestroy detaches the
 * list observer, the group observer and the broadcast receiver.
 */
package com.garmevex.wowchat.logic.chat_group;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.CameraUtils;
import com.selsatec.android.widget.ToastUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.util.BroadcastUtils;
import com.garmevex.wowchat.util.DensityUtils;
import com.garmevex.wowchat.util.MediaPickUtils;
import com.garmevex.wowchat.util.UriUtils;
import com.garmevex.wowchat.chatloader.GroupInfoTask;
import com.garmevex.wowchat.chatloader.QuadRequestTask;
import com.garmevex.wowchat.database.GroupMemberDao;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.logic.ChatBaseActivity;
import com.garmevex.wowchat.logic.WebViewActivity;
import com.garmevex.wowchat.logic.alarm.AlarmsProvider;
import com.garmevex.wowchat.logic.chat_friend.ChatMessageAdapter;
import com.garmevex.wowchat.logic.chat_friend.bubble.MessageNotifier;
import com.garmevex.wowchat.logic.chat_friend.bubble.MsgViewBinder;
import com.garmevex.wowchat.logic.chat_friend.widget.ChatPopup;
import com.garmevex.wowchat.logic.chat_friend.voice.VoiceRecordController;
import com.garmevex.wowchat.logic.chat_friend.meta.AtMsgMeta;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.garmevex.wowchat.logic.chat_friend.meta.PinEntity;
import com.garmevex.wowchat.logic.chat_friend.sendfile.FileSendHelper;
import com.garmevex.wowchat.logic.chat_friend.sendfile.SendFileTask;
import com.garmevex.wowchat.logic.chat_friend.sendimg.ImageSender;
import com.garmevex.wowchat.logic.chat_friend.support.HumanServiceButton;
import com.garmevex.wowchat.logic.chat_friend.support.UnreadBottomBadge;
import com.garmevex.wowchat.logic.chat_friend.support.UnreadTopBadge;
import com.garmevex.wowchat.logic.chat_friend.vv.VoiceRealTimeActivity;
import com.garmevex.wowchat.logic.chat_group.bean.EnumMemberType;
import com.garmevex.wowchat.logic.chat_group.gesture.GroupChatSender;
import com.garmevex.wowchat.logic.emoticons_keyboard.EmoticonUtils;
import com.garmevex.wowchat.logic.emoticons_keyboard.FuncMenuBoard;
import com.garmevex.wowchat.logic.emoticons_keyboard.PluginListBoard;
import com.garmevex.wowchat.logic.emoticons_keyboard.QqEmoticonsKeyBoard;
import com.garmevex.wowchat.logic.emoticons_keyboard.SendVoiceBoard;
import com.garmevex.wowchat.logic.emoticons_keyboard.common.EmoticonEditUtils;
import com.garmevex.wowchat.logic.emoticons_keyboard.common.EmoticonType;
import com.garmevex.wowchat.logic.pluginlist.MenuPlusBean;
import com.garmevex.wowchat.logic.pluginlist.MsgPluginMBean;
import com.garmevex.wowchat.logic.pluginlist.PluginBean;
import com.garmevex.wowchat.logic.pluginlist.SendMsgPluginTask;
import com.garmevex.wowchat.sdkinfo.MsgPinTask;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.sdkinfo.bean.OrderInfoBean;
import com.garmevex.wowchat.utils.view.CustomConfirmDialog;
import com.garmevex.wowchat.utils.view.OnItemClickListener;
import com.garmevex.wowchat.utils.view.OrderInfoTopLayout;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.x52im.rainbowav.sdk.util.NetworkUtil;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;

/**
 * Implements PermissionCallbacks so that EasyPermissions, fed from onRequestPermissionsResult,
 * reports back to onPermissionsGranted and onPermissionsDenied. It implements
 * OnFuncKeyBoardListener so that opening any keyboard panel scrolls the chat list to its newest
 * row.
 */
public class GroupChatActivity extends ChatBaseActivity
        implements EasyPermissions.PermissionCallbacks, FuncLayout.OnFuncKeyBoardListener {
    private final static String TAG = GroupChatActivity.class.getSimpleName();
    /**
     * Filled from the intent in initDataFromIntent. groupId keys the store lookups, the draft, the
     * unread count and every sender, and it is dereferenced with equals in the observers and the
     * receiver, so it must not be null.
     */
    private String groupId = null;
    /**
     * Starts as the intent value and is replaced by the store's name in onResume and on group
     * updates. updateConnectionStatus puts it back as the title once the connection reports
     * CONNECTED.
     */
    private String groupName = null;
    private String memberCountText = null;
    /**
     * Compared as a string code. 1, 4 or 5 shows the group info button, and 4 or 5 together with
     * whitelist level "1" adds menu item 14. A non-empty value creates the member count button,
     * and the value is also handed to the message adapter.
     */
    private String groupType = null;
    /**
     * When non-null, initHeaderViews shows the order info bar filled with it.
     */
    private OrderInfoBean orderInfo = null;
    private ChatPopup popupWindow;
    private View rootView;
    private View topLine;
    private QqEmoticonsKeyBoard emoticonKeyboard;
    private TextView rightButton = null;
    /**
     * Cached group record. It stays null until findGroup in onResume or the groups observer
     * supplies it, and onResume and refreshPinnedMessage check for null before using it.
     */
    private GroupEntity group;
    private Button sendButton;
    private EditText inputEditText;
    /**
     * Bottom badge that counts incoming messages added while the list is scrolled up. A tap
     * scrolls to the last row, and onScrollToBottom hides the badge.
     */
    private UnreadBottomBadge unreadBalloon = null;
    /**
     * Top badge seeded with the unread count at open. A tap jumps to firstUnreadIndex, and
     * onScrolled clears it once that row is the first visible one.
     */
    private UnreadTopBadge scrollHelper = null;
    /**
     * Exists only when groupType is non-empty. The out-of-group broadcast updates its member
     * count.
     */
    private HumanServiceButton memberCountUpdater = null;
    private ListView chatListView;
    private LinearLayout chatRootLayout = null;
    private ImageSender imageSender = null;
    /**
     * Observable message list for this group. The adapter reads it through getDataObservable, and
     * messageObserver is attached to it.
     */
    private ArrayListObservable<ChatMsgEntity> messages = null;
    private MessageAdapter messageAdapter;
    /**
     * Equals loaded size minus unread count. For example, 40 loaded messages with 6 unread give
     * 34, the row of the oldest unread message. The value can be negative, and then the top badge
     * tap does nothing.
     */
    private int firstUnreadIndex;
    private Observer messageObserver = null;
    /**
     * Built during field initialisation, so it exists before any view does. It only touches
     * messageAdapter when it fires, and onResume registers it with the download scheduler after
     * the views are built.
     */
    private Observer statusObserver = createStatusObserver();
    private Activity activity = null;
    private Observer connectStatusObserver;
    private Observer groupsObserver = null;
    private ViewGroup networkFailLayout = null;
    private BroadcastReceiver outGroupReceiver = null;
    /**
     * Local user taken from the IM session. initEmoticonKeyboard reads its whitelist level and the
     * plugin task reads its uid without a null check, so it has to be present before initViews.
     */
    private RosterElementEntity currentUser;
    private ViewGroup pinLayout;
    /**
     * Pinned message parsed from the group's topAbout JSON. The pin bar click and the repeal
     * action read it.
     */
    private PinEntity pinnedMessage;
    private TextView repealPinView;
    private ImageView closePinView;
    private TextView closePinLabel; // the close icon's word: shown with it, a tap on it closes too
    private TextView pinDescView;

    /**
     * Filled on the first call to startVoiceCall and reused by later calls.
     */
    private String callTargetUid;//当前朋友要跟自己聊天的对方uid


    /**
     * Reads the group extras by their fixed keys. A missing extra leaves its field null, and the
     * order info is cast from a Serializable extra.
     */
    @Override
    protected void initDataFromIntent() {
        this.groupId = getIntent().getStringExtra("__gid__");
        this.groupName = getIntent().getStringExtra("__gname__");
        this.memberCountText = getIntent().getStringExtra("__gMemberCount__");
        this.groupType = getIntent().getStringExtra("__groupType__");
        this.orderInfo = (OrderInfoBean) getIntent().getSerializableExtra("__orderInfoBean__");
        currentUser = AppConfig.getInstance().getImSession().getLocalUserInfo();
    }

    /**
     * Wires the send, back and group info buttons, then the input and list touch listeners. It
     * needs the views that initViews creates.
     */
    @Override
    protected void initListeners() {
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until the send callback fires, so further taps are
                // ignored while a send is pending.
                sendButton.setEnabled(false);
                sendInputMessage(new Observer()
                {
                    @Override
                    public void update(Observable object, Object message) {
                        // Spans are cleared before the text is emptied. setText fires the text
                        // watcher, and with spans still present shiftAtSpans could treat the wipe
                        // as deleting the end of a mention and try to delete text again.
                        atSpans.clear();
                        inputEditText.setText("");
                        sendButton.setEnabled(true);
                    }
                });
            }
        });
        // Goes through the overridden finish, so the back arrow also saves the draft.
        this.getCustomeTitleBar().getLeftBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the group info task for this group and the local uid. Without a local user
                // the tap does nothing.
                if (currentUser != null) {
                    new GroupInfoTask(GroupChatActivity.this).execute(groupId, currentUser.getUser_uid());
                }
            }
        });
        this.bindInputListeners();
    }

    /**
     * The build order matters here. The keyboard comes first because its edit text and send button
     * are read right after, and the chat list comes before the messages. The header views come
     * before applyThemeColors, which paints pinLayout and pinDescView. The draft restore and the
     * groups observer come last.
     */
    @Override
    protected void initViews() {
        customeTitleBarResId = R.id.wc_groupchat_widget_title_bar;
        setContentView(R.layout.wc_groupchat_chatting_list_view);
        this.activity = this;

        // Pushes the keyboard layout down by the status bar height through its top margin.
        int height = DensityUtils.getStatusBarHeight(this);
        this.emoticonKeyboard = (QqEmoticonsKeyBoard) findViewById(R.id.ek_group_bar);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.emoticonKeyboard.getLayoutParams();
        layoutParams.topMargin = height;
        this.emoticonKeyboard.setLayoutParams(layoutParams);
        rootView = findViewById(R.id.wc_groupchat_activity_root);
        topLine = findViewById(R.id.wc_v_top_line);
        this.initEmoticonKeyboard();

        this.inputEditText = this.emoticonKeyboard.getEtChat();
        this.sendButton = this.emoticonKeyboard.getBtnSend();
        this.getCustomeTitleBar().getLeftGeneralButton();
        this.rightButton = this.getCustomeTitleBar().getRightGeneralButton();
        this.chatListView = (ListView) this.findViewById(R.id.wc_groupchat_multi_chatting_list_view);
        this.initChatList();
        this.chatRootLayout = (LinearLayout) this.findViewById(R.id.wc_ll_multi_chatting_list_view_root);

        // The same "2" code is passed to every sender created on this screen: images here, voice
        // in initEmoticonKeyboard, and files in onActivityResult.
        this.imageSender = new ImageSender(this, this.chatRootLayout, groupId, "2");
        this.initMessages();
        this.initHeaderViews();

        this.setAutoLoadData(false);
        //初始化广播接收器
        this.registerOutGroupReceiver();

        // Puts back the draft that finish saved for this group, and switches the send button on
        // for it.
        AlarmsProvider.AlarmMessageDto alarmDto = AppConfig.getInstance().getImSession().getAlarmsProvider().getAlarm(groupId);
        if (alarmDto != null && !TextUtils.isEmpty(alarmDto.getDraft())) {
            inputEditText.setText(alarmDto.getDraft());
            emoticonKeyboard.setBtnSendState(true);
        }
        // Drops any pending notification for this group now that its chat is open.
        MessageNotifier.removeNotificationId(groupId);
        applyThemeColors();
        if ("1".equals(groupType) || "4".equals(groupType) || "5".equals(groupType)) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }

        //群信息更新，刷新群信息
        this.groupsObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                if (data != null) {
                    ArrayListObservable.UpdateEvent observableData = (ArrayListObservable.UpdateEvent) data;
                    if (observableData.getData() != null) {
                        GroupEntity groupEntity = (GroupEntity) observableData.getData();
                        if (groupEntity != null) {
                            if (groupId.equals(groupEntity.getG_id())) {
                                group = groupEntity;
                                groupName = group.getG_name();
                                refreshTitle(group);
                                //禁止发言
                                if (!EnumMemberType.checkShiftOperation(group.getMemberTypeInGroup(), 0)
                                        && !EnumMemberType.checkShiftOperation(group.getMemberTypeInGroup(), 3)) {
                                    emoticonKeyboard.setBannedState(group.getG_status().equals("1"));
                                }
                                //如果群成员退出了群，就删除掉当前群所有信息+会话
                                if ("0".equals(group.getMemberTypeInGroup())) {
                                    AppConfig.getInstance().getImSession().getGroupStore().removeGroupById(mActivity, group.getG_id());
                                    rightButton.setVisibility(View.GONE);
                                }
                                // The pinned bar is rebuilt from the new record, so a pin changed
                                // elsewhere shows up here.
                                refreshPinnedMessage();
                            }
                        }
                    }
                }
            }
        };
        // onDestroy removes this same observer from getGroups(this, false).
        AppConfig.getInstance().getImSession().getGroupStore().getGroups(this, false).addObserver(this.groupsObserver);
    }

    /**
     * World chat groups skip the download scheduler observer in onResume and onPause.
     */
    private boolean isWorldChat() {
        return GroupEntity.isWorldChat(groupId);
    }

    /**
     * Loads the recent messages and attaches the observer that keeps the list and the badges in
     * step with additions.
     */
    private void initMessages() {
        this.messageObserver = new Observer() {
            @Override
            public void update(Observable object, Object message) {
                GroupChatActivity.this.messageAdapter.notifyDataSetChanged();
                if (message != null) {
                    ArrayListObservable.UpdateEvent datas = (ArrayListObservable.UpdateEvent) message;
                    if (datas.getData() != null) {
                        // Outgoing messages always scroll to the last row. Incoming ones scroll
                        // only when the list already sits at the bottom. Otherwise an add event
                        // bumps the bottom badge by one and the view stays where it is.
                        boolean outgoing = ((ChatMsgEntity) datas.getData()).isOutgoing();
                        if (!outgoing) {
                            if (!GroupChatActivity.this.messageAdapter.isAtBottom()) {
                                if (datas != null && datas.getType() == ArrayListObservable.UpdateType.add) {
                                    if (GroupChatActivity.this.unreadBalloon != null) {
                                        GroupChatActivity.this.unreadBalloon.addUnread(1);
                                    }
                                }
                                return;
                            }
                            if (GroupChatActivity.this.messageAdapter == null)
                                return;
                        } else {
                            if (GroupChatActivity.this.messageAdapter == null)
                                return;
                        }

                        GroupChatActivity.this.messageAdapter.scrollToLast();
                    }
                }
            }
        };
        // The unread count feeds both the top badge and the message load below.
        int unreadCount = AppConfig.getInstance().getImSession().getAlarmsProvider().getUnreadCount(groupId);
        // scrollHelper and messageAdapter are created in initChatList, which is why initViews
        // calls initChatList before initMessages.
        this.scrollHelper.setUnreadCount(unreadCount);
        this.messages = AppConfig.getInstance().getImSession().getGroupManager().loadRecentMessages(this, this.groupId, unreadCount);
        // The index is computed before the observer is attached, so messages arriving later do not
        // move it.
        this.firstUnreadIndex = this.messages.size() - unreadCount;
        this.messages.addObserver(this.messageObserver);
        this.messageAdapter.setItems(this.messages.getDataList());
        // The screen opens on the newest message.
        this.messageAdapter.scrollToLast();
    }

    /**
     * Uses groupName rather than the argument, so callers set groupName first. The title is left
     * alone while groupName is null.
     */
    private void refreshTitle(GroupEntity group) {
        if (groupName != null) {
            this.getCustomeTitleBar().setTitle(groupName, null);
        }
    }

    /**
     * Creates the badges and the adapter, including the link routing on message taps.
     */
    private void initChatList() {
        // An empty list is used until initMessages swaps in the loaded one.
        if (messages == null) {
            messages = new ArrayListObservable<ChatMsgEntity>();
        }

        unreadBalloon = new UnreadBottomBadge(this, R.id.wc_btn_chatting_list_view_unread_ballon) {
            @Override
            protected void onBadgeClick() {
                if (messageAdapter != null) {
                    messageAdapter.scrollToLast();
                }
            }
        };
        this.scrollHelper = new UnreadTopBadge(this) {
            @Override
            protected void onBadgeClick() {
                // Jumps only when the index is zero or more.
                if (firstUnreadIndex >= 0) {
                    chatListView.setSelection(firstUnreadIndex);
                }
            }
        };
        messageAdapter = new MessageAdapter(this, chatListView);
        messageAdapter.setLinkClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                String url = (String) object;
                if (url.contains("web://")) {
                    Intent intent = new Intent(GroupChatActivity.this, WebViewActivity.class);
                    intent.putExtra("__url__", url.replaceFirst("web://", ""));
                    startActivity(intent);
                } else if (url.contains("native://")) {
                    WowChatSDKManager.getInstance(getApplicationContext()).mMsgLinkOnClickListener.onItemClick(url);
                } else if (url.contains("flutter://")) {
                }
            }
        });
        chatListView.setAdapter(messageAdapter);
    }

    /**
     * Finds the failure banner and the pin views, then hooks up connection status tracking and the
     * optional member count and order bars.
     */
    private void initHeaderViews() {
        networkFailLayout = (ViewGroup) findViewById(R.id.wc_main_alarms_list_netFaildRL);
        pinLayout = findViewById(R.id.wc_rl_pin_layout);
        repealPinView = findViewById(R.id.wc_tv_repeal_pin);
        closePinView = findViewById(R.id.wc_tv_close_pin);
        closePinLabel = findViewById(R.id.wc_tv_close_pin_label);
        // The label forwards its tap to the close icon, so both use the listener that
        // refreshPinnedMessage sets.
        closePinLabel.setOnClickListener(v -> closePinView.performClick());
        pinDescView = findViewById(R.id.wc_tv_pin_desc);
        networkFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the failure banner opens the system settings screen through the raw
                // settings action.
                startActivity(new Intent("android.settings.SETTINGS"));
            }
        });
        this.connectStatusObserver = new Observer() {
            @Override
            public void update(Observable object, Object message) {
                updateConnectionStatus();
            }
        };
        // onResume registers this observer again and onPause clears it, so status changes are only
        // followed while the screen is visible.
        ClientCoreSDK.getInstance().setConnectStatusObserver(connectStatusObserver);

        // Tells the SDK the device network state on open. When no network is available, AppConfig
        // is also disabled.
        if (NetworkUtil.isNetworkAvailable(this)) {
            ClientCoreSDK.getInstance().setLocalDeviceNetworkOk(true);
        } else {
            AppConfig.getInstance().setEnabled(false);
            ClientCoreSDK.getInstance().setLocalDeviceNetworkOk(false);
        }
        if (!TextUtils.isEmpty(groupType)) {
            memberCountUpdater = new HumanServiceButton(this, memberCountText, groupType);
        }
        if (orderInfo != null) {
            OrderInfoTopLayout orderInfoTopLayout = findViewById(R.id.wc_groupchat_orderinfo_layout);
            orderInfoTopLayout.setVisibility(View.VISIBLE);
            orderInfoTopLayout.setData(orderInfo);
        }
        // Shows the current status at once instead of waiting for the first callback.
        updateConnectionStatus();
    }

    /**
     * Maps the SDK connection status onto the title and the failure banner. DISCONNECT shows the
     * failure text with the banner, CONNECTING shows the connecting text with a loading icon, and
     * CONNECTED shows groupName. The icon added while connecting stays until a CONNECTED status
     * clears it.
     */
    private void updateConnectionStatus() {
        ClientCoreSDK.CONNECT_STATUS connectStatus = ClientCoreSDK.getInstance().getConnectStatus();
        switch (connectStatus) {
            case DISCONNECT:
                getCustomeTitleBar().setTitle(getResources().getString(R.string.wc_general_reachability_link_failure), null);
                networkFailLayout.setVisibility(View.VISIBLE);
                break;
            case CONNECTING:
                getCustomeTitleBar().setTitle(activity.getResources().getString(R.string.wc_general_connecting), null);
                networkFailLayout.setVisibility(View.GONE);
                Drawable loadingDrawable = getResources().getDrawable(R.drawable.wc_common_loading_small1);
                getCustomeTitleBar().getTitleView().setCompoundDrawablesWithIntrinsicBounds(loadingDrawable, null, null, null);
                // An AnimationDrawable used as a compound drawable does not run by itself, so it
                // is started here.
                if (loadingDrawable instanceof AnimationDrawable) {
                    AnimationDrawable loadingAnimation = (AnimationDrawable) loadingDrawable;
                    if (loadingAnimation != null) {
                        loadingAnimation.start();
                    }
                }
                break;
            case CONNECTED:
                getCustomeTitleBar().setTitle(groupName, null);
                networkFailLayout.setVisibility(View.GONE);
                getCustomeTitleBar().getTitleView().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * Called from a field initialiser. The returned observer reads messageAdapter only when it is
     * notified, which happens after onResume registers it.
     */
    private Observer createStatusObserver() {
        return new Observer() {
            @Override
            public void update(Observable object, Object message) {
                messageAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * Keeps the send button in step with the input and tracks mention spans on each edit. Touching
     * the list in any way collapses the keyboard panels.
     */
    private void bindInputListeners() {
        TextWatcher inputWatcher = new TextWatcher() {
            private void updateSendButtonState() {
                String chatContent = inputEditText.getText().toString();
                // The send button is enabled exactly when the input holds at least one character.
                // Whitespace counts here, even though sendInputMessage trims it.
                if (chatContent == null || chatContent.length() <= 0) {
                    emoticonKeyboard.setBtnSendState(false);
                } else {
                    emoticonKeyboard.setBtnSendState(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                updateSendButtonState();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendButtonState();

                // Only a single typed '@' calls onAtSymbolTyped. A pasted run of text that
                // contains '@' arrives with a count above 1 and does not.
                if (count == 1) {
                    char cs = s.charAt(start);
                    if (cs == '@') {
                        onAtSymbolTyped();
                    }
                }
                // Runs on every edit so that the stored span offsets follow the text.
                shiftAtSpans(start, before, count);
            }
        };
        this.inputEditText.addTextChangedListener(inputWatcher);

        this.chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        // The listener returns false, so the list still scrolls and handles clicks
                        // after the reset.
                        emoticonKeyboard.reset();
                        break;
                }
                return false;
            }
        });

    }

    private void onAtSymbolTyped() {
    }

    /**
     * Mention spans currently in the input, in the order they were added. sendInputMessage joins
     * their texts with commas, and the send callback clears them.
     */
    private ArrayList<AtSpan> atSpans = new ArrayList<AtSpan>();

    // Moves or drops the @ spans after an edit; deleting the end of a span removes the whole span text
    private void shiftAtSpans(int start, int before, int count) {
        boolean isDelete = false;
        // A deletion reports count 0, and start is moved to the old end of the removed range. For
        // example, a backspace on offset 7 arrives as start 7 with before 1 and becomes 8.
        if (count == 0) {
            start = start + before;
            isDelete = true;
        }

        AtSpan outDatedSpan = null;
        for (int i = 0; i < this.atSpans.size(); i++) {
            AtSpan s = this.atSpans.get(i);
            // On a deletion, a span ending exactly at that old end is dropped and remembered, so
            // the rest of its text is removed below.
            if (isDelete && s.getEnd() == start) {
                this.atSpans.remove(i);
                // Stepping i back keeps the loop on the element that slid into slot i after the
                // removal.
                i--;
                outDatedSpan = s;
            } else if (s.covers(start)) {
                this.atSpans.remove(i);
                i--;
            } else if (start < s.getEnd()) {
                // Spans lying after the edit point move with it. A deletion moves them by -before,
                // and any other edit moves them by count - before. For example, typing 3
                // characters before a span at 10..15 moves it to 13..18.
                s.shift(isDelete ? -before : count - before);
            }
        }
        if (outDatedSpan != null) {
            // Deletes from the span's start up to the cursor. For a span 2..8 with one character
            // already gone and the cursor at 7, this removes 2..7, which wipes the whole mention
            // with a single backspace.
            this.inputEditText.getText().delete(outDatedSpan.getStart(), inputEditText.getSelectionStart());
        }
    }

    /**
     * 初始化表情栏
     */
    private void initEmoticonKeyboard() {
        // Uses groupId and currentUser, so both must be set before initViews runs. Emoticon taps
        // go to emoticonListener, and panel opening and closing go to OnFuncPop and OnFuncClose.
        EmoticonUtils.initEditText(emoticonKeyboard.getEtChat());
        emoticonKeyboard.setAdapter(EmoticonUtils.createAdapter(this, emoticonListener));
        emoticonKeyboard.addOnFuncKeyBoardListener(this);
        VoiceRecordController recordController = new VoiceRecordController(this, groupId, "2");
        SendVoiceBoard sendVoiceBoard = new SendVoiceBoard(this, null, recordController);
        sendVoiceBoard.setViewSendVoicePrompt(emoticonKeyboard.getmTvSendVoicePrompt());
        // Starting a recording resets the adapter's voice player.
        sendVoiceBoard.setSendVoiceBoardListener(new SendVoiceBoard.RecordStartListener() {
            @Override
            public void onRecordStart() {
                messageAdapter.resetVoicePlayer();
            }
        });
        // Function view 8 is the voice board, and onFuncSelected opens it after its permission
        // check.
        emoticonKeyboard.addFuncView(8, sendVoiceBoard);
        // Four fixed menu items, plus item 2 when order plugins exist and item 14 for whitelist
        // level "1" in group types 4 or 5. The final count sizes the plug board in onFuncSelected.
        final ArrayList<MenuPlusBean> menuPlusMBeans = new ArrayList<>();
        menuPlusMBeans.add(new MenuPlusBean(12));
        menuPlusMBeans.add(new MenuPlusBean(4));
        menuPlusMBeans.add(new MenuPlusBean(3));
        menuPlusMBeans.add(new MenuPlusBean(13));
        if (AppConfig.getInstance().getPluginList() != null && AppConfig.getInstance().getPluginList().getOrderPluginList() != null && AppConfig.getInstance().getPluginList().getOrderPluginList().size() > 0) {
            menuPlusMBeans.add(new MenuPlusBean(2));
        }
        if ("1".equals(currentUser.getWhitelistLevel()) && ("4".equals(groupType) || "5".equals(groupType))) {
            menuPlusMBeans.add(new MenuPlusBean(14));
        }
        final FuncMenuBoard menuBoard = new FuncMenuBoard(this, menuPlusMBeans);
        menuBoard.bindAdapter(new EmoticonClickListener() {
            @Override
            public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
                // Taps that carry no item are ignored.
                if (o == null) {
                    return;
                }
                // Each action that needs storage, camera or microphone access first checks it.
                // When access is missing, the action asks for it with a code that
                // onPermissionsGranted maps back to the same action: 121 album, 122 camera, 124
                // voice call, 128 video.
                switch (actionType) {
                    case 2:
                        emoticonKeyboard.showHelpBar();
                        break;
                    case 3:
                        if (!EasyPermissions.hasPermissions(GroupChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            EasyPermissions.requestPermissions(GroupChatActivity.this, getResources().getString(R.string.wc_common_grant_app_permission), 121, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        } else {
                            imageSender.openAlbum();
                            emoticonKeyboard.reset();
                        }
                        break;
                    case 4:
                        // The camera action also needs CameraUtils.isCameraUsable. When the camera
                        // is not usable, the permission request path runs even if every permission
                        // is already granted.
                        if (!EasyPermissions.hasPermissions(GroupChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA) || !CameraUtils.isCameraUsable()) {
                            EasyPermissions.requestPermissions(GroupChatActivity.this, getResources().getString(R.string.wc_common_grant_app_permission), 122, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                        } else {
                            imageSender.openCamera();
                            emoticonKeyboard.reset();
                        }
                        break;
                    case 9:
                        if (EasyPermissions.hasPermissions(GroupChatActivity.this, Manifest.permission.RECORD_AUDIO)) {
                            startVoiceCall();
                            emoticonKeyboard.reset();
                        } else {
                            EasyPermissions.requestPermissions(GroupChatActivity.this, getResources().getString(R.string.wc_common_grant_app_permission), 124, Manifest.permission.RECORD_AUDIO);
                        }
                        break;
                    case 13:
                        if (!EasyPermissions.hasPermissions(GroupChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            EasyPermissions.requestPermissions(GroupChatActivity.this, getResources().getString(R.string.wc_common_grant_app_permission), 128, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        } else {
                            openVideoPicker();
                        }
                        break;
                    case 11:
                        FileSendHelper.openFilePicker(GroupChatActivity.this);
                        break;
                    case 12:
                        // Both red packet items read the group's member count directly, so group
                        // must already be loaded. Item 12 passes false and item 14 passes true.
                        openRedPacketSend(0, groupId, false, group.getG_member_count());
                        break;
                    case 14:
                        openRedPacketSend(0, groupId, true, group.getG_member_count());
                        break;
                    case 10:
                        ToastUtils.showToast(GroupChatActivity.this, getResources().getString(R.string.wc_common_coming_soon), ToastUtils.ToastType.SMILE);
                        break;
                }
                AppLogger.debug("gj", "menu click == " + actionType);
            }
        });
        // Function view 7 is the menu board, and selecting it opens the plug board sized to the
        // menu item count.
        emoticonKeyboard.addFuncView(7, menuBoard.boardView);
        emoticonKeyboard.setKeyBoardListener(new QqEmoticonsKeyBoard.FuncSelectListener() {
            @Override
            public void onFuncSelected(int type) {
                switch (type) {
                    case 7:
                        emoticonKeyboard.showPlugBoard(menuPlusMBeans.size());
                        break;
                    case 8:
                        // The voice board needs storage and audio permission. Request code 123
                        // brings it up once they are granted.
                        if (!EasyPermissions.hasPermissions(GroupChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)) {
                            EasyPermissions.requestPermissions(GroupChatActivity.this, getResources().getString(R.string.wc_common_grant_app_permission), 123, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
                        } else {
                            emoticonKeyboard.showSendVoice();
                        }
                        break;
                }
            }
        });
        // Uses the same non-empty order plugin condition that added menu item 2. Tapping a plugin
        // with a non-empty id runs SendMsgPluginTask with null, groupId and that id.
        if (AppConfig.getInstance().getPluginList() != null && AppConfig.getInstance
                ().getPluginList().getOrderPluginList() != null && AppConfig.getInstance().getPluginList().getOrderPluginList().size() > 0) {
            emoticonKeyboard.getBtnPlug().setVisibility(View.VISIBLE);
            PluginListBoard pluginListBoard = new PluginListBoard(this, AppConfig.getInstance().getPluginList().getOrderPluginList());
            pluginListBoard.setupList(new EmoticonClickListener() {
                @Override
                public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
                    if (o == null) {
                        return;
                    }
                    String key = null;
                    if (o instanceof PluginBean) {
                        key = ((PluginBean) o).getPluginId();
                    }
                    if (TextUtils.isEmpty(key)) {
                        return;
                    }
                    new SendMsgPluginTask(GroupChatActivity.this, currentUser.getUser_uid()).execute(null, groupId, key);
                }
            });
            emoticonKeyboard.addFuncView(2, pluginListBoard.boardView);
        }
        // When the input changes size, for example when it grows by a line, the list scrolls to
        // the newest message.
        emoticonKeyboard.getEtChat().setOnSizeChangedListener(new EmoticonsEditText.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                messageAdapter.scrollToLast();
            }
        });
        // The fixed add button on the emoticon toolbar only writes a log line.
        emoticonKeyboard.getEmoticonsToolBarView().addFixedToolItemView(false, R.drawable.keyboard_add, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.debug(TAG, "=====ADD");
            }
        });
    }

    /**
     * Needs group to be loaded, because it reads the owner uid.
     */
    protected void startVoiceCall() {
        //从群里看要跟自己聊天的人的uid
        if (TextUtils.isEmpty(callTargetUid)) {
            ArrayList<GroupMemberEntity> memberList = loadGroupMembers();
            Iterator<GroupMemberEntity> iterator = memberList.iterator();
            while (iterator.hasNext()) {
                GroupMemberEntity member = iterator.next();
                if (!member.getUser_uid().equals(group.getG_owner_user_uid()) && !member.getUser_uid().equals(currentUser
                        .getUser_uid())) {
                    callTargetUid = member.getUser_uid();
                }
            }
        }
        // While a real-time voice request is already out, this shows a notice dialog and returns
        // without starting a call.
        if (VoiceRealTimeActivity.requestSent) {
            final CustomConfirmDialog customConfirmDialog = CustomConfirmDialog.showConfirmDialog(
                    mActivity,
                    $$(R.string.wc_general_faild),
                    $$(R.string.real_time_chat_request_at_real_time_voice_chating_for_source),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }, null);
            customConfirmDialog.getBtnYes().setText($$(R.string.wc_general_got_it));
            customConfirmDialog.setTvColor();
            return;
        }
        // Starts the real-time voice screen for the chosen uid, with a timestamp taken at this
        // moment.
        Intent intent = ActivityIntents.createRealTimeVoiceIntent(this, callTargetUid,
                1, false, System.currentTimeMillis());
        startActivity(intent);
    }

    /**
     * Any keyboard panel opening scrolls the chat list to its newest row.
     */
    @Override
    public void OnFuncPop(int height) {
        messageAdapter.scrollToLast();
    }

    @Override
    public void OnFuncClose() {
    }

    /**
     * Group version of the chat adapter. It reads this activity's message list and routes resends,
     * long presses, shares, recalls and scroll edges back to the activity.
     */
    private class MessageAdapter extends ChatMessageAdapter {
        public MessageAdapter(Activity activity, ListView chatView) {
            super(activity, chatView, null, false, groupType);
        }

        /**
         * 检查下标是否正确，数据是否正常
         */
        private boolean isValidPosition(int position) {
            // A position is valid when the list exists and the position lies between 0 and size -
            // 1. For example, a list of 10 accepts 0 to 9.
            return getDataObservable() != null
                    &&
                    (position >= 0 && position <=
                            (getDataObservable().getDataList().size() - 1)
                    );
        }

        @Override
        protected void onItemAction(int type, String text, String fingerPrint) {
            // Resends by type code: 4 goes to sendTextToGroup, 6 to sendMediaMessage and 29 to
            // sendPluginMessage, each with the original fingerprint. Any other type does nothing.
            if (type == 4) {
                GroupChatSender.sendTextToGroup((Activity) context, groupId, text, fingerPrint, null);
            } else if (type == 6) {
                GroupChatSender.sendMediaMessage((Activity) context, groupId, text, fingerPrint, null);
            } else if (type == 29) {
                GroupChatSender.sendPluginMessage((Activity) context, groupId, text, fingerPrint, null);
            }
        }

        @Override
        protected void onMessageLongPress(ChatMsgEntity entity) {
            // The text is inserted first, so the cursor already sits after it when the span is
            // recorded. The span therefore ends at the cursor. For example, the name "Ann"
            // inserted at 0 gives a span of 0..5. The insertion's own watcher pass runs before the
            // span exists, so the new span is not shifted by its own text.
            insertText("@" + entity.getName() + "\u00a0");
            addAtSpan(entity.getUidForBBSCome(), "@" + entity.getName() + "\u00a0", inputEditText.getSelectionStart());
        }

        @Override
        protected void shareMessage(ChatMsgEntity entity, ShareTarget target) {
            GroupChatActivity.this.shareMessage(entity, target);
        }

        @Override
        protected void recallMessage(final ChatMsgEntity data) {
            // Asks the server to recall the message, sending its fingerprint, an empty string, the
            // group id and its date. An error shows the server message when there is one, and
            // success updates the local record.
            new QuadRequestTask(
                context,
                context.getResources().getString(R.string.wc_common_msg_recalling)
            ) {
                @Override
                protected void onPostExecuteErrorImpl(DataFromServer result) {
                    super.onPostExecuteErrorImpl(result);
                    if (result.getMessage() != null) {
                        ToastUtils.showToast(GroupChatActivity.this, result.getMessage(), ToastUtils.ToastType.FAIL);
                    }
                }

                @Override
                protected void onPostExecuteImpl(Object o) {
                    super.onPostExecuteImpl(o);
                    //将数据库该指纹指定的用户通信消息类型变为消息被撤回的状态（type为20）
                    AppConfig.getInstance().getImSession().getGroupManager().updateMessageType(GroupChatActivity.this, groupId, data.getFingerPrintOfProtocal(), 20, true);
                }
            }.execute(new String[]{data.getFingerPrintOfProtocal(), "", groupId, data.getDate() + ""});
        }

        @Override
        protected void onScrolled(int firstVisibleItem) {
            // Only an exact match clears the badge, so scrolling past the row without it becoming
            // first visible leaves the badge up.
            if (firstVisibleItem == firstUnreadIndex) {
                scrollHelper.clearUnread();
            }
        }

        @Override
        protected ArrayListObservable<ChatMsgEntity> getDataObservable() {
            return GroupChatActivity.this.messages;
        }

        @Override
        protected void onScrollToBottom() {
            if (unreadBalloon != null) {
                unreadBalloon.hide();
            }
        }

        @Override
        protected void onScrollToTop() {
            // After older history is prepended, selecting the loaded count keeps the former top
            // row in view. For example, 20 loaded rows select row 20, which is the old first
            // message.
            int numOfElementsLoad = AppConfig.getInstance().getImSession().getGroupManager().loadMoreHistory(GroupChatActivity.this, groupId);
            if (numOfElementsLoad > 0) {
                chatListView.setSelection(numOfElementsLoad);
            }
        }

        /**
         * Out-of-range positions get view type -1 instead of reaching the parent adapter.
         */
        @Override
        public int getItemViewType(int position) {
            if (isValidPosition(position)) {
                return super.getItemViewType(position);
            } else {
                return -1;
            }
        }

        /**
         * Out-of-range positions return null instead of reaching the parent adapter.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (isValidPosition(position)) {
                return super.getView(position, convertView, parent);
            } else {
                return null;
            }
        }
    }

    /**
     * A mention's character range in the input, from start inclusive to end exclusive. Its text
     * field holds the first constructor argument, which addAtSpan passes as the member uid.
     */
    class AtSpan {
        private String text;
        int start = 0;
        int end = 0;

        public AtSpan(String text, String nickName) {
            this.text = text;
        }

        public int getEnd() {
            return this.end;
        }

        /**
         * The span counts as covered only strictly between its ends, so an edit exactly at start
         * or end leaves it whole. For example, a span 4..9 covers 5 to 8.
         */
        public boolean covers(int at) {
            return at > this.start && at < this.end;
        }

        public int getStart() {
            return this.start;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public String getText() {
            return this.text;
        }

        /**
         * Moves both ends by the same amount, so the length stays fixed.
         */
        public void shift(int delta) {
            this.start = this.start + delta;
            this.end = this.end + delta;
        }

        public void setStart(int start) {
            this.start = start;
        }
    }

    /**
     * Inserts at the selection start. Empty text is ignored.
     */
    private void insertText(String insertedText) {
        if (!TextUtils.isEmpty(insertedText)) {
            int selectionStart = inputEditText.getSelectionStart();
            inputEditText.getText().insert(selectionStart, insertedText);
        }
    }

    /**
     * position is the cursor right after the inserted mention, and the span reaches back by the
     * mention's length. An empty mention text adds nothing.
     */
    private void addAtSpan(String atuid, String atNickName, int position) {
        int indexll = position;
        if (!TextUtils.isEmpty(atNickName)) {
            AtSpan span = new AtSpan(atuid, atNickName);
            span.setStart(indexll - atNickName.length());
            span.setEnd(indexll);
            atSpans.add(span);
        }
    }

    /**
     * Uses ACTION_PICK on the video store when MediaPickUtils allows it, and otherwise an openable
     * ACTION_OPEN_DOCUMENT for video. Both are wrapped in a chooser, and onActivityResult handles
     * request code 21.
     */
    private void openVideoPicker() {
        Intent intent;
        if (MediaPickUtils.canUsePickAction()) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        } else {
            intent = new Intent();
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("video/*");
        }
        Intent wrapperIntent = Intent.createChooser(intent, activity.getString(R.string.chat_sendvideo_select_video_title));
        startActivityForResult(wrapperIntent, 21);
    }


    /**
     * Trims the input before sending. With no spans this is a plain text send.
     */
    protected void sendInputMessage(Observer aobserver) {
        String s = this.inputEditText.getText().toString().trim();
        if (atSpans.size() > 0) {
            //群有at多人
            AtMsgMeta meta = new AtMsgMeta();
            StringBuffer atWho = new StringBuffer();
            for (int i = 0; i < atSpans.size(); i++) {
                atWho.append(atSpans.get(i).getText());
                if (i != atSpans.size() - 1) {
                    atWho.append(",");
                }
            }
            meta.setMsg(s);
            meta.setAt(atWho.toString());
            GroupChatSender.sendFingerprintedMessage(this, groupId, new Gson().toJson(meta), aobserver);
        } else {
            sendTextMessage(s, aobserver);
        }
    }

    public void sendTextMessage(String msgContent, Observer observer) {
        GroupChatSender.sendText(this, groupId, msgContent, observer);
    }


    /**
     * 表情图标单击事件监听处理.
     */
    EmoticonClickListener emoticonListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
            if (isDelBtn) {
                EmoticonEditUtils.deleteEmoticon(emoticonKeyboard.getEtChat());
            } else {
                if (o == null) {
                    return;
                }
                if (actionType == EmoticonType.CLICK_BIG_IMAGE) {
                    if (o instanceof EmoticonEntity) {
                    }
                } else {
                    String content = null;
                    if (o instanceof com.sj.emoji.EmojiBean) {
                        content = ((com.sj.emoji.EmojiBean) o).emoji;
                    } else if (o instanceof EmoticonEntity) {
                        content = ((EmoticonEntity) o).getContent();
                    }
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    int index = emoticonKeyboard.getEtChat().getSelectionStart();
                    Editable editable = emoticonKeyboard.getEtChat().getText();
                    editable.insert(index, content);
                }
            }


        }
    };

    /**
     * Called from onDestroy. It reassigns messages to the list the group manager returns for this
     * group and removes messageObserver from it.
     */
    private void buildTransactionId(String id) {
        this.messages = AppConfig.getInstance().getImSession().getGroupManager().getOrLoadMessages(this, id);
        if (this.messages != null && this.messageObserver != null) {
            this.messages.removeObserver(this.messageObserver);
        }
    }

    /**
     * Listens for the out-of-group broadcast. It acts only when the gid matches this group and a
     * member count is present, and then only while the member count button exists.
     */
    protected void registerOutGroupReceiver() {
        this.outGroupReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String gid = intent.getStringExtra("gid");
                String gMemberCount = intent.getStringExtra("gMemberCount");
                AppLogger.info(TAG, "收到客服退出群聊的广播！" + "】");

                if (!TextUtils.isEmpty(gid) && groupId.equals(gid)) {
                    if (!TextUtils.isEmpty(gMemberCount) && memberCountUpdater != null) {
                        memberCountUpdater.updateMemberCount(gMemberCount);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("__bc_action_human_service_out_group__");
        BroadcastUtils.registerReceiver(this, filter, this.outGroupReceiver);
    }

    /**
     * Each action runs only when the granted list is as long as its request. Code 123 shows the
     * voice board, and code 128 opens the video picker and returns before the keyboard reset.
     * Codes 121, 122 and 124 run their action and then reset the keyboard, and any other code does
     * nothing.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 123 && 3 == perms.size()) {
            emoticonKeyboard.showSendVoice();
        } else {
            if (requestCode == 122 && 3 == perms.size()) {
                imageSender.openCamera();
            } else if (requestCode == 128 && 2 == perms.size()) {
                openVideoPicker();
                return;
            } else if (requestCode == 121 && 2 == perms.size()) {
                imageSender.openAlbum();
            } else if (requestCode == 124) {
                startVoiceCall();
            } else {
                return;
            }
            emoticonKeyboard.reset();
        }
    }

    /**
     * Joins the denied permission names with newlines and drops the trailing one. When any
     * permission is permanently denied, it shows a toast and a dialog that leads to the app
     * settings.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        StringBuffer sb = new StringBuffer();
        for (String str : perms) {
            sb.append(str);
            sb.append("\n");
        }
        sb.replace(sb.length() - 1, sb.length(), "");
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Toast.makeText(this, MessageFormat.format(getResources().getString(R.string.wc_common_refuse_permission), sb),
                    Toast.LENGTH_SHORT).show();
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
            String msg = MessageFormat.format(getResources().getString(R.string.wc_common_need_permission), sb);
            builder.setRationale(msg);
            builder.setPositiveButton(getResources().getString(R.string.wc_general_yes));
            builder.setNegativeButton(getResources().getString(R.string.wc_general_no));
            builder.build().show();
        }
    }

    /**
     * Needs group to be loaded. It uses the store's cached member list unless that list exists but
     * is empty, and in that case it reads the members from the database. A failed read is only
     * logged and leaves the result null.
     */
    private ArrayList<GroupMemberEntity> loadGroupMembers() {
        ArrayListObservable<GroupMemberEntity> members = AppConfig.getInstance().getImSession().getGroupStore().getGroupMembers(group.getG_id());
        if (members != null && members.size() < 1) {
            GroupMemberDao memberDao = null;
            ArrayList<GroupMemberEntity> memberList = null;
            try {
                memberDao = GroupMemberDao.getInstance(this);
                memberDao.open();
                memberList = memberDao.findByGroupId(group.getG_id());
            } catch (Exception e) {
                AppLogger.debug(TAG, e.getMessage());
            } finally {
                try {
                    // The DAO is closed in finally whether or not the read worked, and any error
                    // from close is ignored.
                    memberDao.close();
                } catch (Exception ex) {
                    ;
                }
            }
            return memberList;
        } else {
            return members.getDataList();
        }
    }


    /**
     * Marks this group as current and registers the download and connection observers. It then
     * clears the unread count, reloads the group, and reapplies the title, the banned state and
     * the pin bar. Last, it reports a stay value of 1 to the statistics interface.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AppConfig.getInstance().getImSession().setCurrentGroupId(groupId);
        if (!this.isWorldChat()) {
            AppConfig.getInstance().getDownloadScheduler().setObserver(statusObserver);
        }
        ClientCoreSDK.getInstance().setConnectStatusObserver(connectStatusObserver);
        // The unread count is cleared on every resume. initMessages has already read it during
        // initViews.
        AppConfig.getInstance().getImSession().getAlarmsProvider().clearUnread(groupId);
        group = AppConfig.getInstance().getImSession().getGroupStore().findGroup(this, groupId);
        if (group != null) {
            groupName = group.getG_name();
            refreshTitle(group);
            messageAdapter.setGroup(group);
            if ("0".equals(group.getMemberTypeInGroup())) {
                rightButton.setVisibility(View.GONE);
            }

            if(!EnumMemberType.checkShiftOperation(group.getMemberTypeInGroup(), 0)
                    && !EnumMemberType.checkShiftOperation(group.getMemberTypeInGroup(), 3)) {
                emoticonKeyboard.setBannedState("1".equals(group.getG_status()));
            }
            refreshPinnedMessage();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("isStayHere", 1);
        map.put("pageFlag", "GroupChatActivity");
        WowChatSDKManager.getInstance(AppConfig.getAppContext()).getStatisticsInterface().callStatistics(map, this);
    }


    /**
     * Undoes what onResume set and reports a stay value of 0.
     */
    @Override
    protected void onPause() {
        super.onPause();

        AppConfig.getInstance().getImSession().setCurrentGroupId(null);
        if (!this.isWorldChat()) {
            AppConfig.getInstance().getDownloadScheduler().setObserver((Observer) null);
        }
        ClientCoreSDK.getInstance().setConnectStatusObserver(null);

        if (popupWindow != null) {
            popupWindow.hide();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("isStayHere", 0);
        map.put("pageFlag", "GroupChatActivity");
        WowChatSDKManager.getInstance(AppConfig.getAppContext()).getStatisticsInterface().callStatistics(map, this);
    }

    /**
     * Returning false means no options menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Stops the popup and voice playback, detaches the message and group observers, unregisters
     * the receiver and pauses Glide requests, and only then calls super. Errors from Glide are
     * ignored.
     */
    @Override
    protected void onDestroy() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (messageAdapter != null) {
            messageAdapter.stopPlaying();
        }

        this.buildTransactionId(groupId);
        if (this.groupsObserver != null) {
            AppConfig.getInstance().getImSession().getGroupStore().getGroups(this, false).removeObserver(this.groupsObserver);
        }
        BroadcastUtils.unregisterReceiver(this, this.outGroupReceiver);
        try {
            com.bumptech.glide.Glide.with(mActivity).pauseRequests();
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    /**
     * Passes the result on to EasyPermissions so that it calls onPermissionsGranted or
     * onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Routes results by request code. 991 and 996 go to the image sender, 999 is the file picker,
     * 2 is a person pick for a mention, 21 is the video picker, and 1 carries close and scroll
     * result codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 991 || requestCode == 996) {
            this.imageSender.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 999) {
            //文件选择返回了，判断要不要发送
            if (data == null) {
                //出错了，没有选中有效的路径
                AppLogger.error(TAG, "没有选中有效的文件路径，发送没有继续！");
                return;
            } else {
                ArrayList<String> list = data.getStringArrayListExtra("paths");
                if (list == null || list.size() <= 0) {
                    return;
                } else {
                    //选择了文件,开始发送
                    AppLogger.info(TAG, "【文件选择】选中了发送的文件" + list.get(0));
                    // Only the first selected path is uploaded.
                    new SendFileTask(this, "2", this.groupId, list.get(0)).upload();
                }
            }
        } else if (requestCode == 2 && data != null) {
            String name = data.getStringExtra("__selectPersonName__");
            String uid = data.getStringExtra("__selectPersonId__");
            insertText(name + "\u00A0");
            // The span is measured as "@" plus the name plus the space, one character longer than
            // the inserted text. It therefore also takes in the character just before the
            // insertion point.
            addAtSpan(uid, "@" + name + "\u00A0", inputEditText.getSelectionStart());
        } else if (requestCode == 21 && data != null) {
            String path = UriUtils.getPath(this, data.getData());
            AppLogger.debug("gj", "videoPath = " + path);
            if (TextUtils.isEmpty(path)) {
                return;
            }
            new SendFileTask(this, "2", this.groupId, path).upload();
        } else if (requestCode == 1) {
            // Result codes 901 and 902 close the screen, which saves the draft through finish.
            // Result code 903 scrolls to the newest message.
            if (resultCode == 901 || resultCode == 902) {
                finish();
            }
            if (resultCode == 903) {
                messageAdapter.scrollToLast();
            }
        }
    }

    /**
     * Parses topAbout as a PinEntity and shows its description. Members passing shift check 0 or 3
     * get the repeal action, and others get the close icon and its label. A parse or number error
     * is only logged, and the listeners are attached again on every call.
     */
    public void refreshPinnedMessage() {
        if (group != null && !TextUtils.isEmpty(group.getTopAbout())) {
            try {
                pinnedMessage = new Gson().fromJson(group.getTopAbout(), PinEntity.class);
                // The message type is parsed as an integer, and a non-numeric type lands in the
                // catch below.
                pinDescView.setText(MsgViewBinder.describeMsg(activity, pinnedMessage.getMsgContent(), Integer.parseInt(pinnedMessage.getMsgType())));
                if (EnumMemberType.checkShiftOperation(group.getMemberTypeInGroup(), 0) || EnumMemberType.checkShiftOperation(group.getMemberTypeInGroup(), 3)) {
                    repealPinView.setVisibility(View.VISIBLE);
                } else {
                    closePinView.setVisibility(View.VISIBLE);
                    closePinLabel.setVisibility(View.VISIBLE);
                }
                pinLayout.setVisibility(View.VISIBLE);
            } catch (JsonSyntaxException | NumberFormatException e) {
                DensityUtils.logException(e);
            }
        } else {
            pinLayout.setVisibility(View.GONE);
        }
        pinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pinnedMessage == null) return;
                // Type 0 shows the full text in a scrollable dialog. Type 9 parses plugin JSON and
                // jumps to its url, and any other type does nothing.
                int msgType = Integer.parseInt(pinnedMessage.getMsgType());
                if (msgType == 0) {
                    final CustomConfirmDialog customConfirmDialog = CustomConfirmDialog.showConfirmDialog(mActivity, $$(R
                            .string.wc_str_pinned_message), pinnedMessage.getMsgContent(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }, null);
                    customConfirmDialog.getContentView().setMovementMethod(ScrollingMovementMethod.getInstance());
                    customConfirmDialog.getBtnYes().setText($$(R.string.wc_general_got_it));
                    customConfirmDialog.setTvColor();
                } else if (msgType == 9) {
                    MsgPluginMBean msgPluginMBean = new Gson().fromJson(pinnedMessage.getMsgContent(), MsgPluginMBean.class);
                    WowChatSDKManager.getInstance(AppConfig.getAppContext()).getCommonInterface().callPluginJump(msgPluginMBean.getUrl(), mActivity);
                }
            }
        });
        repealPinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomConfirmDialog.showConfirmDialog(mActivity, $$(R.string.wc_general_prompt), $$(R.string.wc_str_repeal_prompt),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (pinnedMessage != null) {
                                    // On success the group's topAbout is emptied and saved, so
                                    // later refreshes keep the bar hidden.
                                    new MsgPinTask(mActivity, (isOk, data) -> {
                                        if (isOk) {
                                            AppLogger.debug("gj", "取消置顶成功");
                                            group.setTopAbout("");
                                            AppConfig.getInstance().getImSession().getGroupStore().updateGroup(mActivity, group);
                                            pinLayout.setVisibility(View.GONE);
                                        }
                                    }).execute(group.getG_id(), pinnedMessage.getMsgId(), "", "0", pinnedMessage.getMsgType());
                                }
                            }
                        }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).setTvColor();

            }
        });
        closePinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the bar on this screen. topAbout is unchanged, so the next
                // refresh from onResume or a group update shows the bar again.
                pinLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each theme value is applied only when it is non-zero or non-null, so the layout defaults
     * remain otherwise. The input box colour needs the edit text background to be a
     * GradientDrawable.
     */
    public void applyThemeColors() {
        if (ThemeColorLayout.livenessChatTitleColor != 0) {
            getCustomeTitleBar().getLeftGeneralButton().setTextColor(ThemeColorLayout.livenessChatTitleColor);
        }
        if (ThemeColorLayout.livenessChatBackDrawable != null) {
            getCustomeTitleBar().getLeftBtnBack().setVisibility(View.VISIBLE);
            getCustomeTitleBar().getLeftBtnBack().setImageDrawable(ThemeColorLayout.livenessChatBackDrawable);
        }
        if (ThemeColorLayout.livenessRootColor != 0) {
            rootView.setBackgroundColor(ThemeColorLayout.livenessRootColor);
            getCustomeTitleBar().setBackgroundColor(ThemeColorLayout.livenessRootColor);
            chatRootLayout.setBackgroundColor(ThemeColorLayout.livenessRootColor);
        }
        if (ThemeColorLayout.livenessBottomRootColor != 0) {
            emoticonKeyboard.setBackgroundColor(ThemeColorLayout.livenessBottomRootColor);
        }
        if (ThemeColorLayout.livenessEtInputBoxBgColor != 0) {
            ((GradientDrawable) emoticonKeyboard.getEtChat().getBackground()).setColor(ThemeColorLayout.livenessEtInputBoxBgColor);
        }

        if (ThemeColorLayout.livenessEtInputBoxTxtColor != 0) {
            emoticonKeyboard.getEtChat().setTextColor(ThemeColorLayout.livenessEtInputBoxTxtColor);
            emoticonKeyboard.getTvHelpHint().setTextColor(ThemeColorLayout.livenessEtInputBoxTxtColor);
        }

        if (ThemeColorLayout.livenessChatTopLineColor != 0) {
            topLine.setBackgroundColor(ThemeColorLayout.livenessChatTopLineColor);
        }

        if (ThemeColorLayout.livenessMoreInfoDrawable != null) {
            // A custom more-info drawable replaces the right button, and the button also gets the
            // group info label.
            getCustomeTitleBar().setRightButton(getString(R.string.wc_str_group_info), ThemeColorLayout.livenessMoreInfoDrawable);
        }

        if (ThemeColorLayout.livenessItemDividerColor != 0) {
            pinLayout.setBackgroundColor(ThemeColorLayout.livenessItemDividerColor);
        }
        if (ThemeColorLayout.livenessSecondaryTitleColor != 0) {
            pinDescView.setTextColor(ThemeColorLayout.livenessSecondaryTitleColor);
        }
    }

    /**
     * Every route that ends through finish, such as the back arrow or result codes 901 and 902,
     * stores the draft first.
     */
    @Override
    public void finish() {
        String msg = inputEditText.getText().toString().trim();
        // The trimmed draft is saved on every finish, even when it is empty. initViews restores
        // it on the next open.
        AppConfig.getInstance().getImSession().getAlarmsProvider().saveDraft(this, 9, groupId, msg);
        super.finish();
    }
}
