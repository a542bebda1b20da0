package com.zb.newapp.entity;

/**
 * An entry of VersionResult's ElementSetting list; the app reads none of its fields.
 */
public class ElementSetting {
}
