package com.zb.newapp.entity;

/**
 * An entry of VersionResult's MarketRemindResult list; the app reads none of its fields.
 */
public class MarketRemindResult {
}
