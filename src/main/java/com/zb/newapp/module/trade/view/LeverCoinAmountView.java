/*
 * Amount picker for one coin with a title, either an editable or a read-only amount, a 0–100
 * slider and a total line; the styled attributes read in init decide which parts are shown. In
 * edit mode the slider and the text keep each other in step through maxAmount, which
 * setTotalAmount sets. Dragging writes maxAmount × progress/100 into the text, and typing moves
 * the slider or clamps the text to maxAmount. Callers set the total, the content and the fraction
 * limit, and read the typed amount through getSelectAmount. Views must be built with the
 * two-argument constructor, the only one that runs init.
 */
package com.zb.newapp.module.trade.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zb.newapp.R;
import com.zb.newapp.util.ThemeUtils.ThemeHelper;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.view.edittext.DoubleEditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description: 杠杆币种数量
 */
public class LeverCoinAmountView extends LinearLayout {

    /**
     * Each format string takes one %s; when one is empty or absent, its text is left untouched.
     */
    private String totalFormat = "",titleFormat = "";
    private boolean showTotal;
    private boolean editMode;
    private TextView titleView,amountText, totalAmountText;
    private DoubleEditText amountEdit;
    private SeekBar amountSeekBar;
    /**
     * Upper bound for the slider math and for clamping; it stays 0 until setTotalAmount receives a
     * number, and while it is 0 both are off.
     */
    private double maxAmount = 0;
    /**
     * Fraction-digit limit for slider-derived text; the default is 8, and setMaxFraction changes
     * it only to a positive value.
     */
    private int maxFractionDigits = 8;
    ThemeHelper themeHelper;

    public LeverCoinAmountView(Context context) {
        super(context);
    }

    /**
     * Reads the read-only text and returns "0" when it is blank.
     */
    public String getContentAmount() {
        if (TextUtils.isEmpty(amountText.getText().toString().trim())) {
            return "0";
        }
        return amountText.getText().toString().trim();
    }

    /**
     * Reads the edit field and returns "0" when it is blank.
     */
    public String getSelectAmount() {
        if (TextUtils.isEmpty(amountEdit.getText().toString().trim())) {
            return "0";
        }
        return amountEdit.getText().toString().trim();
    }

    /**
     * Writes into whichever field is visible, the edit field first; for example, 1.2300 shows as
     * "1.23". In edit mode this fires the text watcher, which may clamp the value to maxAmount.
     */
    public void setContentAmount(BigDecimal decimal) {
        if (amountEdit.getVisibility() == View.VISIBLE) {
            amountEdit.setText(decimal.stripTrailingZeros().toPlainString());
        } else if (amountText.getVisibility() == View.VISIBLE) {
            amountText.setText(decimal.stripTrailingZeros().toPlainString());
        }
    }

    public void setMaxFraction(int fraction) {
        if (fraction > 0) {
            maxFractionDigits = fraction;
        }
    }

    /**
     * Moves the slider without changing the text, because the slider listener reacts only to user
     * changes.
     */
    public void setSeekBarProcess(int process) {
        amountSeekBar.setProgress(process);
    }

    public void setTitleUnit(String unit) {
        if (!TextUtils.isEmpty(titleFormat)) {
            titleView.setText(String.format(titleFormat, unit));
        }
    }

    /**
     * Text that fails isNumber, negatives included, is ignored and leaves maxAmount unchanged. A
     * positive total enables the slider at 100, and zero disables it at 0; for example, "12.50"
     * sets maxAmount to 12.5 and puts "12.5" into the total format.
     */
    public void setTotalAmount(String amount) {
        if (isNumber(amount)) {
            BigDecimal amountDecimal = new BigDecimal(amount);
            maxAmount = amountDecimal.doubleValue();
            if (maxAmount > 0) {
                amountSeekBar.setEnabled(true);
                amountSeekBar.setProgress(100);
            } else {
                amountSeekBar.setEnabled(false);
                amountSeekBar.setProgress(0);
            }
            if (!TextUtils.isEmpty(totalFormat))
                totalAmountText.setText(String.format(totalFormat, amountDecimal.stripTrailingZeros()
                        .toPlainString()));
        }
    }

    /**
     * Reads the attributes, where showTotal and editMode default to true, and inflates the layout
     * into this view. Edit mode shows the slider and the edit field; otherwise only the plain text
     * is shown.
     */
    private void init(Context context, AttributeSet attrs) {
        themeHelper = ThemeHelper.getInstance(context);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LeverCoinAmountView);
        showTotal = ta.getBoolean(R.styleable.LeverCoinAmountView_showTotal, true);
        editMode = ta.getBoolean(R.styleable.LeverCoinAmountView_editMode, true);
        totalFormat = ta.getString(R.styleable.LeverCoinAmountView_totalFormat);
        titleFormat = ta.getString(R.styleable.LeverCoinAmountView_titleFormat);

        ta.recycle();

        LayoutInflater.from(context).inflate(R.layout.view_lever_coin_amount, this);
        titleView = findViewById(R.id.title_view);
        amountEdit = findViewById(R.id.amount_edittext);
        amountText = findViewById(R.id.amount_text);
        amountSeekBar = findViewById(R.id.amount_seekbar);
        totalAmountText = findViewById(R.id.total_amount_view);

        amountSeekBar.setVisibility(editMode ? VISIBLE : GONE);
        if (editMode) {
            amountEdit.setVisibility(VISIBLE);
            amountText.setVisibility(GONE);
        } else {
            amountEdit.setVisibility(GONE);
            amountText.setVisibility(VISIBLE);
        }
        totalAmountText.setVisibility(showTotal ? VISIBLE : GONE);

        // When only the title and the plain text are shown, the title gets a 10 dp top margin.
        if (!editMode && !showTotal) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, AppUtils.dp2px(context, 10.0F), 0, 0);
            titleView.setLayoutParams(layoutParams);
        }

        amountSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // For example, maxAmount 8 at progress 25 gives 2.0, which formatAmount writes
                    // as "2"; progress 0 writes "0.0" directly.
                    double process = progress / 100d;
                    if (progress == 0) {
                        amountEdit.setText("0.0");
                    } else {
                        double transferAmount = maxAmount * process;
                        amountEdit.setText(formatAmount(transferAmount));
                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is skipped, so clearing the field leaves the slider where it was.
                if (TextUtils.isEmpty(s)) {
                    return;
                }

                // The text is acted on only once it matches the digit pattern, so partial input
                // such as "1." changes nothing yet.
                if (isNumber(s.toString())) {
                    BigDecimal inputDecimal = new BigDecimal(s.toString());
                    double inputNum = inputDecimal.doubleValue();

                    if (maxAmount > 0) {
                        // Input above the total is replaced by the formatted total, and the cursor
                        // moves to the end; setText runs this watcher again, which then finds the
                        // value in range.
                        if (inputNum > maxAmount) {
                            amountSeekBar.setProgress(100);
                            amountEdit.setText(formatAmount(maxAmount));
                            amountEdit.setSelection(amountEdit.getText().toString().length());
                        } else {
                            // The progress is truncated: 3 out of a total of 8 gives 37.5, which
                            // becomes 37.
                            amountSeekBar.setProgress((int) (inputNum / maxAmount * 100));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Forward touches near the seek bar to it so it is easier to drag
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Touches more than 200 px above or below the slider are not consumed. Other
                // touches are moved to the slider's vertical center and clamped to its width
                // before being passed on; for example, x 10 with the slider starting at 40 becomes
                // x 0.
                Rect seekRect = new Rect();
                amountSeekBar.getHitRect(seekRect);
                if (ev.getY() < (seekRect.top - 200) || ev.getY() > (seekRect.bottom + 200))
                    return false;
                float y = seekRect.top + seekRect.height() / 2;

                float x = ev.getX() - seekRect.left;
                if (x < 0) {
                    x = 0;
                } else if (x > seekRect.width()) {
                    x = seekRect.width();
                }

                MotionEvent newEvent = MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(), ev
                        .getAction(), x, y, ev.getMetaState());
                return amountSeekBar.onTouchEvent(newEvent);
            }
        });
    }

    public LeverCoinAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void applyTheme() {
        themeHelper.applyTextColor(titleView, R.attr.custom_attr_hint_txt_color);
        themeHelper.applyTextColor((TextView) amountEdit, R.attr.custom_attr_keyword_txt_color);
        themeHelper.applyTextColor(amountText, R.attr.custom_attr_keyword_txt_color);
        themeHelper.applyTextColor(totalAmountText, R.attr.custom_attr_hint_txt_color);

    }

    /**
     * Grouping is off, so 12345.6 stays "12345.6". Fractions are cut down to maxFractionDigits,
     * e.g. 0.123456789 with 8 gives "0.12345678". The decimal separator is always a dot.
     */
    private String formatAmount(double num) {
        // A new formatter is built on each call, so it always uses the current maxFractionDigits.
        NumberFormat formatter = NumberFormat.getInstance(Locale.US);
        formatter.setRoundingMode(RoundingMode.DOWN);
        formatter.setGroupingUsed(false);
        formatter.setMaximumFractionDigits(maxFractionDigits);
        return formatter.format(num);
    }

    /**
     * Accepts only unsigned digits with an optional dot and fraction: "5" and "0.5" pass, while
     * "-1", ".5", "1." and "1e3" fail.
     */
    private boolean isNumber(String num) {
        // 判断是否为数字
        String pattern = "[0-9]+(\\.[0-9]+)?";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(num);
        return m.matches();
    }
}
