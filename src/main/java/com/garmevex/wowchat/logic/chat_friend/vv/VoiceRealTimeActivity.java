/*
 * Runs one side of a one-to-one real-time voice call: an outgoing call when fromWhere is 1, an
 * incoming one otherwise. initDataFromIntent reads the peer and call extras, then initViews builds
 * the screen, creates the VoiceCallController and, once RECORD_AUDIO is granted, starts
 * startCallFlow. That flow logs in to the AV server through connectServer, and CallHandler retries
 * every second until onLoginSucc. After login an outgoing call sends the request and waits for
 * responseObserver, while an incoming call waits for the accept button. Fields such as
 * loginSucceeded, handler and timeoutTimer are shared across these callbacks, and onDestroy and
 * finish undo the registrations made in initViews and onResume.
 */
package com.garmevex.wowchat.logic.chat_friend.vv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.ImageLoader;
import com.selsatec.android.TimeoutTask;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.vc.core.P2PController;
import com.vc.core.VcConstants;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.EmptyHolder;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.chatserver_dto_bean.UserAvatarEntity;
import com.garmevex.wowchat.data.cache.SafeAsyncTask;
import com.garmevex.wowchat.database.AvatarUpdateDao;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.util.DensityUtils;
import com.garmevex.wowchat.util.PrefsStore;
import com.garmevex.wowchat.im.dto.MsgBody4Friend;
import com.garmevex.wowchat.logic.chat_friend.bubble.MessageSender;
import com.garmevex.wowchat.logic.chat_friend.bubble.SoundPlayer;
import com.garmevex.wowchat.logic.chat_friend.support.ChatEventObserver;
import com.garmevex.wowchat.logic.chat_friend.support.VoiceCallRequestObserver;
import com.garmevex.wowchat.service.FloatingVoiceService;
import com.garmevex.wowchat.utils.avatar.AvatarUtils;
import com.garmevex.wowchat.utils.view.CustomConfirmDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.x52im.rainbowav.sdk.AccountManager;
import net.x52im.rainbowav.sdk.iface.ILoginEventListener;
import net.x52im.rainbowav.sdk.util.NetworkUtil;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class VoiceRealTimeActivity extends DataLoadableActivity
        implements View.OnClickListener, EasyPermissions.PermissionCallbacks, SensorEventListener,
        ILoginEventListener {
    /**
     * Used both as the log tag and as the wake lock tag in initViews.
     */
    private final String tag = VoiceRealTimeActivity.class.getSimpleName();

    /**
     * Static, so it is shared by every instance; sendRequest sets it true when the request goes
     * out, and finish and onDestroy reset it to false.
     */
    public static boolean requestSent;

    public static String currentFriendUid;

    /**
     * Request code for the RECORD_AUDIO request in initViews; onPermissionsGranted and
     * onPermissionsDenied act only when the result carries this code.
     */
    protected static int REQUEST_VV_PERMISSION_SETTING = 124;

    /**
     * 如果是通过系统设置界面在悬浮窗返回这里，则不需销毁通话界面
     */
    private boolean returnedFromOverlaySettings = false;

    /**
     * 1 means this side places the call; any other value, including the default 0, takes the
     * incoming-call path in startCallFlow, and vibration happens only for 0.
     */
    private int fromWhere;
    private String friendUid;
    private RosterElementEntity friend;
    /**
     * Captured in onCreate and handed to FloatingVoiceService as the "TaskId" extra when the call
     * shrinks to a floating window.
     */
    private int taskId = -1;
    /**
     * Assigned before super.onCreate runs, so code reached during that call can already use it as
     * a Context.
     */
    private Activity activity;
    private TextView nicknameText = null;
    private ViewGroup rejectButton = null;
    private ViewGroup acceptButton = null;
    private ViewGroup requestComeDialogView;
    private ViewGroup requestOutView;
    private ImageView avatarView = null;
    private ImageView shrinkButton = null;
    private TextView statusText;
    private MediaPlayer mediaPlayer = null;
    private AudioManager audioManager = null;
    private LottieAnimationView LottieView;
    /**
     * Holds the TimeoutTask built by startTimeoutTimer; endCall cancels it and sets it to null, so
     * a call that has already ended cannot time out again.
     */
    private TimeoutTask timeoutTimer = null;
    /**
     * Set by VoiceServiceConnection once bindFloatingService connects; onRestart and onDestroy use
     * it to remove the floating view.
     */
    protected FloatingVoiceService.FloatingBinder floatingBinder;
    private VoiceServiceConnection serviceConnection;
    /**
     * Time sent with an incoming-call intent; startCallFlow drops the call if more than 26 seconds
     * have passed since then.
     */
    private long callStartTime = 0L;
    private boolean beingCalledInit = false;
    /**
     * Drives login retries, request sending, the login timeout check and the connection watch;
     * onDestroy clears it and sets it to null, and onLoginSucc creates a new one if it is null.
     */
    private CallHandler handler = null;
    /**
     * Becomes true only in onLoginSucc; it stops the login retry loop, lets the accept button
     * respond at once, and stops TYPE_TIMEOUT_CHECK from ending the call.
     */
    private boolean loginSucceeded = false;
    private ViewGroup speakerButton = null;
    private ImageView speakerIcon;
    private ViewGroup muteButton = null;
    private VoiceCallController callController = null;
    private HeadsetPlugReceiver headsetReceiver;
    /**
     * The user's last speaker choice from the speaker button; HeadsetPlugReceiver uses it to
     * restore the route when a state 0 broadcast follows a state 1 broadcast.
     */
    private boolean speakerOn = false;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    /**
     * A proximity screen-off lock; onSensorChanged acquires it when the sensor reads 0 and
     * releases it otherwise.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Result of bindService in bindFloatingService; onDestroy unbinds only when this is true.
     */
    private boolean serviceBound = false;

    /**
     * Built while the instance is constructed, but it reads fromWhere and friendUid only when a
     * status change arrives; onResume registers it only for an offline friend.
     */
    private Observer liveStatusObserver = createLiveStatusObserver();
    /**
     * Created in initViews from the call controller's view; onResume installs it as the request
     * observer and startCallFlow may call it directly.
     */
    private Observer callStatusObserver = null;

    /**
     * Runs when the peer cancels: a String argument, or the Integer 1, ends the call with a notice
     * and closes the screen.
     */
    private Observer cancelObserver = new Observer() {

        @Override
        public void update(Observable o, Object arg) {
            if (arg instanceof String) {
                showMessage(getString(R.string.wc_real_time_chat_be_request_cancel));
                sendCallMessage(getString(R.string.wc_real_time_chat_be_request_cancel), 19, 1);
            } else if (arg instanceof Integer && ((Integer) arg) == 1) {
                showMessage(getString(R.string.wc_real_time_chat_be_request_cancel));
                sendCallMessage(getString(R.string.wc_real_time_chat_be_no_received_callback), 19, 1);
            } else {
                // Any other argument leaves the call running.
                return;
            }
            // Type 0 only stops the timer, animation, tone and login listener and sends nothing,
            // because the peer already knows the call is over.
            endCall(0);
            finish();
        }
    };

    /**
     * Handles the peer's answer to our outgoing request: 0 refused, 1 accepted, 2 busy, any other
     * value is reported as unknown; every case except 1 ends by closing the screen.
     */
    private Observer responseObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // The argument is cast straight to Integer, so the sender must always pass an Integer.
            int val = (Integer) arg;
            if (val == 0) {
                showMessage(getString(R.string.wc_real_time_chat_request_be_refused));
                showCancelled();
                endCall(0);
            } else if (val == 1) {
                statusText.setText(getResources().getString(R.string.wc_real_time_chat_connecting_wait));
                // On acceptance the call is joined first, then endCall(0) removes the ringing
                // state, and the return skips finish so the screen stays open for the
                // conversation.
                acceptCall();
                endCall(0);
                return;
            } else if (val == 2) {
                sendCallMessage(getString(R.string.wc_real_time_chat_request_other_busy_text), 17, 0);
                MessageDialog.showTip(VoiceRealTimeActivity.this,
                        VoiceRealTimeActivity.this.getString(R.string.wc_real_time_chat_request_other_busy_text),
                        MessageDialog.TipType.NOICON);
                endCall(0);
            } else {
                MessageDialog.showTip(VoiceRealTimeActivity.this,
                        MessageFormat.format("Obtained the feedback,but responseCode={0},unkown parameter!", val));
            }
            // Reached for refusal, busy and unknown codes alike.
            finish();
        }
    };

    /**
     * Stops the ringing state (timer, Lottie animation, tone, login listener) and then sends a
     * message chosen by type: 1 runs cancelRequest, 2 calls sendGiftMessage in the background and
     * closes the screen on success, 3 runs notifyRequestTimeout; 0 or any other value sends
     * nothing.
     */
    public void endCall(int type) {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        // LottieView is set in initViews, so this method must not run before initViews.
        LottieView.pauseAnimation();

        LottieView.setVisibility(View.GONE);

        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            AppLogger.verboseThrowable(tag, e);
        }

        // 反注册登录监听
        P2PController.getInstance().setLoginEventListener(null);

        // Type 1 is used by the end button and the microphone-failure dialog.
        if (type == 1) {
            cancelRequest();
        } else if (type == 2) {
            // The send runs off the UI thread; the result handler runs afterwards and closes the
            // screen only when the result is 0, otherwise it shows a failure tip and the screen
            // stays open.
            new SafeAsyncTask<Object, Integer, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    return MessageSender.sendGiftMessage(activity, friendUid,
                            AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid(), false, -1);
                }

                @Override
                protected void onPostExecuteToCatch(Integer result) {
                    if (result == 0) {
                        AppLogger.debug(tag,
                                getString(R.string.real_time_chat_be_request_abort));
                        finish();
                    } else {
                        showMessage(getString(R.string.real_time_chat_be_request_abort_faild));
                    }
                }

            }.execute();
        } else if (type == 3) {
            // Type 3 is used only when an outgoing request times out.
            notifyRequestTimeout();
        }
    }

    protected int getFromWhere() {
        return fromWhere;
    }

    /**
     * The end tone is stopped first so the tip is not shown while that tone plays.
     */
    public void showMessage(String str) {
        SoundPlayer.stopEndTone(this);
        MessageDialog.showTip(this, str, MessageDialog.TipType.NOICON);
    }

    @Override
    protected void initDataFromIntent() {
        // Missing extras fall back to 0 (incoming call), null, false and 0L; friend is null when
        // the store has no entry for the uid, and the view code checks for that.
        fromWhere = getIntent().getIntExtra("__fromWhere__", 0);
        friendUid = getIntent().getStringExtra("__friendUid__");
        friend = AppConfig.getInstance().getImSession().getFriendSessionStore().getFriendInfoByUid(friendUid);
        beingCalledInit = getIntent().getBooleanExtra(
                "__startupRealTimeVoiceBeCallingForInit__", false);
        // With the default 0 and beingCalledInit set, the current time minus 0 is far above 26000,
        // so startCallFlow closes the screen at once.
        callStartTime = getIntent().getLongExtra("__startupRealTimeVoiceBeCallingTimeForInit__", 0L);
    }

    @Override
    protected DataFromServer queryData(String... params) {
        // This screen loads nothing from the server, so it returns null.
        return null;
    }

    @Override
    protected void refreshToView(Object obj) {

    }

    @Override
    protected void initListeners() {
        rejectButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        // The shrink button depends on Settings.canDrawOverlays, which exists only from API 23; on
        // older devices the button is made INVISIBLE, which keeps its layout space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            shrinkButton.setOnClickListener(this);
        } else {
            shrinkButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.wc_activity_real_time_voice);
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        LottieView = findViewById(R.id.wc_animat_calling);
        requestComeDialogView = (ViewGroup) findViewById(R.id.wc_ll_real_time_voice_request_come_dialog_receive_view);
        requestOutView = (ViewGroup) findViewById(R.id.wc_real_time_voice_request_out_receive_view);
        nicknameText = (TextView) findViewById(R.id.wc_tv_real_time_voice_request_come_nickname);
        rejectButton = (ViewGroup) findViewById(R.id.wc_btn_real_time_voice_request_come_dialog_reject);
        acceptButton = (ViewGroup) findViewById(R.id.wc_btn_real_time_voice_request_come_dialog_accept);
        speakerIcon = (ImageView) findViewById(R.id.wc_iv_real_time_speaker);
        ViewGroup endButton = (ViewGroup) findViewById(R.id.wc_btn_real_time_voice_request_out_end);
        endButton.setOnClickListener(this);
        muteButton = (ViewGroup) findViewById(R.id.wc_real_time_voice_request_out_mute);
        speakerButton = (ViewGroup) findViewById(R.id.wc_real_time_voice_request_out_speaker);
        avatarView = (ImageView) findViewById(R.id.wc_iv_real_time_voice_request_come_avatar);
        shrinkButton = (ImageView) findViewById(R.id.wc_iv_real_time_shrink);
        statusText = (TextView) findViewById(R.id.wc_tv_voipcall_status_msg);

        // Created before startCallFlow, which posts delayed messages to it.
        handler = new CallHandler(this);

        // updateTime stays -1 unless a cached avatar record exists with a real update time;
        // ImageLoader receives that value together with a 120 dp square target size.
        UserAvatarEntity af = AvatarUpdateDao.getInstance(activity).findAvatar(friendUid);
        long updateTime = -1L;
        if (af != null && af.getUpdateTime() != -1L) {
            updateTime = af.getUpdateTime();
        }
        ImageLoader.loadAvatar(activity,
                avatarView, R.drawable.wc_head_avatar,
                R.drawable.wc_head_avatar,
                AvatarUtils.getAvatarUrl(activity, friendUid), true,
                DensityUtils.dip2px(activity, 120.0F),
                DensityUtils.dip2px(activity, 120.0F),
                updateTime);
        if (friend != null) {
            nicknameText.setText(friend.getNickname());
        }

        // The controller must exist before the request observer, which is built from its call
        // view.
        callController = new VoiceCallController(this);

        callStatusObserver = new VoiceCallRequestObserver(this,
                callController.getCallView(), callController);

        // If the permission is already granted, the microphone is tested and the call flow starts
        // now; otherwise startCallFlow waits for onPermissionsGranted, and testMicrophone is not
        // run on that path.
        if (EasyPermissions.hasPermissions(this, "android.permission.RECORD_AUDIO")) {
            testMicrophone();
            startCallFlow();
        } else {
            EasyPermissions.requestPermissions(this,
                    activity.getResources().getString(R.string.wc_common_grant_app_permission_about_voice),
                    REQUEST_VV_PERMISSION_SETTING, new String[]{"android.permission.RECORD_AUDIO"});
        }

        // The device may have no proximity sensor; onResume registers the listener only when
        // getDefaultSensor returned a sensor.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // PROXIMITY_SCREEN_OFF_WAKE_LOCK turns the screen off while held and something is near the
        // sensor.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, tag);
        // Registered here and unregistered in onDestroy; serviceConnection is created now so
        // bindFloatingService and onRestart can use it.
        registerHeadsetReceiver();
        serviceConnection = new VoiceServiceConnection();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions reads the result and calls back onPermissionsGranted or
        // onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Any other request code is ignored here.
        if (requestCode == REQUEST_VV_PERMISSION_SETTING) {
            startCallFlow();
        }
    }

    // 试录一段音频，用于检测麦克风是否可用
    private void testMicrophone() {
        // Starts a short recording to check that the microphone can be opened; on failure a dialog
        // offers the app settings page. The exception is not rethrown, so startCallFlow still runs
        // after this method returns.
        MediaRecorder mRecorder = new MediaRecorder();
        try {
            String recordPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            EmptyHolder fs = AppConfig.getInstance().stateHolder;
            // The file goes under external storage in a hidden folder and is overwritten on each
            // test.
            String recorderFileName = recordPath + "/.wowchat/image" + File.separator + "local_sendpic.m4a";

            File file = new File(recorderFileName);
            // mkdirs creates the missing parent folders; createNewFile leaves an existing file as
            // it is.
            file.getParentFile().mkdirs();
            file.createNewFile();

            // VOICE_COMMUNICATION, MPEG-4/AAC at 44100 Hz and 96000 bit/s; prepare or start throws
            // when the microphone is busy or blocked, which leads to the catch block.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioSamplingRate(44100);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setAudioEncodingBitRate(96000);
            mRecorder.setOutputFile(file.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            AppLogger.debug(tag, "e : " + e.getMessage());
            // Both buttons run endCall(1) to cancel the call before closing; the confirm button
            // also opens this app's system details page.
            CustomConfirmDialog mCustomConfirmDialog = CustomConfirmDialog.showConfirmDialog(activity,
                    $$(R.string.wc_general_prompt), $$(R.string.video_call_send_real_voice_startup_faild),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            endCall(1);
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            startActivity(intent);
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            endCall(1);
                            finish();
                        }
                    });
            mCustomConfirmDialog.getBtnYes().setText($$(R.string.wc_general_yes));
            mCustomConfirmDialog.setTvColor();
        } finally {
            // Recording stops as soon as it starts, so the test lasts only for this call; stop
            // throws if the recorder never started, which is ignored, and release always runs.
            mRecorder.setOnErrorListener(null);
            mRecorder.setOnInfoListener(null);
            mRecorder.setPreviewDisplay(null);
            try {
                mRecorder.stop();
            } catch (Exception ignored) {
            }
            mRecorder.release();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // 当用户选择了拒绝授权时，不允许使用
        // 处理方式为弹出对话框，引导用户前往设置界面开启权限
        StringBuffer perString = new StringBuffer();
        // Joins the denied names with newlines and then drops the final newline, so ["A","B"]
        // becomes "A\nB".
        for (String per : perms) {
            perString.append(per).append("\n");
        }
        perString.replace(perString.length() - 1, perString.length(), "");
        // The screen closes first; the toast and the settings dialog below can still show when a
        // permission is permanently denied.
        if (requestCode == REQUEST_VV_PERMISSION_SETTING) {
            finish();
        }
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Toast.makeText(this, MessageFormat.format(
                    getResources().getString(R.string.wc_common_refuse_permission),
                    perString), Toast.LENGTH_SHORT).show();
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
            builder.setRationale(MessageFormat.format(
                    getResources().getString(R.string.wc_common_need_permission),
                    perString));
            builder.setPositiveButton(getResources().getString(R.string.wc_general_yes));
            builder.setNegativeButton(getResources().getString(R.string.wc_general_no));
            AppSettingsDialog settingsDialog = builder.build();

            settingsDialog.show();
        }
    }

    /**
     * Routes audio to the earpiece in communication mode and clears the speaker button's selected
     * state.
     */
    protected void resetAudioRoute() {
        speakerButton.setSelected(false);
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    protected void sendCallMessage(String message, int showContentType, int mode) {
    }

    /**
     * Releases the controller with false, unlike onDestroy which uses true, and hides the call
     * view after a failed accept.
     */
    protected void resetCallView() {
        callController.release(false);
        callController.getCallView().setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set again on each resume; onDestroy clears the cancel and request observers, while
        // finish and acceptCall clear the response observer.
        AppConfig.getInstance().getImSession().getChatTransDataEvent().setCancelObserver(cancelObserver);
        AppConfig.getInstance().getImSession().getChatTransDataEvent().setResponseObserver(responseObserver);
        AppConfig.getInstance().getImSession().getChatTransDataEvent().setRequestObserver(callStatusObserver);

        if (friend != null) {
            // Only an offline friend is watched, so createLiveStatusObserver can send the request
            // once the friend comes online.
            if (!friend.isOnline()) {
                RosterElementEntity.setLiveStatusChangeObs(liveStatusObserver);
            }
        }

        // Registered on each resume but unregistered only in onDestroy, so proximity handling
        // keeps working while the screen is paused.
        if (proximitySensor != null) {
            sensorManager.registerListener(this, proximitySensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shows the call view, tells the user the receiver has picked up, and hides the incoming-call
     * panel.
     */
    protected void onCallListened() {
        callController.getCallView().setVisibility(View.VISIBLE);
        MessageDialog.showTip(activity, getString(R.string.wc_real_time_chat_listen_by_receiver),
                MessageDialog.TipType.NOICON);
        requestComeDialogView.setVisibility(View.GONE);
    }

    /**
     * Outgoing calls show the caller panel, log in and post a 30 s login check; incoming calls
     * silence lock-screen audio, drop stale calls, log in and start a 60 s timer. Both paths then
     * start the calling tone.
     */
    private void startCallFlow() {
        if (fromWhere == 1) {
            requestComeDialogView.setVisibility(View.GONE);
            requestOutView.setVisibility(View.VISIBLE);
            connectServer(R.string.wc_real_time_chat_now_calling_hint);
            handler.sendEmptyMessageDelayed(CallHandler.TYPE_TIMEOUT_CHECK, 30000L);
        } else {
            // Audio started for an incoming call on the lock screen is stopped and cleared so it
            // does not overlap the calling tone started below.
            if (AppConfig.getInstance().getImSession().getChatTransDataEvent().lockScreenAudio != null) {
                try {
                    AppConfig.getInstance().getImSession().getChatTransDataEvent().lockScreenAudio.stop();
                    AppConfig.getInstance().getImSession().getChatTransDataEvent().lockScreenAudio = null;
                } catch (Exception e) {
                    AppLogger.debug(tag, "LockScreen.audio.stop");
                }
            }

            if (beingCalledInit) {
                // 该来电是否已被处理过
                boolean alreadyHandled = AppConfig.getInstance().stateMap.get(friendUid) != null
                        && AppConfig.getInstance().stateMap.get(friendUid);
                // For example, a call started 10000 ms ago continues, but one started 27000 ms ago
                // closes the screen, as does a call already marked handled.
                if (alreadyHandled || System.currentTimeMillis() - callStartTime > 26000L) {
                    finish();
                    return;
                } else {
                    // Only an existing entry is marked true; a friend with no entry stays absent
                    // from the map.
                    if (AppConfig.getInstance().stateMap.get(friendUid) != null)
                        AppConfig.getInstance().stateMap.put(friendUid, true);
                    // Replays the request observer with the friend uid so the incoming call is
                    // shown at once.
                    if (callStatusObserver != null)
                        callStatusObserver.update(null, friendUid);
                }
            }

            connectServer(-1);
            startTimeoutTimer(60 * 1000);
        }

        // The tone starts for both directions; endCall and the accept path stop it.
        mediaPlayer = SoundPlayer.playCallingTone(this, true);

        if (fromWhere == 0) {
            // Vibrator pattern of a delay followed by alternating on/off times in milliseconds,
            // 7000 ms in total; -1 plays it once without repeating.
            long[] pattern = {100, 500, 400, 1000, 500, 1000, 1000, 1000, 500, 1000};
            callController.vibrator.vibrate(pattern, -1);
        }
    }

    /**
     * Accepting joins the call in the background and then runs endCall(0) to end the ringing
     * state; refusing runs endCall(2) to notify the caller.
     */
    private void respondToRequest(final boolean accept) {
        final String status = accept ? "[Accepted.]" : "[Refused.]";
        if (accept) {
            new SafeAsyncTask<Object, Integer, Integer>() {

                @Override
                protected Integer doInBackground(Object... args) {
                    // Returns 0 after sendAcceptResponse, so the result handler normally logs
                    // "[Accepted.]".
                    sendAcceptResponse();
                    return 0;
                }

                @Override
                protected void onPostExecuteToCatch(Integer result) {
                    if (result == 0) {
                        AppLogger.verbose(tag, status);
                    } else {
                        showMessage(getString(R.string.real_time_chat_be_request_agree_faild));
                        resetCallView();
                    }
                    endCall(0);
                }

                @Override
                protected void onPreExecute() {
                    // Runs on the UI thread before the background join, so the tone stops as soon
                    // as the user accepts.
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                        }
                    } catch (Exception e) {
                        AppLogger.verboseThrowable(tag, e);
                    }

                }
            }.execute();
        } else {
            endCall(2);
        }
    }

    /**
     * Closes the screen straight after sending the message, while endCall(2) from the reject click
     * may still be sending in the background.
     */
    protected void showRejected() {
        sendCallMessage(
                getResources().getString(R.string.wc_chat_person_call_reject_message), 18, 0);
        finish();
    }

    protected void showCancelled() {
        sendCallMessage(
                getResources().getString(R.string.wc_chat_person_call_voice_cancel_from_a_message), 17, 0);
    }

    /**
     * Clears the response observer first so later answers from the peer are ignored, joins as the
     * caller, and starts the 3 s connection watch.
     */
    protected void acceptCall() {
        AppConfig.getInstance().getImSession().getChatTransDataEvent().setResponseObserver(null);

        callController.joinCall(true, friendUid, -1);
        handler.sendEmptyMessageDelayed(CallHandler.TYPE_WATCH_CONNECTION, 3000L);
    }

    /**
     * Same as acceptCall but joins as the answering side; it is called from a background thread,
     * and posting to the handler is allowed from any thread.
     */
    protected void sendAcceptResponse() {
        callController.joinCall(false, friendUid, -1);
        handler.sendEmptyMessageDelayed(CallHandler.TYPE_WATCH_CONNECTION, 3000L);
    }

    /**
     * The caller on timeout tells the peer through endCall(3); the callee only tears down locally
     * with endCall(0). Both then close the screen.
     */
    private void startTimeoutTimer(int duration) {
        timeoutTimer = new TimeoutTask(duration) {
            @Override
            protected void onTimeout() {
                if (fromWhere == 1) {
                    MessageDialog.showTipLong(activity,
                            getString(R.string.wc_real_time_chat_be_request_timeout),
                            MessageDialog.TipType.WARN);
                    sendCallMessage(activity.getResources().getString(R.string.wc_chat_person_call_timeout_message),
                            17, 0);
                    endCall(3);
                } else {
                    MessageDialog.showTipLong(activity,
                            getString(R.string.wc_real_time_chat_be_request_cancel),
                            MessageDialog.TipType.WARN);
                    sendCallMessage(
                            getString(R.string.wc_real_time_chat_be_request_cancel), 19, 1);
                    endCall(0);
                }

                VoiceRealTimeActivity.this.finish();
            }
        };
    }

    @Override
    public void onClick(View clickedView) {
        int id = clickedView.getId();
        if (id == R.id.wc_btn_real_time_voice_request_come_dialog_reject) {
            // The notice to the caller is sent in the background while showRejected closes the
            // screen at once.
            respondToRequest(false);
            showRejected();
        } else if (id == R.id.wc_btn_real_time_voice_request_come_dialog_accept) {
            statusText.setText(getResources().getString(R.string.wc_real_time_chat_connecting_wait));
            // The button is disabled so it cannot be tapped twice; before login only the status
            // text changes, and onLoginSucc sees that text and answers then.
            acceptButton.setEnabled(false);
            if (loginSucceeded) {
                respondToRequest(true);
            }
        } else if (id == R.id.wc_btn_real_time_voice_request_out_end) {
            // 挂断：向对方发出取消，并关闭通话界面
            endCall(1);
            finish();
        } else if (id == R.id.wc_real_time_voice_request_out_speaker) {
            // Speaker on uses MODE_NORMAL and speakerphone; speaker off goes back to the earpiece
            // in MODE_IN_COMMUNICATION; speakerOn records the choice for the headset receiver.
            if (!audioManager.isSpeakerphoneOn()) {
                speakerButton.setSelected(true);
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);
                speakerOn = true;
            } else {
                speakerButton.setSelected(false);
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                speakerOn = false;
            }
        } else if (id == R.id.wc_real_time_voice_request_out_mute) {
            // The button's selected state is the mute state and is inverted on each tap.
            if (muteButton.isSelected()) {
                muteButton.setSelected(false);
                audioManager.setMicrophoneMute(false);
            } else {
                muteButton.setSelected(true);
                audioManager.setMicrophoneMute(true);
            }
        } else if (id == R.id.wc_iv_real_time_shrink) {
            // An already visible floating window blocks a second one.
            if (FloatingVoiceService.floatingShown) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    // 下面的语句可以跳到设置界面
                    Toast.makeText(this, getResources().getString(
                            R.string.wc_common_not_permission_please_grant_app_permission),
                            Toast.LENGTH_SHORT).show();
                    // Tells onRestart that the return from the overlay settings page must not
                    // unbind the service; onActivityResult with request code 0 handles the result.
                    returnedFromOverlaySettings = true;
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())), 0);
                } else {
                    bindFloatingService();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        taskId = getTaskId();
    }

    /**
     * Its callbacks log the friend's status change; an outgoing call also sends its request when
     * the watched friend comes online.
     */
    private Observer createLiveStatusObserver() {
        return new ChatEventObserver() {
            @Override
            protected void onItemDisabled(String friendNickname, String uid) {
                String friendOffLike = $$(R.string.chat_friend_off_line);
                AppLogger.verbose(tag, MessageFormat.
                        format(friendOffLike, friendNickname));
            }

            @Override
            protected void onItemEnabled(String friendNickname, String uid) {
                // 对方上线后再发出呼叫请求
                if (fromWhere == 1 && uid.equals(friendUid)) {
                    // The uid check ensures a status change of another friend does not trigger the
                    // request.
                    sendRequest();
                }
                String friendOnLike = $$(R.string.chat_friend_on_line);
                AppLogger.info(tag, MessageFormat.
                        format(friendOnLike, friendNickname));
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Detaches the observers and the controller before the receivers and the service, so no
        // chat event reaches a destroyed screen.
        AppConfig.getInstance().getImSession().getChatTransDataEvent().setCancelObserver(null);
        if (callController != null) {
            callController.release(true);
        }

        AppConfig.getInstance().getImSession().getChatTransDataEvent().setRequestObserver(null);
        RosterElementEntity.setLiveStatusChangeObs(null);
        requestSent = false;
        // 反注册
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }

        // Releases the proximity lock if held so the screen does not stay off after the call.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
        if (handler != null) {
            // Removes pending retry, check and watch messages so none runs after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        unregisterReceiver(headsetReceiver);

        if (floatingBinder != null) {
            floatingBinder.removeFloatingView();
        }
        // Unbinds only after a successful bind; onRestart may already have unbound.
        if (serviceBound && serviceConnection != null) {
            unbindService(serviceConnection);
        }

        super.onDestroy();
    }

    private void connectServer(int statusTextId) {
        if (statusTextId != -1) {
            statusText.setText(getResources().getString(statusTextId));
        }
        final String str;
        String rtc = PrefsStore.getRtcIpAndPort(this);
        str = rtc.substring(0, rtc.indexOf(":"));
        VcConstants.SERVER_IP = str;

        AccountManager instance = AccountManager.getInstance(activity);

        if (instance.login(AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid())) {
            // The listener is set only when login() returns true; endCall removes it again.
            P2PController.getInstance().setLoginEventListener(this);
        }

        handler.sendEmptyMessageDelayed(CallHandler.TYPE_CON_SERVER, 1000L);
    }

    @Override
    public void onLoginSucc(long myAccount, byte[] extra) {
        AppLogger.info(tag, "【VV1】上报服务器成功.");

        // 设置登录用户的账号到当前环境中
        AccountManager.myAccount = myAccount;
        // 先移除handler的所有延迟发送后续消息
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        } else {
            handler = new CallHandler(this);
        }

        // 设置登录成功标志
        loginSucceeded = true;

        if (fromWhere == 1) {
            handler.sendEmptyMessage(CallHandler.TYPE_SEND_REQUEST);
        } else {
            String status = statusText.getText().toString();
            if (status.equals(getResources().getString(R.string.wc_real_time_chat_connecting_wait))) {
                respondToRequest(true);
            }
        }
    }

    @Override
    public void onLoginFail(long userID, byte[] extra) {
        AppLogger.debug(tag, "【VV1】上报服务器失败!");
    }

    @Override
    public void finish() {
        // Every close path goes through here: the request flag is reset, the AV account is logged
        // out and the response observer is cleared before the activity ends.
        requestSent = false;
        AccountManager.getInstance(this).logout();
        AppConfig.getInstance().getImSession().getChatTransDataEvent().setResponseObserver(null);
        super.finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 若是从系统设置界面返回到此处，则直接返回不需执行后续操作
        if (returnedFromOverlaySettings) {
            returnedFromOverlaySettings = false;
            return;
        }

        // A normal return from the floating window unbinds the service and removes the view;
        // unbindService throws when nothing is bound, which is caught and logged.
        try {
            if (serviceConnection != null) {
                unbindService(serviceConnection);
                serviceBound = false;
            }

            if (floatingBinder != null) {
                floatingBinder.removeFloatingView();
            }
        } catch (Exception e) {
            AppLogger.debug(tag, e.getMessage());
        }
    }

    /**
     * Calls sendRequestMessage in the background for a timed-out outgoing call; a failure is only
     * logged.
     */
    private void notifyRequestTimeout() {
        new SafeAsyncTask<Object, Integer, Integer>() {

            @Override
            protected Integer doInBackground(Object... args) {
                return MessageSender.sendRequestMessage(activity,
                        friendUid, AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid());
            }

            @Override
            protected void onPostExecuteToCatch(Integer result) {
                if (result != 0) {
                    AppLogger.debug(tag, "Canceled request is failed to send timeout end.");
                }
            }

        }.execute();
    }

    /**
     * Calls sendTextMessage in the background when the call is hung up; the user sees a tip for
     * both success and failure.
     */
    private void cancelRequest() {
        new SafeAsyncTask<Object, Integer, Integer>() {

            @Override
            protected Integer doInBackground(Object... args) {
                return MessageSender.sendTextMessage(activity,
                        friendUid, AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid());
            }

            @Override
            protected void onPostExecuteToCatch(Integer result) {
                if (result == 0) {
                    showMessage(activity.getString(R.string.real_time_chat_request_canceled));
                } else {
                    AppLogger.error(tag, "Canceled request is failed to send.");
                    MessageDialog.showTip(activity,
                            activity.getString(R.string.real_time_chat_request_canceled_request_send_faild),
                            MessageDialog.TipType.WARN);
                }
            }

        }.execute();
    }

    /**
     * Builds a message from the local uid to the friend with empty text and the value 6 and sends
     * it in the background; success marks requestSent, failure shows a tip and closes the screen.
     */
    private void sendRequest() {
        new SafeAsyncTask<Object, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Object... args) {
                // 构造一个uid到uid的消息体
                MsgBody4Friend messageBody = MsgBody4Friend.constructFriendChatMsgBody(
                        AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid()
                        , friendUid, "", 6);

                return MessageSender.sendJsonMessage(activity,
                        friendUid, messageBody, false, -1);
            }

            @Override
            protected void onPostExecuteToCatch(Integer result) {
                if (result == 0) {
                    requestSent = true;
                    AppLogger.verbose(tag, "Request has been sent out,please wait...");
                } else {
                    showMessage(activity.getString(R.string.real_time_chat_request_send_faild));
                    finish();
                }
            }

        }.execute();
    }

    /**
     * Passes the task id, and the elapsed call time when the call timer runs, to
     * FloatingVoiceService, then moves the task to the background so only the floating window
     * remains visible.
     */
    private void bindFloatingService() {
        Intent intent = new Intent(VoiceRealTimeActivity.this,
                FloatingVoiceService.class);
        intent.putExtra("TaskId", taskId);
        if (callController.getCallTimer().isRunning()) {
            intent.putExtra("CurrentTime", callController.getCallTimer().getElapsedTime());
        }
        serviceBound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);

        moveTaskToBack(true);
    }

    @Override
    public void onBackPressed() {
        // 通话中屏蔽返回键
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        return super.moveTaskToBack(nonRoot);
    }

    /**
     * Request code 0 comes from the overlay settings page opened by the shrink button or the
     * headset receiver; the service is bound only if the permission is now granted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    // SYSTEM_ALERT_WINDOW permission not granted...
                    Toast.makeText(this, getResources().getString(R.string.wc_common_grant_permission_failed),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.wc_common_grant_permission_successful),
                            Toast.LENGTH_SHORT).show();
                    bindFloatingService();
                }
            }
        }
    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS is also sent when the user presses Home or opens recents, which
     * lets the receiver shrink the call into the floating window.
     */
    private void registerHeadsetReceiver() {
        headsetReceiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(headsetReceiver, filter);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 贴近听筒时关闭外放并熄屏
        if (event.values[0] == 0.0) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else {
            // When the phone moves away from the ear, the speaker is turned back on only if the
            // user had chosen it, and the screen lock is released.
            if (speakerButton.isSelected()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);
                speakerButton.setSelected(true);
            }
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    /**
     * Runs the timed steps of the call on the thread that created it. Outgoing calls use all four
     * message types; incoming calls use login retry and connection watch. handleMessage does
     * nothing once the weak reference is cleared.
     */
    private class CallHandler extends Handler {

        public static final int TYPE_CON_SERVER = 1;
        public static final int TYPE_SEND_REQUEST = 2;
        public static final int TYPE_TIMEOUT_CHECK = 3;
        public static final int TYPE_WATCH_CONNECTION = 4;

        WeakReference<android.app.Activity> activityRef;
        private Activity activity;

        public CallHandler(Activity activity) {
            this.activity = activity;
            activityRef = new WeakReference<android.app.Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }

            switch (msg.what) {
                // Retries login every second through connectServer until onLoginSucc sets
                // loginSucceeded; each retry posts the next one.
                case TYPE_CON_SERVER: {
                    if (loginSucceeded)
                        return;
                    synchronized (this) {
                        if (fromWhere == 1) {
                            connectServer(R.string.wc_real_time_chat_now_calling_hint);
                        } else {
                            connectServer(-1);
                        }
                    }
                    break;
                }
                // Sends the call request and gives the peer 30 s to answer before
                // startTimeoutTimer ends the call.
                case TYPE_SEND_REQUEST: {
                    statusText.setText(activity.getResources()
                            .getString(
                                    R.string.wc_real_time_chat_calling_send_wait));
                    sendRequest();
                    startTimeoutTimer(30 * 1000);
                    break;
                }
                // Posted 30 s after an outgoing call starts; onLoginSucc removes it, so it fires
                // only when login never succeeds, and then ends the call.
                case TYPE_TIMEOUT_CHECK: {
                    if (!loginSucceeded) {
                        sendCallMessage(
                                activity.getResources().getString(R.string.wc_chat_person_call_voice_call_error_message),
                                17, 0);
                        MessageDialog.showTip(VoiceRealTimeActivity.this.activity,
                                (activity.getResources()
                                        .getString(R.string.wc_real_time_chat_server_exception_hint)),
                                MessageDialog.TipType.NOICON);
                        endCall(0);
                        finish();
                    }
                    break;
                }
                case TYPE_WATCH_CONNECTION: {
                    // 尚未连通时每3秒重发一次连接动作
                    if (!callController.isConnected()) {
                        // The caller sends receiveAction and the callee sends requestAction;
                        // friendUid must be a decimal number, since Long.parseLong throws
                        // otherwise.
                        if (fromWhere == 1) {
                            AccountManager.getInstance(VoiceRealTimeActivity.this.activity).getController()
                                    .receiveAction(AccountManager.myAccount,
                                            Long.parseLong(friendUid),
                                            NetworkUtil.getApn(VoiceRealTimeActivity.this.activity),
                                            1, 0);
                        } else {
                            AccountManager.getInstance(VoiceRealTimeActivity.this.activity).getController()
                                    .requestAction(AccountManager.myAccount,
                                            Long.parseLong(friendUid),
                                            NetworkUtil.getApn(VoiceRealTimeActivity.this.activity),
                                            1);
                        }
                        handler.sendEmptyMessageDelayed(TYPE_WATCH_CONNECTION, 3000L);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Handles two broadcasts: the system-dialog close shrinks the call into a floating window, and
     * the headset plug changes whether the speaker button can be used.
     */
    public class HeadsetPlugReceiver extends BroadcastReceiver {

        /**
         * Set by a state 1 broadcast (headset plugged in) and cleared by the next state 0
         * broadcast (unplugged).
         */
        boolean wasUnplugged;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Same overlay check as the shrink button, so leaving the screen with Home keeps the
            // call in a floating window.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                if (FloatingVoiceService.floatingShown) {
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(context)) {
                        // 下面的语句可以跳到设置界面
                        returnedFromOverlaySettings = true;
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName())), 0);
                    } else {
                        bindFloatingService();
                    }
                }
            } else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                if (!intent.hasExtra("state")) {
                    return;
                }

                // On unplug after a plug, the speaker button is enabled again and the route
                // follows speakerOn.
                if (intent.getIntExtra("state", 0) == 0) {
                    if (wasUnplugged) {
                        wasUnplugged = false;
                        speakerButton.setEnabled(true);
                        speakerIcon.setEnabled(true);
                        if (speakerOn) {
                            speakerButton.setSelected(true);
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                            audioManager.setSpeakerphoneOn(true);
                        } else {
                            speakerButton.setSelected(false);
                            audioManager.setSpeakerphoneOn(false);
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        }
                    }
                } else if (intent.getIntExtra("state", 0) == 1) {
                    // While a headset is plugged in, the speaker controls are disabled.
                    wasUnplugged = true;
                    speakerButton.setEnabled(false);
                    speakerIcon.setEnabled(false);
                }
            }
        }
    }

    /**
     * Stores the binder on connect so the floating view can be removed later; a disconnect removes
     * that view.
     */
    public class VoiceServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            floatingBinder = (FloatingVoiceService.FloatingBinder) binder;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            floatingBinder.removeFloatingView();
        }
    }
}
