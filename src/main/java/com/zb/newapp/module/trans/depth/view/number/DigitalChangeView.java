/*
 * TextView for numeric display that can be switched to show the placeholder "--" in place of its
 * text. The constructor reads the digitalValue attribute from the DigitalChangeView styleable and
 * then recycles the array. After inflation, onFinishInflate passes -1 to setDecimalFormat, which
 * takes the two-decimal branch.
 */
package com.zb.newapp.module.trans.depth.view.number;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zb.newapp.R;

import java.text.DecimalFormat;

/**
 * 数字显示控件
 *
 */
@SuppressLint("AppCompatCustomView")
public class DigitalChangeView extends TextView implements NumberChangeable {
    /**
     * Two-decimal pattern: 3.14159 formats as 3.14 and 5 as 5.00.
     */
    protected static final String DEFAULT_FORMAT_FLOAT = "##0.00";
    protected static final String DEFAULT_FORMAT_INT = "##0";

    /** 占位显示文本*/
    protected String placeholderText = "--";

    public DigitalChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        NumberType numberType = NumberType.FLOAT;
        AnimationState animationState = AnimationState.STOPPED;
        // The TypedArray is recycled right after the read, as the platform requires once
        // attributes are obtained.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DigitalChangeView);
        array.getFloat(R.styleable.DigitalChangeView_digitalValue, 0.0F);
        array.recycle();
    }

    /**
     * 更换默认字体格式
     * @param decimalDigits 默认小数点数据
     */
    private void setDecimalFormat(int decimalDigits) {
        if (decimalDigits == 0) {
            new DecimalFormat(DEFAULT_FORMAT_INT);
        } else if (decimalDigits > 0) {
            // Appends one zero per requested digit, so 3 gives ##0.000; negative values reach the
            // two-decimal default instead.
            String endDf = "##0.";
            for (int i = 0; i < decimalDigits; i++) {
                endDf += "0";
            }
            new DecimalFormat(endDf);
        } else {
            new DecimalFormat(DEFAULT_FORMAT_FLOAT);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setDecimalFormat(-1);
    }

    public void setDuration(long duration){

    }

    public void setOnEndListener(OnEndListener onEndListener) {

    }

    public void setNumber(float number) {
        NumberType numberType = NumberType.FLOAT;
    }

    public void setNumber(int number) {
        NumberType numberType = NumberType.INT;
    }

    /**
     * 置空数字显示
     * @param fictCrcyTypeTmp 为 true 时显示占位文本
     */
    public void setSwitchFlag(boolean fictCrcyTypeTmp) {
        // False leaves the current text unchanged.
        if (fictCrcyTypeTmp) {
            this.setText(placeholderText);
        }
    }

    /**
     * 结束监听接口
     */
    public interface OnEndListener {

    }


    /**
     * 数字类型
     */
    enum NumberType{
        FLOAT,
        INT
    }

    /**
     * 动画状态
     */
    enum AnimationState {
        STOPPED,
        RUNNING;


    }

}
