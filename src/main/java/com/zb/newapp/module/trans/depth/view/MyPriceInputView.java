/*
 * Builds a price input from an inflated text field and plus and minus buttons, reporting each new
 * BigDecimal to a PriceInputListener. Typed text is normalized as in the amount input, and each
 * accepted value is also kept as lastValue, the base for stepping. A tap on a button vibrates
 * briefly and moves the price by one unit of the last decimal place; a long press posts a
 * repeating task every 80 ms, and the touch listener stops it on release or cancel. The repeat
 * tasks reach the view through weak references and check the pressed flags before posting
 * themselves again.
 */
package com.zb.newapp.module.trans.depth.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zb.newapp.R;
import com.zb.newapp.util.DecimalUtils;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.NumberUtil;
import com.zb.newapp.util.NumberUtil2;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

public class MyPriceInputView extends LinearLayout implements TextWatcher,View.OnClickListener,View.OnLongClickListener,View.OnTouchListener{

    private MyEditText etAmount;

    private LinearLayout inputLayout;

    private ImageView ivAdd;

    private ImageView ivMinus;

    private BigDecimal value=BigDecimal.ZERO;

    private int maxPointDeep=8;

    private BigDecimal maxStorage=BigDecimal.ZERO;

    /**
     * Also the initial hint; stepping is skipped while lastValue equals it.
     */
    String placeholder = "--";

    private String hint=placeholder;

    /**
     * Text of the last accepted price, starting at "0"; addStep and minusStep compute from this
     * rather than from the field's text.
     */
    private String lastValue="0";

    private PriceInputListener amountListener;

    /**
     * May be null if the service is unavailable; vibrate checks it before each use.
     */
    protected Vibrator vibrator;

    /**
     * Created once and reposted for every long press, so removeCallbacks can find and cancel it.
     */
    private RepeatAddTask addTask;

    private RepeatMinusTask minusTask;

    /**
     * Set by onLongClick and cleared on touch release; the repeat task posts itself again only
     * while it is true.
     */
    private boolean addPressed =false;

    private boolean minusPressed =false;


    public interface PriceInputListener{
        void onAmountChanged(View inputView, BigDecimal amount);
    }

    public MyPriceInputView(Context context) {
        this(context,null);
    }

    public MyPriceInputView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void createRepeatTasks(){
        addTask = new RepeatAddTask(this);
        minusTask = new RepeatMinusTask(this);
    }

    public MyPriceInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        createRepeatTasks();

        maxStorage = new BigDecimal(Double.MAX_VALUE);

        LayoutInflater.from(context).inflate(R.layout.layout_price_input_view,this);

        etAmount = findViewById(R.id.et_price_amount);
        inputLayout = findViewById(R.id.ll_input_layout);
        ivAdd=findViewById(R.id.iv_add);
        ivMinus = findViewById(R.id.iv_minus);

        ivAdd.setOnClickListener(this);
        ivMinus.setOnClickListener(this);

        ivAdd.setOnLongClickListener(this);
        ivMinus.setOnLongClickListener(this);

        ivAdd.setOnTouchListener(this);
        ivMinus.setOnTouchListener(this);

        etAmount.addTextChangedListener(this);

        // Shares the amount view's styleable and reads only its hint.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MyAmountInputView);
        if(typedArray!=null){
            String attrHint = typedArray.getString(R.styleable.MyAmountInputView_inputHint);
            if(attrHint!=null){
                hint = attrHint;
            }

            typedArray.recycle();
        }

        setHintText(hint);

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

    public ImageView getIvAdd() {
        return ivAdd;
    }

    public ImageView getIvMinus() {
        return ivMinus;
    }

    public int getMaxPointDeep() {
        return maxPointDeep;
    }

    public BigDecimal getMaxStorage() {
        return maxStorage;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setHintText(String hint) {
        etAmount.setHint(hint);
    }

    /**
     * Only replaces the field; the new view gets no listeners here, and onClick and onLongClick
     * pick the action by view id.
     */
    public void setIvAdd(ImageView ivAdd) {
        this.ivAdd = ivAdd;
    }

    public void setIvMinus(ImageView ivMinus) {
        this.ivMinus = ivMinus;
    }

    public void setMaxPointDeep(int maxPointDeep) {
        this.maxPointDeep = maxPointDeep;
    }

    /**
     * Scale comes from the current maxPointDeep, so set that first; with 4 places, 1.23456 is
     * stored as 1.2345.
     */
    public void setMaxStorage(BigDecimal maxStorage) {
        this.maxStorage = maxStorage.setScale(maxPointDeep,BigDecimal.ROUND_DOWN);
    }

    public void setOnAmountChangeListener(PriceInputListener listener){
        this.amountListener =listener;
    }

    /**
     * Caps at maxStorage and writes the text with the watcher detached, so neither lastValue nor
     * the listener is updated here; addStep and minusStep do both themselves.
     */
    public void setValue(BigDecimal amount) {
        this.value = amount.compareTo(maxStorage)>0? maxStorage:amount;

        LogUtil.debug("MyPriceInputView","setValue:"+value.toPlainString());

        setTextKeepCursor(value.toPlainString());
    }
    /**
     * Sets raw text, so afterTextChanged normalizes it, updates lastValue and notifies the
     * listener.
     */
    public void setValue(String amount){
        etAmount.setText(amount);
    }

    private void setTextKeepCursor(String text){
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

        // Empty text counts as zero, and lastValue resets, so with maxPointDeep 2 the next plus
        // step gives 0.01.
        if(s.toString().isEmpty()){

            value = BigDecimal.ZERO;
            lastValue="0";
            if(amountListener!=null){
                amountListener.onAmountChanged(this,value);
            }
            return;
        }

        if(DecimalUtils.isValidDecimal(s.toString())){
            String text = NumberUtil2.toPlainString(s.toString());

            String [] array = text.split("\\.");

            // Text made only of points splits into an empty array; the method returns with value,
            // lastValue and the listener untouched.
            if(array.length <1){
                return;
            }

            String integer = "0";

            // An empty integer part, as in ".5", makes BigDecimal throw, leaving "0", so the text
            // becomes "0.5"; "007" becomes "7".
            try {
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

            // With maxPointDeep 2, "1.2345" is cut to 1.23 and the field rewritten.
            if(array.length >1 && array[1].length()>maxPointDeep){

                value = value.setScale(maxPointDeep, BigDecimal.ROUND_DOWN);

                setTextKeepCursor(value.toPlainString());
            }

            if(value.compareTo(maxStorage)>0){
                value = maxStorage;

                setTextKeepCursor(value.toPlainString());
            }

            // The listener sees the value before lastValue is updated below.
            if(amountListener!=null){
                amountListener.onAmountChanged(this,value);
            }

            // lastValue follows the reported value only when its plain string passes DecimalUtils;
            // otherwise both go back to zero.
            if(value!=null && DecimalUtils.isValidDecimal(value.toPlainString())) {
                lastValue = value.toPlainString();
            }else{
                value = BigDecimal.ZERO;
                lastValue="0";
            }

        }else{

            // Rejected text reports zero but keeps lastValue, so stepping continues from the last
            // accepted price.
            value = BigDecimal.ZERO;

            if(amountListener!=null){
                amountListener.onAmountChanged(this,value);
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Clearing focus makes MyEditText dismiss its popup keyboard before the step.
        if(etAmount!=null) {
            etAmount.clearFocus();
        }

        try{
            switch(v.getId()){
                case R.id.iv_add:{
                    vibrate(10);

                    addStep();

                    break;
                }
                case R.id.iv_minus:{
                    vibrate(10);

                    minusStep();
                    break;
                }
            }
        }catch (Exception ex){
            LogUtil.error("MyPriceInputView",ex.getMessage());
        }
    }

    @Override
    public boolean onLongClick(View v) {

        try{
            switch(v.getId()){
                case R.id.iv_add:{
                    LogUtil.debug("MyPriceInputView","Add长按ing");

                    addPressed = true;

                    if(addTask!=null) {
                        // The first repeat comes 80 ms after the long press is recognized; the
                        // task then reposts itself while addPressed stays true.
                        postDelayed(addTask, 80);
                    }

                    break;
                }
                case R.id.iv_minus:{
                    LogUtil.debug("MyPriceInputView","Minus长按ing");

                    minusPressed = true;

                    if(minusTask!=null) {
                        postDelayed(minusTask, 80);
                    }
                    break;
                }
            }
        }catch (Exception ex){
            LogUtil.error("MyPriceInputView",ex.getMessage());
        }

        // Returning true consumes the long press, so no click, and no extra single step, follows
        // on release.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int action = event.getAction();
        switch(action){
            case MotionEvent.ACTION_DOWN: {
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                break;
            }
            case MotionEvent.ACTION_UP:
            // A release or cancel clears whichever pressed flag is set and removes that task's
            // pending post, ending the repeat.
            case MotionEvent.ACTION_CANCEL:{
                // stop the repeating step once the long press is released

                if(addPressed){
                    addPressed = false;

                    LogUtil.debug("MyPriceInputView","Add长按移开");

                    if(addTask!=null) {
                        removeCallbacks(addTask);
                    }
                }

                if(minusPressed){
                    minusPressed = false;

                    LogUtil.debug("MyPriceInputView","Minus长按移开");

                    if(minusTask!=null) {
                        removeCallbacks(minusTask);
                    }
                }

                break;
            }
        }

        // Returning false lets the buttons' own click and long-click handling run.
        return false;
    }

    protected void vibrate(int time){
        // From API 26 the duration is a fixed 20 ms and time is used only on older versions;
        // cancel stops a vibration still running from an earlier tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect vibrationEffect = VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE);
            if (vibrationEffect != null) {
                if (vibrator != null && vibrator.hasVibrator()) {
                    vibrator.cancel();
                    vibrator.vibrate(vibrationEffect);
                }
            }
        } else {
            if(vibrator!=null && vibrator.hasVibrator()) {
                vibrator.cancel();
                vibrator.vibrate(time);
            }
        }
    }


    private void addStep(){
        if(!lastValue.equals(placeholder) && DecimalUtils.isValidDecimal(lastValue)) {

            String current = NumberUtil2.toPlainString(lastValue);
            // The step is one unit in the last allowed decimal place: with maxPointDeep 2 it is
            // 0.01, so lastValue "1.23" becomes 1.24.
            String step = NumberUtil2.toPlainString(String.valueOf(NumberUtil.divide(1.0, Math.pow(10, maxPointDeep), maxPointDeep)));

            String num = NumberUtil2.format(new BigDecimal(NumberUtil.add(current, step)),maxPointDeep);

            value = new BigDecimal(num);

            // setValue caps at maxStorage before lastValue is read from value below, so lastValue
            // follows the capped price.
            setValue(value);

            if(DecimalUtils.isValidDecimal(value.toPlainString())) {
                lastValue = value.toPlainString();
            }

            // Notified here because setValue writes the text without running the watcher.
            if(amountListener!=null){
                amountListener.onAmountChanged(this,value);
            }
        }
    }

    private void minusStep(){

        if(!lastValue.equals(placeholder) && DecimalUtils.isValidDecimal(lastValue)){

            String stepVal = NumberUtil2.toPlainString(String.valueOf(1d / Math.pow(10, maxPointDeep)));

            // Subtracts only when the price is above one step, compared as doubles; with
            // maxPointDeep 2, lastValue "0.01" is not above 0.01, so the price is cleared instead.
            if(Double.parseDouble(lastValue) > Double.parseDouble(stepVal)){

                String current = NumberUtil2.toPlainString(lastValue);

                String num = NumberUtil2.format(new BigDecimal(NumberUtil.subtract(current, NumberUtil.divide(1.0, Math.pow(10, maxPointDeep),maxPointDeep))),maxPointDeep);

                value = new BigDecimal(num);

                if(DecimalUtils.isValidDecimal(value.toPlainString())) {
                    lastValue = value.toPlainString();
                }
                setValue(value);
            }else{
                value = BigDecimal.ZERO;
                lastValue="0";
                // Empty text runs the empty path of afterTextChanged, which also sets value to
                // zero and lastValue to "0" and notifies the listener.
                setValue("");
            }

            if(amountListener!=null){
                amountListener.onAmountChanged(this,value);
            }
        }
    }

    /**
     * A static class holds no implicit view reference, and the weak reference lets a view with a
     * pending post still be collected.
     */
    static class RepeatAddTask implements Runnable{

        private WeakReference<MyPriceInputView> viewRef;

        RepeatAddTask(MyPriceInputView layout){
            viewRef = new WeakReference<>(layout);
        }

        @Override
        public void run() {
            if(viewRef!=null){
                MyPriceInputView layout = viewRef.get();
                if(layout!=null){

                    LogUtil.debug("MyPriceInputView","add-ing....");

                    layout.addStep();

                    // Stops rescheduling once onTouch clears addPressed; onTouch also removes any
                    // post already queued.
                    if(layout.addPressed){
                        layout.postDelayed(this,80);
                    }
                }
            }
        }
    }

    /**
     * Works like RepeatAddTask but calls minusStep and follows minusPressed.
     */
    static class RepeatMinusTask implements Runnable{
        private WeakReference<MyPriceInputView> viewRef;

        RepeatMinusTask(MyPriceInputView layout){
            viewRef = new WeakReference<>(layout);
        }

        @Override
        public void run() {
            if(viewRef!=null){
                MyPriceInputView layout = viewRef.get();
                if(layout!=null){

                    LogUtil.debug("MyPriceInputView","minus-ing....");

                    layout.minusStep();

                    if(layout.minusPressed){
                        layout.postDelayed(this,80);
                    }
                }
            }
        }
    }
}
