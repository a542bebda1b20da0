/*
 * Shows a bottom-anchored numeric keypad. The constructor inflates popup_trans_keyboard, stores
 * the context and theme helper, then wires the grid and complete button in initViews().
 * bindEditText() suppresses the system keyboard for one field and installs a KeyListener that
 * edits that field's Editable at its selection. Each grid tap maps its position to keyButtons and
 * forwards that event to the current listener. Both show paths apply theme colours to the frame
 * and divider, and each key cell is themed as the grid binds it.
 */
package com.zb.newapp.view.popupview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zb.newapp.R;
import com.zb.newapp.entity.KeyButtonEvent;
import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.theme.ThemeHelper;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.Direction;
import razerdp.util.animation.TranslationConfig;

import java.lang.reflect.Method;

import razerdp.basepopup.BasePopupWindow;

/**
 * Numeric keypad popup that edits a bound EditText in place of the system soft keyboard. The
 * complete button calls dismiss().
 */
public class KeyBoardPopupView extends BasePopupWindow implements View.OnClickListener {

    /**
     * Grid position p is keyButtons[p], both in KeyAdapter.getView and in the item click handler,
     * so reordering this array moves a key's look and what it sends together.
     */
    private final KeyButtonEvent[] keyButtons = new KeyButtonEvent[]{
            new KeyButtonEvent("1"), new KeyButtonEvent("2"), new KeyButtonEvent("3"),
            new KeyButtonEvent("4"), new KeyButtonEvent("5"), new KeyButtonEvent("6"),
            new KeyButtonEvent("7"), new KeyButtonEvent("8"), new KeyButtonEvent("9"),
            new KeyButtonEvent("0"), new KeyButtonEvent("."), new KeyButtonEvent(KeyButtonEvent.KEY_TYPE.delete)};

    private TextView completeButton;
    private GridView keyGrid;
    /**
     * Holds a single listener, which stays null until setKeyListener() or bindEditText() sets one;
     * taps are ignored while it is null.
     */
    private KeyListener keyListener;
    private LinearLayout backgroundLayout;
    private View divider;
    private TextView titleView;
    /**
     * Kept for KeyAdapter and for the Activity cast in bindEditText().
     */
    private Context context;

    public KeyBoardPopupView(Context context) {
        super(context);
        setContentView(onCreateContentView());

        // context and themeHelper are assigned before initViews(), which hands context to
        // KeyAdapter. The adapter later reads themeHelper whenever it binds a cell.
        this.context = context;
        themeHelper = ThemeHelper.getInstance(context);
        setBackgroundColor(Color.TRANSPARENT);
        setPopupGravity(Gravity.BOTTOM);
        setOutSideTouchable(true);
        setOutSideDismiss(false);
        initViews();
    }

    private void initViews() {
        backgroundLayout = (LinearLayout) findViewById(R.id.bg_key_board);
        keyGrid = (GridView) findViewById(R.id.gridview_key_btn);
        completeButton = (TextView) findViewById(R.id.btn_complete);
        titleView = (TextView) findViewById(R.id.tv_key_board_title);
        divider = findViewById(R.id.divider_key_board);

        KeyAdapter adapter = new KeyAdapter(context);
        keyGrid.setAdapter(adapter);
        keyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (keyListener != null) {
                    // position indexes keyButtons directly. getCount() returns keyButtons.length,
                    // so every position the grid can report is in range.
                    keyListener.onKeyPress(keyButtons[position]);
                }
            }
        });

        completeButton.setOnClickListener(this);
    }


    @Override
    public void showPopupWindow(View anchor) {
        // Density adaptation and applyTheme() both run before super.showPopupWindow(anchor), the same order as
        // in showPopupWindow().
        DensityUtil.adapt(this, getContext());
        applyTheme();
        super.showPopupWindow(anchor);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.popup_trans_keyboard);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        AnimationHelper.AnimationBuilder builder = AnimationHelper.asAnimation();
        TranslationConfig params = new TranslationConfig();
        params.from(new Direction[]{Direction.BOTTOM});
        builder.withTranslation(params);
        Animation animation = builder.toShow();
        // setDuration takes milliseconds, so this entrance animation, built with Direction.BOTTOM, lasts
        // 250 ms.
        animation.setDuration(250);
        return animation;
    }

    @Override
    public void onClick(View v) {
        // Only the complete button is registered with this listener, so any other id falls through
        // with no effect.
        switch (v.getId()) {
            case R.id.btn_complete:
                dismiss();
                break;
        }
    }

    private class KeyAdapter extends BaseAdapter {

        private Context context;

        public KeyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return keyButtons.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are the positions themselves, matching the id that reaches onItemClick.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled cell reuses the ViewHolder stored in its tag, so findViewById runs only
            // once per inflated cell.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_key_board_btn, parent, false);
                holder = new ViewHolder();
                holder.valueView = (TextView) convertView.findViewById(R.id.tv_key_value);
                holder.background = (LinearLayout) convertView.findViewById(R.id.bg_key_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Padding is set after the background attribute on every bind, recycled rows included,
            // so dp2px(context, 8.0F) top and bottom is the value that remains.
            themeHelper.applyBackground(holder.background, R.attr.custom_attr_key_button_bg_drawable);
            holder.background.setPadding(0, DensityUtil.dp2px(context, 8.0F), 0, DensityUtil.dp2px(context, 8.0F));

            switch (keyButtons[position].getKeyType()) {
                case input:
                    String keyValue = keyButtons[position].getValue();
                    if (!TextUtils.isEmpty(keyValue)) {
                        // The point key shows a drawable instead of text. Digit keys get their
                        // text and the secondary keyword text colour.
                        if (".".equals(keyValue)) {
                            themeHelper.applyBackground(holder.valueView, R.attr.custom_attr_key_button_point_drawable);
                        } else {
                            holder.valueView.setText(keyValue);
                            themeHelper.applyTextColor(holder.valueView, R.attr.custom_attr_secondary_keyword_txt_color);
                        }
                    }
                    break;
                case delete:
                    // The delete key is drawn only with its drawable and carries no text.
                    themeHelper.applyBackground(holder.valueView, R.attr.custom_attr_key_button_delete_drawable);
                    break;
            }
            return convertView;
        }

        class ViewHolder {
            TextView valueView;
            LinearLayout background;
        }
    }

    @Override
    public void showPopupWindow() {
        DensityUtil.adapt(this, getContext());
        applyTheme();

        super.showPopupWindow();
    }

    /**
     * Needs themeHelper from the constructor and the views found in initViews(). Both show paths
     * call it before the superclass shows the popup.
     */
    public void applyTheme() {
        themeHelper.applyBackground(backgroundLayout, R.attr.custom_attr_theme_color);
        themeHelper.applyBackground(divider, R.attr.custom_attr_divider_bg_color);
    }

    public void setKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public void setTitle(String title) {
        // titleView is found in initViews(), so this works any time after construction.
        this.titleView.setText(title);
    }

    public void bindEditText(final EditText editText) {
        // Keep the system soft keyboard from showing for this field
        if (Build.VERSION.SDK_INT <= 10) {
            // API levels up to 10 set TYPE_NULL on the field. Later levels instead cast context to
            // Activity, which throws ClassCastException for a non-Activity context. They then hide
            // soft input for the whole window and turn off show-on-focus below.
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            ((Activity) context).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // setShowSoftInputOnFocus(boolean) is found by reflection as a public method. If the
            // lookup or the call throws, the stack trace is printed and binding goes on, leaving
            // only the window's soft input mode in effect.
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus",
                        boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        KeyListener mKeyListener = new KeyListener() {
            @Override
            public void onKeyPress(KeyButtonEvent keyButtonEvent) {
                // The selection is read on each key press, so the caret at the moment of the tap
                // decides where the edit happens.
                int start = editText.getSelectionStart();
                int end = editText.getSelectionEnd();

                final Editable editable = editText.getText();

                switch (keyButtonEvent.getKeyType()) {
                    case input:
                        // A selection is replaced. With "12.5" and 1..3 selected, pressing 7
                        // deletes "2." to give "15", then inserts at 1 to give "175". With the
                        // caret at 2 and no selection, pressing 3 gives "123.5".
                        if (start != end) {
                            editable.delete(start, end);
                        }
                        editable.insert(start, keyButtonEvent.getValue());
                        break;
                    case delete:
                        // Backspace with the caret at 4 in "12.5" removes index 3 and leaves
                        // "12.". A caret at 0 changes nothing, and a selection is removed as a
                        // whole.
                        if (editable != null && editable.length() > 0) {
                            if (start == end) {
                                if (start > 0) {
                                    editable.delete(start - 1, start);
                                }
                            } else {
                                editable.delete(start, end);
                            }
                        }
                        break;
                }
            }
        };

        // Replaces any earlier listener, so only the most recently bound EditText receives keys.
        this.setKeyListener(mKeyListener);
    }

    ThemeHelper themeHelper;

    public interface KeyListener {
        public void onKeyPress(KeyButtonEvent keyButtonEvent);
    }
}
