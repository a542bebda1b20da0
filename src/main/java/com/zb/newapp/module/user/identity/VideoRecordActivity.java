/*
 * Records one video answer in a multi-question identity check, using a short-video recorder that
 * draws the camera preview into a GL surface. initData copies the launch bundle into static
 * fields: the question set, the 1-based index, the request code and the tips flag. initView then
 * reads those fields, fills in the question text and time limits, optionally shows tip pages, and
 * calls setUpRecorder to configure camera, microphone, encoders and maximum duration. The record
 * button alternates between beginSection and endSection. Recorder callbacks go through
 * runOnUiThread to finishSection, which stops the chronometer and asks for the sections to be
 * joined. A successful save hands the file path to PlaybackActivity.
 */
package com.zb.newapp.module.user.identity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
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
import com.telmetor.pldroidvideo.views.CustomProgressDialog;
import com.telmetor.pldroidvideo.views.FocusIndicator;
import com.telmetor.pldroidvideo.views.SectionProgressBar;
import com.telmetor.pldroidvideo.views.SquareGLSurfaceView;
import com.telmetor.pldroidvideo.views.VerticalSeekBar;
import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting.CAMERA_FACING_ID;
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
import com.zb.newapp.base.activity.BaseActivity;
import com.zb.newapp.entity.VideoAuth;
import com.zb.newapp.entity.VideoAuth.VideoQuestion;
import com.zb.newapp.entity.VideoAuth.VideoQuestion.AuthenVideoSetBean.QuestionSetListBean;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.view.popup.ConfirmDialog;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import static com.telmetor.pldroidvideo.utils.RecordSettings.AUDIO_CHANNEL_NUM_ARRAY;

/**
 * 视频录制界面
 */

public class VideoRecordActivity extends BaseActivity implements PLRecordStateListener, PLVideoSaveListener, PLFocusListener {
    private String logTag = VideoRecordActivity.class.getSimpleName();
    GLSurfaceView previewView;//摄像头预览
    FocusIndicator focusIndicator;
    ImageView switchCameraButton;//翻转摄像头按钮
    SectionProgressBar progressBar;//进度条
    RelativeLayout headBackLayout;//返回按钮
    ImageView videoInfoButton;//显示视频录制的问题
    ImageView recordButton;//录制视频的圆形按钮
    TextView videoCountText;//当前是第几个视频
    TextView tipText;//提示信息
    LinearLayout dialogLayout;//里面包含显示时间和提示信息
    Chronometer timer;//显示时间
    private TextView timeLimitText;//一个视频的时间限制

    /**
     * The four static fields hold the launch bundle values that initData writes. setUpRecorder,
     * refreshQuestionView, initView and onSaveVideoSuccess read them later, so initData must have
     * run first.
     */
    private static VideoQuestion sourceQuestion;
    /**
     * 1-based position of the question being answered; setUpRecorder reads list entry currentIndex
     * - 1, so the CURRENT_INDEX extra must be at least 1.
     */
    private static int currentIndex;
    private static int requestCode;
    private static boolean showTips;

    /**
     * Both stacks are only popped and peeked in this activity; an empty stack is read as a
     * duration of 0.
     */
    private Stack<Long> sectionStartTimes = new Stack<Long>();
    private Stack<Double> sectionDurations = new Stack<Double>();
    private ConfirmDialog popup;
    /**
     * Set to this in startLockScreen and used as the Context for toasts and as the save listener
     * passed to concatSections.
     */
    private VideoRecordActivity recordActivity;
    private OrientationEventListener orientationListener;
    private PLShortVideoRecorder recorder;
    private PLCameraSetting cameraSetting;
    private PLMicrophoneSetting microphoneSetting;
    private PLRecordSetting recordSetting;
    private PLVideoEncodeSetting videoEncodeSetting;
    private PLAudioEncodeSetting audioEncodeSetting;
    private GestureDetector gestureDetector;
    private CustomProgressDialog progressDialog;

    private boolean waiting;
    private boolean sectionStarted;
    /**
     * Taken from RECORD_SPEED_ARRAY index 2 in setUpRecorder; it is applied to the recorder and
     * progress bar and divides the duration in onSectionIncreased.
     */
    private double recordSpeed;
    /**
     * focusX and focusY are the top-left margins for the focus indicator, centred on the tap. For
     * a tap at (300, 400) with a 100x100 indicator they are 250 and 350; onManualFocusStart
     * applies them.
     */
    private int focusX;
    private int focusY;

    /**
     * Question set received through MessageHub in getMessage.
     */
    private VideoQuestion pendingQuestion;
    /**
     * Read from the CURRENT_INDEX extra in initView, keeping 1 when the extra is absent; list
     * lookups subtract 1.
     */
    private int questionIndex = 1;//当前是第几个视频
    private int questionCount = 1;//一共多少视频
    /**
     * refreshQuestionView converts this to milliseconds as the minimum duration, so 5 becomes 5000
     * ms.
     */
    private long uploadTimeLimit;//最短录制时长，单位秒
    /**
     * Becomes true only when the request code is 103; it controls whether refreshQuestionView pops
     * the question description.
     */
    private Boolean showQuestionTip = true;//是否在录制框弹出录制问题提示框

    private Button confirmButton;//提示窗体里面的我已知道知按钮
    private CommonDialog tipDialog;//提示的窗体
    /**
     * Rebuilt on each call to showTipPages; the last page holds the confirm button.
     */
    List<View> tipViews = new ArrayList<View>();//显示给用户的提示集合

    boolean recording = false;//是否正在录制
    /**
     * Replaced by getMessage and by refreshQuestionView, so it always reflects whichever of them
     * ran last.
     */
    private List<QuestionSetListBean> questionList = new ArrayList<QuestionSetListBean>();

    /**
     * Needs the views found by initView and a non-null sourceQuestion. The intent extras are
     * indexes into RecordSettings arrays, with defaults 0, 3, 0, 16, 6 and 0.
     */
    private void setUpRecorder() {
        progressDialog = new CustomProgressDialog(this);
        // Cancelling the progress dialog aborts a running concatenation.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                recorder.cancelConcat();
            }
        });
        recorder = new PLShortVideoRecorder();
        recorder.setRecordStateListener(this);
        recorder.setFocusListener(this);

        recordSpeed = RecordSettings.RECORD_SPEED_ARRAY[2];

        // Each extra is a position in the matching RecordSettings array, not the setting value
        // itself.
        int previewSizeRatioPos = getIntent().getIntExtra("PreviewSizeRatio", 0);
        int previewSizeLevel = getIntent().getIntExtra("PreviewSizeLevel", 3);
        int encodingModePos = getIntent().getIntExtra("EncodingMode", 0);
        int encodingSizeLevel = getIntent().getIntExtra("EncodingSizeLevel", 16);
        int encodingBitrateLevel = getIntent().getIntExtra("EncodingBitrateLevel", 6);
        int audioChannelNumPos = getIntent().getIntExtra("AudioChannelNum", 0);

        cameraSetting = new PLCameraSetting();
        CAMERA_FACING_ID cameraFacingId = RecordSettings.chooseCameraFacingId();
        cameraSetting.setCameraId(cameraFacingId);
        cameraSetting.setCameraPreviewSizeRatio(RecordSettings.PREVIEW_SIZE_RATIO_ARRAY[previewSizeRatioPos]);
        cameraSetting.setCameraPreviewSizeLevel(RecordSettings.PREVIEW_SIZE_LEVEL_ARRAY[previewSizeLevel]);

        new PLFaceBeautySetting(1.0f, 0.5f, 0.5f);

        microphoneSetting = new PLMicrophoneSetting();
        // The array entry is a channel count: 1 selects mono input and any other count selects
        // stereo.
        int channelConfig = AUDIO_CHANNEL_NUM_ARRAY[audioChannelNumPos] == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        microphoneSetting.setChannelConfig(channelConfig);

        videoEncodeSetting = new PLVideoEncodeSetting(this);
        videoEncodeSetting.setEncodingSizeLevel(RecordSettings.ENCODING_SIZE_LEVEL_ARRAY[encodingSizeLevel]);
        videoEncodeSetting.setEncodingBitrate(RecordSettings.ENCODING_BITRATE_LEVEL_ARRAY[encodingBitrateLevel]);
        // Position 0 turns on hardware codecs for both the video and audio encoders; any other
        // position leaves them off.
        videoEncodeSetting.setHWCodecEnabled(encodingModePos == 0);
        videoEncodeSetting.setConstFrameRateEnabled(true);

        audioEncodeSetting = new PLAudioEncodeSetting();
        audioEncodeSetting.setHWCodecEnabled(encodingModePos == 0);
        audioEncodeSetting.setChannels(AUDIO_CHANNEL_NUM_ARRAY[audioChannelNumPos]);


        // refreshQuestionView, which runs earlier in initView, may already have created
        // recordSetting; it is reused and its maximum duration is overwritten below.
        if (recordSetting == null) {
            recordSetting = new PLRecordSetting();
        }
        // The question's limit is in seconds, so a limit of 30 gives 30000 ms.
        long maxDuration = sourceQuestion.getAuthenVideoSet().getQuestionSetList().get(currentIndex - 1).getTimeLimit() * 1000L;//获取时间限制
        recordSetting.setMaxRecordDuration(maxDuration);
        recordSetting.setRecordSpeedVariable(true);
        recordSetting.setVideoCacheDir(Config.VIDEO_STORAGE_DIR);
        recordSetting.setVideoFilepath(Config.RECORD_FILE_PATH);

        // prepare consumes all the settings built above. onReady later re-enables the record
        // button.
        recorder.prepare(previewView, cameraSetting, microphoneSetting, videoEncodeSetting, audioEncodeSetting, null, recordSetting);

        // The first marker is placed at the minimum duration that refreshQuestionView derived from
        // the upload time limit.
        progressBar.setFirstPointTime(RecordSettings.DEFAULT_MIN_RECORD_DURATION);


        // A duration of 0 never reaches the maximum. With addCount 0 this call requests no
        // concatenation and leaves the chronometer alone.
        finishSection(0, 0);
        recorder.setRecordSpeed(recordSpeed);
        progressBar.setProceedingSpeed(recordSpeed);
    }

    /**
     * 显示录制视频时的提示信息
     */
    private void showTipPages() {
        // Builds four pages: three fixed tips and, last, the description of the current question.
        // Index 3 is that last page in every branch below.
        String[] tips = {getString(R.string.video_tip1), getString(R.string.video_tip2), getString(R.string.video_tip3), questionList.get(questionIndex - 1).getQuestionDec()};
        int[] imgs = {R.mipmap.icon_video_tip1, R.mipmap.icon_video_tip2, R.mipmap.icon_video_tip3, R.mipmap.icon_video_tip3};
        tipViews.clear();
        for (int i = 0; i < tips.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_tip_item, null);
            ImageView imageView = view.findViewById(R.id.iv_img);
            TextView content = (TextView) view.findViewById(R.id.txt_content);
            TextView title = view.findViewById(R.id.txt_title);
            Button button = view.findViewById(R.id.btn_yes);

            // Only the last page shows a title and a confirm button; its image is hidden, so the
            // image it is given is never seen.
            title.setText(i == 3 ? getString(R.string.first_video) : "");
            button.setVisibility(i == 3 ? View.VISIBLE : View.GONE);
            title.setVisibility(i == 3 ? View.VISIBLE : View.GONE);
            imageView.setVisibility(i == 3 ? View.GONE : View.VISIBLE);
            content.setText(tips[i]);
            imageView.setImageResource(imgs[i]);
            // The last page's button is kept so that it can be wired once that page is selected.
            if (i == 3) {
                confirmButton = button;
                confirmButton.setText(getString(R.string.wyzx));
            }
            tipViews.add(view);
        }
        tipDialog = new CommonDialog(this);
        tipDialog.setPages(tipViews);
        tipDialog.show();
        // Neither an outside touch nor Back closes the tips; only the confirm button does.
        tipDialog.getDialog().setCanceledOnTouchOutside(false);
        tipDialog.getDialog().setCancelable(false);

        tipDialog.getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The click listener is attached only when the pager selects the last page, so the
                // confirm button dismisses the dialog only after the user has paged to it.
                if (tipViews.size() - 1 == position) {
                    confirmButton.setOnClickListener(v -> {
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
     * 刷新Video Question保存的问题
     */
    private void refreshQuestionView() {
        // With no question set, the placeholder text set in initView stays and the duration limits
        // are not changed.
        if (sourceQuestion == null) {
            return;
        }
        questionList = sourceQuestion.getAuthenVideoSet().getQuestionSetList();
        QuestionSetListBean bean = questionList.get(questionIndex - 1);

        // Resets the chronometer and pops the question description when showQuestionTip is set.
        if (showQuestionTip) {
            timer.setBase(SystemClock.elapsedRealtime());
            showPopup(bean.getQuestionDec());
        }
        uploadTimeLimit = sourceQuestion.getAuthenVideoSet().getUploadTimeLimit();

        videoCountText.setText(questionIndex + "/" + questionCount);
        tipText.setText(bean.getQuestionContent());
        timeLimitText.setText(MessageFormat.format(getResources().getString(R.string.time_limit), String.valueOf(bean.getTimeLimit())));
        // These are static fields on RecordSettings, so every later reader sees the new limits. An
        // upload limit of 5 and a time limit of 30 give 5000 and 30000 ms.
        RecordSettings.DEFAULT_MIN_RECORD_DURATION = uploadTimeLimit * 1000L;
        RecordSettings.DEFAULT_MAX_RECORD_DURATION = bean.getTimeLimit() * 1000L;
        progressBar.setTotalTime(this, RecordSettings.DEFAULT_MAX_RECORD_DURATION);
        if (recordSetting == null) {
            recordSetting = new PLRecordSetting();
        }
        recordSetting.setMaxRecordDuration(RecordSettings.DEFAULT_MAX_RECORD_DURATION);
    }

    @Override
    public void getMessage(Message message) {
        super.getMessage(message);
        // The question set arrives here after launch posts it through MessageHub. Its list size
        // becomes the total shown in the counter, such as "2/3".
        if (MessageHub.isVideoQuestion(message)) {
            pendingQuestion = (VideoAuth.VideoQuestion) message.obj;
            questionList = pendingQuestion.getAuthenVideoSet().getQuestionSetList();
            if (questionList == null) return;
            questionCount = questionList.size();
        }
    }

    @Override
    public void initListener() {
        videoInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check stops the lookup at questionIndex - 1 from running on an empty
                // list.
                if (questionList.size() > 0) {
                    showPopup(questionList.get(questionIndex - 1).getQuestionDec());
                }
            }
        });
        //与视频录制相关
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop branch: resets the chronometer, icon and overlay before ending the recorder
                // section.
                if (recording) {
                    timer.stop();
                    recording = false;
                    recordButton.setImageResource(R.mipmap.icon_start_record);
                    dialogLayout.setVisibility(View.GONE);
                    sectionStarted = false;
                    // An ended section is joined in onSectionIncreased; else the tap joins.
                    if (!recorder.endSection()) {
                        finishSection(1, RecordSettings.DEFAULT_MAX_RECORD_DURATION);
                    }
                } else {
                    // Saves a still frame from the preview before the section begins.
                    initApp();

                    recording = true;
                    recordButton.setImageResource(R.mipmap.icon_disenable_record);
                    // The button stays disabled until updateRecordProgress sees that the minimum
                    // duration has been reached.
                    recordButton.setEnabled(false);
                    timer.setBase(SystemClock.elapsedRealtime());
                    timer.start();
                    // sectionStarted blocks a second begin. If beginSection refuses, the else
                    // branch restores the idle UI and joins whatever sections already exist.
                    if (!sectionStarted && recorder.beginSection()) {
                        sectionStarted = true;
                        System.currentTimeMillis();
                        progressBar.setCurrentState(SectionProgressBar.State.START);
                        setRecordingState(true);
                    } else {
                        ToastManager.showLongToast(recordActivity, "无法开始视频段录制");
                        timer.stop();
                        recording = false;
                        recordButton.setImageResource(R.mipmap.icon_start_record);
                        recordButton.setEnabled(true);
                        progressDialog.show();
                        recorder.concatSections(recordActivity);
                    }
                }
            }
        });
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                focusX = (int) e.getX() - focusIndicator.getWidth() / 2;
                focusY = (int) e.getY() - focusIndicator.getHeight() / 2;

                // Passes the indicator size and the raw tap point to the recorder;
                // onManualFocusStart later positions the indicator using focusX and focusY.
                VideoRecordActivity.this.recorder.manualFocus(VideoRecordActivity.this.focusIndicator.getWidth(),
                        VideoRecordActivity.this.focusIndicator.getHeight(), (int) e.getX(), (int) e.getY());
                return false;
            }
        });
        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Every touch is routed to the gesture detector, and returning true consumes it so
                // that later events of the gesture keep arriving.
                VideoRecordActivity.this.gestureDetector.onTouchEvent(event);

                return true;
            }
        });
        headBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving is refused while recording; the hardware Back key is already swallowed
                // in onKeyDown.
                if (recording) {
                    showToastMessage(getString(R.string.video_back_tip));
                    return;
                }
                finish();
            }
        });
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                int rotation = computeRotation(orientation);
                // The rotation metadata is updated only before anything has been recorded and
                // while no section is open, so the orientation is frozen from the first section
                // on.
                if (progressBar.isRecorded() || sectionStarted) {
                    return;
                }
                videoEncodeSetting.setRotationInMetadata(rotation);
            }
        };
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    @Override
    public void initView() {
        previewView = (SquareGLSurfaceView) findViewById(R.id.preview);
        ImageView mBrightnessButton = findViewById(R.id.adjust_brightness_button);
        VerticalSeekBar mBrightnessSeekBar = findViewById(R.id.adjust_brightness);
        LinearLayout mBrightnessPanel = findViewById(R.id.brightness_panel);
        focusIndicator = findViewById(R.id.focus_indicator);
        switchCameraButton = findViewById(R.id.switch_camera);
        progressBar = findViewById(R.id.record_progressbar);
        ImageView mAdjustBtn = findViewById(R.id.concat);
        LinearLayout mBtnsContainer = findViewById(R.id.btns);
        ImageView mSaveToDraftButton = findViewById(R.id.save_to_draft_button);
        LinearLayout mBottomControlPanel = findViewById(R.id.bottom_control_panel);
        LinearLayout ll_bottom = findViewById(R.id.ll_bottom);
        headBackLayout = findViewById(R.id.ll_head_back);
        videoInfoButton = findViewById(R.id.iv_video_info);
        recordButton = findViewById(R.id.iv_video_record);
        videoCountText = findViewById(R.id.tv_video_count);
        tipText = findViewById(R.id.tv_tip);
        dialogLayout = findViewById(R.id.ll_dialog);
        timer = findViewById(R.id.timer);
        timeLimitText = findViewById(R.id.tv_time_limit);
        // The same CURRENT_INDEX extra also feeds the static currentIndex through initData.
        questionIndex = getIntent().getIntExtra("CURRENT_INDEX", questionIndex);

        videoCountText.setText(questionIndex + "/" + questionCount);
        tipText.setText("拍摄视频所提示的问题！！！");
        timeLimitText.setText(MessageFormat.format(getString(R.string.time_limit), "--"));

        // requestCode comes from the CODE extra; only 103 turns on the question popup.
        showQuestionTip = requestCode == 103 ? true : false;
        dialogLayout.setVisibility(View.VISIBLE);
        // refreshQuestionView must run before setUpRecorder because it sets the minimum and
        // maximum durations that setUpRecorder and the progress bar read.
        refreshQuestionView();
        if (showTips) {
            showTipPages();
        }
        setUpRecorder();
    }

    @Override
    public void onAutoFocusStart() {
        Log.i(logTag, "auto focus start");
    }

    @Override
    public void onAutoFocusStop() {
        Log.i(logTag, "auto focus timerSwitch");
    }

    public void onClickSwitchCamera(View v) {
        recorder.switchCamera();
        focusIndicator.focusCancel();
    }

    @Override
    protected void onDestroy() {
        // Resets the chronometer, releases the recorder and stops orientation sensor updates.
        super.onDestroy();

        if (timer != null) {
            timer.setBase(SystemClock.elapsedRealtime());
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
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastManager.showLongToast(recordActivity, "该视频段太短了");
            }
        });
    }

    @Override
    public void onError(final int code) {
        runOnUiThread(new java.lang.Runnable() {
            @Override
            public void run() {
                ToastUtils.toastErrorCode(recordActivity, code);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so that recording cannot be left by that key; only the header back area
        // closes the screen, and only when not recording.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onManualFocusCancel() {
        Log.i(logTag, "manual focus canceled");
        focusIndicator.focusCancel();
    }

    @Override
    public void onManualFocusStart(boolean result) {
        // On success the indicator is moved to the tapped spot using the margins computed in
        // onSingleTapUp.
        if (result) {
            Log.i(logTag, "manual focus begin success");
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) focusIndicator.getLayoutParams();
            param.leftMargin = focusX;
            param.topMargin = focusY;
            focusIndicator.setLayoutParams(param);
            focusIndicator.focus();
        } else {
            focusIndicator.focusCancel();
            Log.i(logTag, "manual focus not supported");
        }
    }

    @Override
    public void onManualFocusStop(boolean result) {
        Log.i(logTag, "manual focus end result: " + result);
        if (result) {
            focusIndicator.focusSuccess();
        } else {
            focusIndicator.focusFail();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.setVideoImageDisplayType(2);
        // Pauses capture; onResume treats any section that was open as finished.
        recorder.pause();
    }

    @Override
    public void onProgressUpdate(final float percentage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fraction is scaled to percent: 0.42 becomes 42.
                progressDialog.setProgress((int) (100.0f * percentage));
            }
        });
    }

    @Override
    public void onReady() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Preparation is finished, so recording may begin.
                waiting = false;
                recordButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onRecordCompleted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The recorder has finished on its own, so the UI is reset and all sections are
                // joined; onSaveVideoSuccess or onSaveVideoFailed follows.
                timer.stop();
                dialogLayout.setVisibility(View.GONE);
                recording = false;
                // 录制结束最后完成视频段的合成
                progressDialog.show();
                recorder.concatSections(recordActivity);
            }
        });
    }

    @Override
    public void onRecordStarted() {
        Log.i(logTag, "ivVideoRecord start time: " + System.currentTimeMillis());
    }

    @Override
    public void onRecordStopped() {
        Log.i(logTag, "ivVideoRecord timerSwitch time: " + System.currentTimeMillis());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRecordingState(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button stays disabled until onReady. A recording that was running when the screen
        // paused is closed here with addCount 1 and the maximum duration, which stops the
        // chronometer and joins the sections.
        recordButton.setEnabled(false);
        if (recording) {
            timer.stop();
            recording = false;
            recordButton.setImageResource(R.mipmap.icon_start_record);
            dialogLayout.setVisibility(View.GONE);
            finishSection(1, RecordSettings.DEFAULT_MAX_RECORD_DURATION);
        }
        recorder.resume();
    }

    @Override
    public void onSaveVideoCanceled() {
        progressDialog.dismiss();
    }

    @Override
    public void onSaveVideoFailed(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                ToastUtils.toastErrorCode(recordActivity, errorCode);
            }
        });
    }

    @Override
    public void onSaveVideoSuccess(final String filePath) {
        // Sends CURRENT_INDEX, VIDEO_QUESTION and MP4_PATH to PlaybackActivity, then closes this
        // screen unless a new recording is already running.
        Log.i(logTag, "concat sections success filePath: " + filePath);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                getRequestedOrientation();
                Bundle bundle = new Bundle();
                bundle.putInt("CURRENT_INDEX", currentIndex);
                bundle.putSerializable("VIDEO_QUESTION", sourceQuestion);
                bundle.putString("MP4_PATH", filePath);
                PlaybackActivity.start(recordActivity, bundle);
                if (!recording) {
                    finish();
                }

            }
        });
    }

    @Override
    public void onSectionDecreased(long sectionDurationMs, long videoDurationMs, int position) {
        progressBar.removeLastBreakPoint();
        if (!sectionDurations.isEmpty()) {
            sectionDurations.pop();
        }
        if (!sectionStartTimes.isEmpty()) {
            sectionStartTimes.pop();
        }
        double duration = sectionDurations.isEmpty() ? 0 : sectionDurations.peek();
        finishSection(position, videoDurationMs);
        updateRecordProgress((long) duration);
    }

    @Override
    public void onSectionIncreased(long incDuration, long totalDuration, int position) {
        long dur = RecordSettings.DEFAULT_MAX_RECORD_DURATION;
        double duration = sectionDurations.isEmpty() ? 0 : sectionDurations.peek();
        // This value is only logged. finishSection always gets the maximum duration, so each new
        // section stops the chronometer. Only a section the tap ended triggers concatenation; one
        // the recorder ended itself (sectionStarted still set) is joined by onRecordCompleted or
        // onResume.
        double videoSectionDuration = dur / recordSpeed + duration >= RecordSettings.DEFAULT_MAX_RECORD_DURATION ? dur : duration;
        Log.d(logTag, RecordSettings.DEFAULT_MAX_RECORD_DURATION + "videoSectionDuration: " + videoSectionDuration + "; incDuration: " + dur + "; sectionCount: " + position + "; totalDuration: " + dur);
        finishSection(sectionStarted ? 0 : position, dur);
    }

    @Override
    public void onSectionRecording(long sectionDurationMs, long videoSectionDurationMs, int sectionCount) {
        // Each progress tick rechecks the minimum duration and updates the record button.
        Log.d(logTag, "sectionDurationMs: " + sectionDurationMs + "; videoDurationMs: " + videoSectionDurationMs + "; sectionCount: " + sectionCount);
        updateRecordProgress(videoSectionDurationMs);
    }

    /**
     * Maps the sensor angle to a rotation in quarter turns, offset by 90 in landscape. For
     * example, 100 gives 90 in portrait and 180 in landscape; the unknown value -1 falls in the
     * first range.
     */
    private int computeRotation(int orientation) {
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        int rotation = 0;
        if (orientation >= 315 || orientation < 45) {   //  [315, 45)
            rotation = portrait ? 0 : 90;
        } else if (orientation >= 45 && orientation < 135) {    //  [45, 135)
            rotation = portrait ? 90 : 180;
        } else if (orientation >= 135 && orientation < 225) {   //  [135, 225)
            rotation = portrait ? 180 : 270;
        } else if (orientation >= 225 && orientation < 315) {   //  [225, 315)
            rotation = portrait ? 270 : 0;
        }
        return rotation;
    }

    @Override
    protected void startLockScreen() {
        // initView's view lookups need this layout, so it must be set first; recordActivity is
        // assigned here.
        super.startLockScreen();
        setContentView(R.layout.activity_video_record);
        new PermissionChecker(this);
        recordActivity = this;
    }

    public void initApp() {
        // Writes the captured frame as a JPEG at quality 100 to the configured file. A null frame
        // is only logged, and I/O errors are printed without stopping recording.
        recorder.captureFrame(new PLCaptureFrameListener() {
            @Override
            public void onFrameCaptured(PLVideoFrame capturedFrame) {
                if (capturedFrame == null) {
                    Log.e(logTag, "capture frame failed");
                    return;
                }
                Log.i(logTag, "captured frame width: " + capturedFrame.getWidth() + " height: " + capturedFrame.getHeight() + " timestamp: " + capturedFrame.getTimestampMs());

                try {
                    FileOutputStream fos = new FileOutputStream(Config.CAPTURED_FRAME_FILE_PATH);
                    Bitmap bitmap = capturedFrame.toBitmap();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void updateRecordProgress(long totalDuration) {
        final long duration = totalDuration;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.log(logTag, "updateRecordingPercentageView: " + duration);
                // Once the elapsed duration reaches the minimum the button can stop recording;
                // with a 5000 ms minimum, 4200 keeps it disabled and 5000 enables it.
                recordButton.setEnabled(duration >= RecordSettings.DEFAULT_MIN_RECORD_DURATION);
                recordButton.setImageResource(duration >= RecordSettings.DEFAULT_MIN_RECORD_DURATION ? R.mipmap.icon_recording : R.mipmap.icon_disenable_record);
            }
        });
    }

    public static void launch(Context context,Bundle data) {
        // Posts the question set through MessageHub before starting, then forwards the same bundle
        // as extras for initData to read.
        MessageHub.sendVideoQuestion((VideoQuestion) data.getSerializable("VIDEO_QUESTION"));
        Intent intent = new Intent(context, VideoRecordActivity.class);
        intent.putExtras(data);
        context.startActivity(intent);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // The extras must be present. Missing keys read as 0, null or false, so a missing
        // CURRENT_INDEX leaves the index at 0.
        Bundle bundle = getIntent().getExtras();
        currentIndex = bundle.getInt("CURRENT_INDEX");
        sourceQuestion = (VideoQuestion) bundle.getSerializable("VIDEO_QUESTION");
        requestCode = bundle.getInt("CODE");
        showTips = bundle.getBoolean("FLAG");
    }

    /**
     * 提示框
     *
     * @param message 提示信息
     */
    private void showPopup(String message) {
        // Builds a confirmation dialog that ignores outside touches and Back, so only its yes
        // button closes it.
        popup = ConfirmDialog.showMessage(this, message);
        popup.getYesButton().setText(getString(R.string.wyzx));
        popup.getTitleView().setText(getString(R.string.video_description));
        popup.getDialog().setCanceledOnTouchOutside(false);
        popup.getDialog().setCancelable(false);
    }

    private void setRecordingState(boolean recordingStarted) {
        // Camera switching is disabled while a section is being recorded.
        switchCameraButton.setEnabled(!recordingStarted);
        recordButton.setActivated(recordingStarted);
    }

    /**
     * Called with addCount 1 from the stop tap and onResume, with the section position from the
     * recorder callbacks, and with 0 from setUpRecorder.
     */
    private void finishSection(final int addCount, final long videoSectionDuration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any duration at or above the maximum stops the chronometer. Concatenation is
                // requested whenever addCount is above 0. Work is posted to the UI thread whatever
                // thread the caller is on.
                boolean flag = videoSectionDuration >= RecordSettings.DEFAULT_MAX_RECORD_DURATION;
                if (flag) {
                    timer.stop();
                }
                // 合成已录制的视频段
                if (addCount > 0) {
                    progressDialog.show();
                    recorder.concatSections(recordActivity);
                }
            }
        });
    }
}
