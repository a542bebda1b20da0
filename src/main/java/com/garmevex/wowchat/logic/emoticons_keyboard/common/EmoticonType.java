package com.garmevex.wowchat.logic.emoticons_keyboard.common;

/**
 * 表情键盘点击回调（EmoticonClickListener.onEmoticonClick）的actionType取值。
 * 它们和"+"面板的功能代码（MenuPlusBean.getType）不重叠。
 */
public class EmoticonType
{
	/** 点击了普通（文字）表情 */
	public static final int CLICK_TEXT = 1;
	/** 点击了大图表情 */
	public static final int CLICK_BIG_IMAGE = 100;
	/** 点击了插件列表中的插件 */
	public static final int PLUGIN = 101;
}
