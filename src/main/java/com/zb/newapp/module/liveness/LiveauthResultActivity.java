/*
 * Shows the outcome of a liveness check, then either closes itself or sends the user back to
 * retry. initData reads the token and a LiveauthState from the intent extras. initView picks the
 * image, texts and button label for that state. For SUCCESS and FAILED, onResume starts a
 * once-only countdown: a Timer thread posts a message each second to ResultHandler, which updates
 * the button label and finishes the screen at zero. NOMATCH has no countdown; its button reopens
 * the guide with the same token.
 */
package com.zb.newapp.module.liveness;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zb.newapp.R;
import com.zb.newapp.base.activity.BaseActivity;
import com.zb.newapp.util.NavigationHelper;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class LiveauthResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Non-static inner class, so it reads the outer liveauthState, mBtnNext and timer directly;
     * the weak reference only checks that the activity still exists before acting.
     */
    private class ResultHandler extends Handler {
        WeakReference<Activity> activityRef;
        /**
         * Starts at 3 to match the "(3S)" label set in initView; each tick lowers it by one, so
         * the label shows 2S, 1S and then 0S as the screen closes.
         */
        private int countdown = 3;

        public ResultHandler(Activity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null) {
                return;
            }
            LiveauthResultActivity activity = (LiveauthResultActivity) activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 101:
                    countdown--;
                    if (liveauthState == LiveauthState.SUCCESS) {
                        mBtnNext.setText(getResources().getString(R.string.key_close) + "（" + countdown + "S）");
                    } else if (liveauthState == LiveauthState.FAILED) {
                        mBtnNext.setText(getResources().getString(R.string.key_close) + "（" + countdown + "S）");
                    }

                    if (countdown == 0) {
                        // Cancelling here stops further ticks from being posted once the count
                        // ends.
                        timer.purge();
                        timer.cancel();
                        activity.finish();
                    }
                    break;
            }
        }
    }

    private String token = "";
    ImageView mIvResultImg;
    Button mBtnNext;
    TextView mTvResultTxt;
    TextView mTvReasonTxt;
    public LiveauthState liveauthState;
    View mBtnBack;

    private ResultHandler handler;
    private Timer timer;
    private boolean isFirstResume = true;

    /**
     * The task runs on the Timer thread and only posts message 101. The label change happens in
     * handleMessage, on the thread whose Looper the handler was created on in initData.
     */
    private void initApp() {
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(101);
            }
        };
        // The first tick comes after 1000 ms and the next ones every 1000 ms. The third tick,
        // which closes the screen, lands 1 + 1 + 1 = 3 seconds after scheduling.
        timer.schedule(task, 1000, 1000);
    }

    @Override
    protected void initListener() {
        mBtnBack.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
    }

    /**
     * Reads liveauthState, which initData fills from the extras; a null state matches no branch
     * and leaves the layout unchanged.
     */
    @Override
    protected void initView() {
        if (liveauthState == LiveauthState.SUCCESS) {
            mIvResultImg.setImageResource(R.mipmap.icon_face_success);
            mTvReasonTxt.setText(getResources().getString(R.string.str_liveness_auth_successful_reason_hint));
            mTvReasonTxt.setVisibility(View.VISIBLE);
            mBtnNext.setText(getResources().getString(R.string.key_close) + "（3S）");
        } else if (liveauthState == LiveauthState.NOMATCH) {
            mTvReasonTxt.setVisibility(View.GONE);
            mTvResultTxt.setText(getResources().getString(R.string.str_liveness_auth_no_match));
            mIvResultImg.setImageResource(R.mipmap.icon_face_wrong);
            // NOMATCH gets a retry label and no countdown, since onResume starts the timer only
            // for SUCCESS and FAILED.
            mBtnNext.setText(getResources().getString(R.string.str_liveness_auth_try_again));
        } else if (liveauthState == LiveauthState.FAILED) {
            mTvResultTxt.setText(getResources().getString(R.string.str_liveness_auth_failed));
            mIvResultImg.setImageResource(R.mipmap.icon_face_wrong);
            mTvReasonTxt.setText(getResources().getString(R.string.str_liveness_auth_failed_reason_hint));
            mTvReasonTxt.setVisibility(View.VISIBLE);
            mBtnNext.setText(getResources().getString(R.string.key_close) + "（3S）");
        }
    }

    @Override
    protected void startLockScreen() {
        setContentView(R.layout.activity_liveauth_result);
        ButterKnife.bind(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_head_close:
                finish();
                break;
            // Only NOMATCH leads to another screen; every other state just closes this one.
            case R.id.btn_next_operate:
                if (liveauthState == LiveauthState.SUCCESS) {
                    finish();
                } else if (liveauthState == LiveauthState.NOMATCH) {
                    Bundle bundle = new Bundle();
                    bundle.putString("token", token);
                    NavigationHelper.startLivenessGuideActivity(context, bundle);
                    finish();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer if the screen closes before the countdown ends, for example through the
        // close button, so no further ticks are scheduled.
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the countdown only on the first resume; otherwise each later resume would create
        // a new Timer and replace the field while the old one kept ticking.
        if (isFirstResume) {
            isFirstResume = false;
            if (liveauthState == LiveauthState.SUCCESS) {
                initApp();
            } else if (liveauthState == LiveauthState.FAILED) {
                initApp();
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Expects extras holding "token" and a serialized "liveauthState"; without extras,
        // getExtras returns null and the next line throws.
        Bundle bundle = getIntent().getExtras();
        token = bundle.getString("token");
        liveauthState = (LiveauthState) bundle.getSerializable("liveauthState");
        handler = new ResultHandler(this);
    }
}
