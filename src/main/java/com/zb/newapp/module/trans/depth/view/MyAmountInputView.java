/*
 * Wraps an inflated text field and unit label into an amount input that turns each text change
 * into a BigDecimal for an AmountInputListener. afterTextChanged normalizes the typed text: it
 * strips leading zeros from the integer part, keeps a trailing point while typing, cuts extra
 * decimals and caps at maxStorage. It then writes the result back through setTextKeepCursor, which
 * detaches the watcher while it sets text. setValue(BigDecimal) writes through that same path and
 * so reports nothing, while setValue(String) sets raw text and runs the full watcher.
 */
package com.zb.newapp.module.trans.depth.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zb.newapp.R;
import com.zb.newapp.util.DecimalUtils;
import com.zb.newapp.util.NumberUtil2;

import java.math.BigDecimal;

/**
 * 输入框自定义view
 */
public class MyAmountInputView extends LinearLayout implements TextWatcher{

    private MyEditText etAmount;

    private TextView tvUnit;

    private LinearLayout inputLayout;

    /**
     * Last parsed amount; zero for empty or rejected text.
     */
    private BigDecimal value=BigDecimal.ZERO;

    /**
     * Maximum fraction digits; also the scale used by setMaxStorage.
     */
    private int maxPointDeep=8;

    private BigDecimal maxStorage=BigDecimal.ZERO;

    private String hint="--";

    private String unit="--";

    private AmountInputListener amountListener;

    public interface AmountInputListener{
        void onAmountChanged(View inputView, BigDecimal amount);
    }

    public MyAmountInputView(Context context) {
        this(context,null);
    }

    public MyAmountInputView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }


    public MyAmountInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);

        // The default cap is the largest double, so input is effectively unlimited until
        // setMaxStorage is called.
        maxStorage = new BigDecimal(Double.MAX_VALUE);

        LayoutInflater.from(context).inflate(R.layout.layout_amount_input_view,this);

        etAmount = findViewById(R.id.et_amount_amount);
        tvUnit = findViewById(R.id.tv_unit);
        inputLayout = findViewById(R.id.ll_input_layout);

        etAmount.addTextChangedListener(this);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MyAmountInputView);
        if(typedArray!=null){
            String attrHint = typedArray.getString(R.styleable.MyAmountInputView_inputHint);
            if(attrHint!=null){
                hint = attrHint;
            }

            // Replaces the default even when the attribute is absent, since getString then returns
            // null.
            unit = typedArray.getString(R.styleable.MyAmountInputView_inputUnit);

            typedArray.recycle();
        }

        setHintText(hint);
        tvUnit.setText(unit);

    }

    public MyEditText getEtAmount() {
        return etAmount;
    }

    public String getHint() {
        return hint;
    }

    public LinearLayout getInputLayout() {
        return inputLayout;
    }

    public int getMaxPointDeep() {
        return maxPointDeep;
    }

    public BigDecimal getMaxStorage() {
        return maxStorage;
    }

    public TextView getTvUnit() {
        return tvUnit;
    }

    public String getUnit() {
        return unit;
    }

    public BigDecimal getValue() {
        return value;
    }

    /**
     * Only stores the value returned by getHint; the shown hint changes through setHintText.
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setHintText(String hint) {
        etAmount.setHint(hint);
    }

    public void setMaxPointDeep(int maxPointDeep) {
        this.maxPointDeep = maxPointDeep;
    }

    /**
     * Truncates to the current maxPointDeep, so call setMaxPointDeep first; with 2 places, 12.349
     * is stored as 12.34.
     */
    public void setMaxStorage(BigDecimal maxStorage) {
        this.maxStorage = maxStorage.setScale(maxPointDeep,BigDecimal.ROUND_DOWN);
    }

    public void setOnAmountChangeListener(AmountInputListener listener){
        this.amountListener =listener;
    }

    public void setUnit(String unit) {
        this.unit = unit;
        tvUnit.setText(unit);
    }

    public void setValue(BigDecimal amount) {
        // Capping happens here, but no listener is called because setTextKeepCursor detaches the
        // watcher.
        this.value = amount.compareTo(maxStorage)>0? maxStorage:amount;
        setTextKeepCursor(value.toPlainString());
    }
    public void setValue(String amount){
        etAmount.setText(amount);
    }

    private void setTextKeepCursor(String text){
        // Equal text returns early, leaving the field and cursor untouched.
        if(text.equals(etAmount.getText().toString())){
            return;
        }
        etAmount.removeTextChangedListener(this);
        etAmount.setText(text);
        etAmount.setSelection(etAmount.getText().toString().length());//直到最后
        //这样afterTextChanged后就不会陷入死循环了
        etAmount.addTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int mSelectionStart = etAmount.getSelectionStart();// 光标当前的位置
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        if(s.toString().isEmpty()){

            value = BigDecimal.ZERO;
            if(amountListener!=null){
                amountListener.onAmountChanged(this,value);
            }

            return;
        }

        if(DecimalUtils.isValidDecimal(s.toString())){

            String text = NumberUtil2.toPlainString(s.toString());

            // A text made only of points splits into an empty array and returns with value
            // unchanged and no callback; "5." splits to just "5" because trailing empty pieces are
            // dropped.
            String [] array = text.split("\\.");

            if(array.length <1){
                return;
            }

            String integer = "0";

            // An empty integer part, as in ".5", makes BigDecimal throw, so the integer stays "0"
            // and the text becomes "0.5".
            try {
                // BigDecimal drops leading zeros, so "007" becomes "7".
                integer = new BigDecimal(array[0]).toString();
            }catch (Exception ex){
                ex.printStackTrace();
            }

            StringBuilder sb = new StringBuilder();
            sb.append(integer);

            if(array.length >1){
                sb.append(".");

                if(!TextUtils.isEmpty(array[1])){
                    sb.append(array[1]);
                }

            }else if(maxPointDeep>0 && s.toString().endsWith(".")){
                sb.append(".");
            }

            setTextKeepCursor(sb.toString());

            value = new BigDecimal(sb.toString());

            // With maxPointDeep 2 and text "7.459", value is cut to 7.45 and the field rewritten.
            if(array.length >1 && array[1].length()>maxPointDeep){

                value = value.setScale(maxPointDeep, BigDecimal.ROUND_DOWN);

                setTextKeepCursor(value.toPlainString());
            }

            if(value.compareTo(maxStorage)>0){
                value = maxStorage;

                setTextKeepCursor(value.toPlainString());
            }

            if(amountListener!=null){
                amountListener.onAmountChanged(this,value);
            }

        }else{

            // Rejected text stays in the field as typed, but zero is reported.
            value = BigDecimal.ZERO;

            if(amountListener!=null){
                amountListener.onAmountChanged(this,value);
            }

        }

    }
}
