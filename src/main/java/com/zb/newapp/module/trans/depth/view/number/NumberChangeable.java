package com.zb.newapp.module.trans.depth.view.number;

/**
 * 数字变化
 */
public interface NumberChangeable {
}
