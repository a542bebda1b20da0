/*
 * Finds RadioButtons anywhere beneath it once inflation ends, walking nested ViewGroups depth
 * first, and attaches one shared listener to each. When a button becomes checked, the listener
 * records its id and unchecks every other button, with a flag set so that those uncheck events are
 * ignored. Buttons added after inflation are not collected. Buttons are told apart only by id.
 */
package com.zb.newapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group whose RadioButtons may sit at any depth (e.g. in rows of a grid), unlike
 * RadioGroup, which only sees its direct children. One button at a time is checked.
 */
public class MyRadioGroup extends LinearLayout {
    private final List<RadioButton> buttons = new ArrayList<>();
    /**
     * NO_ID until a button is checked, and again after clearCheck.
     */
    private int checkedId = View.NO_ID;
    /**
     * True only while this group is itself changing buttons, so the callbacks those changes fire
     * do not recurse into setCheckedId.
     */
    private boolean protectFromCheckedChange;
    private OnCheckedChangeListener onCheckedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Uncheck events are ignored; a button that loses its check because another was
            // pressed is handled by setCheckedId.
            if (protectFromCheckedChange || !isChecked) {
                return;
            }
            setCheckedId(buttonView.getId());
        }
    };

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once, after XML inflation, so a group that is built in code collects nothing.
        collectButtons(this);
    }

    private void collectButtons(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton button = (RadioButton) child;
                buttons.add(button);
                button.setOnCheckedChangeListener(childListener);
                // If the XML checks several buttons, each later one unchecks the earlier ones, so
                // the last checked button in depth-first order stays checked.
                if (button.isChecked()) {
                    setCheckedId(button.getId());
                }
            } else if (child instanceof ViewGroup) {
                collectButtons((ViewGroup) child);
            }
        }
    }

    private void setCheckedId(int id) {
        checkedId = id;
        protectFromCheckedChange = true;
        for (RadioButton button : buttons) {
            // For example, with buttons 1, 2 and 3 and button 1 checked, pressing 2 calls
            // setCheckedId(2), which unchecks 1 under the protection flag and then notifies the
            // listener with 2.
            if (button.getId() != id && button.isChecked()) {
                button.setChecked(false);
            }
        }
        protectFromCheckedChange = false;
        // This also fires for checked buttons found during collectButtons, and a listener that is
        // set later does not hear those.
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checkedId);
        }
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /**
     * Notifies the listener with NO_ID even when nothing was checked before.
     */
    public void clearCheck() {
        protectFromCheckedChange = true;
        for (RadioButton button : buttons) {
            button.setChecked(false);
        }
        protectFromCheckedChange = false;
        checkedId = View.NO_ID;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checkedId);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }
}
