package com.garmevex.wowchat.logic.chat_friend.util.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 把名字转成大写拼音（不带声调），用于按拼音排序和字母索引（QuickIndexBar的A-Z）。
 * 汉字取其第一个读音，其它字符原样转大写。例："张三" -> "ZHANGSAN"，"Amy" -> "AMY"。
 */
public class PinyinConverter
{
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static
	{
		FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * @return 拼音，null时为""
	 */
	public static String toPinyin(String s)
	{
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray())
		{
			String[] py = null;
			try
			{
				py = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			}
			catch (BadHanyuPinyinOutputFormatCombination e)
			{
			}
			if (py != null && py.length > 0)
				sb.append(py[0]);
			else
				sb.append(Character.toUpperCase(c));
		}
		return sb.toString();
	}
}
