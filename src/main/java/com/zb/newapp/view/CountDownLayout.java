/*
 * Shows a countdown overlay until a trading pair's opening time, measured against the app's server
 * clock, and hides itself once that time is reached. checkSymbol and handlePairs decide whether to
 * show or hide it, and showCountDown starts a Timer. The Timer posts a message every 100 ms, and
 * the handler recomputes the days, hours, minutes and seconds left. The Timer is cancelled on hide
 * or on detach from the window, and restarted on reattach if the view is still visible, so at most
 * one Timer ticks at a time.
 */
package com.zb.newapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.TransPairs;
import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.SettingsManager;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownLayout extends LinearLayout{
    private TextView dayText;
    private TextView dayUnitText;
    private TextView hourText;
    private TextView hourUnitText;
    private TextView minuteText;
    private TextView minuteUnitText;
    private TextView secText;
    private TextView secUnitText;
    private TextView hintText;
    private LinearLayout dialogBackground,layoutBackground;
    
    private Context context;
    
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Opening time as a millisecond string on the same clock as getServerTime. It is re-parsed on
     * every tick, so a later showCountDown call moves the target without restarting the timer;
     * empty means ticks do nothing.
     */
    private String openTime = "";
	/**
	 * Selects text sizes and spacing in initViews; any value other than "large" or "small",
	 * including null from a missing attribute, keeps the sizes from the inflated layout.
	 */
	private String sizeStyle = "large";
    
    /**
     * Instances created in code keep the default "large" style.
     */
    public CountDownLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
        
    }
    private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.layout_countdown, this);
		dialogBackground = findViewById(R.id.dialog_background);
		layoutBackground = findViewById(R.id.layout_background);
		dayText = findViewById(R.id.tv_countdown_day);
		dayUnitText = findViewById(R.id.tv_countdown_day_unit);
		hourText = findViewById(R.id.tv_countdown_hour);
		hourUnitText = findViewById(R.id.tv_countdown_hour_unit);
		minuteText = findViewById(R.id.tv_countdown_minute);
		minuteUnitText = findViewById(R.id.tv_countdown_minute_unit);
		secText = findViewById(R.id.tv_countdown_sec);
		secUnitText = findViewById(R.id.tv_countdown_sec_unit);
		hintText = findViewById(R.id.tv_dialog_hint);

		// Margins are edited on this params object and written back with setLayoutParams at the
		// end of the method.
		LinearLayout.LayoutParams layoutParams = (LayoutParams) dialogBackground.getLayoutParams();
		//用来设置大的时钟字体的
		if ("large".equals(sizeStyle)) {
			layoutParams.setMargins(DensityUtil.dp2px(context, 25f), 0, DensityUtil.dp2px(context, 25f), 0);
			dialogBackground.setPadding(DensityUtil.dp2px(context, 22f), DensityUtil.dp2px(context, 30f), DensityUtil.dp2px(context, 22f), DensityUtil.dp2px(context, 30f));
			dayText.setTextSize(26);
			hourText.setTextSize(26);
			minuteText.setTextSize(26);
			secText.setTextSize(26);
			dayUnitText.setTextSize(16);
			hourUnitText.setTextSize(16);
			minuteUnitText.setTextSize(16);
			secUnitText.setTextSize(16);
			hintText.setTextSize(16);
		}
		//设置小的时钟字体
		else if ("small".equals(sizeStyle)) {
			layoutParams.setMargins(DensityUtil.dp2px(context, 58f), 0, DensityUtil.dp2px(context, 58f), 0);
			dialogBackground.setPadding(DensityUtil.dp2px(context, 18f), DensityUtil.dp2px(context, 24f), DensityUtil.dp2px(context, 18f), DensityUtil.dp2px(context, 24f));
			dayText.setTextSize((float) 20.8);
			hourText.setTextSize((float) 20.8);
			minuteText.setTextSize((float) 20.8);
			secText.setTextSize((float) 20.8);
			dayUnitText.setTextSize((float) 12.8);
			hourUnitText.setTextSize((float) 12.8);
			minuteUnitText.setTextSize((float) 12.8);
			secUnitText.setTextSize((float) 12.8);
			hintText.setTextSize((float) 12.8);
		}
		dialogBackground.setLayoutParams(layoutParams);
	}
    /**
     * The first tick fires immediately and then every 100 ms. The timer thread only posts message
     * 0, so the views are updated on the handler's thread. Each call makes a new Timer and
     * overwrites the field, which is why callers check visibility or a null timer first.
     */
    private void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        timer.schedule(timerTask, 0, 100);
    }
    /**
     * A timer starts only when the view switches from hidden to visible, so repeated calls while
     * visible just replace openTime for the next tick.
     */
    public void showCountDown(String openTime) {
    	LogUtil.d("CountDownLayout", "该交易对未开盘，显示倒计时弹窗");
        this.openTime = openTime;//毫秒
        if (getVisibility()!=VISIBLE) {
        	setVisibility(VISIBLE);
        	startTimer();
		}
    }
    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * the view. Each tick takes the remaining time from the server clock instead of counting down
     * locally.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (TextUtils.isEmpty(openTime)) {
                return;
            }
            long opentime = Long.parseLong(openTime);
            long currentTime = MyApplication.getInstance().getServerTime();
            long remainTimeMills = opentime - currentTime;
            if (remainTimeMills <= 0) {
                hideCountDown();
                return;
            }
            // Example: 90,061,000 ms left gives day 1, hour 25 − 24 = 1, minute 1501 − 1440 − 60 =
            // 1 and sec 90061 − 86400 − 3600 − 60 = 1.
            long day = remainTimeMills / (1000 * 60 * 60 * 24);
            long hour = remainTimeMills / (1000 * 60 * 60) - day * 24;
            long minute = remainTimeMills / (1000 * 60) - day * 24 * 60 - hour * 60;
            long sec = remainTimeMills / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60;

            dayText.setText(formatTime(day));
            hourText.setText(formatTime(hour));
            minuteText.setText(formatTime(minute));
            secText.setText(formatTime(sec));
        }
    };
    /**
     * Pads single digits to two characters, so 7 becomes "07", and turns zero or negative values
     * into "00". Values of 100 or more are shown in full, such as 120 days.
     */
    private String formatTime(long time) {
        if (time <= 0) {
            return "00";
        } else if (time > 0 && time < 10) {
            return "0" + String.valueOf(time);
        } else {
            return String.valueOf(time);
        }
    }
    /**
     * A null pair is ignored. An opening time later than server time shows the countdown; an empty
     * or past time hides it.
     */
    public void handlePairs(TransPairs transPairs) {
    	LogUtil.d("CountDownLayout", "检查该交易对是否开盘---"+(transPairs == null ? null : transPairs.getSymbol()));
        if (transPairs == null) {
            return;
        }
        String openTime = transPairs.getOpenTime();
        if (!TextUtils.isEmpty(openTime) && Long.parseLong(openTime) > MyApplication.getInstance().getServerTime()) {
            // 显示未开盘
            showCountDown(openTime);
        } else {
            if (getVisibility()!= View.GONE) {
            	hideCountDown();
			}
        }
    }
    
    /**
     * The style attribute is read before initViews because initViews picks its sizes from
     * sizeStyle.
     */
    public CountDownLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CountDownLayout);
		// Index 0 is the first attribute declared in the CountDownLayout styleable.
		sizeStyle = styledAttributes.getString(0);
		styledAttributes.recycle();
		initViews();
	}
    /**
     * 根据日/夜间主题更新背景的颜色
     */
    public void updateThemeColor() {
    	LogUtil.d("CountDownLayout", "CountDownLayout调用更新颜色方法updateThemeColor()");
    	// Only a visible layout is recolored, so a hidden one keeps its old colors until this runs
    	// again while visible. Theme mode 0 picks the light resources and any other value the
    	// night ones.
    	if (getVisibility() == VISIBLE) {
    		if (SettingsManager.getInstance().getThemeMode() == 0) {
    			layoutBackground.setBackgroundColor(context.getResources().getColor(R.color.custom_trans_dialog_count_down_shade_light));
    			dialogBackground.setBackgroundResource(R.drawable.shape_theme_coroner_bg_light);
    			hintText.setBackgroundColor(context.getResources().getColor(R.color.custom_attr_theme_color_light));
    		}else {
    			layoutBackground.setBackgroundColor(context.getResources().getColor(R.color.custom_trans_dialog_count_down_shade_night));
    			dialogBackground.setBackgroundResource(R.drawable.shape_theme_coroner_bg_night);
    			hintText.setBackgroundColor(context.getResources().getColor(R.color.custom_attr_theme_color_night));
    		}
		}
	}
    /****
     * 按交易对符号查找交易对，并检查是否需要显示倒计时弹窗
     */
    public void checkSymbol(String tsb) {
        LogUtil.d("CountDownLayout", "检查该交易对是否开盘-----"+ tsb);
        // The lookup returns quietly when the platform set is missing or invalid, or when no pair
        // is stored for it.
        PlatformSet hopeSymbol = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(tsb);
        if (hopeSymbol == null || (hopeSymbol != null && !hopeSymbol.isValid())) {
            return;
        }
        // The pair is looked up by the platform set's own symbol, not by the tsb argument.
        TransPairs transPairs = TransPairsDao.getInstance().getTransPairs(hopeSymbol.getSymbol());
        if (transPairs == null) {
            return;
        }
        handlePairs(transPairs);
    }

	public void hideCountDown() {
		LogUtil.d("CountDownLayout", "隐藏倒计时弹窗");
		// Calling this when the view is already gone does nothing, so the tick handler and
		// handlePairs can both call it.
		if (getVisibility() != View.GONE) {
			setVisibility(View.GONE);
			if (null != timer) {
                timer.cancel();
                timer = null;
            }
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching cancels the timer, so ticking resumes here; the null check prevents a second
		// timer.
		if (getVisibility() == VISIBLE && null == timer) {
			startTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops ticks while the view is off screen but leaves visibility unchanged, so
		// onAttachedToWindow can resume them.
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
	}
}
