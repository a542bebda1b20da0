/*
 * Shows a selection dialog with four ban durations and a cancel button. The three timed items
 * share one format resource filled with 1, 12 or 24. The permanent item uses its own string. All
 * four durations get the same inherited click listener, so the code handling the click has to tell
 * the choices apart by the clicked view.
 */
package com.garmevex.wowchat.logic.chat_group.gesture;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.selsatec.android.widget.BaseDialog;
import com.selsatec.android.widget.CommonItemView;
import com.garmevex.wowchat.R;

import java.text.MessageFormat;

/**
 * 聊天页面 禁言按钮的 多选 弹窗
 */
public class BanMoreSelectDialog extends BaseDialog {
    private CommonItemView hourOneItem;
    private CommonItemView hourTwelveItem;
    private CommonItemView hourTwentyFourItem;
    private CommonItemView foreverItem;

    public BanMoreSelectDialog(Activity ctx, View.OnClickListener submitListener) {
        // Hands the caller's submit listener, the dialog layout and the pop-layout id to the base
        // dialog.
        super(ctx, submitListener, R.layout.wc_ban_more_select_dialog, R.id.wc_ban_more_select_dialog_pop_layout);
    }

    @Override
    protected void bindContent(View view) {
        hourOneItem = (CommonItemView) view.findViewById(R.id.wc_ban_select_tv_1_hour);
        // The format string is read once and reused for the three timed items; MessageFormat puts
        // the hour count into its first placeholder.
        String msg = view.getContext().getResources().getString(R.string.wc_str_hotchat_banned_hint);
        hourOneItem.setMatchContentText(MessageFormat.format(msg, 1));
        hourTwelveItem = (CommonItemView) view.findViewById(R.id.wc_ban_select_tv_12_hour);
        hourTwelveItem.setMatchContentText(MessageFormat.format(msg, 12));
        hourTwentyFourItem = (CommonItemView) view.findViewById(R.id.wc_ban_select_tv_24_hour);
        hourTwentyFourItem.setMatchContentText(MessageFormat.format(msg, 24));
        foreverItem = (CommonItemView) view.findViewById(R.id.wc_ban_select_tv_forever);
        foreverItem.setMatchContentText(view.getContext().getResources().getString(R.string.wc_str_hotchat_banned_forever));
        Button mCancel = (Button) view.findViewById(R.id.wc_more_select__dialog_btn_cancel);
        // Cancel is wired to the base dialog's cancel listener rather than the listener the four
        // durations share.
        mCancel.setOnClickListener(getCancelListener());

        hourOneItem.setOnClickListener(listener);
        hourTwelveItem.setOnClickListener(listener);
        hourTwentyFourItem.setOnClickListener(listener);
        foreverItem.setOnClickListener(listener);
    }
}
