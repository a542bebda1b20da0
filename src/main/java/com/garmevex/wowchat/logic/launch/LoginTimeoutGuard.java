/*
 * A single shared timer that calls one registered Observer if 6000 ms pass without cancelTimeout.
 * SendLoginTask schedules it and sets the listener, and both login observers cancel it; cancelling
 * also drops the listener.
 */
package com.garmevex.wowchat.logic.launch;

import android.os.Handler;

import java.util.Observer;

/**
 * 登陆超时监测助手类。
 */
public class LoginTimeoutGuard {

    private static LoginTimeoutGuard instance;

    /**
     * Handler
     */
    private Handler handler = null;
    /**
     * 超时要执行的任务
     */
    private Runnable timeoutTask = null;

    /**
     * 监听器对象引用
     */
    private Observer listener = null;

    private LoginTimeoutGuard() {
        init();
    }

    /**
     * 取得本类的唯一对象实例
     *
     * @return LoginTimeoutGuard对象实例
     */
    public static LoginTimeoutGuard getInstance() {
        // Created lazily on the first call; the Handler binds to the Looper of that calling
        // thread.
        if (instance == null) {
            instance = new LoginTimeoutGuard();
        }
        return instance;
    }

    private void init() {
        this.handler = new Handler();
        this.timeoutTask = new Runnable() {
            @Override
            public void run() {
                // The listener is cleared before it is called, so a listener set once runs at most
                // once, with null arguments.
                Observer current = listener;
                listener = null;
                if (current != null) {
                    current.update(null, null);
                }
            }
        };
    }

    /**
     * 开始计时。
     */
    public void scheduleTimeout() {
        handler.postDelayed(timeoutTask, 6000);
    }

    /**
     * 设置监听器。
     */
    public void setListener(Observer listener) {
        this.listener = listener;
    }

    /**
     * 取消计时。
     */
    public void cancelTimeout() {
        handler.removeCallbacks(timeoutTask);
        listener = null;
    }
}
