/*
 * Wraps a titled numeric EditText that rewrites each edit into a canonical decimal string, caps
 * its fraction digits and its maximum, and reports the parsed BigDecimal to an optional listener.
 * afterTextChanged does the work: it normalizes the text and writes it back through
 * setTextSilently, so the rewrite does not re-enter the watcher. It then truncates to maxPointDeep
 * and clamps to maxStorage. The constructor inflates the layout, wires the watcher and the focus
 * handler, and applies the revokeHint and revokeTitle attributes.
 */
package com.zb.newapp.module.trans.entrust;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zb.newapp.R;
import com.zb.newapp.util.DecimalUtils;
import com.zb.newapp.util.NumberUtil2;

import java.math.BigDecimal;

public class MyRevokeAmountInputView extends LinearLayout implements TextWatcher {

    private String hint = "--";
    private String title = "--";
    private TextView tvTitle;
    private EditText etAmount;
    /**
     * The chained assignment also sets value to zero, and the later declaration of value has no
     * initializer, so value stays zero until the first edit; the constructor replaces maxStorage.
     */
    private BigDecimal maxStorage = value = BigDecimal.ZERO;
    /**
     * Maximum fraction digits kept by afterTextChanged, and the scale that setMaxStorage applies;
     * a value of 0 also stops a trailing dot from being kept.
     */
    private int maxPointDeep = 20;
    private LinearLayout inputLayout;
    private BigDecimal value;
    private OnAmountChangeListener amountChangeListener;
    private Context context;

    public LinearLayout getInputLayout() {
        return inputLayout;
    }

    public interface OnAmountChangeListener {
        void onAmountChanged(View view, BigDecimal value);
    }

    public MyRevokeAmountInputView(Context context) {
        this(context, null);
    }

    public MyRevokeAmountInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRevokeAmountInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        // Double.MAX_VALUE as a BigDecimal acts as no cap until setMaxStorage is called.
        maxStorage = new BigDecimal(Double.MAX_VALUE);
        // Inflates the layout into this view, so the findViewById calls below search its children.
        LayoutInflater.from(context).inflate(R.layout.layout_revoke_amount_input_view, this);
        etAmount = (EditText) findViewById(R.id.et_amount);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        inputLayout = (LinearLayout) findViewById(R.id.ll_input_layout);
        etAmount.addTextChangedListener(this);
        etAmount.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard();
                }
            }
        });
        // getString gives null for an attribute that is not set.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MyRevokeAmountInputView);
        if (ta != null) {
            hint = ta.getString(R.styleable.MyRevokeAmountInputView_revokeHint);
            title = ta.getString(R.styleable.MyRevokeAmountInputView_revokeTitle);
            ta.recycle();
        }
        setHintText(hint);
        tvTitle.setText(title);
    }

    //隐藏虚拟键盘
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // The cast needs an Activity context; with any other context the exception is caught
            // and logged, and the keyboard stays up.
            imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            Log.e("MyRevokeAmountInputView", "The control must be used in mainThread, may be you have a unlawful reference." );
            e.printStackTrace();
        }
    }

    //设置文本时不触发输入监听，并把光标移到末尾
    private void setTextSilently(String value) {
        // Equal text returns early, so the cursor stays where the user left it.
        if (value.equals(etAmount.getText().toString())) {
            return;
        }
        // Detaching the watcher keeps setText from calling afterTextChanged again, which would
        // otherwise react to its own rewrite.
        etAmount.removeTextChangedListener(this);
        etAmount.setText(value);
        etAmount.setSelection(etAmount.getText().toString().length());
        etAmount.addTextChangedListener(this);
    }

    /**
     * Empty text counts as zero and is still reported to the listener.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.toString().isEmpty()) {
            value = BigDecimal.ZERO;
            if (amountChangeListener != null) {
                amountChangeListener.onAmountChanged(this, value);
            }
            return;
        }

        if (DecimalUtils.isValidDecimal(editable.toString())) {
            String normalizeNumber = NumberUtil2.normalize(editable.toString());
            // split drops trailing empty strings, so "5." gives one element and a lone "." gives
            // none; the next check then returns without updating value or notifying.
            String[] numberArray = normalizeNumber.split("\\.");
            if (numberArray.length < 1) {
                return;
            }
            String extractedNumber = "0";
            try {
                // The BigDecimal round trip strips leading zeros from the integer part, e.g. "007"
                // becomes "7"; an empty part, as in ".5", throws, is caught and leaves "0", giving
                // "0.5".
                extractedNumber = new BigDecimal(numberArray[0]).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(extractedNumber);
            if (numberArray.length > 1) {
                stringBuilder.append(".");
                if (!TextUtils.isEmpty(numberArray[1])) {
                    stringBuilder.append(numberArray[1]);
                }
            } else if (maxPointDeep > 0 && editable.toString().endsWith(".")) {
                stringBuilder.append(".");
            }
            setTextSilently(stringBuilder.toString());
            value = new BigDecimal(stringBuilder.toString());
            // Truncates rather than rounds: with maxPointDeep 2, "1.239" becomes 1.23 and the
            // field shows "1.23".
            if (numberArray.length > 1 && numberArray[1].length() > maxPointDeep) {
                value = value.setScale(maxPointDeep, BigDecimal.ROUND_DOWN);
                setTextSilently(value.toPlainString());
            }
            // A value above the cap is replaced by the cap, both in value and in the text.
            if (value.compareTo(maxStorage) > 0) {
                value = maxStorage;
                setTextSilently(value.toPlainString());
            }
            if (amountChangeListener != null) {
                amountChangeListener.onAmountChanged(this, value);
            }
        } else {
            value = BigDecimal.ZERO;
            if (amountChangeListener != null) {
                amountChangeListener.onAmountChanged(this, value);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        etAmount.getSelectionStart();
    }

    public void setOnAmountChangeListener(OnAmountChangeListener amountChangeListener) {
        this.amountChangeListener = amountChangeListener;
    }

    public BigDecimal getValue() {
        return value;
    }

    /**
     * Returns the raw trimmed text, which can differ from getValue after an invalid entry.
     */
    public String getValueString() {
        if (etAmount != null) {
            return etAmount.getText().toString().trim();
        }
        return "";
    }

    public void setUnit(String title) {
        this.title = title;
        tvTitle.setText(title);
    }

    public String getTitle() {
        return title;
    }

    public int getMaxPointDeep() {
        return maxPointDeep;
    }

    public void setMaxPointDeep(int maxPointDeep) {
        this.maxPointDeep = maxPointDeep;
    }

    public BigDecimal getMaxStorage() {
        return maxStorage;
    }

    /**
     * Uses the current maxPointDeep as the scale, so set maxPointDeep first; with 2, for example,
     * 10.999 becomes 10.99.
     */
    public void setMaxStorage(BigDecimal maxStorage) {
        this.maxStorage = maxStorage.setScale(maxPointDeep, BigDecimal.ROUND_DOWN);
    }

    public EditText getEtAmount() {
        return etAmount;
    }

    public void setHintText(String hint) {
        etAmount.setHint(hint);
    }

    public String getHint() {
        return hint;
    }

    /**
     * Only stores the field; setHintText is what changes the hint shown in the EditText.
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Goes through the watcher, so the text is normalized, capped and reported just like typed
     * input.
     */
    public void setValue(String value) {
        etAmount.setText(value);
    }

    /**
     * Clamps to maxStorage and writes silently, so no listener call and no fraction truncation
     * happen here.
     */
    public void setValue(BigDecimal value) {
        if (value.compareTo(maxStorage) > 0) {
            value = maxStorage;
        }
        this.value = value;
        setTextSilently(value.toPlainString());
    }

    public TextView getTvTitle() {
        return tvTitle;
    }
}
