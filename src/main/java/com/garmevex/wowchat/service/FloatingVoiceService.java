/*
 * Bound service that shows a small draggable overlay window with a call timer above other apps.
 * onCreate prepares the WindowManager and layout params. onBind then reads the "CurrentTime" and
 * "TaskId" extras, adds the overlay, and starts or labels the timer. The returned FloatingBinder
 * lets the client stop the timer or remove the overlay. Tapping the overlay brings the given task
 * back to the front, and dragging moves it by updating the same layoutParams; the static
 * floatingShown flag mirrors whether the overlay is attached.
 */
package com.garmevex.wowchat.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selsatec.android.widget.CallTimer;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.util.DensityUtils;

public class FloatingVoiceService extends Service {
    public static final String TAG = FloatingVoiceService.class.getSimpleName();

    private View floatingView;
    private TextView timeTextView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Static so other classes can check it without binding; set true after addView, false in
     * removeFloatingView.
     */
    public static boolean floatingShown = false;
    private int[] currentTime;
    private Context context;
    private CallTimer countdown = null;

    /**
     * Adds the view only on API 23+ with overlay permission granted; otherwise floatingView stays
     * null, which turns stopCountdown and removeFloatingView into no-ops.
     */
    private void showFloatingView(final int taskId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                // 获取浮动窗口视图所在布局
                floatingView = LayoutInflater.from(this).inflate(R.layout.wc_floating_voice_layout, null, false);

                timeTextView = floatingView.findViewById(R.id.wc_tv_floating_voice_time);
                // 拖动浮动窗口
                floatingView.setOnTouchListener(new FloatingTouchListener());

                floatingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        // taskId comes from the TaskId extra, 0 if it was absent.
                        activityManager.moveTaskToFront(taskId, 0);
                    }
                });
                windowManager.addView(floatingView, layoutParams);
                floatingShown = true;
            }
        }
    }

    private void removeFloatingView() {
        if (floatingView != null) {
            Log.i(TAG, "removeView");
            try {
                windowManager.removeView(floatingView);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

            if (countdown != null) {
                countdown.release();
                countdown = null;
            }
            floatingShown = false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        currentTime = intent.getIntArrayExtra("CurrentTime");
        int taskId = intent.getIntExtra("TaskId", 0);

        showFloatingView(taskId);

        // The callback checks timeTextView because the overlay may not have been added, leaving
        // the view null.
        countdown = new CallTimer(context) {
            @Override
            protected void onTimeUpdate(String s) {
                if (timeTextView != null) {
                    timeTextView.setText(s);
                }
            }
        };
        // A non-null CurrentTime array starts the timer from that value; without it the label
        // shows the waiting text instead.
        if (currentTime != null) {
            countdown.stop();
            countdown.start(currentTime);
        } else if (timeTextView != null) {
            timeTextView.setText("等待接听");
        }

        return new FloatingBinder();
    }

    private class FloatingTouchListener implements View.OnTouchListener {
        /**
         * 记录上一次触摸的点       X      Y
         */
        private int lastRawX, lastRawY;

        /**
         * Uses raw screen coordinates, since view-relative ones shift as the window itself moves.
         * Each move adds the delta since the last event: down at (500, 300) then move to (520,
         * 290) gives x += 20, y -= 10. Returning false lets the view still handle the event, so
         * taps reach the click listener.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    int dx = rawX - lastRawX;
                    int dy = rawY - lastRawY;

                    lastRawX = rawX;
                    lastRawY = rawY;
                    layoutParams.x += dx;
                    layoutParams.y += dy;
                    windowManager.updateViewLayout(v, layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
            return false;
        }
    }


    public class FloatingBinder extends Binder {

        public void removeFloatingView() {
            FloatingVoiceService.this.removeFloatingView();
        }

        public void stopCountdown() {
            FloatingVoiceService.this.stopCountdown();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // TYPE_PHONE is not allowed for app overlays from Android O, so newer versions use
        // TYPE_APPLICATION_OVERLAY.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Not focusable keeps key input with the app underneath; not touch-modal passes touches
        // outside the window through.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        layoutParams.width = DensityUtils.dip2px(this, 100.0F);
        layoutParams.height = DensityUtils.dip2px(this, 129.0F);
        // With LEFT|TOP gravity, x and y are pixel offsets from the top-left; if the first element
        // of getScreenSize is 1080, x starts at 980 and y at 100.
        layoutParams.x = DensityUtils.getScreenSize(this)[0] - 100;
        layoutParams.y = 100;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }


    /**
     * Stops without releasing; the timer is released only in removeFloatingView.
     */
    private void stopCountdown() {
        if (floatingView != null && countdown != null) {
            countdown.stop();
        }
    }
}
