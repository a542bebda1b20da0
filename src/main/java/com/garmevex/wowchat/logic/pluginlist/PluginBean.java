/*
 * Read-only plugin entry with id, display name and icon address; with no setters, its fields are
 * filled only by writing them directly.
 */
package com.garmevex.wowchat.logic.pluginlist;

/**
 * 服务端下发的一个消息插件。
 */
public class PluginBean {
    private String pluginId;
    private String pluginName;
    private String iconUrl;

    public String getPluginId() {
        return pluginId;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
