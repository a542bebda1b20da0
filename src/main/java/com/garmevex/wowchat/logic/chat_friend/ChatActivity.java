/*
 * Runs a one-to-one chat screen with the friend passed in the intent. initDataFromIntent must run
 * first, because initViews uses the friend's uid and entity to build the emoticon keyboard, the
 * list adapter, the message list and the offline banner; initListeners in turn needs the views
 * that initViews looks up. The conversation is an observable list shared with the session's friend
 * manager: messageObserver redraws the adapter, then either scrolls to the end or counts an
 * incoming message on the bottom badge. onResume and onPause set and clear the session's current
 * account, the download observer and the connection observer, and onDestroy detaches the list and
 * event observers. Keyboard panel actions first check runtime permissions through EasyPermissions;
 * each request code is mapped back to the same action in onPermissionsGranted, and picker results
 * come back through onActivityResult.
 */
package com.garmevex.wowchat.logic.chat_friend;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.CameraUtils;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.ImSession;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatloader.AddFriendTask;
import com.garmevex.wowchat.chatloader.QuadRequestTask;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.util.DensityUtils;
import com.garmevex.wowchat.util.DeviceUtils;
import com.garmevex.wowchat.util.MediaPathUtils;
import com.garmevex.wowchat.logic.ChatBaseActivity;
import com.garmevex.wowchat.logic.alarm.AlarmsProvider;
import com.garmevex.wowchat.logic.chat_friend.bubble.FriendMessageSender;
import com.garmevex.wowchat.logic.chat_friend.bubble.MessageNotifier;
import com.garmevex.wowchat.logic.chat_friend.widget.ChatPopup;
import com.garmevex.wowchat.logic.chat_friend.voice.VoiceRecordController;
import com.garmevex.wowchat.logic.chat_friend.gift.GiftPanel;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.garmevex.wowchat.logic.chat_friend.sendfile.FileSendHelper;
import com.garmevex.wowchat.logic.chat_friend.sendfile.SendFileTask;
import com.garmevex.wowchat.logic.chat_friend.sendimg.ImageSender;
import com.garmevex.wowchat.logic.chat_friend.support.ChatHistoryCache;
import com.garmevex.wowchat.logic.chat_friend.support.GiftReceivedObserver;
import com.garmevex.wowchat.logic.chat_friend.support.UnreadBottomBadge;
import com.garmevex.wowchat.logic.chat_friend.support.UnreadTopBadge;
import com.garmevex.wowchat.logic.chat_friend.vv.VoiceRealTimeActivity;
import com.garmevex.wowchat.logic.emoticons_keyboard.EmoticonUtils;
import com.garmevex.wowchat.logic.emoticons_keyboard.FuncMenuBoard;
import com.garmevex.wowchat.logic.emoticons_keyboard.PluginListBoard;
import com.garmevex.wowchat.logic.emoticons_keyboard.QqEmoticonsKeyBoard;
import com.garmevex.wowchat.logic.emoticons_keyboard.SendVoiceBoard;
import com.garmevex.wowchat.logic.emoticons_keyboard.common.EmoticonEditUtils;
import com.garmevex.wowchat.logic.emoticons_keyboard.common.EmoticonType;
import com.garmevex.wowchat.logic.pluginlist.MenuPlusBean;
import com.garmevex.wowchat.logic.pluginlist.PluginBean;
import com.garmevex.wowchat.logic.pluginlist.SendMsgPluginTask;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.utils.view.CustomConfirmDialog;
import com.garmevex.wowchat.utils.view.OnItemClickListener;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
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

public class ChatActivity extends ChatBaseActivity
        implements EasyPermissions.PermissionCallbacks, FuncLayout.OnFuncKeyBoardListener {
    private final static String TAG = ChatActivity.class.getSimpleName();

    private TextView rightTitleButton = null;
    /**
     * Counts incoming messages that arrive while the list is scrolled away from the bottom;
     * clicking it scrolls to the last item, and the adapter hides it once the bottom is reached.
     */
    private UnreadBottomBadge unreadBalloonView = null;
    /**
     * Shows the unread count known when the chat opened; clicking it jumps to unreadPosition, and
     * the adapter clears it when the first visible row equals that position.
     */
    private UnreadTopBadge scrollHelper = null;
    /**
     * Opens the album or the camera and handles their results, which come back under request codes
     * 991 and 996.
     */
    private ImageSender imageSender = null;

    private LinearLayout rootLayout = null;

    private QqEmoticonsKeyBoard emoticonsKeyBoard;
    private EditText inputEditText;
    private Button sendButton;


    /**
     * The conversation's messages, taken from the friend manager in initMessageList; the adapter
     * reads the current value through getDataObservable, so replacing this reference changes what
     * the adapter sees.
     */
    private ArrayListObservable<ChatMsgEntity> messageList = null;

    /**
     * Created in initMessageList and added to messageList; onDestroy removes it again through
     * buildTransactionId.
     */
    private Observer messageObserver = null;

    /**
     * Registered with the session's chat data event in onCreate and unregistered in onDestroy.
     */
    private Observer chatMsgObserver = new GiftReceivedObserver(this);

    /**
     * Built by a field initializer during construction, but the observer only reads chatAdapter
     * when it fires, which happens after onResume has registered it.
     */
    private Observer refreshObserver = createRefreshObserver();

    private View rootView;
    private View topLineView;

    /**
     * Set in onCreate; the anonymous listeners use it to get resources and to request permissions.
     */
    private Activity activity = null;
    private ListView listView;
    private FriendChatAdapter chatAdapter;
    /**
     * Index of the first unread message, computed as loaded size minus unread count: 40 loaded
     * with 6 unread gives 34. It is only computed when the chat opens normally and stays 0 when it
     * opens at a given message.
     */
    private int unreadPosition;
    private ChatPopup chatPopup;
    private String friendUid;
    private RosterElementEntity friendEntity;
    private RosterElementEntity myEntity;
    /**
     * -1 when the intent carries no message id, which selects the normal opening path in
     * initMessageList.
     */
    private long chatMsgDataId;
    private ViewGroup notNetworkView = null;

    /**
     * The friend extra must be present, because its uid is read straight away; myEntity is the
     * local user and is later used for self-call checks, plugin sends and the whitelist check in
     * applyTheme.
     */
    @Override
    protected void initDataFromIntent() {
        final Intent intent = getIntent();
        friendEntity = (RosterElementEntity) intent.getSerializableExtra("__friendInfo__");
        friendUid = friendEntity.getUser_uid();
        chatMsgDataId = getIntent().getLongExtra("__chatMsgdata__", -1);
        myEntity = AppConfig.getInstance().getImSession().getLocalUserInfo();

    }

    /**
     * Fetches this uid's message list from the friend manager and removes messageObserver from it.
     * It is only called from onDestroy, so that the list stops notifying a destroyed screen.
     */
    private void buildTransactionId(String uid) {
        messageList = AppConfig.getInstance().getImSession().getFriendManager().getOrLoadMessages(this, uid);
        if (messageList != null && messageObserver != null) {
            messageList.removeObserver(messageObserver);
        }
    }


    /**
     * The add-friend button starts an AddFriendTask for friendUid. The send button disables itself
     * until the sender calls back, then clears the input and re-enables itself.
     */
    @Override
    protected void initListeners() {
        View.OnClickListener addFriendClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View vs) {
                AddFriendTask addFriendTask = new AddFriendTask(ChatActivity.this, "0");
                addFriendTask.execute(false, null, friendUid);
            }

        };
        rightTitleButton.setOnClickListener(addFriendClickListener);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so a second tap cannot send the same text again; it is enabled
                // again only when the send observer is called.
                sendButton.setEnabled(false);
                sendCurrentInput(new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        inputEditText.setText("");
                        sendButton.setEnabled(true);
                    }
                });
            }
        });

        getCustomeTitleBar().getLeftBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the overridden finish, which saves the unsent input as a draft.
                finish();
            }
        });

        // Registered here rather than in initViews, so the text watcher is not yet attached when
        // initViews restores a draft.
        setupListeners();
    }


    /**
     * The order of steps matters here: initAdapter creates chatAdapter and scrollHelper before
     * initMessageList uses them, and initNetworkStatus registers the connection observer before a
     * draft is restored and the theme applied.
     */
    @Override
    protected void initViews() {

        customeTitleBarResId = R.id.wc_titlebar_chat;
        setContentView(R.layout.wc_chatting_list_view);


        emoticonsKeyBoard = (QqEmoticonsKeyBoard) findViewById(R.id.ek_bar);
        int statusBarHeight = DensityUtils.getStatusBarHeight(this);
        // The keyboard view is pushed down by the status bar height so its content starts below
        // the status bar; the cast assumes its parent is a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) emoticonsKeyBoard.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        emoticonsKeyBoard.setLayoutParams(layoutParams);
        rootView = findViewById(R.id.wc_chat_activity_root);
        topLineView = findViewById(R.id.wc_v_top_line);
        setupKeyboard();
        inputEditText = emoticonsKeyBoard.getEtChat();

        sendButton = emoticonsKeyBoard.getBtnSend();
        getCustomeTitleBar().getLeftGeneralButton();

        rightTitleButton = getCustomeTitleBar().getRightGeneralButton();
        rootLayout = (LinearLayout) findViewById(R.id.wc_ll_chatting_list_view_root);
        listView = (ListView) findViewById(R.id.wc_listview_chatting_msg);

        initAdapter();

        initMessageList();

        initNetworkStatus();
        imageSender = new ImageSender(this, rootLayout, friendUid, "0");

        setAutoLoadData(false);

        // Restores a draft that finish saved for this friend. The text watcher is not attached
        // yet, so the send button is enabled by hand.
        AlarmsProvider.AlarmMessageDto alarmMessage = AppConfig.getInstance().getImSession().getAlarmsProvider().getAlarm(friendUid);
        if (alarmMessage != null && !TextUtils.isEmpty(alarmMessage.getDraft())) {
            inputEditText.setText(alarmMessage.getDraft());
            emoticonsKeyBoard.setBtnSendState(true);
        }
        // Removes any pending notification for this friend now that the chat is open.
        MessageNotifier.removeNotificationId(friendUid);

        applyTheme();
    }

    GiftPanel giftPanel;

    /**
     * Registers chatMsgObserver with the session's chat data event; onDestroy sets that observer
     * back to null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;

        AppConfig.getInstance().getImSession().getChatTransDataEvent().setObserver(chatMsgObserver);

        if (giftPanel != null) {
            giftPanel.init();
        }
    }


    /**
     * Redraws the whole list on any notification from the download scheduler, without looking at
     * the argument.
     */
    private Observer createRefreshObserver() {
        return new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                chatAdapter.notifyDataSetChanged();
            }

        };
    }

    /**
     * Undoes what onResume set up, so the session no longer treats this friend as the current
     * account and the download and connection observers stop calling into a paused screen; it also
     * hides the popup and reports isStayHere 0.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppConfig.getInstance().getImSession().setLoginAccount((String) null);
        AppConfig.getInstance().getDownloadScheduler().setObserver((Observer) null);
        ClientCoreSDK.getInstance().setConnectStatusObserver(null);

        if (chatPopup != null) {
            chatPopup.hide();
        }
        Map<String, Object> statisticsMap = new HashMap<String, Object>();
        statisticsMap.put("isStayHere", 0);
        statisticsMap.put("pageFlag", "ChatActivity");
        WowChatSDKManager.getInstance(AppConfig.getAppContext()).getStatisticsInterface().callStatistics(statisticsMap, this);
    }

    /**
     * Rereads the friend from the session store so that a changed remark name shows; the old
     * entity is kept when the lookup returns null. It sets this friend as the current account,
     * clears the unread count and reports isStayHere 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        RosterElementEntity rpe = AppConfig.getInstance().getImSession().getFriendSessionStore().getFriendInfoByUid(friendUid);
        if (rpe != null) {
            friendEntity = rpe;
        }

        // The title is the remark name when it is non-empty, otherwise the nickname; the same rule
        // is used in initMessageList and in the CONNECTED branch.
        getCustomeTitleBar().setTitle(TextUtils.isEmpty(friendEntity.getRemarkName()) ? friendEntity.getNickname() : friendEntity.getRemarkName(), null);

        AppConfig.getInstance().getImSession().setLoginAccount(friendUid);
        AppConfig.getInstance().getDownloadScheduler().setObserver(refreshObserver);
        ClientCoreSDK.getInstance().setConnectStatusObserver(connectStatusObserver);
        AppConfig.getInstance().getImSession().getAlarmsProvider().clearUnread(friendUid);

        Map<String, Object> statisticsMap = new HashMap<String, Object>();
        statisticsMap.put("isStayHere", 1);
        statisticsMap.put("pageFlag", "ChatActivity");
        WowChatSDKManager.getInstance(this).getStatisticsInterface().callStatistics(statisticsMap, this);
    }


    @Override
    protected void onDestroy() {
        // Stops any voice playback in the adapter, detaches messageObserver and clears the chat
        // data event observer before super.onDestroy.
        if (chatPopup != null) {
            chatPopup.dismiss();
        }
        if (chatAdapter != null) {
            //释放adapter资源
            chatAdapter.stopPlaying();
        }

        buildTransactionId(friendUid);
        AppConfig.getInstance().getImSession().getChatTransDataEvent().setObserver(null);

        if (giftPanel != null) {
            giftPanel.release();
        }

        try {
            // Any exception from pausing the image loader is ignored so that super.onDestroy still
            // runs.
            com.bumptech.glide.Glide.with(mActivity).pauseRequests();
        } catch (Exception e) {

        }

        super.onDestroy();
    }

    /**
     * Returning false means no options menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Sends the text to friendUid with the friend's nickname; sendObserver is handed to
     * FriendMessageSender, which decides when to call it.
     */
    public void sendText(String text, Observer sendObserver) {
        FriendMessageSender.sendFingerprinted(this, friendUid, friendEntity.getNickname(), text, sendObserver);
    }

    /**
     * The input is trimmed before sending; text of only spaces becomes an empty string and is
     * still passed on.
     */
    protected void sendCurrentInput(Observer sendObserver) {
        String text = inputEditText.getText().toString().trim();
        sendText(text, sendObserver);
    }

    /**
     * Any result other than RESULT_OK returns at once, so cancelled pickers do nothing. Codes 991
     * and 996 go to imageSender, 999 is the file picker, 16 is ignored, 20 finishes the screen and
     * 21 is the video picker; unknown codes return.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK)
            return;

        if (requestCode == 991 || requestCode == 996) {
            imageSender.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (requestCode == 998) {
            if (giftPanel != null) {
                giftPanel.handleResult();
            }
            return;
        }

        SendFileTask sendFileTask;
        if (requestCode == 999) {
            // With no data there is nothing to upload, so the error is logged and the method
            // stops.
            if (data == null) {
                AppLogger.error(TAG, "\u6ca1\u6709\u9009\u4e2d\u6709\u6548\u7684\u6587\u4ef6\u8def\u5f84\uff0c\u53d1\u9001\u6ca1\u6709\u7ee7\u7eed\uff01");
                return;
            }
            // Only the first path is sent: if three files come back in "paths", only paths.get(0)
            // is uploaded.
            List<String> paths = data.getStringArrayListExtra("paths");
            if (paths == null || paths.size() <= 0) {
                return;
            }
            AppLogger.info(TAG, "\u3010\u6587\u4ef6\u9009\u62e9\u3011\u9009\u4e2d\u4e86\u53d1\u9001\u7684\u6587\u4ef6" + paths.get(0));
            sendFileTask = new SendFileTask(this, "0", friendUid, paths.get(0));
        } else {
            if (requestCode == 16) {
                return;
            }
            if (requestCode == 20) {
                if (!isFinishing()) {
                    finish();
                }
                return;
            }
            // Only code 21 with data gets past this point; every other remaining code returns.
            if (requestCode != 21 || data == null) {
                return;
            }
            // Turns the picked content URI into a file path; an empty result means the video
            // cannot be uploaded and the method stops.
            String videoPath = MediaPathUtils.getPath(this, data.getData());
            AppLogger.debug("gj", "videoPath = " + videoPath);
            if (TextUtils.isEmpty(videoPath)) {
                return;
            }
            sendFileTask = new SendFileTask(this, "0", friendUid, videoPath);
        }
        // Both the file branch and the video branch end here with a single upload.
        sendFileTask.upload();
    }

    /**
     * Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * A placeholder empty list is made when none exists, so getDataObservable does not return null
     * before initMessageList replaces it.
     */
    private void initAdapter() {
        if (messageList == null) {
            messageList = new ArrayListObservable<ChatMsgEntity>();
        }
        unreadBalloonView = new UnreadBottomBadge(this, R.id.wc_btn_chatting_list_view_unread_ballon) {
            @Override
            protected void onBadgeClick() {
                if (chatAdapter != null) {
                    chatAdapter.scrollToLast();
                }
            }
        };
        scrollHelper = new UnreadTopBadge(this) {

            @Override
            protected void onBadgeClick() {
                // unreadPosition is negative when the unread count exceeds the loaded messages,
                // for example 20 loaded with 25 unread gives -5, and then the click does nothing.
                if (unreadPosition >= 0) {
                    listView.setSelection(unreadPosition);
                }
            }
        };
        chatAdapter = new FriendChatAdapter(this, listView, friendUid);
        chatAdapter.setNameClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                onListItemClick();
            }
        });
        listView.setAdapter(chatAdapter);
    }

    private void initMessageList() {
        getCustomeTitleBar().setTitle(TextUtils.isEmpty(friendEntity.getRemarkName()) ? friendEntity.getNickname() : friendEntity.getRemarkName(), null);

        // Every list change redraws the list. With UpdateData and a message, an outgoing message
        // scrolls to the end; an incoming one scrolls only when the list is already at the bottom,
        // and otherwise adds one to the bottom badge if the change was an add. A null argument
        // only redraws.
        messageObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                chatAdapter.notifyDataSetChanged();
                AppLogger.debug(TAG, "\u3010\uff01A\u3011hello_sam_\u5237\u65b0\u5217\u8868listview\u4e86\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
                if (arg != null) {
                    ArrayListObservable.UpdateData updateData = (ArrayListObservable.UpdateData) arg;
                    if (updateData.getData() != null) {
                        if (((ChatMsgEntity) updateData.getData()).isOutgoing()) {
                            if (chatAdapter == null) {
                                return;
                            }
                        } else {
                            // Incoming message while the list is not at the bottom: only count it as unread
                            if (!chatAdapter.isAtBottom()) {
                                if (updateData != null && updateData.getType() == ArrayListObservable.UpdateType.add && unreadBalloonView != null) {
                                    unreadBalloonView.addUnread(1);
                                }
                                return;
                            }
                            if (chatAdapter == null) {
                                return;
                            }
                        }
                        chatAdapter.scrollToLast();
                    }
                }
            }
        };

        // The position to select when the chat opens at a given message; it stays 0 in the normal
        // path.
        int selection = 0;
        ImSession imSession = AppConfig.getInstance().getImSession();
        if (chatMsgDataId == -1L) {
            // Opened normally: load history and remember where the unread messages start
            int unreadCount = imSession.getAlarmsProvider().getUnreadCount(friendUid);
            scrollHelper.setUnreadCount(unreadCount);
            // The unread count is passed on, so the load can take the unread messages into account
            // along with recent history.
            messageList = AppConfig.getInstance().getImSession().getFriendManager().loadRecentMessages(this, friendUid, unreadCount);
            unreadPosition = messageList.size() - unreadCount;
        } else {
            // Opened at a given message: the map key is the position to select
            HashMap<Integer, ArrayListObservable<ChatMsgEntity>> map = imSession.getFriendManager().reloadHistoryWithCount(this, friendUid, chatMsgDataId);
            // The loop keeps the last key that the map's iteration yields as the selected
            // position, and that key's list becomes messageList.
            for (Integer position : map.keySet()) {
                selection = position;
            }
            messageList = map.get(selection);
        }
        // The observer is added to the list that was just loaded, not to the placeholder made in
        // initAdapter.
        messageList.addObserver(messageObserver);
        chatAdapter.setItems(messageList.getDataList());
        // A normal opening scrolls to the newest message; opening at a given message selects its
        // position.
        if (chatMsgDataId == -1L) {
            chatAdapter.scrollToLast();
        } else {
            listView.setSelection(selection);
        }
    }

    private void onListItemClick() {
    }


    /**
     * The text watcher keeps the send button's state in step with the input; the touch listener
     * collapses any open keyboard panel when the list is touched.
     */
    private void setupListeners() {
        inputEditText.addTextChangedListener(new TextWatcher() {
            private void updateSendState() {
                String text = inputEditText.getText().toString();
                // The untrimmed length is checked, so input of only spaces also enables the send
                // button.
                if (text != null && text.length() > 0) {
                    emoticonsKeyBoard.setBtnSendState(true);
                } else {
                    emoticonsKeyBoard.setBtnSendState(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                updateSendState();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendState();
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // Any down, move or up touch on the list resets the keyboard, which closes
                        // any open panel.
                        emoticonsKeyBoard.reset();
                        break;
                }
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // handles clicks.
                return false;
            }
        });
    }

    /**
     * When a function panel opens and shrinks the list, it scrolls to the last message so the
     * newest one stays visible.
     */
    @Override
    public void OnFuncPop(int height) {
        chatAdapter.scrollToLast();
    }

    @Override
    public void OnFuncClose() {

    }


    /**
     * Sets up the emoticon adapter, the voice board as function view 8, the function menu as view
     * 7 and, when plugins exist, the plugin board as view 2. It then routes toolbar selections and
     * input resizes.
     */
    private void setupKeyboard() {
        //初始化表情布局
        EmoticonUtils.initEditText(emoticonsKeyBoard.getEtChat());
        emoticonsKeyBoard.setAdapter(EmoticonUtils.createAdapter(this, emoticonClickListener));
        emoticonsKeyBoard.addOnFuncKeyBoardListener(this);

        VoiceRecordController voiceRecordController = new VoiceRecordController(this, friendUid, "0");
        SendVoiceBoard SendVoiceBoard = new SendVoiceBoard(this, null, voiceRecordController);
        SendVoiceBoard.setViewSendVoicePrompt(emoticonsKeyBoard.getmTvSendVoicePrompt());
        // Starting a recording resets the adapter's voice player before the recording begins.
        SendVoiceBoard.setSendVoiceBoardListener(new SendVoiceBoard.RecordStartListener() {
            @Override
            public void onRecordStart() {
                chatAdapter.resetVoicePlayer();
            }
        });
        emoticonsKeyBoard.addFuncView(8, SendVoiceBoard);

        //初始化插件按钮;
        final ArrayList<MenuPlusBean> itemArr = new ArrayList<MenuPlusBean>();
        itemArr.add(new MenuPlusBean(12));
        itemArr.add(new MenuPlusBean(4));
        itemArr.add(new MenuPlusBean(3));

        itemArr.add(new MenuPlusBean(13));

        if (AppConfig.getInstance().getPluginList() != null && AppConfig.getInstance().getPluginList().getOrderPluginList() != null && AppConfig.getInstance().getPluginList().getOrderPluginList().size() > 0) {
            itemArr.add(new MenuPlusBean(2));
        }
        itemArr.add(new MenuPlusBean(9));

        FuncMenuBoard boardView = new FuncMenuBoard(this, itemArr);
        // Each action type either runs its action or first requests the permissions it needs under
        // its own request code (121 album, 122 camera, 128 video, 124 voice call), which
        // onPermissionsGranted maps back to the same action.
        boardView.bindAdapter(new EmoticonClickListener() {
            @Override
            public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
                if (o == null) {
                    return;
                }
                switch (actionType) {

                    case 2:
                        emoticonsKeyBoard.showHelpBar();
                        return;
                    case 3:
                        String[] permissTake = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (EasyPermissions.hasPermissions(ChatActivity.this, permissTake)) {
                            imageSender.openAlbum();
                        } else {
                            EasyPermissions.requestPermissions(ChatActivity.this, activity.getResources().getString(R.string.wc_common_grant_app_permission), 121, permissTake);
                            return;
                        }
                        break;
                    case 4:
                        String[] permissPlay = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                        // The camera opens only when all three permissions are held and
                        // CameraUtils reports the camera usable; otherwise the permission request
                        // is made.
                        if (EasyPermissions.hasPermissions(ChatActivity.this, permissPlay) && CameraUtils.isCameraUsable()) {
                            imageSender.openCamera();
                        } else {
                            EasyPermissions.requestPermissions(ChatActivity.this, activity.getResources().getString(R.string.wc_common_grant_app_permission), 122, permissPlay);
                            return;
                        }
                        break;
                    case 12:
                        openRedPacketSend(1, friendUid, false, null);
                        return;
                    case 10:
                        MessageDialog.show(ChatActivity.this, activity.getResources().getString(R.string.wc_common_coming_soon), MessageDialog.TipType.SMILE);
                        return;
                    case 11:
                        FileSendHelper.openFilePicker(ChatActivity.this);
                        return;
                    case 13:
                        String[] permiss = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (EasyPermissions.hasPermissions(ChatActivity.this, permiss)) {
                            openVideoPicker();
                        } else {
                            EasyPermissions.requestPermissions(ChatActivity.this, activity.getResources().getString(R.string.wc_common_grant_app_permission), 128, permiss);
                        }
                        return;
                    case 9:
                        if (EasyPermissions.hasPermissions(ChatActivity.this, Manifest.permission.RECORD_AUDIO)) {
                            startVoiceCall();
                        } else {
                            EasyPermissions.requestPermissions(ChatActivity.this, activity.getResources().getString(R.string.wc_common_grant_app_permission), 124, Manifest.permission.RECORD_AUDIO);
                            return;
                        }
                        break;
                    default:
                        return;
                }
                // Reached only through a break, that is after the album or camera opened or a
                // voice call started; every other branch returns without resetting the keyboard.
                emoticonsKeyBoard.reset();
            }
        });


        emoticonsKeyBoard.addFuncView(7, boardView.boardView);
        //添加自定义的插件列表功能布局。
        if (AppConfig.getInstance().getPluginList() != null && AppConfig.getInstance().getPluginList().getOrderPluginList() != null && AppConfig.getInstance().getPluginList().getOrderPluginList().size() > 0) {
            emoticonsKeyBoard.getBtnPlug().setVisibility(View.VISIBLE);
            PluginListBoard pluginListBoard = new PluginListBoard(this, AppConfig.getInstance().getPluginList().getOrderPluginList());
            pluginListBoard.setupList(new EmoticonClickListener() {
                @Override
                public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
                    if (o == null) {
                        return;
                    }

                    // Only a PluginBean with a non-empty id is sent; other objects and empty ids
                    // are ignored.
                    String pluginId = null;
                    if (o instanceof PluginBean) {
                        pluginId = ((PluginBean) o).getPluginId();
                    }
                    if (TextUtils.isEmpty(pluginId)) {
                        return;
                    }

                    SendMsgPluginTask sendMsgPluginTask = new SendMsgPluginTask(ChatActivity.this, myEntity.getUser_uid(), friendEntity);
                    sendMsgPluginTask.execute(new String[]{friendUid, null, pluginId});
                }
            });

            emoticonsKeyBoard.addFuncView(2, pluginListBoard.boardView);
        }

        // Type 7 opens the menu board sized by the item count; type 8 opens the voice board only
        // when storage and audio permissions are held, otherwise it requests them under code 123.
        emoticonsKeyBoard.setKeyBoardListener(new QqEmoticonsKeyBoard.FuncSelectListener() {
            @Override
            public void onFuncSelected(final int type) {

                switch (type) {
                    case 7:
                        emoticonsKeyBoard.showPlugBoard(itemArr.size());
                        break;
                    case 8:

                        String[] permiss = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
                        if (EasyPermissions.hasPermissions(activity, permiss)) {
                            emoticonsKeyBoard.showSendVoice();
                        } else {
                            EasyPermissions.requestPermissions(activity, activity.getResources().getString(R.string.wc_common_grant_app_permission), 123, permiss);
                            return;
                        }

                        break;
                }
            }
        });

        // When the input box changes size, for example when it grows by a line, the list scrolls
        // to the end so the newest message stays visible.
        emoticonsKeyBoard.getEtChat().setOnSizeChangedListener(new EmoticonsEditText.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                chatAdapter.scrollToLast();
            }
        });
        emoticonsKeyBoard.getEmoticonsToolBarView().addFixedToolItemView(false, R.drawable.keyboard_add, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.debug(TAG, "=====ADD");
            }
        });
    }

    /*****************************************表情单击***********************************************************/

    EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {

        // The delete key removes content through EmoticonEditUtils. Emoji and emoticon entities
        // insert their text at the cursor, while big image clicks and empty content are ignored.
        // Being a field initializer, it exists before setupKeyboard passes it to the adapter.
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
            if (isDelBtn) {
                EmoticonEditUtils.deleteEmoticon(emoticonsKeyBoard.getEtChat());
            } else {
                if (o == null) {
                    return;
                }
                if (actionType == EmoticonType.CLICK_BIG_IMAGE) {
                    // Big image emoticons are ignored here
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
                    // Editable.insert at the selection start places the content before any
                    // selected text instead of replacing it.
                    int index = emoticonsKeyBoard.getEtChat().getSelectionStart();
                    Editable editable = emoticonsKeyBoard.getEtChat().getText();
                    editable.insert(index, content);
                }
            }
        }
    };

    /**
     * Each code acts only when every permission it asked for came back granted, such as three for
     * codes 123 and 122 and two for 121 and 128; 124 has no count check. If 122 returns only the
     * two storage permissions, nothing happens. Codes 122, 121 and 124 then reset the keyboard,
     * while 123 and 128 return first.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        if (requestCode == 123 && list.size() == 3) {
            emoticonsKeyBoard.showSendVoice();
            return;
        }
        if (requestCode == 122 && list.size() == 3) {
            imageSender.openCamera();
        } else if (requestCode == 121 && list.size() == 2) {
            imageSender.openAlbum();
        } else if (requestCode == 128 && list.size() == 2) {
            openVideoPicker();
            return;
        } else if (requestCode == 124) {
            startVoiceCall();
        } else {
            return;
        }
        emoticonsKeyBoard.reset();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // The denied permission names are joined with line breaks, and the last break is removed
        // afterwards.
        StringBuffer sb = new StringBuffer();
        for (String str : list) {
            sb.append(str).append("\n");
        }
        // drop the trailing line break
        sb.replace(sb.length() - 1, sb.length(), "");
        // Only when some permission is permanently denied are a toast and a dialog leading to app
        // settings shown; an ordinary denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            Toast.makeText(this, MessageFormat.format(getResources().getString(R.string.wc_common_refuse_permission), sb), Toast.LENGTH_SHORT).show();
            new AppSettingsDialog.Builder(this)
                    .setRationale(MessageFormat.format(getResources().getString(R.string.wc_common_need_permission), sb))
                    .setPositiveButton(getResources().getString(R.string.wc_general_yes))
                    .setNegativeButton(getResources().getString(R.string.wc_general_no))
                    .build()
                    .show();
        }
    }

    /**
     * Clicking the offline banner opens system settings. The connection observer created here is
     * registered at once and then re-registered in onResume and cleared in onPause. When the
     * device has no network, AppConfig is also disabled.
     */
    private void initNetworkStatus() {
        notNetworkView = (ViewGroup) findViewById(R.id.wc_rl_main_chat_not_network);
        notNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳到网络设置
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });
        connectStatusObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                updateConnectStatus();
            }
        };

        ClientCoreSDK.getInstance().setConnectStatusObserver(connectStatusObserver);

        boolean localDeviceNetworkOk = NetworkUtil.isNetworkAvailable(this);
        if (localDeviceNetworkOk) {
            ClientCoreSDK.getInstance().setLocalDeviceNetworkOk(true);
        } else {
            AppConfig.getInstance().setEnabled(false);
            ClientCoreSDK.getInstance().setLocalDeviceNetworkOk(false);
        }
    }

    /**
     * The explicit null initializer runs during construction, before initNetworkStatus assigns the
     * field, so that assignment is not overwritten.
     */
    private Observer connectStatusObserver = null;

    /**
     * DISCONNECT shows the failure title and the offline banner. CONNECTING hides the banner and
     * shows a connecting title with a loading drawable. CONNECTED restores the friend's name and
     * removes the drawable; any other status changes nothing.
     */
    private void updateConnectStatus() {
        ClientCoreSDK.CONNECT_STATUS status = ClientCoreSDK.getInstance().getConnectStatus();

        switch (status) {
            case DISCONNECT: {
                getCustomeTitleBar().setTitle(getResources().getString(R.string.wc_general_reachability_link_failure), null);
                notNetworkView.setVisibility(View.VISIBLE);
            }
            break;

            case CONNECTING: {
                getCustomeTitleBar().setTitle(activity.getResources().getString(R.string.wc_general_connecting), null);

                notNetworkView.setVisibility(View.GONE);
                Drawable anim = getResources().getDrawable(R.drawable.wc_common_loading_small1);
                getCustomeTitleBar().getTitleView().setCompoundDrawablesWithIntrinsicBounds(anim, null, null, null);
                // The frames run only when the drawable really is an AnimationDrawable.
                if (anim instanceof AnimationDrawable) {
                    final AnimationDrawable frameAnimation = (AnimationDrawable) anim;
                    if (frameAnimation != null) {
                        frameAnimation.start();
                    }
                }
            }
            break;
            case CONNECTED: {

                getCustomeTitleBar().setTitle(TextUtils.isEmpty(friendEntity.getRemarkName()) ? friendEntity.getNickname() : friendEntity.getRemarkName(), null);

                notNetworkView.setVisibility(View.GONE);
                getCustomeTitleBar().getTitleView().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            break;
            default:
                break;

        }
    }


    /**
     * Each theme value is applied only when it is set, that is non-zero for colors and non-null
     * for drawables, so views without a value keep their layout defaults.
     */
    public void applyTheme() {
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
            rootLayout.setBackgroundColor(ThemeColorLayout.livenessRootColor);


        }

        if (ThemeColorLayout.livenessBottomRootColor != 0) {
            emoticonsKeyBoard.setBackgroundColor(ThemeColorLayout.livenessBottomRootColor);
        }

        if (ThemeColorLayout.livenessEtInputBoxBgColor != 0) {
            // The cast requires the input box background to be a GradientDrawable, such as a shape
            // drawable.
            GradientDrawable normal = (GradientDrawable) emoticonsKeyBoard.getEtChat().getBackground();
            normal.setColor(ThemeColorLayout.livenessEtInputBoxBgColor);
        }


        if (ThemeColorLayout.livenessEtInputBoxTxtColor != 0) {
            emoticonsKeyBoard.getEtChat().setTextColor(ThemeColorLayout.livenessEtInputBoxTxtColor);
        }

        if (ThemeColorLayout.livenessChatTopLineColor != 0) {
            topLineView.setBackgroundColor(ThemeColorLayout.livenessChatTopLineColor);
        }

        if (ThemeColorLayout.livenessMoreInfoDrawable != null) {
            getCustomeTitleBar().setRightButton(getString(R.string.wc_str_user_info), ThemeColorLayout.livenessMoreInfoDrawable);
        }

        if (ThemeColorLayout.livenessMoreInfoDrawable != null && "1".equals(myEntity.getWhitelistLevel())) {
            getCustomeTitleBar().setRightButton(getString(R.string.wc_str_user_info), ThemeColorLayout.livenessMoreInfoDrawable);
        }
    }

    /**
     * Connects the shared chat adapter to this screen: scroll callbacks drive the two badges and
     * history paging, getDataObservable returns the current messageList, and recall and item
     * actions go through this friend's uid.
     */
    private class FriendChatAdapter extends ChatMessageAdapter {

        @Override
        protected void shareMessage(ChatMsgEntity message, ChatBaseActivity.ShareTarget target) {
            ChatActivity.this.shareMessage(message, target);
        }

        public FriendChatAdapter(Activity hostActivity, ListView listView, String uuid) {
            super(hostActivity, listView, uuid, false, "0");
        }

        /**
         * Clears the top badge only when the first visible row equals unreadPosition exactly.
         */
        @Override
        protected void onScrolled(int firstVisibleItem) {
            if (firstVisibleItem == unreadPosition) {
                scrollHelper.clearUnread();
            }
        }

        /**
         * Loads older history when the list reaches the top and selects the returned position, but
         * only when it is positive; otherwise the list stays where it is.
         */
        @Override
        protected void onScrollToTop() {
            ChatHistoryCache friendManager = AppConfig.getInstance().getImSession().getFriendManager();
            int pos = friendManager.loadMoreHistory(ChatActivity.this, friendUid);
            if (pos > 0) {
                listView.setSelection(pos);
            }
        }

        /**
         * Reaching the bottom hides the bottom badge, since the unread messages are now in view.
         */
        @Override
        protected void onScrollToBottom() {
            if (unreadBalloonView != null) unreadBalloonView.hide();
        }

        @Override
        protected ArrayListObservable<ChatMsgEntity> getDataObservable() {
            return messageList;
        }


        /**
         * Sends the recall request with the fingerprint, friendUid, an empty value and the date as
         * a string. On success it sets the message's type to 20 in the friend manager; on error it
         * shows the server's message when there is one.
         */
        @Override
        protected void recallMessage(final ChatMsgEntity message) {
            new QuadRequestTask(context, context.getResources().getString(R.string.wc_common_msg_recalling)) {
                @Override
                protected void onPostExecuteImpl(Object result) {
                    super.onPostExecuteImpl(result);
                    ChatHistoryCache friendManager = AppConfig.getInstance().getImSession().getFriendManager();
                    friendManager.updateMessageType(ChatActivity.this, friendUid, message.getFingerPrintOfProtocal(), 20, true);
                }

                @Override
                protected void onPostExecuteErrorImpl(DataFromServer result) {
                    super.onPostExecuteErrorImpl(result);

                    if (result.getMessage() != null) {
                        MessageDialog.show(ChatActivity.this, result.getMessage(), MessageDialog.TipType.FAIL);
                    }
                }


            }.execute(new String[]{message.getFingerPrintOfProtocal(), friendUid, "", "" + message.getDate()});
        }

        /**
         * Dispatches by action code to FriendMessageSender: 4 to sendTextMessage, 6 to sendImage
         * and 29 to sendPluginCard, each with the given id and msg and no observer; any other code
         * does nothing.
         */
        @Override
        protected void onItemAction(int action, String id, String msg) {
            // Actions 4, 6 and 29 send an image, a voice and a GIF message once its file is
            // uploaded, with the same message types as the group chat. Other actions are ignored.
            if (action == 4) {
                FriendMessageSender.sendTextMessage((Activity) context, ChatActivity.this.friendUid, id, msg, null);
                return;
            }
            if (action == 6) {
                FriendMessageSender.sendImage((Activity) context, ChatActivity.this.friendUid, id, msg, null);
                return;
            }
            if (action == 29) {
                FriendMessageSender.sendPluginCard((Activity) context, ChatActivity.this.friendUid, id, msg, null);
                return;
            }
        }

    }

    /**
     * Saves the trimmed input as this friend's draft on every exit path that calls finish,
     * including empty input; initViews reads it back through the alarm provider.
     */
    @Override
    public void finish() {


        String text = inputEditText.getText().toString().trim();

        AppConfig.getInstance().getImSession().getAlarmsProvider().saveDraft(this, 4, friendUid, text);

        super.finish();
    }

    /**
     * Calling yourself shows a notice, and a pending real-time request shows a dialog whose button
     * only closes it. Otherwise the real-time voice screen starts with the current time.
     */
    protected void startVoiceCall() {
        if (friendUid.equals(myEntity.getUser_uid())) {
            MessageDialog.show(this, activity.getResources().getString(R.string.wc_chat_person_call_is_me_toast), MessageDialog.TipType.NOICON);
        } else if (VoiceRealTimeActivity.requestSent) {
            CustomConfirmDialog dialog = CustomConfirmDialog.showConfirmDialog(mActivity, $$(R.string.wc_general_faild),
                    $$(R.string.real_time_chat_request_at_real_time_voice_chating_for_source), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, null);
            dialog.getBtnYes().setText($$(R.string.wc_general_got_it));
            dialog.setTvColor();
        } else {
            Intent intent = ActivityIntents.createRealTimeVoiceIntent(this, friendUid, 1,false,System.currentTimeMillis());
            startActivity(intent);
        }
    }
    /**
     * Uses ACTION_PICK on the video media store when DeviceUtils.usePickIntent says so, and
     * otherwise ACTION_OPEN_DOCUMENT for openable videos; the result returns under code 21, which
     * onActivityResult turns into an upload.
     */
    private void openVideoPicker() {
        Intent intent;
        if (DeviceUtils.usePickIntent()) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        } else {
            intent = new Intent();
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("video/*");
        }
        startActivityForResult(Intent.createChooser(intent,
                activity.getString(R.string.chat_sendvideo_select_video_title)),
                21);
    }
}
