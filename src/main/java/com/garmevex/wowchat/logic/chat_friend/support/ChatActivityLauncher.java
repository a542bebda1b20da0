/*
 * Observer that, when notified, treats the argument as a string and starts a real-time voice
 * screen built by ActivityIntents with 0, true and the current time; it does nothing when no
 * Activity was given.
 */
package com.garmevex.wowchat.logic.chat_friend.support;

import android.app.Activity;
import android.content.Intent;

import com.garmevex.wowchat.util.ActivityIntents;

import java.util.Observable;
import java.util.Observer;

/**
 * 收到通知时启动相应界面
 */
public class ChatActivityLauncher implements Observer {

  private Activity activity = null;

  /***
   * 构造器
   * @param activity Activity对象
   */
  public ChatActivityLauncher(Activity activity) {
    this.activity = activity;
  }

  /**
   * 当被监视者发生了改变,此回调方法将会被调用
   *
   * @param object 当前发生改变的被监视者(一般不用)
   * @param arg 被监视者传回的参数
   */
  @Override
  public void update(Observable object, Object arg) {
    // The cast assumes the observable always passes a String; any other argument type throws
    // ClassCastException.
    String nice = (String) arg;

    if (activity != null) {
      Intent intent =
          ActivityIntents.createRealTimeVoiceIntent(activity, nice, 0, true, System.currentTimeMillis());
      activity.startActivity(intent);
    }
  }
}
