/*
 * Hold-to-talk voice recording board. A long press on the send button starts recording through
 * VoiceRecordController. While the finger is down, touch events track whether it stays over the
 * button: release inside finishes the recording, and release outside or a system cancel discards
 * it. setSendVoiceStatus switches between three UI states: 0 idle, 1 recording and 2
 * release-to-cancel. The controller calls back with elapsed time and with requests to skip the
 * next release. The prompt TextView comes from the caller via setViewSendVoicePrompt and must be
 * set before any status change or time update, because both write to it.
 */
package com.garmevex.wowchat.logic.emoticons_keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garmevex.wowchat.R;
import com.garmevex.wowchat.logic.chat_friend.voice.VoiceRecordController;
import com.garmevex.wowchat.util.ViewAnimUtils;

public class SendVoiceBoard extends LinearLayout implements VoiceRecordController.RecordStateListener {

    public interface RecordStartListener {
        public void onRecordStart();
    }

    protected VoiceRecordController voiceController = null;
    private RecordStartListener boardListener;
    private ImageButton sendButton;
    private ProgressBar progressBar;
    private ImageView statusIcon;
    private TextView sendVoicePrompt;

    /**
     * Starts at 0 by field default. So an initial setSendVoiceStatus(0) returns early, and the
     * idle prompt is not written until another state has been shown.
     */
    private int currentStatus;
    /**
     * Whole seconds elapsed, as last reported by onRecordTime.
     */
    private int recordSeconds = 0;
    /**
     * True while the last touch position was over the button. It selects the recording or the
     * cancel wording in showRecordTime.
     */
    private boolean inRange = true;
    /**
     * Set by the controller and consumed by the next ACTION_UP, which then neither finishes nor
     * cancels the recording.
     */
    private boolean ignoreNextRelease = false;

    public SendVoiceBoard(Context context, AttributeSet attrs, VoiceRecordController voiceController)
    {
        super(context, attrs);

        // Inflated into this layout with attachToRoot true, so the findViewById calls below search
        // the board's own children.
        LayoutInflater.from(context).inflate(R.layout.wc_layout_send_voice_board, this, true);
        this.voiceController = voiceController;

        sendButton = (ImageButton) findViewById(R.id.wc_layout_send_voice_board_btn_send_voice);
        progressBar = (ProgressBar) findViewById(R.id.wc_layout_send_voice_board_animat_send_voice);
        ImageView ivWithdrawSending = (ImageView) findViewById(R.id.wc_layout_send_voice_board_iv_withdraw_sending);
        statusIcon = (ImageView) findViewById(R.id.wc_layout_send_voice_board_iv_status_icon);

        // Coordinates from getX and getY are relative to the button, which is what isPointInside
        // compares against.
        sendButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                float touchedX = event.getX();
                float touchedY = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 按下录音按钮
                        inRange = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A skipped release still falls through to the reset below, so the time
                        // and the idle UI are restored.
                        if (ignoreNextRelease) {
                            ignoreNextRelease = false;
                        } else if (isPointInside(touchedX, touchedY)) {
                            // 松开录音按钮
                            finishRecord();
                        } else {
                            cancelVoice();
                        }
                        // Resetting before the status change makes the next recording start from 0
                        // seconds.
                        recordSeconds = 0;
                        setSendVoiceStatus(0);
                        break;
                    // Each move re-evaluates the state. setSendVoiceStatus ignores repeats, so the
                    // UI is only redrawn when the finger crosses the button edge.
                    case MotionEvent.ACTION_MOVE:
                        // 移动录音按钮
                        if (isPointInside(touchedX, touchedY)) {
                            inRange = true;
                            setSendVoiceStatus(1);
                        } else {
                            inRange = false;
                            setSendVoiceStatus(2);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        cancelVoice();

                        recordSeconds = 0;
                        setSendVoiceStatus(0);
                        break;
                }

                // Returning false leaves the event unconsumed, so the button's own handling still
                // runs, including long-press detection.
                return false;
            }
        });

        sendButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The UI is switched to recording before the controller starts.
                setSendVoiceStatus(1);

                startRecord();
                return false;
            }
        });

        voiceController.setRecordStateListener(this);
    }

    private void showRecordTime(int recordSeconds) {

        String showTime = "";
        // For example, 5 seconds gives "05s" and 12 seconds gives "12s".
        if (recordSeconds <= 9) {
            showTime = "0" + recordSeconds + "s";
        } else {
            showTime = recordSeconds + "s";
        }

        if (inRange) {
            // The warning wording appears once 10 or fewer seconds remain of 60. At 52 seconds the
            // prompt shows the warning text, then "8s  52s".
            if (60 - recordSeconds > 10) {
                sendVoicePrompt.setText(getContext().getResources().getString(R.string.wc_str_recorder_tips_recording) + showTime);
                sendVoicePrompt.setTextColor(getResources().getColor(R.color.wc_color_9b9b9b));
            } else {
                sendVoicePrompt.setText(getContext().getResources().getString(R.string.wc_str_recorder_tips_waring) + (60 - recordSeconds) + "s  " + showTime);
                sendVoicePrompt.setTextColor(getResources().getColor(R.color.wc_color_357612));
            }
        } else {
            // Only the text changes here. The cancel colour comes from status 2.
            sendVoicePrompt.setText(getContext().getResources().getString(R.string.wc_str_recorder_tips_cancel) + showTime);
        }
    }


    // 判断一个点坐标是否在一个按钮内
    private boolean isPointInside(float x, float y) {
        // A point counts as inside from 0 up to the width and height inclusive. Anything beyond an
        // edge counts as outside the button.
        if (x < 0 || y < 0) {
            return false;
        }

        if (x > sendButton.getWidth() || y > sendButton.getHeight()) {
            return false;
        }

        return true;
    }

    private void cancelVoice() {
        if (null != voiceController) {
            voiceController.cancelRecord(true);
        }
    }

    private void startRecord() {
        // The board listener is only notified when a controller exists to start recording.
        if (null != voiceController) {
            voiceController.startRecord();

            // 通知录音开始
            if (null != boardListener) {
                boardListener.onRecordStart();
            }
        }
    }

    private void finishRecord() {
        if (null != voiceController) {
            // 停止录音
            voiceController.finishRecord();
        }
    }

    private void setSendVoiceStatus(int vstatus)
    {
        int status = vstatus;

        // Makes repeated calls with the same status cheap and free of side effects, such as
        // restarting the fade-in on every move event.
        if (status == currentStatus) {
            return;
        }

        switch (status) {
            // Idle state: the progress bar is hidden with the loading style, the mic-off icon is
            // shown and the prepare prompt is displayed.
            case 0:
                progressBar.setVisibility(GONE);
                setLoadingProgressStyle();

                sendButton.setImageResource(R.drawable.wc_circle_send_voice_normal);
                statusIcon.setImageResource(R.drawable.wc_icon_send_voice_micphone_off);
                sendVoicePrompt.setText(getContext().getResources().getString(R.string.wc_str_recorder_tips_prepareRecord));
                sendVoicePrompt.setTextColor(getResources().getColor(R.color.wc_color_9b9b9b));

                currentStatus = 0;
                break;
            // Recording state: the pressed button is shown, the progress bar fades in with the
            // recording style, and the current time is displayed.
            case 1:
                sendButton.setImageResource(R.drawable.wc_circle_send_voice_pressed);
                ViewAnimUtils.fadeIn(progressBar, 0, 500);
                setRecordingProgressStyle();

                statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.wc_icon_send_voice_micphone_recording));
                showRecordTime(recordSeconds);
                sendVoicePrompt.setTextColor(getResources().getColor(R.color.wc_color_9b9b9b));

                currentStatus = 1;
                break;
            // Cancel state: the progress bar is hidden, the cancel icon is shown and the prompt
            // switches to the cancel colour. inRange is already false here, so showRecordTime
            // writes the cancel wording.
            case 2:
                progressBar.setVisibility(GONE);
                setLoadingProgressStyle();
                sendButton.setImageResource(R.drawable.wc_circle_send_voice_pressed);

                statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.wc_icon_send_voice_cancel));
                showRecordTime(recordSeconds);
                sendVoicePrompt.setTextColor(getResources().getColor(R.color.wc_color_ed5d57));

                currentStatus = 2;
                break;
        }
    }

    // 录音接口实现

    // 忽略放开录音按钮
    @Override
    public void ignoreNextRelease() {
        ignoreNextRelease = true;
    }

    // 录音进度
    @Override
    public void onRecordTime(long recordTime) {
        // The cast applies before the division. Milliseconds are truncated to whole seconds, so
        // 12500 becomes 12 and 59999 becomes 59.
        recordSeconds = (int)recordTime/1000;

        // The prompt refreshes on every callback whatever the current status, using inRange to
        // pick the wording.
        showRecordTime(recordSeconds);
    }

    public void setRecordingProgressStyle() {
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.wc_progressbar_circle));
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.wc_progressbar_circle));

    }

    public void setLoadingProgressStyle() {
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.wc_send_voice_loading_color));
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.wc_send_voice_loading_color));
    }

    // Public APIs

    public void setSendVoiceBoardListener(RecordStartListener listener) {
        boardListener = listener;
    }

    /**
     * The prompt view is owned by the caller's layout. This board only writes its text and colour.
     */
    public void setViewSendVoicePrompt(TextView tvPrompt) {
        sendVoicePrompt = tvPrompt;
    }
}
