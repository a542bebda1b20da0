package com.zb.newapp.entity;

/**
 * An entry of VersionResult's Function list; the app reads none of its fields.
 */
public class Function {
}
