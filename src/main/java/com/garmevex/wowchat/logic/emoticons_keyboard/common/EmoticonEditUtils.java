package com.garmevex.wowchat.logic.emoticons_keyboard.common;

import android.text.Editable;
import android.widget.EditText;

/**
 * 表情键盘的删除键：删掉输入框光标前的一个字符（一个表情算一个字符）。
 */
public class EmoticonEditUtils
{
	public static void deleteEmoticon(EditText editText)
	{
		Editable text = editText.getText();
		int end = editText.getSelectionStart();
		if (end <= 0)
			return;
		// An emoji outside the BMP is a surrogate pair; step back one code point, not one char.
		int start = Character.offsetByCodePoints(text, end, -1);
		text.delete(start, end);
	}
}
