/*
 * Helpers that treat a member type as a bit mask: one tests a single bit of a decimal string, and
 * two build masks by adding 1 << n for the given bit positions.
 */
package com.garmevex.wowchat.logic.chat_group.bean;

import android.text.TextUtils;

public class EnumMemberType {

	/**
	 * 判断memberType的移位运算结果
	 *
	 * @param memberType
	 * @param location
	 * @return memberType第location位是否为1
	 */
	public static boolean checkShiftOperation(String memberType, int location) {
		if (!TextUtils.isEmpty(memberType)) {
			// A non-numeric string makes Integer.parseInt throw NumberFormatException. For
			// example, "5" is binary 101, so location 0 gives true and location 1 gives false.
			Integer memberTypes = Integer.parseInt(memberType);
			Integer shiftedResult = memberTypes >> location & 1;

			if (shiftedResult.intValue() == 1) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 对memberType进行移位运算，并求和的辅助方法
	 * 
	 * @param givenLocation
	 * @param memberType
	 * @return
	 */
	public static int setShiftOperation(int givenLocation, Integer memberType) {
		// For example, (2, 3) gives 4 + 8 = 12, and a null memberType gives only 1 <<
		// givenLocation.
		int type = (1 << givenLocation);
		if (memberType != null) {
			type += (1 << memberType);
		}
		return type;
	}

	/**
	 * 对memberType进行移位运算，并求和的辅助方法
	 * 
	 * @param memberType
	 * @return
	 */
	public static int setShiftOperationForMul(int[] memberType) {
		int givenLocations = 0;
		if (memberType != null && memberType.length > 0) {
			for (int type : memberType) {
				// The bits are added rather than OR-ed, so {0, 3} gives 9, but a duplicate such as
				// {1, 1} gives 4, which is bit 2.
				givenLocations += (1 << type);
			}
		}
		
		return givenLocations;
	}
}
