package com.garmevex.wowchat.logic.emoticons_keyboard.common.data;

/**
 * "+"面板里的一个应用格子：图标资源和名称。
 */
public class AppBean
{
	private int icon;
	private String funcName;

	public AppBean(int icon, String funcName)
	{
		this.icon = icon;
		this.funcName = funcName;
	}

	public int getIcon() {
		return icon;
	}
	public String getFuncName() {
		return funcName;
	}
}
