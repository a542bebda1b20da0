/*
 * Holds the four display strings of an image-and-text plugin card as get/set pairs; bgColor has a
 * getter but no setter, so only code that writes the field directly can fill it.
 */
package com.garmevex.wowchat.logic.pluginlist;

/**
 * 图文模板（open_template_id_001）的数据：标题、描述、图标和卡片背景色。
 */
public class MsgDataBean {
    private String title;
    private String desc;
    private String iconUrl;
    private String bgColor;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBgColor() {
        return bgColor;
    }
}
