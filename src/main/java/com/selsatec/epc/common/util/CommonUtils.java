/*
 * Null-tolerant helpers for empty-string checks, lenient number parsing with fallback values,
 * readable byte sizes and truncation with an ellipsis.
 */
package com.selsatec.epc.common.util;

import java.math.BigDecimal;

/**
 * 常用的字符串和数值转换工具。
 */
public class CommonUtils
{
	private static final String[] FILE_SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

	public static boolean isStringEmpty(String str)
	{
		return isStringEmpty(str, false);
	}

	/**
	 * @param trim 为true时只含空白字符的字符串也视为空
	 */
	public static boolean isStringEmpty(String str, boolean trim)
	{
		if (str == null)
			return true;
		// With trim false, "  " counts as non-empty. With trim true, it counts as empty.
		return (trim ? str.trim() : str).length() == 0;
	}

	/**
	 * 把字符串转为int，为空或不是整数时返回defaultValue。
	 */
	public static int getIntValue(String str, int defaultValue)
	{
		if (isStringEmpty(str, true))
			return defaultValue;
		try
		{
			// The string is trimmed before parsing, so " 42 " gives 42. A value outside the int
			// range also throws NumberFormatException and falls back to the default.
			return Integer.parseInt(str.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/**
	 * 把字符串转为long，为空或不是整数时返回0。
	 */
	public static long getLongValue(String str)
	{
		if (isStringEmpty(str, true))
			return 0;
		try
		{
			return Long.parseLong(str.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * 把字节数转为便于阅读的大小，如 2048 保留2位小数为 "2.00KB"。
	 *
	 * @param size 字节数
	 * @param scale 保留的小数位数
	 */
	public static String getConvenientFileSize(double size, int scale)
	{
		int unit = 0;
		// The loop divides by 1024 until the value is below 1024 or the unit reaches TB. For
		// example, 1572864 becomes 1.5 with unit MB, and very large sizes stay in TB.
		while (size >= 1024 && unit < FILE_SIZE_UNITS.length - 1)
		{
			size /= 1024;
			unit++;
		}
		// new BigDecimal(double) keeps the exact binary value, which is then rounded HALF_UP. So
		// 1.5 with scale 2 gives "1.50MB".
		return new BigDecimal(size).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString() + FILE_SIZE_UNITS[unit];
	}

	/**
	 * 截取字符串的前maxLength个字符，超出时末尾加"..."。
	 */
	public static String truncString(String str, int maxLength)
	{
		if (str == null || str.length() <= maxLength)
			return str;
		// The result has maxLength plus three characters.
		return str.substring(0, maxLength) + "...";
	}
}
