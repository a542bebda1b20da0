/*
 * Observer that reads a String array of id, flag and type, sending flag "1" to onItemEnabled and
 * "0" to onItemDisabled; null data and any other flag are ignored.
 */
package com.garmevex.wowchat.logic.chat_friend.support;

import java.util.Observable;
import java.util.Observer;

public class ChatEventObserver implements Observer {
  @Override
  public void update(Observable observable, Object data) {
    if (data != null) {
      String[] str = (String[]) data;
      if ("1".equals(str[1])) {
        onItemEnabled(str[0], str[2]);
      } else if ("0".equals(str[1])) {
        onItemDisabled(str[0], str[2]);
      }
    }
  }

  // 由子类实现
  protected void onItemEnabled(String id, String type) {
    throw null;
  }

  // 由子类实现
  protected void onItemDisabled(String id, String type) {
    throw null;
  }
}
