/*
 * Amount input with a unit label. It keeps its text a decimal with at most maxPointDeep fraction
 * digits, no larger than maxStorage, and mirrors the parsed number in inputAmount. The view
 * watches its own EditText: after each edit, afterTextChanged tidies the text, truncates and
 * clamps it, writes any correction back through resetContents, then reports the amount to the
 * OnAmountChangeListener. resetContents detaches the watcher while writing, so those rewrites
 * don't re-enter the parser.
 */
package com.zb.newapp.view.edittext;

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
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.NumberUtil2;

import java.math.BigDecimal;

/**
 * Description: 带单位、可设置默认值的最大值的输入框
 */
public class IncludeHintEditTextView extends LinearLayout implements TextWatcher {

    private EditText etAmount;
    private TextView tvUnit;
    private LinearLayout llInputLayout;
    private OnAmountChangeListener amountChangeListener;
    private Context context;
    /**
     * inputAmount holds the last parsed value, and it is zero for empty or invalid text.
     * maxStorage is the inclusive cap that typed values and values passed to setValue are clamped
     * to.
     */
    private BigDecimal inputAmount = BigDecimal.ZERO, maxStorage = BigDecimal.ZERO;
    /**
     * Maximum number of digits after the point. A value of 0 also stops a trailing '.' from being
     * kept.
     */
    private int maxPointDeep = 8;
    private String hint = "--", unit = "--";

    public EditText getEtAmount() {
        return etAmount;
    }

    public String getHint() {
        return this.hint;
    }

    public LinearLayout getLLInputlayout() {
        return llInputLayout;
    }

    public TextView getTvUnit() {
        return tvUnit;
    }

    public int getMaxPointDeep() {
        return maxPointDeep;
    }

    public String getUnit() {
        return unit;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Truncates the cap to the current maxPointDeep, so setMaxPointDeep must be called first. For
     * example, a depth of 2 turns 9.999 into 9.99.
     */
    public void setMaxStorage(BigDecimal maxStorage) {
        this.maxStorage = maxStorage.setScale(maxPointDeep, BigDecimal.ROUND_DOWN);
    }

    public void setMaxPointDeep(int deep) {
        this.maxPointDeep = deep;
    }

    public BigDecimal getMaxStorage() {
        return this.maxStorage;
    }

    public void setUnit(String unit) {
        this.unit = unit;
        this.tvUnit.setText(unit);
    }

    public String getValue() {
        return this.inputAmount.toPlainString();
    }

    /**
     * Clamps the value and writes the text without running the watcher, so here no precision
     * trimming happens and the listener is not called. The String overload goes through
     * afterTextChanged instead.
     */
    public void setValue(BigDecimal value) {
        if (value.compareTo(maxStorage) > 0) {
            value = maxStorage;
        }
        this.inputAmount = value;
        resetContents(this.inputAmount.toPlainString());

    }

    public void setValue(String amount) {
        this.etAmount.setText(amount);
    }

    public void applyHint(Context context, String hint) {
        etAmount.setHint(hint);
    }

    public IncludeHintEditTextView(Context context) {
        this(context, null);
    }

    public IncludeHintEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IncludeHintEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        // The default cap is the largest double, so input is effectively unbounded until
        // setMaxStorage is called.
        this.maxStorage = new BigDecimal(Double.MAX_VALUE);
        LayoutInflater.from(context).inflate(R.layout.layout_include_unit_edit_text_view, this);
        etAmount = findViewById(R.id.et_amount);
        tvUnit = findViewById(R.id.tv_unit);
        llInputLayout = findViewById(R.id.ll_input_layout);

        etAmount.addTextChangedListener(this);

        etAmount.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    //失去焦点的时候，隐藏键盘
                    hideKeyboard();
                }
            }
        });

        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.MyAmountInputView);
        if (null != arr) {
            hint = arr.getString(0);
            unit = arr.getString(1);
            arr.recycle();
        }

        applyHint(context, hint);
        tvUnit.setText(unit);

    }


    private void resetContents(String contents) {
        LogUtil.debug("IncludeHintEditTextView", "resetAccountView-contents:" + contents);
        // Removing the watcher first stops setText from re-entering afterTextChanged. The cursor
        // is then placed after the rewritten text.
        this.etAmount.removeTextChangedListener(this);
        this.etAmount.setText(contents);
        this.etAmount.setSelection(etAmount.getText().toString().length());
        this.etAmount.addTextChangedListener(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        etAmount.getSelectionStart();

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Empty text counts as zero and is reported, and the text itself is left untouched.
        if (editable.toString().isEmpty()) {
            this.inputAmount = BigDecimal.ZERO;
            if (null != amountChangeListener) {
                amountChangeListener.onAmountChanged(this, this.inputAmount);
            }
            return;
        }

        // Invalid text is left as typed, but the amount drops to zero and is reported.
        if (!DecimalUtils.isValidDecimal(editable.toString())) {
            LogUtil.debug("IncludeHintEditTextView", "请输入正确的数字");
            LogUtil.debug("IncludeHintEditTextView", ".11情况");
            this.inputAmount = BigDecimal.ZERO;
            if (null != amountChangeListener) {
                amountChangeListener.onAmountChanged(this, this.inputAmount);
            }
            return;
        }
        String[] numStr = NumberUtil2.normalize(editable.toString()).split("\\.");
        // split drops trailing empty strings, so a normalized text made only of points, such as
        // ".", yields no parts. In that case the method returns without updating the amount or
        // notifying the listener.
        if (numStr.length < 1) {
            return;
        }
        String integerStr = "";
        try {

            //此方法将 "00000000000000" 转化为 "0"
            integerStr = new BigDecimal(numStr[0]).toString();
        } catch (Exception e) {
            //解决".10"的情况
            LogUtil.debug("IncludeHintEditTextView", ".10的情况");
            e.printStackTrace();
            integerStr = "0";
        }
        StringBuilder builder = null;
        //最终正确的一段字符串值
        builder = new StringBuilder(integerStr);
        // numStr.length > 1 代表已经存在小数点
        if (numStr.length > 1) {
            //解决输入的特殊情况：.11和1.

            LogUtil.debug("IncludeHintEditTextView", "解决输入的特殊情况：.11和1.");
            // For "1.", split returns only "1", so this branch is skipped and the trailing point
            // is restored in the else branch instead.
            builder.append(".");
            //小数部分可能为空
            if (!TextUtils.isEmpty(numStr[1])) {
                builder.append(numStr[1]);
            }
        } else {
            //x.情况
            if (maxPointDeep > 0) {
                LogUtil.debug("IncludeHintEditTextView", "x.情况");
                // Keeps "1." as typed so more digits can follow. With maxPointDeep 0 the point is
                // dropped and the text is rewritten to "1".
                if (editable.toString().endsWith(".")) {
                    builder.append(".");
                }
            } else {
                LogUtil.debug("IncludeHintEditTextView", "mMaxPointDeep == 0,不允许输入.");
            }
        }
        // The text is rewritten first, only when it changed, and then parsed into the value.
        if (!builder.toString().equals(editable.toString())) {
            resetContents(builder.toString());
        }
        //以上代码只是将特殊的字符段给修正了
        //以下代码是保留小位数后，如果超出相应的值，将就自动明白进行的取舍
        this.inputAmount = new BigDecimal(builder.toString());
        LogUtil.debug("IncludeHintEditTextView", "mInputAmount：" + this.inputAmount);
        LogUtil.debug("IncludeHintEditTextView", "numStr.length：" + numStr.length);
        LogUtil.debug("IncludeHintEditTextView", "mMaxPointDeep：" + maxPointDeep);
        // A fraction longer than allowed is cut, never rounded up. With maxPointDeep 2, "1.239"
        // becomes 1.23 and the text is rewritten to match.
        if (numStr.length > 1 && numStr[1].length() > maxPointDeep) {
            LogUtil.debug("IncludeHintEditTextView", "精度控制-start-mInputAmount：" + this.inputAmount);
            this.inputAmount = this.inputAmount.setScale(maxPointDeep, BigDecimal.ROUND_DOWN);
            resetContents(this.inputAmount.toPlainString());
            LogUtil.debug("IncludeHintEditTextView", "精度控制-end-mInputAmount：" + this.inputAmount);

        } else {
            LogUtil.debug("IncludeHintEditTextView", "numStr.length<1-numStr.size()" + numStr.length);
            LogUtil.debug("IncludeHintEditTextView", "numStr.length<1-mInputAmount：" + this.inputAmount);

        }

        // Clamping runs after truncation. With a cap of 100 set through setMaxStorage at depth 2,
        // typing "150.5" rewrites the text to "100.00", because the cap keeps its scale.
        if (this.inputAmount.compareTo(maxStorage) > 0) {
            LogUtil.debug("IncludeHintEditTextView", "已经到达最大值-mInputAmountMax：" + maxStorage);
            this.inputAmount = maxStorage;
            resetContents(this.inputAmount.toPlainString());
        }

        // Any path that reaches this point reports the final amount, after any rewrite of the
        // text.
        if (null != amountChangeListener) {
            amountChangeListener.onAmountChanged(this, this.inputAmount);
        }

    }

    /**
     * 隐藏输入键盘
     */
    public void hideKeyboard() {
        // The window token is taken from an Activity, so any other context throws on the cast, and
        // the exception is caught and logged.
        InputMethodManager inputMethod = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            Activity activity = (Activity) context;
            View curFocus = activity.getWindow().getDecorView();
            inputMethod.hideSoftInputFromWindow(curFocus.getWindowToken(), 0);

        } catch (Exception e) {
            Log.e("IncludeHintEditTextView", "The control must be used in mainThread, may be you have a unlawful reference.");
            e.printStackTrace();
        }
    }

    public void setOnAmountChangeListener(OnAmountChangeListener amountChangeListener) {
        this.amountChangeListener = amountChangeListener;
    }

    /**
     * Receives this view and the amount after each edit; the amount is zero when the text is empty
     * or invalid.
     */
    public interface OnAmountChangeListener {
        public void onAmountChanged(View view, BigDecimal amount);
    }

}
