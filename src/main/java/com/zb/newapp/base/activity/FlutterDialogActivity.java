/*
 * Flutter page shown as a dialog: after the parent's setup it clears FLAG_LAYOUT_NO_LIMITS so the
 * window stays within screen bounds.
 */
package com.zb.newapp.base.activity;

import android.os.Bundle;
import android.view.WindowManager;

// flutter业务模块，弹出dialog
public class FlutterDialogActivity extends MyFlutterActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}
