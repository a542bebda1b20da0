/*
 * Shows the result of identity video verification and, when it failed, lets the user record again.
 * initData copies the launch extras into static fields, startLockScreen sets the layout, and
 * initView reads those fields: state 202 shows the not-passed text in red with a re-auth button,
 * and any other state shows the checking hint. When isQuest is set, the recorded video names are
 * submitted and the server's reply fills the info text. The re-auth button, or a permission grant,
 * fetches the question set and hands it to VideoRecordActivity. This screen closes once recording
 * starts.
 */
package com.zb.newapp.module.user.identity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telmetor.pldroidvideo.utils.Config;
import com.telmetor.pldroidvideo.utils.PermissionChecker;
import com.telmetor.pldroidvideo.utils.RecordSettings;
import com.zb.newapp.R;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.base.activity.BaseActivity;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.network.OnNextCallback;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.ResMsgNextCallback;
import com.zb.newapp.network.ResMsgProgressSubscriber;
import com.zb.newapp.entity.ResMsg;
import com.zb.newapp.entity.VideoAuth;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.ToastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity: 状态态显示
 *
 */
public class AuthStateActivity extends BaseActivity {

    /**
     * Static, so these keep the values most recently written by initData across instances;
     * initView reads them, so initData must run first.
     */
    private static int authState;
    private static String videoUrl;
    private static String stateTip;
    private static boolean isQuest;
    ImageView headBack;
    TextView tipText;
    TextView infoText;
    Button reAuthButton;

    com.telmetor.pldroidvideo.utils.PermissionChecker permissionChecker;

    /**
     * Null when the launch bundle has no "fromType"; then going back sends no refresh broadcast.
     */
    private AuthFromType fromType;
    boolean authFailed;

    /**
     * Callers supply "authSate", "videoUrl", "stateTip", "isQuest" and "fromType"; initData reads
     * these keys.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AuthStateActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Fetches the video question set for the online user and starts recording its first question.
     * The set id is stored in Config.VIDEOSETID, which loadAuthVideoInfo later submits.
     */
    private void initApp() {
        Map<String, String> maps = new HashMap<>();
        maps.put("userId", UserInfoDao.getInstance().getOnlineUserId());
        maps.put("token", UserInfoDao.getInstance().getOnlineToken());
        maps.put("type", "1");
        HttpMethods.createSessionInstance().getVideoAuth(new ProgressSubscriber<VideoAuth.VideoQuestion>((OnNextCallback<VideoAuth.VideoQuestion>) (question) -> {
            if (question != null && question.getAuthenVideoSet() != null) {
                Config.VIDEOSETID = String.valueOf(question.getAuthenVideoSet().getId());
                // The first question's time limit, scaled by 1000, becomes the recorder's maximum
                // duration, so a limit of 30 gives 30000.
                RecordSettings.DEFAULT_MAX_RECORD_DURATION = question.getAuthenVideoSet().getQuestionSetList().get(0).getTimeLimit() * 1000l;
                // Published before recording starts, so screens that match video-question
                // messages, such as PlaybackActivity.getMessage, can receive the set.
                MessageHub.sendVideoQuestion(question);
                // Index 1 is the first question; the 102 code and the true flag travel in the
                // bundle built by startVideoRecord.
                startVideoRecord(question, 1, 102, true);
            }
        }, this, false, false), maps);
    }

    /**
     * Runs alongside initApp with the same user and token; its only visible effect is a long toast
     * when the reply code is "1001".
     */
    private void requestVideoAuth() {
        Map<String, String> maps = new HashMap<>();
        maps.put("userId", UserInfoDao.getInstance().getOnlineUserId());
        maps.put("token", UserInfoDao.getInstance().getOnlineToken());
        maps.put("type", "1");
        HttpMethods.createSessionInstance().checkVideoAuth(new ResMsgProgressSubscriber((msg) -> {
            if (msg.getCode().equals("1001")) {
                ToastManager.showLongToast(this, msg.getMessage());
            }
        }, this, false, false), maps);
    }

    /**
     * Submits the uploaded video names, as a comma-joined "videoUrl", together with the stored set
     * id, and shows the server's message. If the reply arrives after initView has finished, it
     * replaces the info text that initView set.
     */
    private void loadAuthVideoInfo() {
        Map<String, String> maps = new HashMap<>();
        maps.put("videoUrl", videoUrl);
        maps.put("videoSetId", Config.VIDEOSETID);
        HttpMethods.createSessionInstance().submitVideoAuth(new ResMsgProgressSubscriber(new ResMsgNextCallback() {
            @Override
            public void onNext(ResMsg msg) {
                infoText.setText(msg.getMessage());
            }
        }, this, false, true), maps);
    }

    @Override
    protected void initListener() {
        headBack.setOnClickListener((view) -> {
            // Only a screen opened after a submit tells listeners to refresh through a local
            // "UserAuthRefresh" broadcast before closing.
            if (fromType == AuthFromType.FROM_SUBMIT) {
                Intent intent = new Intent("UserAuthRefresh");
                LocalBroadcastManager.getInstance(AuthStateActivity.this).sendBroadcast(intent);
            }
            finish();
        });

        reAuthButton.setOnClickListener((view -> {
            // Both calls run only when checkPermission() reports that permission is granted. On
            // SDKs below M the outer test passes, but the inner check still decides.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || permissionChecker.checkPermission()) {
                if (permissionChecker.checkPermission()) {
                    initApp();
                    requestVideoAuth();
                }
            }
        }));
    }


    @Override
    protected void initView() {
        headBack = (ImageView) findViewById(R.id.btn_head_back);
        tipText = (TextView) findViewById(R.id.tv_auth_state_tip);
        infoText = (TextView) findViewById(R.id.tv_auth_state_info);
        reAuthButton = (Button) findViewById(R.id.btn_re_auth);
        permissionChecker = new com.telmetor.pldroidvideo.utils.PermissionChecker(this);

        Log.e("auth", videoUrl + "-=============-" + stateTip);

        if (!isQuest) {
            infoText.setText(stateTip);
        } else {
            loadAuthVideoInfo();
        }
        // A missing "authSate" defaults to 202 in initData, so the screen then shows the failed
        // state. PlaybackActivity passes 201, which shows the checking state.
        authFailed = authState == 202;

        tipText.setText(authFailed ? R.string.auth_not_pass_check : R.string.auth_checking);
        reAuthButton.setVisibility(authFailed ? View.VISIBLE : View.INVISIBLE);
        // The checking hint replaces any stateTip just written to infoText. In the failed state,
        // the stateTip text or the server message stays and is shown in red.
        if (!authFailed) {
            String learnMsg = getResources().getString(R.string.auth_checking_hint);
            infoText.setText(learnMsg);
            infoText.setTextColor(getResources().getColor(R.color.color_9DA8B3));
        } else {
            infoText.setTextColor(getResources().getColor(R.color.zb_color_red));
        }
    }

    @Override
    protected void startLockScreen() {
        // Sets the layout that initView's findViewById calls look up.
        setContentView(R.layout.activity_auth_state);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reacts to any request code, but only when every result is granted and the checker also
        // agrees.
        if (com.telmetor.pldroidvideo.utils.PermissionChecker.verifyPermissions(grantResults) && permissionChecker.checkPermission()) {
            initApp();
            requestVideoAuth();
        }
    }

    /**
     * Only FROM_SUBMIT changes behaviour here: it makes the back button broadcast a refresh.
     */
    public enum AuthFromType {
        FROM_SUBMIT,
        FROM_REAL_AUTH
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        authState = bundle.getInt("authSate", 202);
        videoUrl = bundle.getString("videoUrl");
        stateTip = bundle.getString("stateTip");
        isQuest = bundle.getBoolean("isQuest", false);
        fromType = (AuthFromType) bundle.getSerializable("fromType");
        Log.e("auth", "-======initData=======-mFromType = " + fromType);
    }

    /**
     * Packs the question, its 1-based index, a request code and a flag under the keys
     * VideoRecordActivity reads. It then finishes this screen, so going back from the recorder
     * does not return here.
     */
    private void startVideoRecord(VideoAuth.VideoQuestion question, int currentIndex, int requestCode, boolean isStartCount) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("VIDEO_QUESTION", question);
        bundle.putInt("CURRENT_INDEX", currentIndex);
        bundle.putInt("CODE", requestCode);
        bundle.putBoolean("FLAG", isStartCount);


        VideoRecordActivity.launch(AuthStateActivity.this, bundle);

        finish();
    }
}
