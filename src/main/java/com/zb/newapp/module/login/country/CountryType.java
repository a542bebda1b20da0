/*
 * Two row kinds: the current-location country and the full country list.
 */
package com.zb.newapp.module.login.country;

public enum CountryType {
	TYPE_CURRENT_LOCATIOIN_COUNTRY,//当前定位国家及其区号 
	TYPE_ALL_COUNTRY ;//所有国家及其区号
}
