package com.zb.newapp.entity;

/**
 * An entry of VersionResult's CounterFee list; the app reads none of its fields.
 */
public class CounterFee {
}
