package com.garmevex.wowchat.logic.pluginlist;

/**
 * "+"面板里的一个功能项，type是功能代码（2 常用语，3 相册，4 拍照，9 语音通话，12 红包，13 视频，14 群红包）。
 */
public class MenuPlusBean {
    private int type;

    public MenuPlusBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
