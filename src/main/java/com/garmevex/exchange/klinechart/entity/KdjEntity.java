/*
 * The read-only K, D and J values of one bar, as floats.
 */
package com.garmevex.exchange.klinechart.entity;

/**
 * KDJ指标值，KdjRenderer 按此读取
 */
public interface KdjEntity {

    float getK();

    float getD();

    float getJ();
}
