package com.zb.newapp.entity;

/**
 * One key/value entry of a currency's coin settings (CurrencyData); the same shape as SysConfigData.
 */
public class ModeData extends SysConfigData {
}
