/*
 * Base activity that adds each instance to the shared AppManager in onCreate and removes it in
 * onDestroy, and that lets one chosen view see the back key first. Subclasses that override either
 * method must call super, or the activity stays registered or is never registered.
 */
package com.selsatec.android.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.selsatec.android.AppManager;

public class BaseActivity extends Activity {
    private View view;
    private boolean allowDestroy = true;
    /**
     * Set to this in onCreate, so it is null before that call.
     */
    public Activity mActivity;//当前activity

    public void setAllowDestroy(boolean allowDestroy) {
        this.allowDestroy = allowDestroy;
    }

    public void setAllowDestroy(boolean allowDestroy, View view) {
        this.allowDestroy = allowDestroy;
        this.view = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
		AppManager.getInstance().removeActivity(this);
	}
    
    
    @Override
    protected void onStart() {
    	super.onStart();
    }
    @Override
    protected void onStop() {
    	super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a registered view, the view gets the back event first. When allowDestroy is false,
        // super.onKeyDown is skipped and false is returned; otherwise default handling follows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != view) {
                view.onKeyDown(keyCode, event);
                if (!allowDestroy) {
                    return false;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
