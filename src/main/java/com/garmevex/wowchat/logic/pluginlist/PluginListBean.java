/*
 * The getter hands out the stored list itself, which stays null until the field is filled.
 */
package com.garmevex.wowchat.logic.pluginlist;

import java.util.ArrayList;

/**
 * 拉取消息插件列表的结果（RequestMsgPluginListTask），缓存在AppConfig里。
 */
public class PluginListBean {
    private ArrayList<PluginBean> orderPluginList;

    public ArrayList<PluginBean> getOrderPluginList() {
        return orderPluginList;
    }
}
