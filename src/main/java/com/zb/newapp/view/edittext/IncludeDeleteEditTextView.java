/*
 * Compound input that inflates a layout holding an EditText, a delete icon and an input row, and
 * exposes those children through getters. Tapping the icon empties the text, and the EditText
 * losing focus hides the soft keyboard. The hint is read once from the first MyAmountInputView
 * attribute during construction and applied to the EditText.
 */
package com.zb.newapp.view.edittext;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zb.newapp.R;
import com.zb.newapp.util.LogUtil;

/**
 * Description: 带删除功能的编辑框
 */
public class IncludeDeleteEditTextView extends LinearLayout {

    private EditText etAmount;
    private ImageView ivDelete;
    private LinearLayout llInputLayout;
    private Context context;
    private String hint = "--";

    public EditText getEtAmount() {
        return etAmount;
    }

    public String getHint() {
        return this.hint;
    }

    public ImageView getIvDelete() {
        return ivDelete;
    }

    public LinearLayout getLLInputlayout() {
        return llInputLayout;
    }

    /**
     * Stores the value only; the EditText shows a hint only after applyHint is called.
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * The context argument is not used; only the EditText hint changes.
     */
    public void applyHint(Context context, String hint) {
        etAmount.setHint(hint);

    }

    public IncludeDeleteEditTextView(Context context) {
        this(context, null);
    }

    public IncludeDeleteEditTextView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IncludeDeleteEditTextView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        // Inflating with this view as root attaches the layout's views as children, which lets the
        // findViewById calls that follow find them.
        LayoutInflater.from(context).inflate(R.layout.layout_include_delete_edit_text_view, this);
        etAmount = findViewById(R.id.et_amount);
        ivDelete = findViewById(R.id.iv_delete);
        llInputLayout = findViewById(R.id.ll_input_layout);

        etAmount.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    //失去焦点的时候，隐藏键盘
                    hideKeyboard();
                }
            }
        });

        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                etAmount.setText("");
            }
        });

        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.MyAmountInputView);
        if (null != arr) {
            // If the attribute is absent, getString returns null, which replaces the default "--"
            // before applyHint runs.
            hint = arr.getString(0);
            arr.recycle();
        }

        applyHint(context, hint);
    }


    /**
     * 隐藏输入键盘
     */
    public void hideKeyboard() {
        // The window token comes from the host Activity's decor view, so the context must be an
        // Activity. Any other context throws on the cast, and the exception is caught and only
        // logged.
        InputMethodManager inputMethod = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            Activity activity = (Activity) context;
            View curFocus = activity.getWindow().getDecorView();
            inputMethod.hideSoftInputFromWindow(curFocus.getWindowToken(), 0);

        } catch (Exception e) {
            LogUtil.error("IncludeDeleteEditTextView", "The control must be used in mainThread, may be you have a unlawful reference.");
            e.printStackTrace();
        }
    }

}
