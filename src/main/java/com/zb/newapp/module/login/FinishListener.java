/*
 * Single-method callback interface whose onFinished takes no arguments and returns nothing.
 */
package com.zb.newapp.module.login;

public interface FinishListener {

    void onFinished();
}
