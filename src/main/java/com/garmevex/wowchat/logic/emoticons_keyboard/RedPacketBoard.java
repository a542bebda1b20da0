/*
 * Inflates a board with single and multiple red-packet buttons into this linear layout and maps
 * each click to a RedPacketType for the listener. The listener is set through setFunctionListener
 * and must be set before either button is clicked, since onClick calls it directly. Clicks from
 * any other view are ignored.
 */
package com.garmevex.wowchat.logic.emoticons_keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garmevex.wowchat.R;

public class RedPacketBoard extends LinearLayout implements View.OnClickListener {

    /**
     * Each constant matches one button on the board, so a new type also needs a button and a
     * branch in onClick.
     */
    public enum RedPacketType {
        RED_PACKET,   //红包
        MULTI_RED_PACKET   //多个红包
    }

    private LinearLayout redPacketButton;
    private LinearLayout multiRedPacketButton;

    private RedPacketListener listener;

    public interface RedPacketListener {
        void onRedPacketSelected(RedPacketType which);
    }

    public RedPacketBoard(Context context) {
        // The cast picks the (Context, AttributeSet) constructor, which inflates the layout.
        this(context, (AttributeSet) null);
    }

    public RedPacketBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true attaches the inflated layout to this board, so both findViewById calls
        // below search it.
        LayoutInflater.from(context).inflate(R.layout.wc_layout_red_packet_board, this, true);
        redPacketButton = (LinearLayout) findViewById(R.id.wc_btn_red_packet);
        multiRedPacketButton = (LinearLayout) findViewById(R.id.wc_btn_multi_red_packet);
        redPacketButton.setOnClickListener(this);
        multiRedPacketButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The view's id alone decides which type is reported.
        int id = v.getId();
        if (id == R.id.wc_btn_red_packet) {
            listener.onRedPacketSelected(RedPacketType.RED_PACKET);
        } else if (id == R.id.wc_btn_multi_red_packet) {
            listener.onRedPacketSelected(RedPacketType.MULTI_RED_PACKET);
        }
    }

    public void setFunctionListener(RedPacketListener listener){
        this.listener = listener;
    }

}
