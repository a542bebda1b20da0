/*
 * Records a short selfie video in which the user shows an on-screen code, plays it back, uploads
 * it and then submits it with identity data gathered earlier. Tapping the record button captures a
 * still frame and opens a recorder section, and tapping again closes it. The recorder's callbacks
 * then reach concatSections, which joins the sections into one file. onSaveVideoSuccess swaps the
 * camera layout for a player showing that file. The save button runs requestUploadParams, then
 * uploadVideo, then submitKyc, and showResult reports each outcome. The recording and
 * sectionStarted flags, filePath and the recorder are shared by the button handlers, the recorder
 * callbacks and the lifecycle methods.
 */
package com.zb.newapp.module.user.identity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.telmetor.pldroidvideo.utils.Config;
import com.telmetor.pldroidvideo.utils.PermissionChecker;
import com.telmetor.pldroidvideo.utils.RecordSettings;
import com.telmetor.pldroidvideo.utils.ToastUtils;
import com.telmetor.pldroidvideo.views.CustomJzvdStd;
import com.telmetor.pldroidvideo.views.CustomProgressDialog;
import com.telmetor.pldroidvideo.views.FocusIndicator;
import com.telmetor.pldroidvideo.views.SectionProgressBar;
import com.google.gson.Gson;
import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLCaptureFrameListener;
import com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting;
import com.qiniu.pili.droid.shortvideo.PLFocusListener;
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener;
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.base.activity.BaseActivity;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.net.HttpUtil;
import com.zb.newapp.net.ProgressListener;
import com.zb.newapp.network.HttpResultCallback;
import com.zb.newapp.network.ProgressSubscriber2;
import com.zb.newapp.entity.FileParamResult;
import com.zb.newapp.entity.FileUploadResult;
import com.zb.newapp.entity.HttpResult;
import com.zb.newapp.entity.KycResult;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ConfigUtils;
import com.zb.newapp.util.DeviceUtils;
import com.zb.newapp.util.ImageUtils;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.view.CustomToast;
import com.zb.newapp.view.loading.LoadingDialog;
import com.zb.newapp.view.number_progressbar.NumberProgressBar;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Stack;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class KycVideoRecordActivity extends BaseActivity implements PLRecordStateListener, PLVideoSaveListener, PLFocusListener {
    private final String TAG = KycVideoRecordActivity.class.getSimpleName();
    GLSurfaceView previewView;
    FocusIndicator focusIndicator;
    ImageView switchCameraButton;
    SectionProgressBar progressBar;
    LinearLayout bottomPanel;
    LinearLayout bottomButtons;
    Chronometer timer;
    RelativeLayout headBackLayout;
    ImageView recordButton;
    TextView tipView;
    TextView tipNumberView;    //视频录制验证码
    TextView saveButton;
    TextView recordAgainButton;
    View messageView;
    RelativeLayout captureLayout;
    RelativeLayout playLayout;
    /**
     * Filled in initData from the online user and placed in the uploaded file name, so the name
     * contains "null" when no user is online.
     */
    private String userId;
    private CustomJzvdStd videoPlayer;
    ImageView startImage;
    TextView titleView;
    private TextView progressTipView;//录制进度提示
    /**
     * Created in initRecorder; the button handlers, focus taps and lifecycle methods all act on
     * the camera through this instance.
     */
    private PLShortVideoRecorder recorder;
    private PLRecordSetting recordSetting;
    private PLVideoEncodeSetting videoEncodeSetting;
    /**
     * Receives upload progress messages from uploadVideo; onSaveVideoSuccess replaces it with a
     * new instance bound to this activity.
     */
    private PreviewHandler handler;
    private LoadingDialog loadingDialog;

    private CustomProgressDialog progressDialog;

    /**
     * Set from RECORD_SPEED_ARRAY[2] in initRecorder, passed to the recorder and progress bar, and
     * used as a divisor in onSectionIncreased.
     */
    private double recordSpeed;
    /**
     * Left margin for the focus indicator, computed in onSingleTapUp so the indicator is centred
     * on the tap and applied in onManualFocusStart.
     */
    private int focusX;
    private int focusY;
    private GestureDetector gestureDetector;
    /**
     * True from a successful beginSection until the stop tap or a save success; while true, the
     * orientation listener stops changing the encode rotation.
     */
    private boolean sectionStarted;
    /**
     * Set in startLockScreen; passed as the Context for toasts and as the save listener to the
     * recorder's concatSections.
     */
    private KycVideoRecordActivity self;
    /**
     * The yes button of the last tip page, revealed by the page listener only when that page is
     * selected.
     */
    private Button nextButton;
    private CommonDialog tipDialog;
    private PermissionChecker permissionChecker;
    private OrientationEventListener orientationListener;

    /**
     * Output path reported by onSaveVideoSuccess and uploaded by uploadVideo; it stays empty until
     * a join succeeds.
     */
    private String filePath = "";
    /**
     * The code shown on screen for the user to present in the video; it is also sent as msgInVideo
     * in submitKyc.
     */
    String kycId = "";
    /**
     * Popped together with sectionSpeeds in onSectionDecreased when the recorder drops a section;
     * an empty stack is skipped, not popped.
     */
    private final Stack<Long> sectionTimes = new Stack<>();
    /**
     * onSectionIncreased and onSectionDecreased peek its top value and treat an empty stack as 0.
     */
    private final Stack<Double> sectionSpeeds = new Stack<>();
    /**
     * Read from the CURRENT_INDEX extra, keeping 1 when the extra is absent.
     */
    private int currentIndex = 1;
    /**
     * Tracks recording from the user's point of view: set by the start tap and cleared by the stop
     * tap, onResume, a failed start and record-again.
     */
    boolean recording = false;
    /**
     * Static, so the value taken from the FLAG extra in initData is shared by all instances; it
     * decides whether initView opens the tip dialog.
     */
    private static boolean showTips;
    List<View> tipViews = new ArrayList<>();
    /**
     * Taken from the KYC_DATA extra; submitKyc needs every key it reads to have a non-null value,
     * or it throws NullPointerException.
     */
    HashMap<String, String> kycData;

    /**
     * The weak reference lets a finished activity be collected while messages are still queued.
     * Once the activity is gone, handleMessage ignores every message.
     */
    private static class PreviewHandler extends Handler {
        WeakReference<Activity> activityRef;

        public PreviewHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null && activityRef.get() != null) {
                switch (msg.what) {
                    case 0:
                        break;
                    case 187:
                        break;
                    case 188:

                        break;
                    case 186://上传的进度
                        // The bundle keys match the ones written by the ProgressListener in
                        // uploadVideo; the values are only logged.
                        Bundle bundle = msg.getData();
                        long mTotalLength = bundle.getLong("totalLength");
                        long mCurrentLength = bundle.getLong("mCurrentLength");
                        LogUtil.info("gj", "totalLength = " + mTotalLength + " ; mCurrentLength = " + mCurrentLength);
                        break;
                    case 189:
                        FileUploadResult result = (FileUploadResult) msg.obj;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void getMessage(Message msg) {
        super.getMessage(msg);
    }

    /**
     * Builds one pager page per tip string. Each page hides its title and yes button and shows the
     * image at the same index. The pages go into a dialog that is shown at once and that cannot be
     * dismissed by outside touches or back presses.
     */
    private void setupTipPages() {
        String[] tipArray = {getString(R.string.video_tip1),
                getString(R.string.video_tip2), getString(R.string.video_tip3)};
        // Four image ids for three tips: the loop runs over tipArray, so only indexes 0 to 2 are
        // read.
        int[] imgResArray = {R.mipmap.icon_video_tip1, R.mipmap.icon_video_tip2, R.mipmap.icon_video_tip3, R.mipmap.icon_video_tip3};
        tipViews.clear();
        for (int i = 0; i < tipArray.length; i++) {
            View tipView = LayoutInflater.from(this).inflate(R.layout.layout_tip_item, null);
            ImageView imageView = tipView.findViewById(R.id.iv_img);
            TextView content = tipView.findViewById(R.id.txt_content);
            TextView title = tipView.findViewById(R.id.txt_title);
            Button btnYes = tipView.findViewById(R.id.btn_yes);
            title.setText("");
            btnYes.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            content.setText(tipArray[i]);
            imageView.setImageResource(imgResArray[i]);
            // Only the last page's yes button is kept; the page listener later makes it visible
            // and lets it dismiss the dialog.
            if (i == tipArray.length - 1) {
                nextButton = btnYes;
            }
            tipViews.add(tipView);
        }
        tipDialog = new CommonDialog(this);
        tipDialog.setPages(tipViews);//弹窗中可以滑动的view
        tipDialog.show();
        // With cancel and outside touch turned off, the yes button on the last page is the only
        // way out of the tip dialog.
        tipDialog.getDialog().setCanceledOnTouchOutside(false);
        tipDialog.getDialog().setCancelable(false);
        tipDialog.getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The dismiss action goes on the next button only after the last page is reached,
                // so the dialog cannot be closed before every tip has been shown. With three tips
                // that is page index 2, whose yes button shows then.
                if (tipViews.size() - 1 == position) {
                    nextButton.setVisibility(View.VISIBLE);
                    nextButton.setOnClickListener(v -> {
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Writes the minimum (2000 ms) and maximum (Integer.MAX_VALUE) into the static RecordSettings
     * fields, so other readers of those fields see these values. It also creates recordSetting if
     * needed. initView calls this before initRecorder, which reuses the same recordSetting object
     * and maximum.
     */
    private void configureRecordSetting() {
        RecordSettings.DEFAULT_MIN_RECORD_DURATION = 2000;
        RecordSettings.DEFAULT_MAX_RECORD_DURATION = Integer.MAX_VALUE;
        // The progress bar measures against the same maximum the recorder is given, so the bar and
        // the recorder agree on the total length.
        progressBar.setTotalTime(this, RecordSettings.DEFAULT_MAX_RECORD_DURATION);
        if (recordSetting == null) {
            recordSetting = new PLRecordSetting();
        }
        recordSetting.setMaxRecordDuration(RecordSettings.DEFAULT_MAX_RECORD_DURATION);
    }

    /**
     * Wires the record, focus, back, save and record-again controls, plus the orientation listener
     * that sets the encoded video's rotation.
     */
    @Override
    public void initListener() {
        // Asks for permissions up front. On API 23 and later, each record tap checks again and
        // does nothing until they are granted.
        permissionChecker.checkPermission();
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!permissionChecker.checkPermission()) {
                        return;
                    }
                }
                // Stop path: the timer stops and the on-screen code hides before the recorder is
                // asked to end the section.
                if (recording) {//如果是正在录制中
                    timer.stop();
                    recording = false;
                    messageView.setVisibility(View.GONE);
                    sectionStarted = false;
                    // An ended section is joined in onSectionIncreased; else the tap joins.
                    if (!recorder.endSection()) {
                        concatSections(1, RecordSettings.DEFAULT_MAX_RECORD_DURATION);
                    }
                } else {
                    // The frame is captured before the section starts; onSaveVideoSuccess later
                    // loads this frame as the player's thumbnail.
                    captureFrame();
                    recording = true;
                    recordButton.setImageResource(R.mipmap.icon_recording);
                    timer.setBase(SystemClock.elapsedRealtime());
                    timer.start();
                    messageView.setVisibility(View.VISIBLE);
                    // A new section opens only when none is open and the recorder accepts
                    // beginSection. Otherwise the else branch undoes the start and joins whatever
                    // sections already exist, showing the progress dialog.
                    if (!sectionStarted && recorder.beginSection()) {
                        sectionStarted = true;
                        System.currentTimeMillis();
                        progressBar.setCurrentState(SectionProgressBar.State.START);
                        setRecordingState(true);
                    } else {
                        ToastManager.showLongToast(self, getString(R.string.unable_to_start_video_recording));
                        timer.stop();
                        recording = false;
                        recordButton.setImageResource(R.mipmap.icon_start_record);
                        progressDialog.show();
                        recorder.concatSections(self);
                    }
                }

            }

        });
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Centres the indicator on the tap. For example, a tap at (300, 400) with a 100 by
                // 100 indicator gives focusX 250 and focusY 350.
                focusX = ((int) e.getX() - focusIndicator.getWidth() / 2);
                focusY = ((int) e.getY() - focusIndicator.getHeight() / 2);
                // The recorder gets the indicator size and the raw tap point; the result comes
                // back through onManualFocusStart and onManualFocusStop.
                recorder.manualFocus(focusIndicator.getWidth(), focusIndicator.getHeight(), (int) e.getX(), (int) e.getY());
                return false;
            }
        });
        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true consumes every touch on the preview so the detector sees the full
                // down-up sequence it needs to report a single tap.
                return true;
            }
        });
        headBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving is refused while a section is being recorded; the user gets a toast
                // instead.
                if (recording) {
                    showToastMessage(getString(R.string.video_back_tip));
                } else {
                    finish();
                }
            }
        });
        //屏幕旋转，设置特定属性——EncodeSetting
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Once any section is recorded or a section is open, the rotation stays fixed, so
                // all sections share one rotation in their metadata.
                int rotation = computeRotation(orientation);
                if (progressBar.isRecorded() || sectionStarted) {
                    return;
                }
                videoEncodeSetting.setRotationInMetadata(rotation);
            }
        };
        // The listener is enabled only when the device can report orientation; otherwise the
        // encode rotation keeps its initial value.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
        saveButton.setOnClickListener(v -> {
            // Starts the upload chain: fetch upload parameters, upload the file, then submit the
            // identity data with the returned URL.
            requestUploadParams();
        });
        // Returns to the camera layout and deletes every recorded section, so the next join starts
        // from an empty recording.
        recordAgainButton.setOnClickListener(v -> {
            messageView.setVisibility(View.VISIBLE);
            recording = false;
            bottomPanel.setVisibility(View.VISIBLE);
            bottomButtons.setVisibility(View.GONE);
            captureLayout.setVisibility(View.VISIBLE);
            playLayout.setVisibility(View.GONE);
            recorder.deleteAllSections();
        });

    }

    /**
     * Looks up the views, shows the instruction text and the kycId code, and creates the handler
     * and loading dialog. It then sets the record limits, opens the tips when requested, and
     * prepares the recorder. kycId must already be filled by initData, or the code shows empty.
     */
    @Override
    public void initView() {
        previewView = findViewById(R.id.preview);
        focusIndicator = findViewById(R.id.focus_indicator);
        switchCameraButton = findViewById(R.id.switch_camera);
        progressBar = findViewById(R.id.record_progressbar);
        bottomPanel = findViewById(R.id.bottom_control_panel);
        bottomButtons = findViewById(R.id.bottom_btns);
        headBackLayout = findViewById(R.id.ll_head_back);
        captureLayout = findViewById(R.id.rl_capture_video);
        playLayout = findViewById(R.id.rl_play_video);
        videoPlayer = findViewById(R.id.jz_kyc_video);
        startImage = videoPlayer.findViewById(R.id.start);
        titleView = videoPlayer.findViewById(R.id.title);
        recordButton = findViewById(R.id.iv_kyc_video_record);
        messageView = findViewById(R.id.view_message);
        saveButton = findViewById(R.id.tv_save_video);
        recordAgainButton = findViewById(R.id.tv_record_again);
        tipView = messageView.findViewById(R.id.tv_tip);
        tipNumberView = messageView.findViewById(R.id.tv_tip_number);
        tipView.setText(getString(R.string.video_tip));
        tipNumberView.setText(kycId);
        LinearLayout uploadProgressLl = findViewById(R.id.ll_upload_progress);
        NumberProgressBar mProgressBar = findViewById(R.id.number_progressBar);
        progressTipView = findViewById(R.id.tv_progress_tip);
        timer = findViewById(R.id.timer);

        handler = new PreviewHandler(this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);

        // Falls back to the current value of 1 when the launching intent has no CURRENT_INDEX
        // extra.
        currentIndex = getIntent().getIntExtra("CURRENT_INDEX", currentIndex);

        messageView.setVisibility(View.VISIBLE);
        // This comes before initRecorder so the maximum duration and the shared recordSetting
        // exist when the recorder is prepared.
        configureRecordSetting();
        if (showTips) {
            setupTipPages();
        }
        initRecorder();
    }

    @Override
    public void onAutoFocusStart() {
        AppUtils.logDebug("auto focus start");
    }

    @Override
    public void onAutoFocusStop() {
        AppUtils.logDebug("auto focus timerSwitch");
    }

    @Override
    public void onBackPressed() {
        // When the video player takes the back press, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Any focus indicator left on screen belonged to the previous camera's focus, so it is
     * cancelled after the switch.
     */
    public void onClickSwitchCamera(View v) {
        recorder.switchCamera();
        focusIndicator.focusCancel();
    }

    /**
     * Resets the timer, frees the recorder and stops orientation updates; each step is skipped
     * when its object was never created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.setBase(SystemClock.elapsedRealtime());//计时器清零
        }
        if (recorder != null) {
            recorder.destroy();
        }
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public void onDurationTooShort() {
        // Recorder callbacks may arrive off the main thread, so the toast is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastManager.showLongToast(self, getString(R.string.video_segment_is_too_short));
            }
        });
    }

    @Override
    public void onError(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.toastErrorCode(KycVideoRecordActivity.this, errorCode);
            }
        });
    }

    @Override
    public void onManualFocusCancel() {
        AppUtils.logDebug("manual focus canceled");
        focusIndicator.focusCancel();
    }

    /**
     * On success the indicator is moved to the position stored by onSingleTapUp. The layout params
     * are cast to FrameLayout.LayoutParams, so the indicator's parent must be a FrameLayout or the
     * cast throws ClassCastException.
     */
    @Override
    public void onManualFocusStart(boolean success) {
        if (success) {
            Log.i(TAG, "manual focus begin success");
            ViewGroup.LayoutParams layoutParams = focusIndicator.getLayoutParams();
            ((FrameLayout.LayoutParams) layoutParams).leftMargin = focusX;
            ((FrameLayout.LayoutParams) layoutParams).topMargin = focusY;
            focusIndicator.setLayoutParams(layoutParams);
            focusIndicator.focus();
        } else {
            focusIndicator.focusCancel();
            Log.i(TAG, "manual focus not supported");
        }
    }

    /**
     * Turns the indicator green or red through the indicator's own success and fail states,
     * depending on the recorder's report.
     */
    @Override
    public void onManualFocusStop(boolean success) {
        AppUtils.logDebug("manual focus end result: " + success);
        if (success) {
            focusIndicator.focusSuccess();
        } else {
            focusIndicator.focusFail();
        }
    }

    /**
     * Pauses the camera while the activity is hidden; onResume resumes it and, if a section was
     * open, joins what was recorded.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.setVideoImageDisplayType(2);
        recorder.pause();
    }

    @Override
    public void onProgressUpdate(final float percentage) {
        //该方法不是主线程通知
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // update your UI widgets
                progressDialog.setProgress((int) (percentage * 100));
            }
        });
    }

    /**
     * The record button is enabled here, once the recorder reports it is ready.
     */
    @Override
    public void onReady() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recordButton.setEnabled(true);
            }
        });
    }

    /**
     * When the recorder ends a recording by itself, the timer stops, the code hides and the
     * sections are joined into one file.
     */
    @Override
    public void onRecordCompleted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timer.stop();
                messageView.setVisibility(View.GONE);
                recorder.concatSections(self);
            }
        });
    }

    @Override
    public void onRecordStarted() {
        Log.i(TAG, "ivVideoRecord start time: " + System.currentTimeMillis());
    }

    @Override
    public void onRecordStopped() {
        Log.i(TAG, "ivVideoRecord timerSwitch time: " + System.currentTimeMillis());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Camera switching is re-enabled and the button leaves its activated look only
                // once the recorder confirms the stop.
                setRecordingState(false);
            }
        });
    }

    /**
     * If the activity was left mid-recording, the recording is ended here and joined with the
     * maximum duration. That both stops the timer and shows the progress dialog. The preview then
     * resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (recording) {
            timer.stop();
            recording = false;
            recordButton.setImageResource(R.mipmap.icon_start_record);
            messageView.setVisibility(View.GONE);
            concatSections(1, RecordSettings.DEFAULT_MAX_RECORD_DURATION);
        }
        recorder.resume();
    }

    @Override
    public void onSaveVideoCanceled() {
        // The progress dialog closes, whether the cancel came from the dialog's own cancel
        // listener or from the recorder.
        progressDialog.dismiss();
    }

    /**
     * Closes the progress dialog and shows the recorder's error code on the UI thread.
     */
    @Override
    public void onSaveVideoFailed(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                ToastUtils.toastErrorCode(self, errorCode);
            }

        });
    }

    /**
     * Saves the joined file path for uploadVideo. It then switches on the UI thread from the
     * capture layout to the player, which loads the file with the frame captured at recording
     * start as its thumbnail and starts playback. The play icon is tinted red and hidden, and the
     * title is cleared.
     */
    @Override
    public void onSaveVideoSuccess(final String filePath) {
        AppUtils.logDebug("concat sections success filePath: " + filePath);
        this.filePath = filePath;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                getRequestedOrientation();
                bottomPanel.setVisibility(View.GONE);
                bottomButtons.setVisibility(View.VISIBLE);
                // Clearing the flag lets the orientation listener update the rotation again once
                // the progress bar shows nothing recorded.
                sectionStarted = false;
                timer.setBase(SystemClock.elapsedRealtime());//计时器清零
                recordButton.setImageResource(R.mipmap.icon_start_record);
                playLayout.setVisibility(View.VISIBLE);
                startImage.setVisibility(View.INVISIBLE);
                captureLayout.setVisibility(View.GONE);
                videoPlayer.setUp(filePath, getString(R.string.video) + 0, 1);
                Bitmap bitmap = ImageUtils.decodeMutableBitmap(Config.CAPTURED_FRAME_FILE_PATH);
                handler = new PreviewHandler(KycVideoRecordActivity.this);
                videoPlayer.thumbImageView.setImageBitmap(bitmap);
                videoPlayer.startVideo();
                startImage.setColorFilter(startImage.getContext().getResources()
                        .getColor(R.color.btn_red_color_selected), PorterDuff.Mode.SRC_ATOP);
                titleView.setText("");
            }
        });
    }

    /**
     * Drops the last break point and the top entries of both stacks. It then takes the new top
     * speed, or 0 when empty, as the value to log. The recorder's section count and duration are
     * passed on, so sections are joined only while at least one remains.
     */
    @Override
    public void onSectionDecreased(long decDuration, long videoDuration, int sectionCount) {
        progressBar.removeLastBreakPoint();
        if (!sectionSpeeds.isEmpty()) {
            sectionSpeeds.pop();
        }
        if (!sectionTimes.isEmpty()) {
            sectionTimes.pop();
        }

        long percentage;
        if (sectionSpeeds.isEmpty()) {
            percentage = 0;
        } else {
            percentage = sectionSpeeds.peek().longValue();
        }
        concatSections(sectionCount, videoDuration);
        updateRecordingPercentage(percentage);

    }

    /**
     * Always passes the maximum duration, so concatSections stops the timer. It joins the sections
     * and shows the progress dialog whenever the recorder reports at least one section. The
     * section value computed here is only written to the debug log.
     */
    @Override
    public void onSectionIncreased(long incDuration, long videoDuration, int sectionCount) {
        long totalDuration = RecordSettings.DEFAULT_MAX_RECORD_DURATION;
        double videoSectionDuration;
        videoSectionDuration = sectionSpeeds.isEmpty() ? 0.0 : sectionSpeeds.peek().doubleValue();

        // Takes the full maximum when the maximum divided by the speed, plus the last stacked
        // value, reaches the maximum; otherwise it keeps the stacked value.
        videoSectionDuration = totalDuration / recordSpeed + videoSectionDuration >= RecordSettings.DEFAULT_MAX_RECORD_DURATION ? totalDuration : videoSectionDuration;
        Log.d(TAG, RecordSettings.DEFAULT_MAX_RECORD_DURATION + "videoSectionDuration: " + videoSectionDuration + "; incDuration: " + totalDuration
                + "; sectionCount: " + sectionCount + "; totalDuration: " + totalDuration);
        concatSections(sectionCount, totalDuration);
    }

    @Override
    public void onSectionRecording(long incDuration, long videoDuration, int sectionCount) {
        //incDuration录制该片段的时长，videoDuration本段录制视频的总时长，sectionCount视频片段的个数
        Log.d(TAG, "sectionDurationMs: " + incDuration + "; videoDurationMs: " + videoDuration + "; sectionCount: " + sectionCount);
        // The total recorded duration, not the section duration, goes to the percentage update.
        updateRecordingPercentage(videoDuration);
    }

    /**
     * Maps the sensor angle into four 90-degree bands centred on 0, 90, 180 and 270. A portrait
     * screen keeps the band value, and a landscape screen adds 90 modulo 360. For example, 100
     * degrees gives 90 in portrait and 180 in landscape, and 250 gives 270 in portrait and 0 in
     * landscape.
     */
    private int computeRotation(int orientation) {
        int orientationNow = 0;
        boolean isPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

        // The unknown value -1, reported when the device lies flat, is below 45 and so falls in
        // this band.
        if (orientation >= 315 || orientation < 45) { // Portrait
            orientationNow = isPortrait ? 0 : 90;
        } else if (orientation >= 45 && orientation < 135) { // Landscape left
            orientationNow = isPortrait ? 90 : 180;
        } else if (orientation >= 135 && orientation < 225) { // Portrait inverted
            orientationNow = isPortrait ? 180 : 270;
        } else if (orientation >= 225 && orientation < 315) { // Landscape right
            orientationNow = isPortrait ? 270 : 0;
        }

        return orientationNow;
    }

    /**
     * First step of the upload: asks the "zfile" service for upload parameters with an empty
     * parameter map, then hands them to uploadVideo. Without a network, it reports the failure and
     * sends nothing.
     */
    private void requestUploadParams() {
        HttpResultCallback<FileParamResult> resultCallback = new HttpResultCallback<FileParamResult>() {
            @Override
            public void onResult(HttpResult<FileParamResult> result) {
                FileParamResult datas = result.getDatas();
                uploadVideo(datas);
            }

            @Override
            public void onError(int errorCode, String message) {
                showResult(getString(R.string.submission_failed), "", false);
            }

        };
        if (DeviceUtils.isNetworkAvailable(this)) {
            HashMap<String, String> params = new HashMap<>();
            HttpMethods.getInstanceFor("zfile").uploadFile(new ProgressSubscriber2<>(resultCallback, this), params);
        } else {
            showResult(getString(R.string.upload_failed), getString(R.string.please_check_the_network_try_again), false);
        }
    }

    /**
     * Creates the join progress dialog and the recorder, then builds the camera, microphone,
     * encoder and record settings and prepares the recorder on the preview. Each intent extra is
     * an index into a RecordSettings array, with the defaults shown. An index outside its array
     * throws ArrayIndexOutOfBoundsException.
     */
    private void initRecorder() {
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the progress dialog stops an ongoing join; the recorder then reports
                // through onSaveVideoCanceled.
                recorder.cancelConcat();
            }
        });

        recorder = new PLShortVideoRecorder();
        recorder.setRecordStateListener(this);
        recorder.setFocusListener(this);

        recordSpeed = RecordSettings.RECORD_SPEED_ARRAY[2];

        int previewSizeRatioIndex = getIntent().getIntExtra("PreviewSizeRatio", 0);
        int previewSizeLevelIndex = getIntent().getIntExtra("PreviewSizeLevel", 3);
        int encodingMode = getIntent().getIntExtra("EncodingMode", 0);
        int encodingSizeLevelIndex = getIntent().getIntExtra("EncodingSizeLevel", 16);
        int encodingBitrateIndex = getIntent().getIntExtra("EncodingBitrateLevel", 6);
        int audioChannelNum = getIntent().getIntExtra("AudioChannelNum", 0);

        PLCameraSetting cameraSetting = new PLCameraSetting();
        cameraSetting.setCameraId(RecordSettings.chooseCameraFacingId());
        cameraSetting.setCameraPreviewSizeRatio(RecordSettings.PREVIEW_SIZE_RATIO_ARRAY[previewSizeRatioIndex]);
        cameraSetting.setCameraPreviewSizeLevel(RecordSettings.PREVIEW_SIZE_LEVEL_ARRAY[previewSizeLevelIndex]);

        PLFaceBeautySetting beautySetting = new PLFaceBeautySetting(1.0f, 0.5f, 0.5f);

        PLMicrophoneSetting microphoneSetting = new PLMicrophoneSetting();
        // An array value of 1 picks mono input; any other value picks stereo.
        microphoneSetting.setChannelConfig(RecordSettings.AUDIO_CHANNEL_NUM_ARRAY[audioChannelNum] == 1 ?
                AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO);

        videoEncodeSetting = new PLVideoEncodeSetting(this);
        videoEncodeSetting.setEncodingSizeLevel(RecordSettings.ENCODING_SIZE_LEVEL_ARRAY[encodingSizeLevelIndex]);
        videoEncodeSetting.setEncodingBitrate(RecordSettings.ENCODING_BITRATE_LEVEL_ARRAY[encodingBitrateIndex]);
        // Mode 0 selects hardware encoding for both video and audio; any other mode turns hardware
        // encoding off.
        videoEncodeSetting.setHWCodecEnabled(encodingMode == 0);
        videoEncodeSetting.setConstFrameRateEnabled(true);

        PLAudioEncodeSetting audioEncodeSetting = new PLAudioEncodeSetting();
        audioEncodeSetting.setHWCodecEnabled(encodingMode == 0);
        audioEncodeSetting.setChannels(RecordSettings.AUDIO_CHANNEL_NUM_ARRAY[audioChannelNum]);

        if (recordSetting == null) {
            recordSetting = new PLRecordSetting();
        }
        recordSetting.setMaxRecordDuration(RecordSettings.DEFAULT_MAX_RECORD_DURATION);
        recordSetting.setRecordSpeedVariable(true);
        recordSetting.setVideoCacheDir(Config.VIDEO_STORAGE_DIR);
        recordSetting.setVideoFilepath(Config.RECORD_FILE_PATH);
        recorder.prepare(previewView, cameraSetting, microphoneSetting, videoEncodeSetting, audioEncodeSetting, null, recordSetting);
        progressBar.setFirstPointTime(RecordSettings.DEFAULT_MIN_RECORD_DURATION);
        // With type 0 and duration 0 this neither stops the timer nor joins anything.
        concatSections(0, 0);
        recorder.setRecordSpeed(recordSpeed);
        progressBar.setProceedingSpeed(recordSpeed);
    }

    /**
     * Sets the layout that initView searches and creates the permission checker that initListener
     * calls; both must exist before those methods run.
     */
    @Override
    protected void startLockScreen() {
        super.startLockScreen();
        setContentView(R.layout.activity_kyc_video_record);
        permissionChecker = new PermissionChecker(this);
        this.self = this;
    }

    /**
     * Grabs the current preview frame and writes it as a JPEG at quality 100 to
     * CAPTURED_FRAME_FILE_PATH, which onSaveVideoSuccess reads back. A null frame or a write error
     * is only logged, so playback may show an older thumbnail.
     */
    public void captureFrame() {
        recorder.captureFrame(new PLCaptureFrameListener() {
            @Override
            public void onFrameCaptured(PLVideoFrame capturedFrame) {
                if (capturedFrame == null) {
                    Log.e(TAG, "capture frame failed");
                    return;
                }
                AppUtils.logDebug("captured frame width: " + capturedFrame.getWidth() + " height: " + capturedFrame.getHeight() + " timestamp: " + capturedFrame.getTimestampMs());

                try {
                    FileOutputStream fos = new FileOutputStream(Config.CAPTURED_FRAME_FILE_PATH);
                    capturedFrame.toBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only logs the given duration, on the UI thread.
     */
    private void updateRecordingPercentage( final long sectionDurationMs) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug(TAG,"updateRecordingPercentageView: " + sectionDurationMs);
            }
        });
    }

    /**
     * Shows a titled failure toast when a message is given, or a title-only toast typed by success
     * otherwise. Callers include network threads, so the toast is posted to the UI thread. On
     * success the bottom controls hide, and after 1000 ms the update flag is stored, the activity
     * finishes and the transition page opens.
     */
    private void showResult(String title, String message, Boolean success) {
        runOnUiThread(() -> {
            if (message != null && !message.isEmpty()) {
                ToastManager.showTitledToast(self,title, message, CustomToast.ToastType.fail);
            } else {
                ToastManager.showToastWithListener(self,title, success ? CustomToast.ToastType.success : CustomToast.ToastType.fail);
            }
        });
        if (success){
            bottomPanel.setVisibility(View.GONE);
            bottomButtons.setVisibility(View.GONE);
            MyApplication.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SettingsManager.getInstance().putBoolean("IS_KYC_UPDATED", true);//重新刷新
                    KycVideoRecordActivity.this.finish();
                    NavigationHelper.startFlutterActivityPage(KycVideoRecordActivity.this,"KYC/KYCTransitionPage","");
                }
            }, 1000);
        }

    }

    /**
     * The bundle must hold FLAG, KYC_ID and KYC_DATA, which initData reads.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, KycVideoRecordActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Reads the launch extras and the online user; getExtras returns null when no extras were set,
     * in which case the first read throws NullPointerException.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        showTips = bundle.getBoolean("FLAG");
        kycId = bundle.getString("KYC_ID");
        kycData = (HashMap<String, String>) bundle.getSerializable("KYC_DATA");
        UserInfo userInfo = UserInfoDao.getInstance().getOnlineUser();
        if (userInfo != null){
            userId = userInfo.getUserId();
        }

    }
    /**
     * While recording, camera switching is off and the record button shows its activated state.
     */
    private void setRecordingState(boolean isRecording){
        switchCameraButton.setEnabled(!isRecording);
        recordButton.setActivated(isRecording);
    }


    /**
     * Uploads the joined video to the server named in the upload parameters, under a name such as
     * video/android_<userId>_<date>.mp4 with type 40 and signed parameters. OkHttp calls the
     * callbacks on a background thread. A reply whose code is "1" and that has data leads to
     * submitKyc with the returned URL; every other outcome reports failure through showResult.
     */
    private void uploadVideo(FileParamResult fileParamResult){
        String name = "video/"+"android_"+ userId + "_" + ConfigUtils.formatDate(new Date(), ConfigUtils.DATE_PATTERN) + ".mp4";
        HashMap<String, String> params = new HashMap<>();
        params.put("uniqueId", fileParamResult.getUniqueId());
        params.put("type", String.valueOf(40));
        params.put("name", name);
        Map<String, String> commitParas = HttpMethods.signParams(params, true);
        HashMap<String, String> fileParams = new HashMap<>();
        fileParams.put("file", filePath);
        progressTipView.setText(getString(R.string.video_sc));
        if (DeviceUtils.isNetworkAvailable(this)) {
            runOnUiThread(() -> {
                loadingDialog.show();
            });
            // The file to send is read from filePath, so this depends on a successful join having
            // stored it.
            HttpUtil.uploadFile(fileParamResult.getServer(), null, fileParams, commitParas, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    loadingDialog.dismiss();
                    handler.sendEmptyMessage(187);
                    handler.sendEmptyMessage(188);
                    showResult(getString(R.string.submission_failed), "", false);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    loadingDialog.dismiss();
                    handler.sendEmptyMessage(187);
                    try {
                        if (response.body() != null) {
                            String requestBack = Objects.requireNonNull(response.body()).string();
                            Gson gson = new Gson();
                            FileUploadResult baseEntity = gson.fromJson(requestBack, FileUploadResult.class);
                            // Only code "1" counts as an upload success; when a success has no
                            // data, nothing further happens and no result is shown.
                            if ("1".equals(baseEntity.getResMsg().getCode())) {
                                if (baseEntity.getData() != null) {
                                    AppUtils.logDebug(baseEntity.getData().toString());
                                    submitKyc(baseEntity.getData().getUrl());
                                }
                            } else {
                                Message msg = new Message();
                                msg.what = 189;
                                msg.obj = baseEntity;
                                showResult(getString(R.string.submission_failed), "", false);
                            }
                        } else {
                            showResult(getString(R.string.submission_failed), "", false);
                            handler.sendEmptyMessage(190);
                        }
                    } catch (Exception e) {
                        AppUtils.logDebug("getAuxiliaryCurrency onFailure:" + e.getMessage());
                        showResult(getString(R.string.submission_failed), "", false);
                    }
                }
            }, new ProgressListener() {
                @Override
                public void onProgress(long totalLength, long currentLength) {
                    // Each progress report becomes message 186 carrying both lengths, which
                    // PreviewHandler logs.
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putLong("totalLength", totalLength);
                    bundle.putLong("mCurrentLength", currentLength);
                    message.setData(bundle);
                    message.what = 186;
                    handler.sendMessage(message);
                }
            }, null, name);
        }else {
            showResult(getString(R.string.upload_failed), getString(R.string.please_check_the_network_try_again), false);
        }
    }

    /**
     * Builds the identity form from kycData plus the video URL and the on-screen code, with type
     * "2". Every kycData lookup is wrapped in requireNonNull, so a missing field throws before any
     * request. Only reply code "1000" counts as success.
     */
    private void submitKyc(String videoUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("cardType", Objects.requireNonNull(kycData.get("cardType")));
        params.put("frontalImg", Objects.requireNonNull(kycData.get("frontalImg")));
        params.put("loadImg", Objects.requireNonNull(kycData.get("loadImg")));
        params.put("backImg", Objects.requireNonNull(kycData.get("backImg")));
        params.put("videoUrl", videoUrl);
        params.put("msgInVideo", kycId);
        params.put("country", Objects.requireNonNull(kycData.get("country")));
        params.put("realName", Objects.requireNonNull(kycData.get("realName")));
        params.put("firstName", Objects.requireNonNull(kycData.get("firstName")));
        params.put("lastName", Objects.requireNonNull(kycData.get("lastName")));
        // The form field is spelled "doucumentNumber" as shown, and it takes the value stored
        // under "cardId".
        params.put("doucumentNumber", Objects.requireNonNull(kycData.get("cardId")));
        params.put("streetAddress", Objects.requireNonNull(kycData.get("streetAddress")));
        params.put("city", Objects.requireNonNull(kycData.get("city")));
        params.put("postalCode", Objects.requireNonNull(kycData.get("postalCode")));
        params.put("countryCode", Objects.requireNonNull(kycData.get("countryCode")));
        params.put("type", "2");
        HttpResultCallback<KycResult> resultCallback = new HttpResultCallback<KycResult>() {
            @Override
            public void onResult(HttpResult<KycResult> result) {
                // A reply without a result message gives a null code, which is treated as failure
                // with no message.
                String msg = result.getResMsg() != null ? result.getResMsg().getMessage() : null;
                String code = result.getResMsg() != null ? result.getResMsg().getCode() : null;
                if ("1000".equals(code)) {
                    AppUtils.logDebug("Status......" + result.getDatas().getStatus());
                    showResult(getString(R.string.submission_successful), "", true);
                } else {
                    showResult(getString(R.string.submission_failed), msg, false);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                showResult(getString(R.string.submission_failed), "", false);
            }

        };
        if (DeviceUtils.isNetworkAvailable(this)) {
            HttpMethods kycHttpMethods = HttpMethods.getKycInstance();
            // The request is started on the UI thread because this method is reached from the
            // OkHttp callback thread.
            runOnUiThread(() -> {
                kycHttpMethods.getKycResult(new ProgressSubscriber2<>(resultCallback, KycVideoRecordActivity.this), params);
            });
        }else {
            showResult(getString(R.string.upload_failed), getString(R.string.please_check_the_network_try_again), false);
        }
    }

    /**
     * Stops the timer or starts a join depending on the arguments. It always runs on the UI thread
     * because recorder callbacks may call it from other threads.
     */
    private void concatSections(final int type, final long duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only callers that pass the maximum duration stop the timer, and only a type above 0
                // joins the sections. For example, concatSections(1, DEFAULT_MAX_RECORD_DURATION)
                // stops it and joins, while concatSections(0, 0) does neither.
                if (duration >= RecordSettings.DEFAULT_MAX_RECORD_DURATION) {//如果视频文件超过最大时长
                    timer.stop();
                }
                if (type > 0) {
                    progressDialog.show();
                    recorder.concatSections(self);
                }
            }
        });
    }
}
