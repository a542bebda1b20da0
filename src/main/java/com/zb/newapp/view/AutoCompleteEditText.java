/*
 * Autocomplete text field that shows a clear icon in the right compound drawable slot while it has
 * focus and holds text, and empties itself when that icon is tapped. Its dropdown offers up to 20
 * history entries. The history is read once, at construction, from a comma-separated
 * SettingsManager string stored under a key taken from the view's String tag or from its id. The
 * layout's compound drawables are captured first, so icon updates keep the left, top and bottom
 * drawables and swap only the right one.
 */
package com.zb.newapp.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.zb.newapp.R;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.theme.ThemeHelper;

public class AutoCompleteEditText extends AutoCompleteTextView
        implements View.OnFocusChangeListener {

    private ArrayAdapter<String> historyAdapter;
    private String separator = ",";
    private Drawable clearDrawable;
    /**
     * Drawables from construction, in left, top, right, bottom order; slots 0, 1 and 3 are reused
     * on every update.
     */
    private Drawable[] compoundDrawables;

    private Context context;

    public AutoCompleteEditText(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initialize();
    }

    private void setupHistoryAdapter() {
        String[] historyArray = getHistoryArray();
        historyAdapter = new ArrayAdapter<String>(context, R.layout.simple_dropdown_item_1line, R.id.txt_title, historyArray);
        setAdapter(historyAdapter);
    }

    private void updateClearDrawable() {
        if (this.length() == 0) {
            setCompoundDrawablesWithIntrinsicBounds(
                    compoundDrawables[0],
                    compoundDrawables[1],
                    null,
                    compoundDrawables[3]);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(
            compoundDrawables[0],
            compoundDrawables[1],
            clearDrawable,
            compoundDrawables[3]);
        }
    }

    /**
     * A String tag wins. Any other tag, or no tag, falls back to the id, so a view with id 5 uses
     * the key AutoCompleteEditText_5.
     */
    public String getKey() {
        String key = "";
        Object tag = getTag();

        if (getTag() == null || !(tag instanceof String)) {
            key = historyKeyFromId(getId());
        } else {
            key = String.valueOf(tag);
        }
        return key;
    }

    /**
     * Public so that code outside the view can build the same key from an id.
     */
    public static String historyKeyFromId(int id) {
        return String.valueOf("AutoCompleteEditText_" + id);
    }

    /**
     * An empty saved value splits into one empty entry. More than 20 entries are cut to the first
     * 20, and any exception is logged and gives an empty array.
     */
    private String[] getHistoryArray() {
        try {
            String textSaved = SettingsManager.getInstance().getString(getKey(), "");

            String[] array = textSaved.split(separator);
            if (array.length > 20) {
                String[] newArray = new String[20];
                System.arraycopy(array, 0, newArray, 0, 20);
                array = newArray;
            }

            return array;
        } catch (Exception ex) {
            AppUtils.logObjectError(this, ex);
            return new String[0];
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus hides the icon whatever the text is.
        if (hasFocus) {
            updateClearDrawable();
        } else {
            setCompoundDrawablesWithIntrinsicBounds(
                    compoundDrawables[0],
                    compoundDrawables[1],
                    null,
                    compoundDrawables[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearDrawable != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    int x = (int) event.getX();
                    boolean is_clear_clicked = false;
                    // The right drawable lies between the total right padding, which includes the
                    // drawable, and the plain right padding.
                    is_clear_clicked = (x > getWidth() - getTotalPaddingRight()) && (x < getWidth() - getPaddingRight());

                    int height = clearDrawable.getBounds().height();
                    int y = (int) event.getY();
                    // A band the height of the icon, centered in the view. A 120px view with a
                    // 48px icon accepts y from 36 to 84, with both ends excluded.
                    int distance = (getHeight() - height) / 2;
                    boolean is_clear_clicked_y = (y > distance && y < distance + height);

                    if (is_clear_clicked && is_clear_clicked_y) {
                        // Cancel / remove in the box
                        setText("");
                    }
            }
        }
        // The event still reaches the base class, so normal text-field touch handling runs.
        return super.onTouchEvent(event);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initialize() {
        clearDrawable = ThemeHelper.getInstance(context)
                .getDrawable(R.attr.custom_attr_enter_clear_drawable, context.getResources().getDrawable(R.mipmap.enter_clean_light));

        // Read before the listeners are set, so it holds the layout's drawables before the clear
        // icon is ever placed.
        compoundDrawables = getCompoundDrawables();

        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on every edit, so the icon appears with the first character and
                // goes away when the text is emptied.
                updateClearDrawable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        setOnFocusChangeListener(this);

        setupHistoryAdapter();
    }
}
