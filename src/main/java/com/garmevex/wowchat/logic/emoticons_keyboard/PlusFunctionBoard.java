/*
 * Inflates a panel with a send-file button into this linear layout and turns a click on that
 * button into a SEND_FILE callback on the listener. setFunctionListener must be called before the
 * first click, as onClick calls the listener directly.
 */
package com.garmevex.wowchat.logic.emoticons_keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garmevex.wowchat.R;

public class PlusFunctionBoard extends LinearLayout implements View.OnClickListener {

    private FunctionListener listener;

    public interface FunctionListener {
        void onFunctionClick(FunctionType which);
    }

    public enum FunctionType {
        SEND_FILE,   //发送文件
    }

    public PlusFunctionBoard(Context context) {
        this(context, null);
    }

    public PlusFunctionBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true attaches the inflated layout to this board, so the findViewById lookup
        // below can find the button.
        LayoutInflater.from(context).inflate(R.layout.wc_layout_plus_function_board, this, true);

        LinearLayout sendFile = (LinearLayout) findViewById(R.id.wc_layout_plus_fuction_board_btn_send_file);

        sendFile.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wc_layout_plus_fuction_board_btn_send_file) {
            listener.onFunctionClick(FunctionType.SEND_FILE);
        }
    }

    public void setFunctionListener(FunctionListener listener){
        this.listener = listener;
    }
}
