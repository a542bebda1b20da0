/*
 * Callback to refresh a TextView at a position, or to push a value with colour and width codes.
 */
package com.zb.newapp.module.trans.callback;

import android.widget.TextView;

public interface TransCallback {
    void updateItemView(TextView textView, int position);

    void updateItemValue(String value, int colorType, int widthType);
}
