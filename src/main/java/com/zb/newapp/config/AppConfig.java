package com.zb.newapp.config;

/**
 * Process-wide start state. It is 0 in a fresh process; the launcher (GuideActivity) sets it once
 * the app has started normally, so a screen restored after the process was killed sees 0 and
 * restarts the app (BaseActivity, SearchActivity).
 */
public class AppConfig {

    public static int startState = 0;
}
