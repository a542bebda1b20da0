package com.zb.newapp.module.login;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.zb.newapp.R;
import com.zb.newapp.config.AppConfig;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.SchemeJumpUtils;
import com.zb.newapp.util.SettingsManager;

/**
 * The launcher and the page MyApplication.restartApp opens. It marks the app as started normally,
 * keeps an incoming deep link for the main screen to follow (SchemeJumpUtils.handlePendingJump),
 * shows the splash advert if one is cached and otherwise goes straight on to the main screen.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 正常启动流程，BaseActivity 不再重启程序
        AppConfig.startState = 1;
        Uri data = getIntent().getData();
        if (data != null) {
            SettingsManager.getInstance().putString(SchemeJumpUtils.jumpInfoKey, data.toString());
        }
        setContentView(R.layout.activity_guide);
        // 有广告时由 SplashAdvert 倒计时结束后进入首页
        if (!SplashAdvert.checkAndShow(this)) {
            NavigationHelper.startMainActivity(this, null);
            finish();
        }
    }
}
